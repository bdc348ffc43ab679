/*
 * Parses an XML string into a DOM Document and reads elements, text and attributes from it, either
 * by tag name or by XPath. The tag lookups return null or an empty list when nothing matches.
 * getDomElement logs parse errors and returns null, so callers must check its result before
 * passing it to the other methods.
 */
package com.obladex.prometheus.common.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParserUtils {
    public static Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Turning off external entities stops the parser from fetching outside content named in
        // the DOCTYPE. A parser that lacks these features throws here, and parsing then continues
        // with its defaults.
        try {
            // Do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                doc = db.parse(is); 

            } catch (ParserConfigurationException e) {
            MLog.e("Error: ", e.getMessage());
            return null;
            } catch (SAXException e) {
                MLog.e("Error: ", e.getMessage());
                return null;
            } catch (IOException e) {
                 MLog.e("Error: ", e.getMessage());
                return null;
            }
                return doc;
     }

    public static String getElementValue( Element elem ) {
        if (elem == null || !elem.hasChildNodes()) return null;
        // Returns the value of the first child only. For <a>text</a> that is "text", but for
        // <a><b/>x</a> the first child is an element, whose node value is null.
        return elem.getChildNodes().item(0).getNodeValue();
      }
    
    public static List<Element> getElementsByTagName( Element elem, String tag) {
        List<Element> elements4Return = new ArrayList<Element>();
        // Matches every descendant with this tag at any depth, in document order, not only the
        // direct children.
        NodeList nodes = elem.getElementsByTagName(tag);
        int length = (nodes != null) ? nodes.getLength() : 0;
        for (int i = 0; i < length; i++) {
            elements4Return.add((Element)nodes.item(i));
        }
          return elements4Return;
      }
    
    public static Element getFirstElementByTagName( Element elem, String tag) {
        Element element4Return = null;
        NodeList nodes = elem.getElementsByTagName(tag);
        int length = (nodes != null) ? nodes.getLength() : 0;
        if (length >= 1) {
            element4Return = (Element)nodes.item(0);
        }
        return element4Return;
      }

    public static String getFirstElementValueByTagName( Element elem, String tag) {
        String value = null;
        Element element = getFirstElementByTagName(elem, tag);
        value = getElementValue(element);
        return value;
      }
    
    public static String getAttributeValue(Element element, String name) {
        // Under DOM rules an absent attribute yields an empty string, not null.
        return element.getAttribute(name);
      }

    public static List<Element> getListElementsFromXPathExpression(Document doc, XPath xPath, String expressionStr) {
        List<Element> elems = new ArrayList<>();
        try {
              XPathExpression expr = xPath.compile(expressionStr);
              // Each node is cast to Element, so the expression must select elements only. An
              // invalid expression is printed and yields an empty list.
              NodeList results = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
              int length = (results != null) ? results.getLength() : 0;
              for (int i = 0; i < length; i++) {
                  elems.add((Element)results.item(i));
              }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
          return elems;
      }
}

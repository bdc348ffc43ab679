/*
 * Upgrades the database schema from an XML script in raw resources. The script is read and parsed
 * once, then each version from oldVersion up to currentVersion - 1 is applied in turn. Each
 * version's step creates the listed tables, then recreates the reset ones, then adds columns,
 * loading each table's class by name. An SQLException or ClassNotFoundException propagates out and
 * stops the remaining steps.
 */
package com.obladex.prometheus.common.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.database.DatabaseConfigUtils;
import com.obladex.prometheus.database.DatabaseHelper;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpgradeDatabaseUtils {

    private static final String TAG = "UpgradeDatabaseUtils";

    public static void updateDatabaseFromOldVersion(int oldVersion, int currentVersion) throws SQLException, ClassNotFoundException {
        MLog.d(TAG, "updateDatabaseFromOldVersion old " + oldVersion + " new " + currentVersion);
        XPathFactory xPathfactory = XPathFactory.newInstance();
        XPath xpath = xPathfactory.newXPath();

        // Read the upgrade script and apply it one version step at a time.
        String rawString = readRawFile(R.raw.upgrade_database);
        Document document = XMLParserUtils.getDomElement(rawString);
        // One step per starting version: upgrading 3 to 5 runs steps 3 and 4, and equal versions
        // run none.
        for (int i = oldVersion; i < currentVersion; i++) {
            upgradeFromOldVersionToNextVersion(document, xpath, i);
        }
    }

    private static void upgradeFromOldVersionToNextVersion(Document configDoc, XPath xpath, int oldVersion) throws SQLException, ClassNotFoundException {
        // For version 3 this selects /old_versions/version[@name=3]/create/table. Each table's
        // text must be a fully qualified class name.
        String xPathCreateTable = new StringBuilder(50).append("/old_versions/version[@name=").append(oldVersion).append("]/create/table").toString();
        String xPathReset = new StringBuilder(50).append("/old_versions/version[@name=").append(oldVersion).append("]/reset/table").toString();
        String xPathAlter = new StringBuilder(50).append("/old_versions/version[@name=").append(oldVersion).append("]/alter").toString();
        DatabaseHelper helper = DatabaseHelper.getHelper();
        List<Element> elementsToCreate = XMLParserUtils.getListElementsFromXPathExpression(configDoc, xpath, xPathCreateTable);
        List<String> listTableNamesToCreate = getListOfTableNameFromElements(elementsToCreate);
        for (String className : listTableNamesToCreate) {
            // Class.forName throws ClassNotFoundException for an unknown name, which ends the
            // upgrade before any later step.
            helper.createTable(Class.forName(className));
        }

        List<Element> elementsToReset = XMLParserUtils.getListElementsFromXPathExpression(configDoc, xpath, xPathReset);
        List<String> listTableNamesToReset = getListOfTableNameFromElements(elementsToReset);
        for (String className : listTableNamesToReset) {
            helper.recreateTable(Class.forName(className));
        }

        // Each alter element names one table and may hold any number of add_column children.
        List<Element> alterElements = XMLParserUtils.getListElementsFromXPathExpression(configDoc, xpath, xPathAlter);

        for (Element element : alterElements) {
            AlterScriptModel model = new AlterScriptModel(element);
            // Elements whose class or table name cannot be resolved are skipped without error.
            if (model.hasValidData()) {
                for (String script : model.scripts) {
                    helper.alterTable(Class.forName(model.className), script);
                }
            }
        }
    }

    private static List<String> getListOfTableNameFromElements(List<Element> elements) {

        // A null or empty list yields an empty list, so the callers' loops do nothing.
        int elementCount = elements != null ? elements.size() : 0;
        List<String> listTableNames = new ArrayList<>();
        if (elementCount > 0) {
            for (Element element : elements) {
                String className = XMLParserUtils.getElementValue(element);
                listTableNames.add(className);
            }
        }
        return listTableNames;
    }

    /**
     * Sizes the buffer from available() and decodes with the platform default charset. Any
     * exception is printed, and null is returned.
     */
    private static String readRawFile(int resID) {
        String out = null;
        try {
            Resources r = PrometheusApplication.getContext().getResources();
            try (InputStream is = r.openRawResource(resID)) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                out = new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Turns one alter element into ALTER TABLE scripts for the table of the class it names.
     */
    private static class AlterScriptModel {

        /**
         * Table user, column steps and type INTEGER give: ALTER TABLE `user` ADD COLUMN steps
         * INTEGER;
         */
        private static final String ALTER_TABLE_FORMAT = "ALTER TABLE `%s` ADD COLUMN %s %s;";
        private String className;
        private String tableName;
        private List<String> scripts;


        public AlterScriptModel(Element alterTableElement) {
            scripts = new ArrayList<>();
            if (alterTableElement != null) {
                className = XMLParserUtils.getFirstElementValueByTagName(alterTableElement, "table");
                try {
                    // The table name comes from the class's database configuration. An unknown
                    // class leaves it null, which makes hasValidData return false.
                    tableName = DatabaseConfigUtils.getTableName(Class.forName(className));
                } catch(ClassNotFoundException e) {
                    e.printStackTrace();
                    tableName = null;
                }

                List<Element> columnElements = XMLParserUtils.getElementsByTagName(alterTableElement, "add_column");
                for (Element element : columnElements) {
                    Element columnNameElement = XMLParserUtils.getFirstElementByTagName(element, "column_name");
                    String columnName = XMLParserUtils.getElementValue(columnNameElement);
                    Element columnTypeElement = XMLParserUtils.getFirstElementByTagName(element, "column_type");
                    String columnType = XMLParserUtils.getElementValue(columnTypeElement);
                    String script = String.format(ALTER_TABLE_FORMAT, tableName, columnName, columnType);
                    scripts.add(script);
                }
            }
        }

        public boolean hasValidData() {
            return !TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(className);
        }
    }

}

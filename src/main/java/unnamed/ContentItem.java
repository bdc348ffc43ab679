/*
 * Holds a name, a value and a StatusFlag in final fields; the constructor takes label, then value,
 * then flag.
 */
package unnamed;

public class ContentItem {

    public final String name;
    public final StatusFlag source;
    public final String value;

    public ContentItem(String label, String valueContent, StatusFlag flag) {
        this.name = label;
        this.value = valueContent;
        this.source = flag;
    }
}

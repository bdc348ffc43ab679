/*
 * Mutable holder for a titled section with a subtitle and an ordered list of name/value items. The
 * list starts empty, and getItems returns the live list, so callers add items through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Section {

    public String title;

    public String subtitle;

    public List<Item> items;

    public Section(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = new ArrayList<>();
    }

    public List<Item> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * One name/value pair inside a section, kept exactly as passed in.
     */
    public static class Item {

        public String name;

        public String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

}

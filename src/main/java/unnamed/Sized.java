/*
 * Mutable pairing of a label with an integer size; the constructor takes the label first.
 */
package unnamed;

public class Sized {

    public int size;

    public String label;

    public Sized(String label, int size) {
        this.size = size;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getSize() {
        return size;
    }

}

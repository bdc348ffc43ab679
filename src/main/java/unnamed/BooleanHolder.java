/*
 * Wraps one mutable boolean, read through the public field or getValue.
 */
package unnamed;

public class BooleanHolder
{
    public boolean value;
    
    public BooleanHolder(final boolean value) {
        this.value = value;
    }
    
    public boolean getValue() {
        return this.value;
    }
}

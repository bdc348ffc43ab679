/*
 * Abstract class extending f83 that only declares a fixed serialization version constant.
 */
package unnamed;

public abstract class AbstractBaseRecord extends f83 {

    /**
     * Serialization version
     */
    public static final long serialVersionUID = 276453175381783L;
}

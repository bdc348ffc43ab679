/*
 * Callback notified with a resource resolver whenever the skin changes.
 */
package unnamed;

public interface SkinChangeListener {

    void onSkinChanged(ResourceResolver resourceResolver);
}

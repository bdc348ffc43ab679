/*
 * Two no-argument callbacks, onStart and onStop, that each implementer supplies.
 */
package unnamed;

public interface Listener
{
    void onStart();
    
    void onStop();
}

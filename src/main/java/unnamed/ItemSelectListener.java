/*
 * Callback that receives the selected EntityData and its position.
 */
package unnamed;

public interface ItemSelectListener {
    public void onItemSelected(EntityData selectData, int postion);
}

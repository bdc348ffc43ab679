/*
 * Connects a length input dialog to the Dispatcher2 interface. dispatch opens a
 * LengthIntInputDialog with the current value, the range's min and max hints and the input type
 * given to the constructor. It then hands the dialog's "length_with_unit" string to the listener.
 */
package unnamed;

import android.app.FragmentManager;
import android.os.Bundle;

public class LengthEditorLauncher implements Dispatcher2<String> {

    public FragmentManager fragmentManager;
    public int inputType;

    public LengthEditorLauncher(FragmentManager fragmentManager, int inputType) {
        this.fragmentManager = fragmentManager;
        this.inputType = inputType;
    }

    @Override
    public void dispatch(String length, final Dispatcher2.Listener<String> listener,
                         Range<String> hint) {
        showEditor(length, listener, hint);
    }

    public final void showEditor(String length, final Listener<String> listener,
                            Range<String> hint) {
        // The listener runs only when the dialog delivers a result. If the result lacks that key,
        // Bundle.getString returns null and the listener gets null.
        LengthIntInputDialog.newInstance(new BaseDialogFragment.DialogResultListener() {

            @Override
            public void onDialogResult(Bundle result) {
                String rst = result.getString("length_with_unit");
                listener.onResult(rst);
            }
        }, length, hint.getMinHint(), hint.getMaxHint(), inputType )
                .show(fragmentManager, "int_and_unit_edit");

    }
}

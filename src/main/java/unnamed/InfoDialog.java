package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obladex.prometheus.R;

/**
 * A dialog of text with one button that closes it. It opens with the pulse measurement's
 * explanation; callers may set their own title, message and button text before showing it.
 */
public class InfoDialog extends AlertDialog {

    public InfoDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context);
        setTitle(context.getString(R.string.estimated_pulse));
        setMessage(context.getString(R.string.pulse_info_content));
        setButtonText(context.getString(R.string.ok_thanks));
        setOnDismissListener(dismissListener);
    }

    public void setButtonText(String text) {
        setButton(BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
    }
}

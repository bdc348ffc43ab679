package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.common.dialog.EvlariaDialog;

import java.util.List;

/**
 * The app's dialog (EvlariaDialog) under the names its older callers use: a title, a custom view
 * and a row of buttons whose position is passed to the listener as `which`. Buttons given after
 * the dialog was created are built at once.
 */
public class BaseDialog extends EvlariaDialog {

    private boolean created;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * A bare window: no title and no message until they are set.
     */
    public void setupWindow() {
        setNoTitle();
        setNoMessage();
    }

    /**
     * Readies the dialog for a custom view: the message line is hidden.
     */
    public void prepare() {
        setNoMessage();
    }

    public void showTitle() {
        findViewById(com.obladex.prometheus.R.id.tv_title).setVisibility(View.VISIBLE);
        findViewById(com.obladex.prometheus.R.id.divider_below_title).setVisibility(View.VISIBLE);
    }

    public void setView(View view) {
        setCustomView(view);
    }

    public void setButtons(String[] buttonTexts, DialogInterface.OnClickListener listener) {
        setButton(buttonTexts, listener);
        if (created) {
            addButtons();
        }
    }

    public void setItems(String[] items, DialogInterface.OnClickListener listener) {
        setButtons(items, listener);
    }

    public void setButtonEnabled(int which, boolean enabled) {
        setButtonEnable(which, enabled);
    }

    public List<TextView> getButtons() {
        return getButtonViews();
    }
}

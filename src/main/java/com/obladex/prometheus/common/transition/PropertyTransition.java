/*
 * Abstract Lollipop-or-later Transition base class that carries a direction flag, MODE_IN or
 * MODE_OUT. The constructor reads the flag from XML and passes it through setMode, which rejects
 * any other bit.
 */
package com.obladex.prometheus.common.transition;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.transition.Transition;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class PropertyTransition extends Transition {

    private static final String TAG = PropertyTransition.class.getSimpleName();

    public static final int MODE_IN = 0x1;
    public static final int MODE_OUT = 0x2;

    private int mMode = MODE_IN;

    public PropertyTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PropertyTransition);
        // Index 0 is the first attribute of the PropertyTransition styleable; when it is absent,
        // the current mMode (MODE_IN) is kept.
        final int mode = a.getInt(0, getMode());
        setMode(mode);
        a.recycle();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // The mask keeps only unknown bits: 1, 2, 3 and 0 pass, while 4 gives 4 & ~3 = 4 and
        // throws.
        if ((mode & ~(MODE_IN | MODE_OUT)) != 0) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are " + "allowed");
        }
        mMode = mode;
        MLog.i(TAG, "setMode " + mMode);
    }
}

/*
 * Parses a button's XML resource into gesture codes, modes with default gesture-to-action
 * mappings, and excluded-action groups, then exposes them as a ButtonConfig. from() opens the
 * resource and checks the root tag with beginDocument. It reads the root attributes into flags and
 * walks the child elements, passing "mode" tags to ModeParser, which in turn uses MappingParser
 * for every tag nested inside the mode, and "excluded_actions" tags to ExcludedActionsParser. Any
 * exception during parsing yields an empty instance, whose isButtonSupported() returns false.
 * convert2Config() wraps the parsed instance in XmlButtonConfig, which builds its lookup tables on
 * first use and hands out copies.
 */
package com.obladex.prometheus.device.config.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.support.annotation.XmlRes;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.link.model.Button;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Button configuration read from an XML resource.
 */
class ButtonXml {

    /**
     * Tag for the warning logged when parsing fails and for the debug message in
     * ExcludedActionsParser.
     */
    private static final String LOG_TAG = ButtonXml.class.getSimpleName();

    /**
     * Root element name that beginDocument requires; a different root makes from() return the
     * empty fallback instance.
     */
    private static final String ROOT_TAG = "button";

    /**
     * Bits of the root's gesture attribute; convertFlags2Gestures turns each set bit into gesture
     * code 1 to 5 in bit order, so flags 9 (bits 0 and 3) give [1, 4].
     */
    private static final int GESTURES_FLAG_SINGLE_PRESS = 1;
    private static final int GESTURES_FLAG_DOUBLE_PRESS = 1 << 1;
    private static final int GESTURES_FLAG_TRIPLE_PRESS = 1 << 2;
    private static final int GESTURES_FLAG_LONG_PRESS = 1 << 3;
    private static final int GESTURES_FLAG_DOUBLE_LONG_PRESS = 1 << 4;

    /**
     * Size of the scratch array in convertFlags2Gestures; it must equal the number of gesture
     * flags, because each set flag takes one slot before the array is trimmed.
     */
    private static final int GESTURES_COUNT = 5;

    /**
     * Bits of the excluded_actions action attribute; convertFlags2Actions turns each set bit into
     * an action code, in ascending bit order.
     */
    private static final int ACTIONS_FLAG_MUSIC_PLAY_PAUSE = 1;
    private static final int ACTIONS_FLAG_MUSIC_NEXT = 1 << 1;
    private static final int ACTIONS_FLAG_MUSIC_PREVIOUS = 1 << 2;
    private static final int ACTIONS_FLAG_MUSIC_VOLUME_UP = 1 << 3;
    private static final int ACTIONS_FLAG_MUSIC_VOLUME_DOWN = 1 << 4;
    private static final int ACTIONS_FLAG_SELFIE_ONE = 1 << 5;
    private static final int ACTIONS_FLAG_SELFIE_BURST = 1 << 6;
    private static final int ACTIONS_FLAG_PRESO_NEXT = 1 << 7;
    private static final int ACTIONS_FLAG_PRESO_PREVIOUS = 1 << 8;
    private static final int ACTIONS_FLAG_PRESO_BLACKOUT = 1 << 9;
    private static final int ACTIONS_FLAG_TRACKER_TIME_PROGRESS = 1 << 10;
    private static final int ACTIONS_FLAG_TRACKER_ACTIVITY_TAGGING = 1 << 11;
    private static final int ACTIONS_FLAG_APP_IF = 1 << 12;
    private static final int ACTIONS_FLAG_APP_HARMONY = 1 << 13;
    private static final int ACTIONS_FLAG_APP_RING_MY_PHONE = 1 << 14;

    /**
     * Size of the scratch array in convertFlags2Actions; it must equal the number of action flags
     * above, for the same reason as GESTURES_COUNT.
     */
    private static final int ACTIONS_COUNT = 15;

    /**
     * Modes in document order; modes whose id is 0 are not added.
     */
    @NonNull
    private final List<ModeXml> mSupportedModes;
    /**
     * Gesture codes in ascending flag-bit order; empty only in the fallback instance, because a
     * parse that finds no gestures throws.
     */
    @NonNull
    private final int[] mSupportedGestures;
    /**
     * Excluded-action groups in document order; groups whose action flags match no known action
     * are dropped by the parser.
     */
    @NonNull
    private final List<ExcludedActionsXml> mExcludedActions;
    /**
     * These three come from root attributes 1 to 3, and each is false when its attribute is absent
     * or parsing failed.
     */
    private final boolean mUseTap;
    private final boolean mRealMode;
    private final boolean mIsModeChangeless;

    /**
     * Prevents instantiation from other classes.
     */
    private ButtonXml(@NonNull int[] supportedGestures, @NonNull List<ModeXml> supportedModes,
                      @NonNull List<ExcludedActionsXml> excludedActions, boolean useTap, boolean realMode,
                      boolean isModeChangeless) {
        // The array and lists are stored as given, and XmlButtonConfig reads them through this
        // instance.
        mSupportedGestures = supportedGestures;
        mSupportedModes = supportedModes;
        mExcludedActions = excludedActions;
        mUseTap = useTap;
        mRealMode = realMode;
        mIsModeChangeless = isModeChangeless;
    }

    /**
     * Builds a ButtonXml from the XML resource resId. Missing resources, a wrong root, malformed
     * XML and a root with no gesture flags all end in the catch block, which returns the empty
     * instance.
     */
    @NonNull
    public static ButtonXml from(@XmlRes int resId) {
        XmlResourceParser parser = null;
        try {
            Context context = PrometheusApplication.getContext();
            final Resources resources = context.getResources();
            parser = resources.getXml(resId);

            // Leaves the parser on the root start tag, so the attribute read below sees the root's
            // attributes and getDepth() returns the root's depth.
            beginDocument(parser, ROOT_TAG);
            // Initialize tag parsers
            final TagParser<ModeXml> modeParser = new ModeParser();
            final TagParser<ExcludedActionsXml> excludedActionsParser = new ExcludedActionsParser();

            // Parse document header
            boolean useTap, realMode, isModeChangeless;
            int gestureFlags;
            // Indices are positions in the button styleable array as read here: 0 is gesture
            // flags, 1 is tap, 2 is real mode and 3 is mode changeless.
            TypedArray a = context.obtainStyledAttributes(parser, R.styleable.button);
            useTap = a.getBoolean(1, false);
            realMode = a.getBoolean(2, false);
            isModeChangeless = a.getBoolean(3, false);
            gestureFlags = a.getInt(0, 0);
            // A TypedArray must not be used after recycle(), so all four values are copied out
            // first.
            a.recycle();
            int[] supportedGestures = convertFlags2Gestures(gestureFlags);
            // A button without gestures counts as a failed parse; this exception is caught below
            // and turned into the empty instance.
            if (supportedGestures.length == 0) {
                throw new Resources.NotFoundException("Gesture not found");
            }

            // Parse tags
            final List<ModeXml> supportModes = new ArrayList<>();
            final List<ExcludedActionsXml> excludedActions = new ArrayList<>();
            // The loop stops at the root's end tag or at the end of the document. It matches start
            // tags by name at any depth, except those a ModeParser has already consumed.
            int startingDepth = parser.getDepth();
            while (true) {
                int type = parser.next();
                if ((type == XmlPullParser.END_TAG && parser.getDepth() <= startingDepth)
                        || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("mode".equals(name)) {
                        // ModeParser reads through the mode's end tag, so its mapping children
                        // never reach this loop.
                        ModeXml modeXml = modeParser.parseAndAdd(parser);
                        if (modeXml != null && modeXml.mode != 0) {
                            supportModes.add(modeXml);
                        }
                    } else if ("excluded_actions".equals(name)) {
                        ExcludedActionsXml excludedActionsXml = excludedActionsParser.parseAndAdd(parser);
                        if (excludedActionsXml != null) {
                            excludedActions.add(excludedActionsXml);
                        }
                    }
                }
            }

            return new ButtonXml(supportedGestures, supportModes, excludedActions, useTap, realMode, isModeChangeless);
        } catch (Exception e) {
            MLog.w(LOG_TAG, "Got exception parsing layout.", e); // NOPMD - Avoid using printStackTrace(..)
            return new ButtonXml(new int[0], new ArrayList<ModeXml>(0),
                    new ArrayList<ExcludedActionsXml>(0), false, false, false);
        } finally {
            // parser stays null when getContext or getXml threw, so close() runs only on a parser
            // that was opened.
            if (parser != null) {
                parser.close();
            }
        }
    }

    @NonNull
    private static int[] convertFlags2Gestures(int flags) {
        int indx = 0;
        int[] gestures = new int[GESTURES_COUNT];
        if ((flags & GESTURES_FLAG_SINGLE_PRESS) != 0) {
            gestures[indx++] = 1; // single press
        }
        if ((flags & GESTURES_FLAG_DOUBLE_PRESS) != 0) {
            gestures[indx++] = 2; // double press
        }
        if ((flags & GESTURES_FLAG_TRIPLE_PRESS) != 0) {
            gestures[indx++] = 3; // triple press
        }
        if ((flags & GESTURES_FLAG_LONG_PRESS) != 0) {
            gestures[indx++] = 4; // long press
        }
        if ((flags & GESTURES_FLAG_DOUBLE_LONG_PRESS) != 0) {
            gestures[indx++] = 5; // double long press
        }
        // Trims the array to the number of set flags; flags of 0 give an empty array, which from()
        // rejects.
        gestures = Arrays.copyOf(gestures, indx);
        return gestures;
    }

    /**
     * Maps action bits to action codes in bit order; for example, flags 33 (bits 0 and 5) give
     * [101, 201], and flags of 0 give an empty array.
     */
    private static int[] convertFlags2Actions(int flags) {
        int indx = 0;
        int[] actions = new int[ACTIONS_COUNT];
        if ((flags & ACTIONS_FLAG_MUSIC_PLAY_PAUSE) != 0) {
            actions[indx++] = 101;
        }
        if ((flags & ACTIONS_FLAG_MUSIC_NEXT) != 0) {
            actions[indx++] = 102;
        }
        if ((flags & ACTIONS_FLAG_MUSIC_PREVIOUS) != 0) {
            actions[indx++] = 103;
        }
        if ((flags & ACTIONS_FLAG_MUSIC_VOLUME_UP) != 0) {
            actions[indx++] = 104;
        }
        if ((flags & ACTIONS_FLAG_MUSIC_VOLUME_DOWN) != 0) {
            actions[indx++] = 105;
        }
        if ((flags & ACTIONS_FLAG_SELFIE_ONE) != 0) {
            actions[indx++] = 201;
        }
        if ((flags & ACTIONS_FLAG_SELFIE_BURST) != 0) {
            actions[indx++] = 202;
        }
        if ((flags & ACTIONS_FLAG_PRESO_NEXT) != 0) {
            actions[indx++] = 301;
        }
        if ((flags & ACTIONS_FLAG_PRESO_PREVIOUS) != 0) {
            actions[indx++] = 302;
        }
        if ((flags & ACTIONS_FLAG_PRESO_BLACKOUT) != 0) {
            actions[indx++] = 303;
        }
        if ((flags & ACTIONS_FLAG_TRACKER_TIME_PROGRESS) != 0) {
            actions[indx++] = 401;
        }
        if ((flags & ACTIONS_FLAG_TRACKER_ACTIVITY_TAGGING) != 0) {
            actions[indx++] = 402;
        }
        if ((flags & ACTIONS_FLAG_APP_IF) != 0) {
            actions[indx++] = 502;
        }
        if ((flags & ACTIONS_FLAG_APP_HARMONY) != 0) {
            actions[indx++] = 504;
        }
        if ((flags & ACTIONS_FLAG_APP_RING_MY_PHONE) != 0) {
            actions[indx++] = 505;
        }
        actions = Arrays.copyOf(actions, indx);
        return actions;
    }

    /**
     * Skips the prolog to the first start tag. It throws if the document has no element or if the
     * first element is not firstElementName, and from() catches both cases.
     */
    private static void beginDocument(XmlPullParser parser, String firstElementName) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            ; // Empty loop
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + firstElementName);
        }
    }

    /**
     * The returned config reads this object's fields directly, so every config made from one
     * ButtonXml shares the same parsed data.
     */
    ButtonConfig convert2Config() {
        return new XmlButtonConfig(this);
    }

    /**
     * One parsed mode tag: a nonzero mode id, its mappings in document order, and whether
     * getDefaultMappingButton may pick it.
     */
    static class ModeXml {
        int mode = 0;
        List<MappingXml> defaultMappings = new ArrayList<>();
        boolean isDefault;
    }

    /**
     * One parsed excluded_actions tag: a gesture code (possibly 0) and the non-empty array of
     * action codes excluded for it.
     */
    static class ExcludedActionsXml {
        int gesture;
        int[] actions;
    }

    /**
     * One parsed mapping tag; gesture and action are both nonzero once the parser has accepted it.
     */
    static class MappingXml {
        int gesture;
        int action;
        boolean isChangeless;
    }

    /**
     * Called with the parser on the element's start tag. Returning null tells the caller to drop
     * the element; the caller does the adding.
     */
    interface TagParser<T> {
        T parseAndAdd(XmlResourceParser parser) throws XmlPullParserException, IOException;
    }

    /**
     * Reads only attributes and leaves the parser on the start tag, so any children are left to
     * the loop in from().
     */
    private static class ExcludedActionsParser implements TagParser<ExcludedActionsXml> {

        @Override
        public ExcludedActionsXml parseAndAdd(XmlResourceParser parser) throws XmlPullParserException, IOException {
            Context context = PrometheusApplication.getContext();
            TypedArray a = context.obtainStyledAttributes(parser, R.styleable.excluded_actions);
            try { // NOPMD - Reading resources
                // Index 0 is the action flags and index 1 is the gesture, as positions in the
                // excluded_actions styleable.
                int actionFlags = a.getInt(0, 0);
                int[] supportedActions = convertFlags2Actions(actionFlags);
                // A group that names no known action is dropped.
                if (supportedActions.length == 0) {
                    return null;
                }
                int gestureType = a.getInt(1, 0);
                // Gesture 0 is still stored, with only a debug log, so getExcludedActions(0)
                // returns these actions.
                if (gestureType == 0) {
                    if (MLog.DEBUG) {
                        MLog.i(LOG_TAG, "Actions not supported by the device: " + Arrays.toString(supportedActions));
                    }
                }

                ExcludedActionsXml excludedActions = new ExcludedActionsXml();
                excludedActions.gesture = gestureType;
                excludedActions.actions = supportedActions;

                return excludedActions;
            } finally {
                // Recycles on both the null return and the normal return.
                a.recycle();
            }
        }
    }

    /**
     * Returns null when the mapping's gesture or action is missing or 0, so such mappings are
     * dropped from the mode.
     */
    private static class MappingParser implements TagParser<MappingXml> {

        @Override
        public MappingXml parseAndAdd(XmlResourceParser parser) throws XmlPullParserException, IOException {
            Context context = PrometheusApplication.getContext();
            TypedArray a = context.obtainStyledAttributes(parser, R.styleable.mapping);
            try { // NOPMD - Reading resources
                // Default mapping parsing
                int gesture = a.getInt(1, 0);
                if (gesture == 0) {
                    return null;
                }

                int action = a.getInt(0, 0);
                if (action == 0) {
                    return null;
                }

                // Defaults to false when absent; getDefaultMappingButton copies this flag into the
                // mapping data it builds.
                boolean isChangeless = a.getBoolean(2, false);

                MappingXml mapping = new MappingXml();
                mapping.gesture = gesture;
                mapping.action = action;
                mapping.isChangeless = isChangeless;

                return mapping;
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Holds one MappingParser, reused for every mapping tag of every mode it parses.
     */
    private static class ModeParser implements TagParser<ModeXml> {
        TagParser<MappingXml> mMappingParser;

        public ModeParser() {
            super();
            mMappingParser = new MappingParser();
        }

        @Override
        public ModeXml parseAndAdd(XmlResourceParser parser) throws XmlPullParserException, IOException {
            Context context = PrometheusApplication.getContext();
            TypedArray a = context.obtainStyledAttributes(parser, R.styleable.mode);
            int mode;
            boolean isDefault;
            mode = a.getInt(0, 0);
            isDefault = a.getBoolean(1, false);
            // Recycled before the parser moves on, because these attributes belong to the mode tag
            // itself.
            a.recycle();
            // Returning here does not consume the children, so the loop in from() sees them and
            // ignores names other than mode and excluded_actions.
            if (mode == 0) {
                return null;
            }

            ModeXml modeXml = new ModeXml();
            modeXml.mode = mode;
            modeXml.isDefault = isDefault;

            // Depth of the mode tag; the loop reads up to its end tag, so from() resumes after
            // this mode.
            int startingDepth = parser.getDepth();
            while (true) {
                int type = parser.next();
                if (type == XmlPullParser.END_TAG && parser.getDepth() <= startingDepth) {
                    break;
                }
                // Every start tag inside the mode, at any depth and with any name, is parsed as a
                // mapping.
                if (type == XmlPullParser.START_TAG) {
                    MappingXml mapping = mMappingParser.parseAndAdd(parser);
                    if (mapping != null) {
                        modeXml.defaultMappings.add(mapping);
                    }
                }
            }

            return modeXml;
        }
    }

    /**
     * Wraps a parsed ButtonXml. It builds the mode-id array and the per-mode and per-gesture
     * tables on first request, then keeps them for later calls.
     */
    private static class XmlButtonConfig extends ButtonConfig {
        private ButtonXml mButtonXml;
        private int[] mSupportedModes;
        private SparseArray<SparseIntArray> mDefaultMappings;
        private SparseArray<int[]> mExcludedActions;

        private XmlButtonConfig(ButtonXml buttonXml) {
            super();
            mButtonXml = buttonXml;
        }

        @Override
        public boolean isButtonSupported() {
            // True exactly when from() succeeded, because a successful parse has at least one
            // gesture and the fallback has none.
            return mButtonXml.mSupportedGestures.length != 0;
        }

        /**
         * If button uses TAP instead of PRESS event.
         *
         * @return <code>true</code> if TAP should be used. <code>false</code> if PRESS should be used
         */
        @Override
        public boolean useTapInsteadOfPress() {
            return mButtonXml.mUseTap;
        }

        @Override
        public boolean isRealMode() {
            return mButtonXml.mRealMode;
        }

        /**
         * Tells if mode of the button cannot be changed.
         */
        @Override
        public boolean isModeChangeless() {
            return mButtonXml.mIsModeChangeless;
        }

        @Override
        @NonNull
        public int[] getSupportedModes() {
            // Built once from the parsed modes in document order; later calls return copies of
            // this cached array.
            if (mSupportedModes == null) {
                if (mButtonXml.mSupportedModes.isEmpty()) {
                    mSupportedModes = new int[0];
                } else {
                    int size = mButtonXml.mSupportedModes.size();
                    int[] supportedModes = new int[size];
                    for (int i = 0; i < size; i++) {
                        supportedModes[i] = mButtonXml.mSupportedModes.get(i).mode;
                    }
                    mSupportedModes = supportedModes;
                }
            }
            // Make defensive copy
            return Arrays.copyOf(mSupportedModes, mSupportedModes.length);
        }

        @Override
        @NonNull
        public int[] getSupportedGestures() {
            // Make defensive copy
            return Arrays.copyOf(mButtonXml.mSupportedGestures,
                    mButtonXml.mSupportedGestures.length);
        }

        @Override
        @NonNull
        public SparseIntArray getDefaultMappingsForMode(int mode) {
            // Cache keyed by mode id; each requested mode is built once, including the empty table
            // for an unknown mode.
            if (mDefaultMappings == null) {
                mDefaultMappings = new SparseArray<>(mButtonXml.mSupportedModes.size());
            }
            SparseIntArray actions = mDefaultMappings.get(mode);
            if (actions == null) {
                if (!mButtonXml.mSupportedModes.isEmpty()) {
                    // The loop does not stop at the first match, so if two modes share an id the
                    // last one wins. Within a mode, a later mapping for the same gesture
                    // overwrites an earlier one: (1, 101) then (1, 102) gives {1: 102}.
                    for (ModeXml m : mButtonXml.mSupportedModes) {
                        if (m.mode == mode && m.defaultMappings != null) {
                            actions = new SparseIntArray(m.defaultMappings.size());
                            for (MappingXml mappingXml : m.defaultMappings) {
                                actions.put(mappingXml.gesture, mappingXml.action);
                            }
                        }
                    }
                }
                if (actions == null) {
                    actions = new SparseIntArray(0);
                }
                mDefaultMappings.put(mode, actions);
            }
            // Returns a clone so callers cannot alter the cached table.
            return actions.clone();
        }

        @Override
        @NonNull
        public Button.MappingContainer getDefaultButtonMappingsForMode(int mode) {
            // Not cached and rebuilt on every call. It uses the first mode with this id, keeps
            // duplicate gestures as separate entries, and gives an empty container for an unknown
            // mode.
            Button.MappingContainer mappings = new Button.MappingContainer();
            List<Button.MappingData> datas = new ArrayList<>();

            if (!mButtonXml.mSupportedModes.isEmpty()) {
                for (ModeXml m : mButtonXml.mSupportedModes) {
                    if (m.mode == mode && m.defaultMappings != null) {
                        for (MappingXml mappingXml : m.defaultMappings) {
                            // Unlike getDefaultMappingButton, this does not carry the mapping's
                            // isChangeless flag.
                            Button.MappingData data = new Button.MappingData(mappingXml.gesture, mappingXml.action, "");
                            datas.add(data);
                        }
                        // Only the first matching mode is used
                        break;
                    }
                }
            }
            mappings.setData(datas);
            return mappings;
        }

        @Override
        @NonNull
        public Button getDefaultMappingButton() {
            // Picks the first mode marked isDefault and copies its id, gestures, actions and
            // changeless flags into a new Button.
            Button button = null;
            if (!mButtonXml.mSupportedModes.isEmpty()) {
                for (ModeXml m : mButtonXml.mSupportedModes) {
                    if (m.isDefault) {
                        button = new Button();
                        button.setMode(m.mode);
                        Button.MappingContainer mappings = new Button.MappingContainer();
                        List<Button.MappingData> datas = new ArrayList<>();
                        for (MappingXml mappingXml : m.defaultMappings) {
                            Button.MappingData data = new Button.MappingData();
                            data.setGesture(mappingXml.gesture);
                            data.setAction(mappingXml.action);
                            data.setChangeless(mappingXml.isChangeless);
                            datas.add(data);
                        }
                        mappings.setData(datas);
                        button.setMappings(mappings);
                        // Only the first default mode is used
                        break;
                    }
                }
            }
            return button;
        }

        @Override
        @NonNull
        public int[] getExcludedActions(int gesture) {
            // Cache keyed by gesture code; when several groups share a gesture, the last group's
            // array is used and the others are ignored.
            if (mExcludedActions == null) {
                mExcludedActions = new SparseArray<>(mButtonXml.mExcludedActions.size());
            }
            int[] actions = mExcludedActions.get(gesture);
            if (actions == null) {
                if (!mButtonXml.mExcludedActions.isEmpty()) {
                    for (ExcludedActionsXml m : mButtonXml.mExcludedActions) {
                        if (m.gesture == gesture && m.actions != null) {
                            actions = m.actions;
                        }
                    }
                }
                // An unknown gesture caches an empty array, so later calls with that gesture skip
                // the search.
                if (actions == null) {
                    actions = new int[0];
                }
                mExcludedActions.put(gesture, actions);
            }
            // Make defensive copy
            return Arrays.copyOf(actions, actions.length);
        }
    }
}

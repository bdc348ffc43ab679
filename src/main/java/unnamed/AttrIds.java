/*
 * Holds a flat table of int attribute ids and nothing else: no method computes anything, and the
 * only reader shown is ImageViewSkinner, which passes okskin_src and okskin_srcTint to
 * getAttrResourceId while reading a view's AttributeSet. Every field is a static final int set
 * from a literal, so Java treats each one as a compile-time constant and copies its value into any
 * class that reads it. A changed value therefore reaches other classes only when they are
 * recompiled. There is no mutable state, so reads need no ordering or locking.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so the implicit public
 * one still allows instances, but every member is static and an instance adds nothing.
 */
public final class AttrIds {
  /**
   * The action bar and action mode ids run from here to actionViewClass. As constant expressions,
   * any of these fields can serve as a case label in a switch. Every value in the class is
   * distinct, so such a switch cannot fail to compile over a duplicate label.
   */
  public static final int actionBarDivider = 2130968585;
  public static final int actionBarItemBackground = 2130968588;
  public static final int actionBarPopupTheme = 2130968589;
  public static final int actionBarSize = 2130968590;
  public static final int actionBarSplitStyle = 2130968591;
  public static final int actionBarStyle = 2130968592;
  public static final int actionBarTabBarStyle = 2130968593;
  public static final int actionBarTabStyle = 2130968594;
  public static final int actionBarTabTextStyle = 2130968595;
  public static final int actionBarTheme = 2130968596;
  public static final int actionBarWidgetTheme = 2130968597;
  public static final int actionButtonStyle = 2130968598;
  public static final int actionDropDownStyle = 2130968599;
  public static final int actionLayout = 2130968600;
  public static final int actionMenuTextAppearance = 2130968601;
  public static final int actionMenuTextColor = 2130968602;
  public static final int actionModeBackground = 2130968603;
  public static final int actionModeCloseButtonStyle = 2130968604;
  public static final int actionModeCloseDrawable = 2130968605;
  public static final int actionModeCopyDrawable = 2130968606;
  public static final int actionModeCutDrawable = 2130968607;
  public static final int actionModeFindDrawable = 2130968608;
  public static final int actionModePasteDrawable = 2130968609;
  public static final int actionModePopupWindowStyle = 2130968610;
  public static final int actionModeSelectAllDrawable = 2130968611;
  public static final int actionModeShareDrawable = 2130968612;
  public static final int actionModeSplitBackground = 2130968613;
  public static final int actionModeStyle = 2130968614;
  public static final int actionModeWebSearchDrawable = 2130968615;
  public static final int actionOverflowButtonStyle = 2130968616;
  public static final int actionOverflowMenuStyle = 2130968617;
  public static final int actionProviderClass = 2130968618;
  public static final int actionViewClass = 2130968619;
  /**
   * From here down, field order follows the alphabetical order of the names, and the values rise
   * with it. The only exception is noted at okskin_tintColor, so code should not assume the fields
   * are sorted by value.
   */
  public static final int activityChooserViewStyle = 2130968625;
  public static final int alertDialogButtonGroupStyle = 2130968628;
  public static final int alertDialogCenterButtons = 2130968629;
  public static final int alertDialogStyle = 2130968630;
  public static final int alertDialogTheme = 2130968631;
  public static final int allowStacking = 2130968633;
  public static final int alpha = 2130968634;
  public static final int alphabeticModifiers = 2130968635;
  /**
   * All values are positive and lie well below Integer.MAX_VALUE, so none of them is zero. The
   * zero checks in ImageViewSkinner test the id that getAttrResourceId returns, not these
   * constants.
   */
  public static final int arrowHeadLength = 2130968642;
  public static final int arrowShaftLength = 2130968643;
  public static final int autoCompleteTextViewStyle = 2130968644;
  public static final int autoSizeMaxTextSize = 2130968645;
  public static final int autoSizeMinTextSize = 2130968646;
  public static final int autoSizePresetSizes = 2130968647;
  public static final int autoSizeStepGranularity = 2130968648;
  public static final int autoSizeTextType = 2130968649;
  /**
   * The background ids are plain constants with no link to the okskin_background field further
   * down. Any pairing between the two is made by code that reads both, not by this class.
   */
  public static final int background = 2130968654;
  public static final int backgroundSplit = 2130968656;
  public static final int backgroundStacked = 2130968657;
  public static final int backgroundTint = 2130968658;
  public static final int backgroundTintMode = 2130968659;
  public static final int barLength = 2130968664;
  /**
   * The button ids, like every field here, are public. Any class in the program can read them
   * directly without going through an accessor.
   */
  public static final int borderlessButtonStyle = 2130968682;
  public static final int buttonBarButtonStyle = 2130968698;
  public static final int buttonBarNegativeButtonStyle = 2130968699;
  public static final int buttonBarNeutralButtonStyle = 2130968700;
  public static final int buttonBarPositiveButtonStyle = 2130968701;
  public static final int buttonBarStyle = 2130968702;
  public static final int buttonGravity = 2130968705;
  public static final int buttonIconDimen = 2130968706;
  public static final int buttonPanelSideLayout = 2130968707;
  public static final int buttonStyle = 2130968709;
  public static final int buttonStyleSmall = 2130968710;
  public static final int buttonTint = 2130968711;
  public static final int buttonTintMode = 2130968712;
  public static final int checkboxStyle = 2130968753;
  public static final int checkedTextViewStyle = 2130968759;
  public static final int closeIcon = 2130968783;
  public static final int closeItemLayout = 2130968790;
  public static final int collapseContentDescription = 2130968791;
  public static final int collapseIcon = 2130968792;
  /**
   * The color ids sit beside their okskin_ namesakes further down, such as colorAccent and
   * okskin_colorAccent. They are separate fields with different values, so passing one where the
   * other is expected would look up a different attribute.
   */
  public static final int color = 2130968795;
  public static final int colorAccent = 2130968796;
  public static final int colorBackgroundFloating = 2130968797;
  public static final int colorButtonNormal = 2130968798;
  public static final int colorControlActivated = 2130968799;
  public static final int colorControlHighlight = 2130968800;
  public static final int colorControlNormal = 2130968801;
  public static final int colorError = 2130968803;
  public static final int colorPrimary = 2130968804;
  public static final int colorPrimaryDark = 2130968805;
  public static final int colorSwitchThumbNormal = 2130968808;
  public static final int commitIcon = 2130968823;
  public static final int contentDescription = 2130968833;
  /**
   * The content inset ids come before controlBackground and the following fields. They keep the
   * ascending order that holds through most of the file.
   */
  public static final int contentInsetEnd = 2130968834;
  public static final int contentInsetEndWithActions = 2130968835;
  public static final int contentInsetLeft = 2130968836;
  public static final int contentInsetRight = 2130968837;
  public static final int contentInsetStart = 2130968838;
  public static final int contentInsetStartWithNavigation = 2130968839;
  public static final int controlBackground = 2130968846;
  public static final int coordinatorLayoutStyle = 2130968847;
  public static final int customNavigationLayout = 2130968861;
  public static final int defaultQueryHint = 2130968863;
  public static final int dialogCornerRadius = 2130968869;
  public static final int dialogPreferredPadding = 2130968870;
  public static final int dialogTheme = 2130968871;
  public static final int displayOptions = 2130968872;
  public static final int divider = 2130968873;
  public static final int dividerHorizontal = 2130968874;
  public static final int dividerPadding = 2130968875;
  public static final int dividerVertical = 2130968876;
  public static final int drawableSize = 2130968903;
  public static final int drawerArrowStyle = 2130968908;
  public static final int dropDownListViewStyle = 2130968909;
  public static final int dropdownListPreferredItemHeight = 2130968910;
  public static final int editTextBackground = 2130968913;
  public static final int editTextColor = 2130968914;
  public static final int editTextStyle = 2130968915;
  public static final int elevation = 2130968917;
  public static final int expandActivityOverflowButtonDrawable = 2130968938;
  /**
   * The font provider fields are int constants like the rest. Any string or timeout that such an
   * attribute carries must be read through an AttributeSet or theme lookup using this id.
   */
  public static final int firstBaselineToTopHeight = 2130968982;
  public static final int font = 2130968988;
  public static final int fontFamily = 2130968989;
  public static final int fontProviderAuthority = 2130968991;
  public static final int fontProviderCerts = 2130968992;
  public static final int fontProviderFetchStrategy = 2130968993;
  public static final int fontProviderFetchTimeout = 2130968994;
  public static final int fontProviderPackage = 2130968995;
  public static final int fontProviderQuery = 2130968996;
  public static final int fontStyle = 2130968997;
  public static final int fontVariationSettings = 2130968998;
  public static final int fontWeight = 2130968999;
  public static final int gapBetweenBars = 2130969002;
  public static final int goIcon = 2130969005;
  public static final int height = 2130969017;
  public static final int hideOnContentScroll = 2130969023;
  public static final int homeAsUpIndicator = 2130969029;
  public static final int homeLayout = 2130969030;
  public static final int icon = 2130969042;
  public static final int iconTint = 2130969051;
  public static final int iconTintMode = 2130969052;
  public static final int iconifiedByDefault = 2130969054;
  public static final int imageButtonStyle = 2130969058;
  public static final int indeterminateProgressStyle = 2130969062;
  public static final int initialActivityCount = 2130969070;
  public static final int isLightTheme = 2130969075;
  public static final int itemPadding = 2130969085;
  public static final int keylines = 2130969097;
  public static final int lastBaselineToBottomHeight = 2130969104;
  /**
   * The layout_ prefixed ids are ordinary constants. The underscore is part of the Java
   * identifier, and callers must spell it exactly.
   */
  public static final int layout = 2130969109;
  public static final int layout_anchor = 2130969111;
  public static final int layout_anchorGravity = 2130969112;
  public static final int layout_behavior = 2130969113;
  public static final int layout_dodgeInsetEdges = 2130969157;
  public static final int layout_insetEdge = 2130969166;
  public static final int layout_keyline = 2130969167;
  public static final int lineHeight = 2130969177;
  /**
   * The list ids continue the ascending run. A maintainer adding a field here can keep that order,
   * but nothing in this class enforces it.
   */
  public static final int listChoiceBackgroundIndicator = 2130969179;
  public static final int listDividerAlertDialog = 2130969182;
  public static final int listItemLayout = 2130969183;
  public static final int listLayout = 2130969184;
  public static final int listMenuViewStyle = 2130969185;
  public static final int listPopupWindowStyle = 2130969186;
  public static final int listPreferredItemHeight = 2130969187;
  public static final int listPreferredItemHeightLarge = 2130969188;
  public static final int listPreferredItemHeightSmall = 2130969189;
  public static final int listPreferredItemPaddingLeft = 2130969191;
  public static final int listPreferredItemPaddingRight = 2130969192;
  public static final int logo = 2130969195;
  public static final int logoDescription = 2130969196;
  public static final int maxButtonHeight = 2130969204;
  public static final int measureWithLargestChild = 2130969206;
  public static final int multiChoiceItemLayout = 2130969214;
  public static final int navigationContentDescription = 2130969221;
  public static final int navigationIcon = 2130969222;
  public static final int navigationMode = 2130969223;
  public static final int numericModifiers = 2130969232;
  /**
   * The okskin_ fields cover one unbroken run of values from okskin_autoSkin up to
   * okskin_tintColor, with no gaps. Only okskin_src and okskin_srcTint have readers shown, both in
   * ImageViewSkinner.applyAttributes.
   */
  public static final int okskin_autoSkin = 2130969233;
  public static final int okskin_background = 2130969234;
  public static final int okskin_backgroundTint = 2130969235;
  public static final int okskin_colorAccent = 2130969236;
  public static final int okskin_colorBackground = 2130969237;
  public static final int okskin_colorButtonNormal = 2130969238;
  public static final int okskin_colorControlActivated = 2130969239;
  public static final int okskin_colorControlHighlight = 2130969240;
  public static final int okskin_colorControlNormal = 2130969241;
  public static final int okskin_colorForeground = 2130969242;
  public static final int okskin_colorPrimary = 2130969243;
  public static final int okskin_colorPrimaryDark = 2130969244;
  public static final int okskin_colorSwitchThumbNormal = 2130969245;
  public static final int okskin_divider = 2130969246;
  public static final int okskin_listSelector = 2130969247;
  public static final int okskin_navigationBarColor = 2130969248;
  public static final int okskin_primaryTextColor = 2130969249;
  public static final int okskin_secondaryTextColor = 2130969250;
  /**
   * ImageViewSkinner reads this id. When getAttrResourceId returns a nonzero resource for it, a
   * SrcApplier is registered.
   */
  public static final int okskin_src = 2130969251;
  /**
   * ImageViewSkinner also reads this id. A nonzero resource for it registers a TintApplier, which
   * tints whatever drawable the ImageView holds when that applier runs.
   */
  public static final int okskin_srcTint = 2130969252;
  public static final int okskin_statusBarColor = 2130969253;
  /**
   * This field's value is larger than the two fields after it. It is the only place where
   * declaration order and value order differ.
   */
  public static final int okskin_tintColor = 2130969256;
  public static final int okskin_textColor = 2130969254;
  public static final int okskin_textColorHint = 2130969255;
  public static final int overlapAnchor = 2130969258;
  /**
   * The padding ids resume the ascending order after the okskin_ run ends.
   */
  public static final int paddingBottomNoButtons = 2130969259;
  public static final int paddingEnd = 2130969260;
  public static final int paddingStart = 2130969261;
  public static final int paddingTopNoTitle = 2130969262;
  public static final int panelBackground = 2130969266;
  public static final int panelMenuListTheme = 2130969267;
  public static final int panelMenuListWidth = 2130969268;
  public static final int popupMenuStyle = 2130969285;
  public static final int popupTheme = 2130969286;
  public static final int popupWindowStyle = 2130969287;
  public static final int preserveIconSpacing = 2130969289;
  public static final int progressBarPadding = 2130969297;
  public static final int progressBarStyle = 2130969298;
  public static final int queryBackground = 2130969319;
  public static final int queryHint = 2130969320;
  public static final int radioButtonStyle = 2130969321;
  public static final int ratingBarStyle = 2130969328;
  public static final int ratingBarStyleIndicator = 2130969329;
  public static final int ratingBarStyleSmall = 2130969330;
  public static final int searchHintIcon = 2130969355;
  public static final int searchIcon = 2130969356;
  public static final int searchViewStyle = 2130969357;
  public static final int seekBarStyle = 2130969359;
  public static final int selectableItemBackground = 2130969361;
  public static final int selectableItemBackgroundBorderless = 2130969362;
  public static final int showAsAction = 2130969369;
  public static final int showDividers = 2130969370;
  public static final int showText = 2130969372;
  public static final int showTitle = 2130969373;
  public static final int singleChoiceItemLayout = 2130969375;
  public static final int spinBars = 2130969402;
  public static final int spinnerDropDownItemStyle = 2130969404;
  public static final int spinnerStyle = 2130969405;
  public static final int splitTrack = 2130969406;
  public static final int srcCompat = 2130969415;
  public static final int state_above_anchor = 2130969417;
  public static final int statusBarBackground = 2130969422;
  public static final int subMenuArrow = 2130969428;
  public static final int submitBackground = 2130969429;
  public static final int subtitle = 2130969430;
  public static final int subtitleTextAppearance = 2130969431;
  public static final int subtitleTextColor = 2130969432;
  public static final int subtitleTextStyle = 2130969433;
  public static final int suggestionRowLayout = 2130969435;
  public static final int switchMinWidth = 2130969437;
  public static final int switchPadding = 2130969438;
  public static final int switchStyle = 2130969439;
  public static final int switchTextAppearance = 2130969440;
  /**
   * The text appearance ids continue the same ascending run. Like every field here, each one is
   * resolved at compile time into its readers.
   */
  public static final int textAllCaps = 2130969470;
  public static final int textAppearanceLargePopupMenu = 2130969481;
  public static final int textAppearanceListItem = 2130969482;
  public static final int textAppearanceListItemSecondary = 2130969483;
  public static final int textAppearanceListItemSmall = 2130969484;
  public static final int textAppearancePopupMenuHeader = 2130969486;
  public static final int textAppearanceSearchResultSubtitle = 2130969487;
  public static final int textAppearanceSearchResultTitle = 2130969488;
  public static final int textAppearanceSmallPopupMenu = 2130969489;
  public static final int textColorAlertDialogListItem = 2130969493;
  public static final int textColorSearchUrl = 2130969494;
  public static final int theme = 2130969503;
  public static final int thickness = 2130969504;
  public static final int thumbTextPadding = 2130969511;
  public static final int thumbTint = 2130969512;
  public static final int thumbTintMode = 2130969513;
  public static final int tickMark = 2130969518;
  public static final int tickMarkTint = 2130969519;
  public static final int tickMarkTintMode = 2130969520;
  public static final int tint = 2130969526;
  public static final int tintMode = 2130969528;
  /**
   * The title ids include both titleMargin and titleMargins. These are two different fields with
   * different values, so the spelling decides which attribute is looked up.
   */
  public static final int title = 2130969529;
  public static final int titleMargin = 2130969531;
  public static final int titleMarginBottom = 2130969532;
  public static final int titleMarginEnd = 2130969533;
  public static final int titleMarginStart = 2130969534;
  public static final int titleMarginTop = 2130969535;
  public static final int titleMargins = 2130969536;
  public static final int titleTextAppearance = 2130969537;
  public static final int titleTextColor = 2130969538;
  public static final int titleTextStyle = 2130969539;
  public static final int toolbarNavigationButtonStyle = 2130969548;
  public static final int toolbarStyle = 2130969550;
  public static final int tooltipForegroundColor = 2130969552;
  public static final int tooltipFrameBackground = 2130969553;
  public static final int tooltipText = 2130969554;
  public static final int track = 2130969555;
  public static final int trackTint = 2130969556;
  public static final int trackTintMode = 2130969557;
  public static final int ttcIndex = 2130969559;
  public static final int viewInflaterClass = 2130969575;
  public static final int voiceIcon = 2130969578;
  /**
   * The window ids close the table. windowNoTitle holds the largest value in the class.
   */
  public static final int windowActionBar = 2130969582;
  public static final int windowActionBarOverlay = 2130969583;
  public static final int windowActionModeOverlay = 2130969584;
  public static final int windowFixedHeightMajor = 2130969585;
  public static final int windowFixedHeightMinor = 2130969586;
  public static final int windowFixedWidthMajor = 2130969587;
  public static final int windowFixedWidthMinor = 2130969588;
  public static final int windowMinWidthMajor = 2130969589;
  public static final int windowMinWidthMinor = 2130969590;
  public static final int windowNoTitle = 2130969591;
}

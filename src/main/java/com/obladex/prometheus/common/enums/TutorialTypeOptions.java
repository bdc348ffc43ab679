package com.obladex.prometheus.common.enums;

public class TutorialTypeOptions {
	
	/**
	 * Intent extra key. Types start at -1 for unknown, so 0 is a real type, not unset.
	 */
	public static final String INTENT_EXTRA_TUTORIAL_TYPE = "TUTORIAL_TYPE";

	// unknown tutorial type
	public static final int TUTORIAL_UNKNOW = -1;

	// shine tutorial type
	public static final int TUTORIAL_SHINE = 0;

	// flash tutorial type
	public static final int TUTORIAL_FLASH = 1;

	// yo tutorial type
	public static final int TUTORIAL_YO = 2;
	
	// spotify tutorial type
	public static final int TUTORIAL_SPOTIFY = 3;
}

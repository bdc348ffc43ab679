/*
 * Integer codes for apps a button command can target, with getName turning a code into its display
 * name from string resources.
 */
package com.obladex.prometheus.common.enums;

import android.content.Context;
import android.content.res.Resources;

import com.obladex.prometheus.R;

public class ButtonCommandAppOptions {
	public static final int UNKNOW = -1;
	public static final int YO = 1;
	public static final int SPOTIFY = 2;
	public static final int IFTTT = 3;
	public static final int HARMONY = 4;
	
	public static String getName(int type, Context context) {
		// UNKNOW and any other unlisted code return this empty string instead of throwing.
		String name = "";
		Resources res = context.getResources();
		switch(type) {
		case YO:
			name = res.getString(R.string.yo);
			break;
		case SPOTIFY:
			name = res.getString(R.string.spotify);
			break;
		case IFTTT:
			name = res.getString(R.string.ifttt);
			break;
		case HARMONY:
			name = res.getString(R.string.harmony);
			break;
		
		}
		return name;
	}
}

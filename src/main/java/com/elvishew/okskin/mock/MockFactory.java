/*
 * Hands out a different Skin implementation on each call, cycling through the resource-backed
 * default, a directory-based skin and two in-app variants, so callers can switch between skins.
 */
package com.elvishew.okskin.mock;

import android.content.Context;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.skin.DefaultSkin;
import com.elvishew.okskin.skin.FileSkin;
import com.elvishew.okskin.skin.InAppSkin;

public class MockFactory {

    private static int sIndex;

    public static Skin mockRandomSkin(Context context) {
        Skin skin = null;
        // The shared counter picks the case: calls one to four yield default, file, red and blue,
        // and then the cycle repeats.
        switch (sIndex++ % 4) {
            case 0:
                skin = new DefaultSkin(context);
                break;
            case 1:
                skin = new FileSkin(context.getApplicationContext(), "/sdcard/okskin/test");
                break;
            case 2:
                skin = new InAppSkin(context.getApplicationContext(), "red", new AppendNameGenerator());
                break;
            default:
                skin = new InAppSkin(context.getApplicationContext(), "blue", new AppendNameGenerator());
                break;
        }
        return skin;
    }

    static class AppendNameGenerator implements InAppSkin.ResourceNameGenerator {
        @Override
        public String generate(String skinName, String resourceName) {
            // With skinName "red" and resourceName "primary" this yields "skin_red_primary", the
            // entry name that InAppSkin looks up.
            return "skin_" + skinName + '_' + resourceName;
        }
    }
}

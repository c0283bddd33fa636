/*
 * Loads the bundled font asset once and hands the same Typeface to every caller.
 */
package com.selmeno.islamichistory.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface appTypeFace;
    public static Typeface getAppTypeFace(Context mContext) {
        // Cached statically, so later calls skip the asset load.
        if (appTypeFace == null) {
            appTypeFace = Typeface.createFromAsset(mContext.getAssets(),
                    "Hacen-Algeria.ttf");
        }
        return appTypeFace;
    }

}

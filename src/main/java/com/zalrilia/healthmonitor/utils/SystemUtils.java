/*
 * Reads the system-wide screen orientation from the global Resources configuration.
 */
package com.zalrilia.healthmonitor.utils;

import android.content.res.Resources;

public class SystemUtils {
    public static int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}

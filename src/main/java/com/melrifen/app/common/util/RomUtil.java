/*
 * Identifies the vendor ROM by probing system properties through the getprop command, and
 * identifies Samsung devices from build fields. isRom detects the ROM once and caches its label
 * and version property in static fields. Later calls compare against that cache without running
 * shell commands again.
 */
package com.melrifen.app.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    private static String romVersionProp;
    private static String romName;

    /**
     * 是否是小米MI系统
     */
    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isSamsung() {
        final String manufacturer = Build.MANUFACTURER;
        int sdk = Build.VERSION.SDK_INT;
        final String model = Build.MODEL;
        // Needs lowercase "samsung" in the trimmed manufacturer (a case-sensitive match). Models
        // whose name contains "google" or "nexus", in any case, are excluded.
        return manufacturer != null && manufacturer.trim().contains("samsung") && sdk >= Build.VERSION_CODES.GINGERBREAD && (model == null || !model.trim().toLowerCase().contains("google") && !model.trim().toLowerCase().contains("nexus"));
    }

    public static boolean isRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }

        // Properties are checked in this order and the first non-empty one wins. Each assignment
        // also keeps that property's value in romVersionProp.
        if (!TextUtils.isEmpty(romVersionProp = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersionProp = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersionProp = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersionProp = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersionProp = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            // When no property matched, it falls back to the build display string, then to the
            // upper-cased manufacturer. For example, "motorola" becomes "MOTOROLA", so
            // isRom("MOTOROLA") then returns true.
            romVersionProp = Build.DISPLAY;
            if (romVersionProp.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersionProp = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }

        return romName.equals(rom);
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs a child process and reads only the first line of its output. An unset property
            // gives an empty line and no output gives null, and TextUtils.isEmpty treats both the
            // same.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException e) {
            // An IO failure is reported as null, the same as having no value.
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

}

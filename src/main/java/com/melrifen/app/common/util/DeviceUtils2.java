/*
 * Each check passes one fixed ROM name, such as "MIUI" or "FLYME", to RomUtil.isRom and returns
 * its answer unchanged; the matching itself happens in RomUtil.
 */
package com.melrifen.app.common.util;

/**
 * 各手机系统(平台)的判断，见 {@link RomUtil}
 */
public class DeviceUtils2 {

    /**
     * 小米 MIUI
     */
    public static boolean isMiui() {
        return RomUtil.isRom("MIUI");
    }

    /**
     * 华为 EMUI
     */
    public static boolean isEmui() {
        return RomUtil.isRom("EMUI");
    }

    /**
     * OPPO ColorOS
     */
    public static boolean isOppo() {
        return RomUtil.isRom("OPPO");
    }

    /**
     * vivo FuntouchOS
     */
    public static boolean isVivo() {
        return RomUtil.isRom("VIVO");
    }

    /**
     * 魅族 Flyme
     */
    public static boolean isFlyme() {
        return RomUtil.isRom("FLYME");
    }
}

package com.melrifen.app.common.util;

/**
 * 各手机系统(平台)的判断，见 {@link RomUtil}
 */
public class DeviceUtils2 {

    /**
     * 小米 MIUI
     */
    public static boolean isPlatform1Enabled() {
        return RomUtil.isRom("MIUI");
    }

    /**
     * 华为 EMUI
     */
    public static boolean isPlatform2Enabled() {
        return RomUtil.isRom("EMUI");
    }

    /**
     * OPPO ColorOS
     */
    public static boolean isPlatform3Enabled() {
        return RomUtil.isRom("OPPO");
    }

    /**
     * vivo FuntouchOS
     */
    public static boolean isPlatform4Enabled() {
        return RomUtil.isRom("VIVO");
    }

    /**
     * 魅族 Flyme
     */
    public static boolean isPlatform5Enabled() {
        return RomUtil.isRom("FLYME");
    }
}

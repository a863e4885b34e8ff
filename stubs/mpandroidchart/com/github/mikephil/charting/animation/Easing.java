// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): easing curves for
// chart animations. MPAndroidChart is served only by JitPack, which is not reachable here.
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * Only four curves exist here; the library's EasingOption also lists cubic, quart, sine,
     * elastic, bounce and other curves.
     */
    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }

    /** The eased progress (0..1) of a linear progress t (0..1). */
    public static float apply(EasingOption option, float t) {
        if (option == null) {
            return t;
        }
        switch (option) {
            case EaseInQuad:
                return t * t;
            case EaseOutQuad:
                return -t * (t - 2f);
            case EaseInOutQuad:
                float d = t * 2f;
                if (d < 1f) {
                    return 0.5f * d * d;
                }
                d -= 1f;
                return -0.5f * (d * (d - 2f) - 1f);
            default:
                return t;
        }
    }
}

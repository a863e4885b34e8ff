// Stand-in for MagicIndicator's ArgbEvaluatorHolder: blends two ARGB colours channel by channel.
// Not served by any registry.
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {

    /** The colour fraction (0..1) of the way from startValue to endValue. */
    public static int eval(float fraction, int startValue, int endValue) {
        // Clamping the fraction and rounding each channel differ from the library, which truncates
        // each channel and does not clamp.
        fraction = Math.max(0f, Math.min(1f, fraction));
        int a = channel(startValue >>> 24, endValue >>> 24, fraction);
        int r = channel((startValue >> 16) & 0xff, (endValue >> 16) & 0xff, fraction);
        int g = channel((startValue >> 8) & 0xff, (endValue >> 8) & 0xff, fraction);
        int b = channel(startValue & 0xff, endValue & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}

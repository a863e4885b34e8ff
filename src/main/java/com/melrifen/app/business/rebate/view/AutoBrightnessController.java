/*
 * Sets screen brightness and a dim-overlay alpha from a host-reported percentage whenever the
 * shared auto flag is on, and otherwise uses full brightness. lastAutoMode holds the last value
 * sent to setAutoMode, so the host is told only when brightness crosses the 128 midpoint.
 */
package com.melrifen.app.business.rebate.view;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.math.MathUtils;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;

public class AutoBrightnessController {

    public interface BrightnessHost {

        boolean readBrightness(@NonNull @Size(1) int[] values);

        void setBrightness(@IntRange(from = 0, to = 255) int brightness);

        void setDimAlpha(@IntRange(from = 0, to = 255) int alpha);

        void setAutoMode(boolean autoMode);
    }

    @NonNull
    private final LiveData<Boolean> autoEnabled;

    @NonNull
    private final BrightnessHost host;

    /**
     * Null until the first applyBrightness call, so that first call always reports the mode to the
     * host.
     */
    private Boolean lastAutoMode;

    public AutoBrightnessController(@NonNull LiveData<Boolean> autoEnabled, @NonNull BrightnessHost host) {
        this.autoEnabled = autoEnabled;
        this.host = host;
    }

    public void applyBrightness() {
        boolean autoMode = Boolean.TRUE.equals(autoEnabled.getValue());
        // Full brightness is used when auto mode is off or the host read fails.
        int brightness = 255;
        if (autoMode) {
            int[] percent = new int[1];
            boolean success = host.readBrightness(percent);
            if (success) {
                // The percentage is doubled against 255, so percent 30 gives 510*30/100 = 153, and
                // percent 60 gives 306, which the clamp below cuts to 255.
                brightness = 255 * 2 * percent[0] / 100;
            }
            brightness = MathUtils.clamp(brightness, 0, 255);
        }
        host.setBrightness(brightness);
        boolean down = brightness < 128;
        int alpha;
        if (down) {
            // The alpha grows as brightness drops below 128; for example, brightness 64 gives
            // (128-64)*255/128 = 127.
            alpha = MathUtils.clamp((128 - brightness) * 255 / 128, 0, 255);
        } else {
            // The alpha grows twice as fast above the midpoint; for example, brightness 150 gives
            // 510*22/127 = 88, and 200 gives 289, which is clamped to 255.
            alpha = MathUtils.clamp(255 * 2 * (brightness - 128) / 127, 0, 255);
        }
        host.setDimAlpha(alpha);
        if (!ObjectsCompat.equals(lastAutoMode, down)) {
            lastAutoMode = down;
            host.setAutoMode(down);
        }
    }
}

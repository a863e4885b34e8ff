/*
 * Turns a dark-mode flag into a 0–255 brightness, an overlay alpha and a dark/light switch, and
 * pushes all three to the target on each apply call. In dark mode the brightness comes from the
 * target's own reading; otherwise it is full. The switch is sent only when it differs from the
 * previous call.
 */
package com.melrifen.app.business.rebate.view;

import androidx.lifecycle.LiveData;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.math.MathUtils;
import androidx.core.util.ObjectsCompat;

public class BrightnessController {
    @NonNull
    private final LiveData<Boolean> darkModeData;
    @NonNull
    private final BrightnessTarget target;
    /**
     * Null until the first apply, so the first call always sends setDarkMode.
     */
    private Boolean lastDarkMode;

    public BrightnessController(@NonNull LiveData<Boolean> darkModeData, @NonNull BrightnessTarget target) {
        this.darkModeData = darkModeData;
        this.target = target;
    }

    public void apply() {
        // A null LiveData value counts as light mode.
        boolean darkMode = Boolean.TRUE.equals(darkModeData.getValue());

        int brightness;
        if (darkMode) {
            int[] bs = new int[1];
            if (target.readBrightness(bs)) {
                // Doubles a percent-like reading: 20 gives 102, 60 gives 306, which is clamped to
                // 255.
                brightness = (bs[0] * 510 / 100);
            } else {
                brightness = 255;
            }
            brightness = MathUtils.clamp(brightness, 0, 255);
        } else {
            brightness = 255;
        }

        target.setBrightness(brightness);

        boolean isDarkMode = brightness < 128;
        int overlayAlpha;
        if (isDarkMode) {
            // Example: brightness 102 gives 26*255/128 = 51.
            overlayAlpha = MathUtils.clamp((128 - brightness) * 255 / 128, 0, 255);
        } else {
            // Brightness 153 gives 25*510/127 = 100; full brightness 255 gives 510, clamped to
            // 255.
            overlayAlpha = MathUtils.clamp((brightness - 128) * 255 * 2 / 127, 0, 255);
        }

        target.setOverlayAlpha(overlayAlpha);

        if (!ObjectsCompat.equals(lastDarkMode, isDarkMode)) {
            lastDarkMode = isDarkMode;
            target.setDarkMode(isDarkMode);
        }
    }

    public interface BrightnessTarget {
        boolean readBrightness(@NonNull @Size(1) int[] result);

        void setBrightness(@IntRange(from = 0, to = 255) int brightness);

        void setOverlayAlpha(@IntRange(from = 0, to = 255) int overlayAlpha);

        void setDarkMode(boolean darkMode);
    }
}

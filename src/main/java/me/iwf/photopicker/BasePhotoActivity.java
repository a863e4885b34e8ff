/*
 * On creation, checks whether the theme's colorPrimaryDark is pure white. If it is, on Lollipop or
 * later, it asks for light status-bar mode and paints the bar black when that request reports
 * failure.
 */
package me.iwf.photopicker;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import me.iwf.photopicker.utils.StatusBarUtils;

public class BasePhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // a white primaryDark would make the status bar unreadable, so fall back to black
        if (isPrimaryDarkWhite() && !StatusBarUtils.setLightStatusBar(this)) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    protected boolean isPrimaryDarkWhite() {
        // Stays 0 if reading the attribute throws; 0 never equals white, so nothing changes.
        int primaryDarkColor = 0;

        int[] attrApp = R.styleable.AppCompatTheme;
        TypedArray a = getTheme().obtainStyledAttributes(attrApp);
        try {
            primaryDarkColor = a.getColor(R.styleable.AppCompatTheme_colorPrimaryDark, 0);
        } catch (Exception e) {
        } finally {
            // The TypedArray is recycled here even when getColor throws.
            a.recycle();
        }

        return Color.WHITE == primaryDarkColor;
    }
}

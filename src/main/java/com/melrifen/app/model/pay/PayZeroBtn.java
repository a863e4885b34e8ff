/*
 * Describes a button area by axis, width and height strings; getRegion turns them into a float
 * rectangle.
 */
package com.melrifen.app.model.pay;

import android.text.TextUtils;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ParseUtil;

import java.io.Serializable;

public class PayZeroBtn implements Serializable {

    //按钮区域.
    private String axis;

    //按钮宽度.
    private String width;

    //按钮高度.
    private String height;

    public String getAxis() {
        return axis;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Returns {left, top, right, bottom}: left and top come from the first two comma-separated
     * parts of axis, and right and bottom add width and height to them. Example: axis "10,20",
     * width "30" and height "40" give {10, 20, 40, 60}. Returns null if any of the three is null
     * or empty.
     */
    public float[] getRegion() {
        if (TextUtils.isEmpty(axis) || TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            return null;
        }
        // An axis without a comma makes ps[1] throw; the catch reports the exception and returns
        // null, so callers must handle null. Any parts after the second are ignored.
        try {
            float[] region = new float[4];
            String[] ps = axis.split(",");
            region[0] = ParseUtil.parseFloat(ps[0], 0.0F);
            region[1] = ParseUtil.parseFloat(ps[1], 0.0F);
            region[2] = region[0] + ParseUtil.parseFloat(width, 0.0F);
            region[3] = region[1] + ParseUtil.parseFloat(height, 0.0F);

            return region;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    public String getWidth() {
        return width;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}

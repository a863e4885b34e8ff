/*
 * Counts a number up from zero in 25 frames, 30 ms apart, on whatever thread runs it. Each frame
 * is posted to the UI thread as two-decimal text, and the exact string replaces the last frame.
 * The caller sets setValue and setRealValue, then starts a Thread with the view as its Runnable.
 */
package com.melrifen.app.business.mywallet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YuEView extends TextView implements Runnable {
    private int textColor = 0xFFFFFF;// color
    private double value = 0;
    private double step = 0;
    private String realValue;
    private int animationStep = 0;

    public YuEView(Context context) {
        this(context, null);
    }

    public YuEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // value is still 0 here, so the step is 0 until setValue is called.
        step = this.value / 25;
        setTextColor(this.textColor);
        setText(String.valueOf(this.value));
    }

    public int getTextColor() {
        return textColor;
    }

    public double getValue() {
        return value;
    }

    @Override
    public void run() {
        // Neither animationStep nor value is reset, so a second run on the same view leaves the
        // loop at once.
        while (animationStep < 25) {
            animationStep += 1;
            this.value += step;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The posted runnable reads value and animationStep when it runs on the UI thread, not
            // when it was posted.
            post(new Runnable() {
                @Override
                public void run() {
                    setText(String.format("%.2f", value));
                    if (animationStep == 25) {
                        setText(realValue);
                    }
                }
            });
        }
    }

    public void setRealValue(String value){
        realValue = value;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setValue(double value) {
        // Only the per-frame step is set. A value of 12.5 gives 0.5 per frame.
        this.step = value / 25;
    }
}

/*
 * Holds three text pieces and a time difference for one countdown message, set and read through
 * plain accessors with no checks or formatting here.
 */
package com.melrifen.app.model.home;

public class CountDownMessage {

    private String centerText;

    private String afterText;

    private String frontText;

    /**
     * diffTime is a long that defaults to 0 when never set; nothing here fixes its unit or sign.
     */
    private long diffTime;

    public String getAfterText() {
        return afterText;
    }

    public String getCenterText() {
        return centerText;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public String getFrontText() {
        return frontText;
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }
}

/*
 * Holds the points for today and for the previous day, each as a NumBean.
 */
package com.melrifen.app.model.integral;

/**
 * 今日、昨日积分
 */
public class NumBeanData {
    private NumBean today;
    private NumBean last;

    public NumBean getToday() {
        return today;
    }

    public NumBean getLast() {
        return last;
    }

    /**
     * Both date and num are kept as Strings, so callers parse num before any arithmetic.
     */
    public static class NumBean {
        private String date;
        private String num;

        public String getDate() {
            return date;
        }

        public String getNum() {
            return num;
        }
    }
}

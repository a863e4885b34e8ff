/*
 * Holds three monthly snapshots, twoLast, last and current, each a DataBean with a count and a
 * date label. In the sample the labels run through months 6, 7 and 8, so twoLast sits two months
 * before current. Every value is a string, for example num "5".
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;

public class TotalData implements Serializable
{

    /**
     * twoLast : {"num":"5","date":"6月份"}
     * last : {"num":"5","date":"7月份"}
     * current : {"num":"5","date":"8月份"}
     */


    private DataBean twoLast;
    private DataBean last;
    private DataBean current;

    public DataBean getTwoLast()
    {
        return twoLast;
    }

    public void setTwoLast(DataBean twoLast)
    {
        this.twoLast = twoLast;
    }

    public DataBean getLast()
    {
        return last;
    }

    public void setLast(DataBean last)
    {
        this.last = last;
    }

    public DataBean getCurrent()
    {
        return current;
    }

    public void setCurrent(DataBean current)
    {
        this.current = current;
    }

    /**
     * Static and nested, so it can be created without an outer TotalData instance and holds no
     * reference to one.
     */
    public static class DataBean
    {
        /**
         * num : 5
         * date : 6月份
         */

        private String num;
        /**
         * A display label such as "6月份", not a parsed date.
         */
        private String date;

        public String getNum()
        {
            return num;
        }

        public void setNum(String num)
        {
            this.num = num;
        }

        public String getDate()
        {
            return date;
        }

        public void setDate(String date)
        {
            this.date = date;
        }
    }
}

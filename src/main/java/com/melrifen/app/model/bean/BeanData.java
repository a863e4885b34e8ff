/*
 * Models one page of the bean record list: today's count, the overall total, an explanation text
 * and a list of BeanInfo entries, one per change. BeanInfo defines value equality over all eight
 * of its fields, and hashCode is built from the same fields. So two entries parsed from different
 * responses compare equal when every field matches, and they behave as one key in hash-based sets
 * and maps.
 */
package com.melrifen.app.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 精选豆记录列表数据
 */
public class BeanData implements Serializable {
    private String todayBean;//今日精选豆
    private String desc;//说明
    private String total;//精选豆总数
    /**
     * Entries of the record list. BeanResult.mapToList treats a null list here as a failed
     * response, not as an empty success.
     */
    private ArrayList<BeanInfo> lists;

    public String getDesc() {
        return desc;
    }

    public ArrayList<BeanInfo> getLists() {
        return lists;
    }

    public String getTodayBean() {
        return todayBean;
    }

    public String getTotal() {
        return total;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLists(ArrayList<BeanInfo> lists) {
        this.lists = lists;
    }

    public void setTodayBean(String todayBean) {
        this.todayBean = todayBean;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * One change in the bean balance, kept as the raw strings the server sent.
     */
    public static class BeanInfo implements Serializable {
        private String bean;//精选豆
        private String changeDesc;//变化描述
        private String dateTime;//结算的日期
        private String icon;//变化原因图标
        private String name;//变化原因
        private String addTime;//变化时间
        private String type;
        private String date;

        public String getAddTime() {
            return addTime;
        }

        public String getBean() {
            return bean;
        }

        public String getChangeDesc() {
            return changeDesc;
        }

        public String getDate() {
            return date;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setBean(String bean) {
            this.bean = bean;
        }

        public void setChangeDesc(String changeDesc) {
            this.changeDesc = changeDesc;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || BeanInfo.class != obj.getClass()) {
                return false;
            }
            BeanInfo beanInfo = (BeanInfo) obj;

            // Example: bean "5" against "5" moves on to the next field; bean null against "5"
            // returns false right away.
            if (bean != null ? !bean.equals(beanInfo.bean) : beanInfo.bean != null) {
                return false;
            }
            if (type != null ? !type.equals(beanInfo.type) : beanInfo.type != null) {
                return false;
            }
            if (changeDesc != null ? !changeDesc.equals(beanInfo.changeDesc) : beanInfo.changeDesc != null) {
                return false;
            }
            if (dateTime != null ? !dateTime.equals(beanInfo.dateTime) : beanInfo.dateTime != null) {
                return false;
            }
            if (icon != null ? !icon.equals(beanInfo.icon) : beanInfo.icon != null) {
                return false;
            }
            if (name != null ? !name.equals(beanInfo.name) : beanInfo.name != null) {
                return false;
            }
            if (addTime != null ? !addTime.equals(beanInfo.addTime) : beanInfo.addTime != null) {
                return false;
            }
            // The last field's comparison is returned directly, so all eight fields must match for
            // true.
            return date != null ? date.equals(beanInfo.date) : beanInfo.date == null;

        }

        @Override
        public int hashCode() {
            int result = bean != null ? bean.hashCode() : 0;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (changeDesc != null ? changeDesc.hashCode() : 0);
            result = 31 * result + (dateTime != null ? dateTime.hashCode() : 0);
            result = 31 * result + (icon != null ? icon.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
            result = 31 * result + (date != null ? date.hashCode() : 0);
            return result;
        }
    }
}

/*
 * Groups the bean-task section: an explain text, the list of BeanTaskItem tasks, and a
 * FinishedInfo with a number and a list of BeanTaskRewardItem rows; the getters hand back the
 * stored lists themselves, not copies.
 */
package com.melrifen.app.model.myboon;

import java.util.List;

public class MyBoonBeanTaskInfo {
    private String explain;
    private List<BeanTaskItem> lists;
    private FinishedInfo finished;

    public String getExplain() {
        return explain;
    }

    public FinishedInfo getFinished() {
        return finished;
    }

    public List<BeanTaskItem> getLists() {
        return lists;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFinished(FinishedInfo finished) {
        this.finished = finished;
    }

    public void setLists(List<BeanTaskItem> lists) {
        this.lists = lists;
    }

    /**
     * Static, so it can be created without a MyBoonBeanTaskInfo instance; its list stays null
     * until set.
     */
    public static class FinishedInfo {
        private int number;
        private List<BeanTaskRewardItem> lists;

        public List<BeanTaskRewardItem> getLists() {
            return lists;
        }

        public int getNumber() {
            return number;
        }

        public void setLists(List<BeanTaskRewardItem> lists) {
            this.lists = lists;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}

/*
 * Holds the previous (last) and next course entries for a detail page, and answers whether at
 * least one of them is usable.
 */
package com.melrifen.app.model.school;

public class CourseDetailPageLinkData {
    private CourseDetailPageItem last;
    private CourseDetailPageItem next;

    public CourseDetailPageItem getLast() {
        return last;
    }

    public CourseDetailPageItem getNext() {
        return next;
    }

    /**
     * Checks next before last; either one being non-null and valid is enough, and two nulls or two
     * invalid entries give false.
     */
    public boolean hasValidLink() {
        if (next != null && next.isValid()) {
            return true;
        }
        if (last != null && last.isValid()) {
            return true;
        }
        return false;
    }

    public void setLast(CourseDetailPageItem last) {
        this.last = last;
    }

    public void setNext(CourseDetailPageItem next) {
        this.next = next;
    }
}

package com.melrifen.app.business.refund.widget;

/**
 * Represent some range of wheel items
 */
public class ItemRange {
    // First item number
    private int start;

    // Items count
    private int count;

    /**
     * Default constructor
     */
    public ItemRange() {
        // An empty range starting at 0.
        this(0, 0);
    }

    /**
     * Constructor
     * @param start the number of first item
     * @param count the count of items
     */
    public ItemRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /**
     * Obtains first item number
     * @return the number of first item
     */
    public int getStart() {
        return start;
    }

    /**
     * Obtains the last item number
     * @return the number of last item
     */
    public int getEnd() {
        // The end is inclusive: start 3 and count 4 give 6. With count 0 the end is start - 1, so
        // an empty range contains no number.
        return getStart() + getCount() - 1;
    }

    /**
     * Obtains items count
     * @return the count of items
     */
    public int getCount() {
        return count;
    }

    /**
     * Determines is the specified item number belongs the range or not
     * @param number the item number to be checked
     * @return true if the item number belongs the range, false otherwise
     */
    public boolean contains(int number) {
        return number >= getStart() &&
                number <= getEnd();
    }
}

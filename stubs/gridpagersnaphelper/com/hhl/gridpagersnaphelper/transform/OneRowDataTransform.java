// Stand-in for the GridPagerSnapHelper library's OneRowDataTransform: the row transform for pages
// of 1 row(s) (see AbsRowDataTransform).
package com.hhl.gridpagersnaphelper.transform;

public class OneRowDataTransform<T> extends AbsRowDataTransform<T> {

    public OneRowDataTransform(int column) {
        super(1, column);
    }
}

// Stand-in for the GridPagerSnapHelper library's TwoRowDataTransform: the row transform for pages
// of 2 row(s) (see AbsRowDataTransform).
package com.hhl.gridpagersnaphelper.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    public TwoRowDataTransform(int column) {
        super(2, column);
    }
}

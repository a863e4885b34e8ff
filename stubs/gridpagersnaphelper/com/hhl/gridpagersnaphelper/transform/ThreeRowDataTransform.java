// Stand-in for the GridPagerSnapHelper library's ThreeRowDataTransform: the row transform for pages
// of 3 row(s) (see AbsRowDataTransform).
package com.hhl.gridpagersnaphelper.transform;

public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {

    public ThreeRowDataTransform(int column) {
        super(3, column);
    }
}

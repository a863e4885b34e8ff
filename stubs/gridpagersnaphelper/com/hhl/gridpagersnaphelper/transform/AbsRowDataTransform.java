// Stand-in for the GridPagerSnapHelper library's row transform (com.hhl.gridpagersnaphelper; not
// served by any registry). A horizontal GridLayoutManager fills each page column by column; this
// reorders a list so every page reads row by row, padding the last page with nulls.
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRowDataTransform<T> {
    protected final int row;
    protected final int column;

    protected AbsRowDataTransform(int row, int column) {
        this.row = Math.max(1, row);
        this.column = Math.max(1, column);
    }

    public List<T> transform(List<T> data) {
        List<T> result = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return result;
        }
        int pageSize = row * column;
        int pages = (data.size() + pageSize - 1) / pageSize;
        for (int page = 0; page < pages; page++) {
            for (int c = 0; c < column; c++) {
                for (int r = 0; r < row; r++) {
                    int index = page * pageSize + r * column + c;
                    result.add(index < data.size() ? data.get(index) : null);
                }
            }
        }
        return result;
    }
}

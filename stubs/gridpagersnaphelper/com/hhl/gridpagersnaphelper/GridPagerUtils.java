// Stand-in for the GridPagerSnapHelper library's GridPagerUtils.
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.AbsRowDataTransform;

import java.util.ArrayList;
import java.util.List;

public class GridPagerUtils {

    /** The data reordered for row-by-row pages, the last page filled up with nulls. */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        if (transform == null) {
            return data == null ? new ArrayList<T>() : data;
        }
        return transform.transform(data);
    }
}

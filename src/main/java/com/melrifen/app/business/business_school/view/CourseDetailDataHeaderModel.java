/*
 * Epoxy model with no data of its own that inflates the fixed course detail data header layout.
 */
package com.melrifen.app.business.business_school.view;

import com.airbnb.epoxy.SimpleEpoxyModel;
import com.melrifen.app.R;

public class CourseDetailDataHeaderModel extends SimpleEpoxyModel {
    public CourseDetailDataHeaderModel() {
        super(R.layout.layout_course_detail_data_header);
    }
}

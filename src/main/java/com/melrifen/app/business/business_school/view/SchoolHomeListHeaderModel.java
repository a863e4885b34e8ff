/*
 * Epoxy model that shows the fixed school home list header layout, with no data bound to it.
 */
package com.melrifen.app.business.business_school.view;

import com.airbnb.epoxy.SimpleEpoxyModel;
import com.melrifen.app.R;

public class SchoolHomeListHeaderModel extends SimpleEpoxyModel {
    public SchoolHomeListHeaderModel() {
        super(R.layout.layout_school_home_list_header);
    }
}

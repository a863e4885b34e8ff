/*
 * Builds an Epoxy list from one CategoryItemData: an optional ad banner, then, for each top-level
 * group, a title header followed by one model per child category. setData stores the data and
 * requests a rebuild, and buildModels reads the stored data. The ad model is kept in a field that
 * the helper replaces before each build. Header and item models are created anew every time.
 */
package com.melrifen.app.business.category.adapter;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.category.epoxy.CategoryAdModel;
import com.melrifen.app.business.category.epoxy.CategoryItemModel;
import com.melrifen.app.business.category.epoxy.CategoryListHeaderModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.category.CategoryItemData;
import com.melrifen.app.model.category.CategorySubItem;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CategoryController extends EpoxyController {
    /**
     * Given to both the ad model and every item model, so one listener handles clicks from the
     * banner and from the rows.
     */
    View.OnClickListener clickListener;

    /**
     * Never assigned in this class. The helper installs a new instance with id -1 before each
     * build, and assigning the field directly makes that helper throw.
     */
    CategoryAdModel categoryAdModel;

    CategoryItemData data;

    private DisplayImageOptions adImageOptions;
    private DisplayImageOptions itemImageOptions;

    public CategoryController(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        adImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.shape_category_ad);
        itemImageOptions = ImageLoaderUtil.createRgb565Options(R.color.col_e9e9e9);
    }


    @Override
    protected void buildModels() {
        // Until setData is first called, no models are added and the list stays empty.
        if (data == null) {
            return;
        }

        // The ad model is configured even when the image URL is empty, but addIf leaves it out of
        // the list in that case.
        boolean showBanner = !TextUtils.isEmpty(data.getAdImg());
        categoryAdModel
                .imageUrl(data.getAdImg())
                .adUrl(data.getAdUrl())
                .imageOptions(adImageOptions)
                .clickListener(clickListener)
                .addIf(showBanner, this);
        List<CategorySubItem> goodsList = data.getLists();
        if (!CollectionUtil.isEmpty(goodsList)) {
            int count = goodsList.size();
            for (int i = 0; i < count; i++) {
                CategorySubItem item = goodsList.get(i);
                if (item == null) {
                    continue;
                }
                String headerTitle = item.getCatName();
                // A group with a null or empty name gets no header, but its children are still
                // listed.
                boolean showHeader = !TextUtils.isEmpty(headerTitle);
                // The header is keyed on the group id plus its outer index; for example, group
                // index 3 with id "7" uses "7" and "_3".
                new CategoryListHeaderModel()
                        .title(item.getCatName())
                        .id(item.getCatId(), "_" + i)
                        .addIf(showHeader, this);
                List<CategorySubItem> categoryList = item.getChildren();
                if (!CollectionUtil.isEmpty(categoryList)) {
                    int categoryCount = categoryList.size();
                    for (int j = 0; j < categoryCount; j++) {
                        CategorySubItem categoryItem = categoryList.get(j);
                        if (categoryItem == null) {
                            continue;
                        }

                        // position is the index inside this group's child list and restarts at 0
                        // for each group. A child with id "15" at index 2 is keyed on "15" and
                        // "_2".
                        new CategoryItemModel()
                                .id(categoryItem.getCatId(), "_" + j)
                                .position(j)
                                .categoryItem(categoryItem)
                                .imageOptions(itemImageOptions)
                                .clickListener(clickListener)
                                .addTo(this);
                    }
                }
            }
        }
    }

    /**
     * Replaces the data and schedules a rebuild rather than building at once.
     */
    public void setData(CategoryItemData data) {
        this.data = data;
        super.requestModelBuild();
    }

}

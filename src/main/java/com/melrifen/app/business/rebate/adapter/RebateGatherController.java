/*
 * An Epoxy controller that turns a RebateGatherState into the rows of the rebate hub page. The
 * rows come in this order: an optional ad banner, the entrance icon grid, one image model for each
 * hot area, and an 8dp gray divider that is always last. With no banner, a white spacer as tall as
 * the action bar plus the status bar goes before the first of the icons or hot areas so they start
 * below the top bar; with a banner the spacer is left out. hasContent and isShowTopStatus let
 * callers check a state outside of building.
 */
package com.melrifen.app.business.rebate.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.AbstractHomeH5Model;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.home.model.HomeH5Model;
import com.melrifen.app.business.rebate.model.RebateGatherBannerEpoxyModel;
import com.melrifen.app.business.rebate.view.RebateGatherUiModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.app.model.rebate.RebateIcon;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class RebateGatherController extends TypedEpoxyController<RebateGatherUiModel.RebateGatherState> {

    @NonNull
    private final OnIconClickListener listener;
    private final LifecycleOwner lifecycleOwner;
    private AbstractHomeH5Model.OnHotAreaClickListener mClickImageRegionListener;
    private Activity activity = null;
    /**
     * A new banner adapter is created on every model build and kept here.
     */
    AdImageBannerAdapter adAdapter;

    public RebateGatherController(@NonNull Activity activity,
                                  LifecycleOwner lifecycleOwner,
                                  AbstractHomeH5Model.OnHotAreaClickListener listener,
                                  @NonNull OnIconClickListener iconClickListener) {
        this.activity = activity;
        this.listener = iconClickListener;
        this.lifecycleOwner = lifecycleOwner;
        mClickImageRegionListener = listener;
    }

    /**
     * Implementations must also provide View.OnClickListener's onClick, because this interface
     * extends it.
     */
    public interface OnIconClickListener extends View.OnClickListener {
        void onIconClick(@NonNull RebateIcon item);
    }

    /**
     * Returns false for null, true if any of ads, hot areas, icons or titles has entries, and
     * otherwise defers to isContentPresent; for example, only titles set gives true.
     */
    public boolean hasContent(@Nullable RebateGatherUiModel.RebateGatherState data) {
        if (data == null) {
            return false;
        }
        if (CollectionUtil.isEmpty(data.getAds())
                && CollectionUtil.isEmpty(data.getHotAreas())
                && CollectionUtil.isEmpty(data.getIcons())
                && CollectionUtil.isEmpty(data.getTitles())) {
            return data.isContentPresent();
        }
        return true;
    }

    public boolean isShowTopStatus() {
        if (getCurrentData() == null) {
            return true;
        }
        // The double negation cancels out, so this is true when there are no ads, and also when
        // there is no data at all.
        return !!CollectionUtil.isEmpty(getCurrentData().getAds());
    }

    @Override
    protected void buildModels(RebateGatherUiModel.RebateGatherState data) {
        if (data == null) {
            return;
        }


        // Top padding is the action bar height plus the status bar height; for example, 48 plus 24
        // pixels gives 72.
        int hotAreaTopPadding = ResourceUtil.getDimen(R.dimen.action_bar_height) + StatusBarUtil.getStatusBarHeight(activity);
        // getCurrentData is the state this build was started with, so the banner check matches the
        // data being built.
        boolean showTopStatus = isShowTopStatus();
        if (!showTopStatus) {
            hotAreaTopPadding = 0;
        }
        List<AdImage> imgs = data.getAds();
        final boolean hasBanner = !CollectionUtil.isEmpty(imgs);
        // The adapter is built even with no ads, but the banner model is added only when there are
        // images.
        adAdapter = new AdImageBannerAdapter(activity, listener, imgs);
        new RebateGatherBannerEpoxyModel()
                .id("rebate_gather_banner")
                .setAdapter(adAdapter)
                .setImages(imgs)
                .setLifecycleOwner(lifecycleOwner)
                .setActivity(activity)
                .addIf(hasBanner, this);

        ArrayList<RebateIcon> icons = data.getIcons();
        boolean hasIcons = !CollectionUtil.isEmpty(icons);
        if (hasIcons) {
            new DividerLineGeneratedModel()
                    .setIdFromCharSequence("rebate_gather_entrance_divider")
                    .setBgColorResId(R.color.white)
                    .setHeight(hotAreaTopPadding)
                    .addIf(hotAreaTopPadding > 0, this);
            new RebateEntrancesViewModel()
                    .id("RebateEntrancesModel")
                    .setListener(listener)
                    .setData(icons)
                    .addTo(this);
        }

        boolean hasHotAreas = !CollectionUtil.isEmpty(data.getHotAreas());
        List<HotAreaData> hotAreaList = data.getHotAreas();
        if (hasHotAreas) {
            new DividerLineGeneratedModel()
                    .setIdFromCharSequence("rebate_gather_hot_divider")
                    .setBgColorResId(R.color.white)
                    .setHeight(hotAreaTopPadding)
                    .addIf(!hasIcons && hotAreaTopPadding > 0, this);
            for (int i = 0; i < hotAreaList.size(); i++) {
                HotAreaData info = hotAreaList.get(i);
                if (info != null) {
                    new HomeH5Model()
                            .id("home_h5" + i)
                            .info(info)
                            .onClickListener(mClickImageRegionListener)
                            .addTo(this);
                }
            }
        }

        // This gray 8dp divider is added on every build, even when no other row was added.
        new DividerLineGeneratedModel()
                .setIdFromCharSequence("rebate_gather")
                .setBgColorResId(R.color.col_f7f7f7)
                .setHeight(AndroidUtil.dpToPxSystem(8.0F))
                .addTo(this);

    }

}

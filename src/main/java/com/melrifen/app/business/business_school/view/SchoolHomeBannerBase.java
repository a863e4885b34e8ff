/*
 * Shows a rotating ad banner carousel built from a list of BannerBean items and forwards banner
 * image clicks to an optional listener. bind hides the whole container when the list is null or
 * empty. Otherwise it builds a new AdBannerAdapter, configures the ViewFlow and its indicator, and
 * starts the auto-flow timer only when there are at least two banners. unbind detaches the adapter
 * and stops the timer.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.AdBannerAdapter;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.widget.viewflow.CircleFlowIndicator;
import com.melrifen.base.widget.viewflow.ViewFlow;

import java.util.List;

public abstract class SchoolHomeBannerBase extends EpoxyModelWithHolder<SchoolHomeBannerBase.SchoolHomeBannerHolder> {
    @Nullable
    List<BannerBean> banners;

    @Nullable
    BannerClickListener clickListener;

    @Override
    public void unbind(@NonNull SchoolHomeBannerHolder holder) {
        // Any exception from either call is caught and ignored, so unbind itself never throws.
        try {
            holder.flow.setAdapter(null);
            holder.flow.stopAutoFlowTimer();
        } catch (Exception e) {

        }
    }

    @Override
    public void bind(@NonNull SchoolHomeBannerHolder holder) {
        // A null or empty list hides the container and returns before any adapter or timer work.
        if (banners == null || banners.isEmpty()) {
            holder.container.setVisibility(View.GONE);
            return;
        }

        AdBannerAdapter adapter = new AdBannerAdapter(holder.container.getContext(),
                new BannerClickHandler(clickListener), banners);
        adapter.setLoopThreshold(2);
        holder.container.setVisibility(View.VISIBLE);
        // The timer is stopped before the flow is reconfigured, so a timer from an earlier bind is
        // not left running during setup.
        holder.flow.stopAutoFlowTimer();
        int size = banners.size();
        LogUtil.error("banner size=", "" + size);
        holder.flow.setFlowIndicator(holder.indicator);
        holder.flow.setSideBuffer(size);
        // The starting position is size * 10, for example 30 for three banners, which is always a
        // multiple of the banner count.
        holder.flow.setSelection(size * 10);
        holder.flow.setTimeSpan(4500);
        holder.flow.setSyncScroll(true);
        holder.flow.setAdapter(adapter);
        // With a single banner there is nothing to rotate, so the timer stays off.
        if (size > 1) {
            holder.flow.startAutoFlowTimer();
        }
    }

    static class SchoolHomeBannerHolder extends com.airbnb.epoxy.EpoxyHolder {
        View container;
        ViewFlow flow;
        CircleFlowIndicator indicator;

        @Override
        protected void bindView(@NonNull View itemView) {
            // The three views are looked up once per holder and reused on every bind.
            container = itemView.findViewById(R.id.v_ad_container);
            flow = (ViewFlow) itemView.findViewById(R.id.vf_ad);
            indicator = (CircleFlowIndicator) itemView.findViewById(R.id.vf_indicator);
        }
    }

    public interface BannerClickListener {
        void onBannerClick(@Nullable BannerBean bannerBean);
    }

    private static class BannerClickHandler implements View.OnClickListener {

        @Nullable
        private final BannerClickListener listener;

        private BannerClickHandler(@Nullable BannerClickListener listener) {
            // The listener may be null. onClick then ignores every click.
            this.listener = listener;
        }

        /**
         * Only a click on the banner image whose tag is an AdBannerAdapter.ViewHolder is forwarded. Other views,
         * a missing tag and a null listener are ignored.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_ad_image) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                if (tag instanceof AdBannerAdapter.ViewHolder) {
                    AdBannerAdapter.ViewHolder viewHolder = (AdBannerAdapter.ViewHolder) tag;
                    if (listener != null) {
                        listener.onBannerClick(viewHolder.banner);
                    }
                }
            }
        }
    }
}

/*
 * Epoxy model for a full-width banner image with a countdown text, which opens a link when tapped.
 * bind sizes and loads the image. bindCountDown then copies the countdown data and timer onto the
 * holder and, unless the activity has already ended, subscribes the holder to the tick LiveData.
 * On each tick the holder recomputes the time until start and until end, then shows the
 * not-started countdown, the running countdown or the end text. unbind clears the image, removes
 * the observer and drops the holder's references, so a recycled holder stops updating.
 */
package com.melrifen.app.business.home.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.home.common.CountDownTextFormatter;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HotAreaCountDown;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.concurrent.TimeUnit;

/**
 * Description: H5类型的倒计时
 */

@EpoxyModelClass(layout = R.layout.layout_home_h5_count_down)
public abstract class HomeH5CountDownModel extends EpoxyModelWithHolder<HomeH5CountDownModel.Holder> {
    @EpoxyAttribute
    @Nullable
    HotAreaCountDown countDown;

    @EpoxyAttribute
    @Nullable
    LifecycleOwner lifecycleOwner;
    @EpoxyAttribute
    @Nullable
    TickLiveData<Long> countDownLiveData;
    @EpoxyAttribute
    @Nullable
    ServerTimeSync countDownTimer;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_h5_count_down;
    }

    /**
     * Takes every span, so the item always fills a whole row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void unbind(Holder holder) {
        if (holder.imageView != null) {
            GlideImageLoader.clearRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // removeObserver is needed because observe registers the holder itself; without it, a
        // recycled view would keep receiving ticks.
        holder.timeView.setText("");
        if (countDownLiveData != null) {
            countDownLiveData.removeObserver(holder);
        }
        holder.textFormatter = null;
        holder.boundCountDown = null;
        holder.holderTimer = null;
    }

    @Override
    public void bind(Holder holder) {
        if (countDown == null) {
            return;
        }
        // Missing or unparseable sizes parse to 0 and fall back to the screen size.
        int width = ParseUtil.parseInt(countDown.getImgW(), 0);
        int height = ParseUtil.parseInt(countDown.getImgH(), 0);
        int maxWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        int maxHeight = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        if (width <= 0 || height <= 0) {
            width = maxWidth;
            height = maxHeight;
        }
        // The height keeps the image's ratio at screen width; for example, 750 x 300 on a 1080 px
        // screen gives 1080 * 300 / 750 = 432. With the screen fallback, the height is the screen
        // height.
        maxHeight = width > 0 ? maxWidth * height / width : maxHeight;
        GlideImageLoader.loadImage(holder.imageView, maxWidth, maxHeight, countDown.getImg(), 0);

        bindCountDown(holder, countDown);
    }

    private void bindCountDown(Holder holder, HotAreaCountDown countDown) {
        ViewUtils.setVisibleOrGone(holder.rootView, countDown != null);
        if (countDown == null) {
            holder.timeView.setText("");
            return;
        }
        // A new formatter for each bind, so colors are parsed from this countdown on its first
        // tick instead of being reused from an earlier binding.
        holder.textFormatter = new CountDownTextFormatter();
        // The static holder cannot reach the model's fields, so the timer and data that onChanged
        // needs are copied onto it here.
        holder.holderTimer = countDownTimer;
        holder.boundCountDown = countDown;

        AndroidUtil.setTextColorFromString(holder.timeView, countDown.getActivityTextColor());

        // An activity that has already ended shows its end text once and never subscribes to
        // ticks.
        if (HotAreaCountDown.isEnd(countDown)) {
            holder.refreshEndText();
        } else {
            if (lifecycleOwner != null && countDownLiveData != null) {
                countDownLiveData.observe(lifecycleOwner, holder);
            }
        }
    }


    /**
     * Serves as both the LiveData observer and the click listener for its row; its last three
     * fields are filled by bindCountDown and cleared by unbind.
     */
    public static class Holder extends EpoxyHolder implements Observer<Long>, View.OnClickListener {
        public View rootView;
        public ImageView imageView;
        public TextView timeView;
        public CountDownTextFormatter textFormatter;
        public ServerTimeSync holderTimer;
        public HotAreaCountDown boundCountDown;

        @Override
        protected void bindView(View itemView) {
            this.rootView = itemView;

            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the link only when it is non-empty and the context is an Activity, which
            // openUrl takes.
            if (boundCountDown != null && !TextUtils.isEmpty(boundCountDown.getLink()) && v.getContext() instanceof Activity) {
                AppUrlNavigator.openUrl((Activity) v.getContext(), boundCountDown.getLink());
            }
        }

        /**
         * The tick value itself is ignored; the remaining times are read from holderTimer on every
         * call.
         */
        @Override
        public void onChanged(@Nullable Long aLong) {
            if (timeView == null || boundCountDown == null || holderTimer == null) {
                return;
            }
            // Start and end times are parsed as seconds and multiplied by 1000 to get
            // milliseconds; an unparseable value becomes 0.
            long beforeStart = holderTimer.timeLeftUntil(
                    ParseUtil.parseLong(boundCountDown.getActivityStartTime(), 0L) * 1000
            );
            long beforeEnd = holderTimer.timeLeftUntil(
                    ParseUtil.parseLong(boundCountDown.getActivityEndTime(), 0L) * 1000
            );
            // If both instants have passed, the activity has ended. Before the start, the text
            // counts down to the start with the not-started description; otherwise it counts down
            // to the end with the started description.
            if (beforeStart <= 0 && beforeEnd <= 0) {
                refreshEndText();
                return;
            }
            if (beforeStart > 0) {
                timeView.setText(formatText(boundCountDown.getActivityNoStartDesc(), boundCountDown.getActivityBgColor(), boundCountDown.getActivityNumColor(), TimeUnit.MILLISECONDS, beforeStart));
            } else {
                timeView.setText(formatText(boundCountDown.getActivityStartDesc(), boundCountDown.getActivityBgColor(), boundCountDown.getActivityNumColor(), TimeUnit.MILLISECONDS, beforeEnd));
            }
        }

        public void refreshEndText() {
            if (timeView != null && boundCountDown != null) {
                timeView.setText(HotAreaCountDown.getEndDesc(boundCountDown));
            }
        }

        private CharSequence formatText(String desc, String bgColor, String textColor, TimeUnit timeUnit, long leftTime) {
            // Built on demand when absent; bindCountDown normally sets it.
            if (textFormatter == null) {
                textFormatter = new CountDownTextFormatter();
            }
            return textFormatter.format(desc, bgColor, textColor, timeUnit, leftTime);
        }
    }

}

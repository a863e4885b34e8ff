/*
 * An Epoxy model for the flash-sale header that shows a live hours, minutes and seconds countdown.
 * bind hands the timer and sale time to the holder, sets the click listener, and subscribes the
 * holder to the ticking LiveData for the given lifecycle owner. unbind undoes each of these steps.
 * On every tick, the holder asks the server-time sync how long remains until the sale's end time
 * and writes the result as two-digit text.
 */
package com.melrifen.app.business.home.model;

import static com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.ViewUtils;

/**
 * 秒杀头部
 */

public abstract class HomeSeckillHeaderModel extends EpoxyModelWithHolder<HomeSeckillHeaderModel.Holder> {

    @EpoxyAttribute
    @Nullable
    SeckillTime seckillTime;
    @EpoxyAttribute
    @Nullable
    ServerTimeSync timer;

    /**
     * DoNotHash leaves these values out of Epoxy's equality check, so a new listener, LiveData or
     * owner on its own does not trigger a rebind.
     */
    @EpoxyAttribute(DoNotHash)
    View.OnClickListener clickListener;

    @EpoxyAttribute(DoNotHash)
    TickLiveData<Long> countdown;
    @EpoxyAttribute(DoNotHash)
    LifecycleOwner lifecycleOwner;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_seckill_header;
    }

    @Override
    public void bind(@NonNull Holder holder) {
        // bindData also draws the countdown at once, so the digits are correct before the first
        // tick arrives.
        holder.bindData(timer, seckillTime);
        if (holder.rootView != null) {
            holder.rootView.setOnClickListener(clickListener);
        }
        if (lifecycleOwner != null && countdown != null) {
            // The holder itself is the observer, and unbind removes it. Without that removal, a
            // recycled holder would keep receiving ticks meant for an earlier model.
            countdown.observe(lifecycleOwner, holder);
        }
    }

    @Override
    public void unbind(@NonNull Holder holder) {
        if (countdown != null) {
            // Observation stops before the data is cleared. After bindData(null, null), onChanged
            // returns early because timer is null.
            countdown.removeObserver(holder);
        }
        holder.bindData(null, null);
        if (holder.rootView != null) {
            holder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes the header fill a whole row of the grid.
        return totalSpanCount;
    }

    public static class Holder extends EpoxyHolder implements Observer<Long> {
        public View rootView;
        public TextView hourView;
        public TextView minView;
        public TextView secondView;
        public TextView hourColonView;
        public TextView minColonView;

        private SeckillTime seckillTime;
        private ServerTimeSync timer;

        @Override
        protected void bindView(View itemView) {
            rootView = itemView;
            // The holder is stored as the view's tag, so code that has only the view can reach it.
            itemView.setTag(this);
            hourView = itemView.findViewById(R.id.tv_hour);
            minView = itemView.findViewById(R.id.tv_min);
            secondView = itemView.findViewById(R.id.tv_second);
            hourColonView = itemView.findViewById(R.id.tv_hour_colon);
            minColonView = itemView.findViewById(R.id.tv_min_colon);
        }

        public void bindData(ServerTimeSync timer, SeckillTime seckillTime) {
            this.timer = timer;
            this.seckillTime = seckillTime;
            setTimeVisible(seckillTime != null);
            // onChanged never reads its argument, so 1L is only a placeholder that forces an
            // immediate redraw.
            onChanged(1L);
        }

        public void setTimeVisible(boolean visible) {
            // INVISIBLE hides the digits but keeps their space, so the header keeps its size when
            // there is no sale time.
            ViewUtils.setVisibilityAll(visible? View.VISIBLE : View.INVISIBLE,
                    hourView, minView, secondView, hourColonView, minColonView);
        }

        /**
         * 秒杀倒计时数字显示
         *
         * @param seconds 剩余时间（单位：秒）
         */
        public void updateCountdown(long seconds) {
            // Zero or negative time, meaning the end time has passed, shows 00:00:00.
            if (seconds <= 0) {
                if (hourView != null) {
                    hourView.setText("00");
                }
                if (minView != null) {
                    minView.setText("00");
                }
                if (secondView != null) {
                    secondView.setText("00");
                }
                return;
            }
            // Example: 3725 seconds gives hour 1, min (3725 % 3600) / 60 = 2 and second 5, shown
            // as "01", "02", "05". Hours are not capped, so 100 hours prints "100".
            int hour = (int) (seconds / 3600);
            int min = (int) ((seconds % 3600) / 60);
            int second = (int) (seconds % 60);
            if (hour < 0) {
                hour = 0;
            }
            if (min < 0) {
                min = 0;
            }
            if (second < 0) {
                second = 0;
            }
            if (hourView != null) {
                hourView.setText(String.format("%1$02d", hour));
            }
            if (minView != null) {
                minView.setText(String.format("%1$02d", min));
            }
            if (secondView != null) {
                secondView.setText(String.format("%1$02d", second));
            }
        }

        @Override
        public void onChanged(@Nullable Long aLong) {
            if (seckillTime != null && timer != null) {
                // getEndTime() is multiplied by 1000 before the call, and the result is divided by
                // 1000 with integer division. For example, 1999 becomes 1 second.
                long elapsed = timer.timeLeftUntil(seckillTime.getEndTime() * 1000L);
                elapsed /= 1000;
                updateCountdown(elapsed);
            }
        }
    }
}

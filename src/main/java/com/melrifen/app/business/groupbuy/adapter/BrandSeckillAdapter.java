/*
 * Lists brand flash sales and shows, for each row, either a start time (status 0) or a countdown
 * in seconds. When a row is bound, its countdown is the item's diffTime minus the seconds that
 * have passed since replaceData recorded startTime from the elapsed-realtime clock, and that value
 * is stored back on the item. A Handler then calls tick once a second, and tick redraws and
 * decrements every holder in boundHolders. The first counting row to be bound starts the chain.
 * replaceData clears the holders and cancels pending ticks before it swaps in new data. When a
 * running (status 1) item reaches zero, the expire listener is told and the holder is dropped.
 */
package com.melrifen.app.business.groupbuy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.groupbuy.BrandSeckill;
import com.melrifen.base.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌秒杀列表适配器.
 */
public class BrandSeckillAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
    private final Context context;
    private final View.OnClickListener itemClickListener;
    private final DisplayImageOptions imageOptions;

    private ArrayList<BrandSeckill> seckills;

    /**
     * Countdowns for rows bound later subtract the time passed since this moment. Elapsed realtime
     * does not change when the wall clock is changed.
     */
    private long startTime; //加载数据时的开机时长
    /**
     * Stays false once the first countdown row starts the message chain, so later binds don't post
     * a second chain. Only replaceData sets it back to true.
     */
    private boolean tickerIdle = true; //计数器闲置标志

    /**
     * The holders currently showing a countdown, which tick walks. bindItem fills it and
     * replaceData clears it.
     */
    private List<BrandViewHolder> boundHolders;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * adapter. Message what 0 means one tick.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tick();
            }
        }
    };
    private SeckillExpireListener expireListener;

    public BrandSeckillAdapter(Context ctx, View.OnClickListener itemClickListener, SeckillExpireListener expireListener) {
        this.boundHolders = new ArrayList<>();
        this.context = ctx;
        this.itemClickListener = itemClickListener;
        this.expireListener = expireListener;
        this.imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_image_small);
    }

    /**
     * Each holder first shows its stored remaining seconds and then stores one less. For example,
     * a stored 3 is shown as 3 and saved as 2. At zero or below, a status 1 item notifies the
     * listener and leaves the list, and any other status switches back to showing its start time.
     */
    private void tick() {
        for (int i = 0; i < boundHolders.size(); i++) {
            BrandViewHolder holder = boundHolders.get(i);
            if (holder == null || holder.seckill == null) {
                continue;
            }

            long remainTime = holder.seckill.getCountDownTime();
            showCountDown(holder, remainTime);

            if (remainTime > 0) {
                holder.seckill.setCountDownTime(remainTime - 1);
            } else if (remainTime <= 0) {
                if (holder.seckill.getStatus() == 1) {
                    //抢购过期了
                    expireListener.onExpired();
                    boundHolders.remove(i);
                } else {
                    //即将开始的，显示开始时间
                    showStartTime(holder, holder.seckill);
                }
            }
        }
        // Reposting here keeps the chain running every second until cancelTick removes the pending
        // message, even when no holders remain.
        countDownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The label reads "距结束：" followed by the text from JXSGUtil.formatCountdownDays.
     */
    private void showCountDown(BrandViewHolder holder, long countDown) {
        String countDownString = JXSGUtil.formatCountdownDays(countDown);
        holder.timeView.setText("距结束：" + countDownString);
        holder.timeView.setTextColor(context.getResources().getColor(R.color.brand_pink));
    }

    /**
     * Returns count/pagesize + 2 when there is a remainder and count/pagesize + 1 otherwise. For
     * example, 25 items with size 10 give 2+2=4, 20 items give 2+1=3, and no data gives 1.
     * pagesize must be positive, because % by zero throws.
     */
    public int pageCount(int pagesize) {
        if (seckills == null || seckills.size() < 1) {
            return 1;
        }

        int count = seckills.size();
        if (count % pagesize > 0) {
            return count / pagesize + 2;
        } else {
            return count / pagesize + 1;
        }
    }

    /**
     * Stopping the ticker and clearing the holders first keeps pending ticks from touching rows of
     * the old data. startTime is reset so the new items' diffTime counts from now.
     */
    public void replaceData(List<BrandSeckill> list) {
        boundHolders.clear();
        cancelTick();
        tickerIdle = true;
        startTime = SystemClock.elapsedRealtime();
        if (this.seckills == null) {
            this.seckills = new ArrayList<>();
        }
        this.seckills.clear();
        if (list != null && list.size() > 0) {
            this.seckills.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves startTime unchanged, so countdowns for appended items also subtract the time since
     * the last replaceData.
     */
    public void appendData(List<BrandSeckill> list) {
        if (this.seckills == null) {
            this.seckills = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            this.seckills.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    public BrandViewHolder newViewHolder(View view) {
        return new BrandViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean hasFooter) {
        return inflateViewHolder(parent, position, hasFooter);
    }

    /**
     * The holder is set as the view's tag so the shared click listener can get the row's holder
     * and item back through getTag.
     */
    public BrandViewHolder inflateViewHolder(ViewGroup parent, int position, boolean hasFooter) {
        View view = View.inflate(parent.getContext(), R.layout.item_brand_rob, null);
        BrandViewHolder holder = new BrandViewHolder(view, true);
        view.setTag(holder);
        view.setOnClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean hasFooter) {
        bindItem((BrandViewHolder) holder, position, hasFooter);
    }

    /**
     * If the position is out of range, the exception is printed and the row is left with only its
     * position set. For status other than 0, here is an example: diffTime 120, bound 30500 ms
     * after replaceData, gives 120 - 30500/1000 = 90 seconds.
     */
    public void bindItem(BrandViewHolder holder, int position, boolean hasFooter) {
        holder.position = position;
        BrandSeckill item = null;
        try {
            item = this.seckills.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return;
        }
        holder.seckill = item;

        ImageLoaderHelper.getImageLoader().displayImage(item.getImg(), holder.imageView, imageOptions);
        holder.titleView.setText(item.getTitle());
        if (item.getStatus() == 0) {
            showStartTime(holder, item);
        } else {
            long countDown = item.getDiffTime() - (SystemClock.elapsedRealtime() - startTime) / 1000;
            showCountDown(holder, countDown);
            item.setCountDownTime(countDown);
            // The contains check stops a recycled holder from being added twice. Adding the first
            // holder while the ticker is idle starts the one-second chain.
            if (!boundHolders.contains(holder)) {
                boundHolders.add(holder);

                if (tickerIdle) {
                    tickerIdle = false;
                    countDownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    /**
     * Formats the item's diffTime with DateUtils.formatMinute and appends "开始". Only the part
     * before the first "开" is colored.
     */
    private void showStartTime(BrandViewHolder holder, BrandSeckill item) {
        String startTime = DateUtils.formatMinute(item.getDiffTime()) + "开始";
        SpannableStringBuilder builder = new SpannableStringBuilder(startTime);
        int color = Color.parseColor("#fb3180");
        int end = startTime.indexOf("开");
        ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(color);
        builder.setSpan(timeColorSpan, 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.timeView.setText(builder);
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public TextView titleView;
        public TextView timeView;

        public int position;
        public BrandSeckill seckill;

        /**
         * When bindViews is false, as from getViewHolder, the child view fields stay null.
         */
        public BrandViewHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                this.rootView = itemView;
                imageView = itemView.findViewById(R.id.iv_ad_image);
                titleView = itemView.findViewById(R.id.tv_brand_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_ing_time);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return seckills == null ? 0 : seckills.size();
    }

    /**
     * Removes every pending message, which ends the tick chain. tickerIdle is not reset here, so a
     * later bind does not restart the chain until replaceData has run.
     */
    public void cancelTick() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * tick calls this on the handler's thread each time a status 1 item's countdown reaches zero.
     */
    public interface SeckillExpireListener {
        void onExpired();
    }
}

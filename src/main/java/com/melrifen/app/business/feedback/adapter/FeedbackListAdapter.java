/*
 * Shows a user's feedback entries in a RecyclerView built on the refresh view library's
 * BaseRecyclerAdapter. Each row holds the question, its time, the reply with a colored prefix, the
 * reply time and a head image. setData replaces the list and addData appends to it, and
 * getPageCount turns the current size into a page count used when loading more. A holder made
 * through getViewHolder has no child views bound, while one from onCreateViewHolder has all of
 * them.
 */
package com.melrifen.app.business.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.feedback.FeedBackItem;
import com.melrifen.base.ui.CircleImageView;

import java.util.ArrayList;

/**
 * 反馈列表
 */
public class FeedbackListAdapter extends BaseRecyclerAdapter<FeedbackListAdapter.SpreadResultViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FeedBackItem> items;


    public FeedbackListAdapter(Context context, ArrayList<FeedBackItem> items) {
        super();
        this.context = context;
        // A null context leaves inflater and items null, so the item count is 0 and
        // onCreateViewHolder returns null.
        if (context == null) {
            return;
        }
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public SpreadResultViewHolder getViewHolder(View customView) {
        // isInitView is false, so the view fields of this holder stay null.
        return new SpreadResultViewHolder(customView, false);
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 根据每页数据量计算总页数，用作刷新页的判断
     */
    public int getPageCount(int PAGE_SIZE) {
        // PAGE_SIZE must not be 0, because the remainder would throw. With PAGE_SIZE 10: no items
        // gives 1; 20 items gives 20/10+1 = 3; 25 items leaves a remainder of 5, so 25/10+2 = 4.
        if (items == null || items.size() < 1) return 1;
        int nSize = items.size();
        if (nSize % PAGE_SIZE > 0) {
            return nSize/PAGE_SIZE +2;
        }else {
            return nSize/PAGE_SIZE +1;
        }

    }

    /**
     * 刷新数据，先清空，再设置
     */
    public void setData(ArrayList<FeedBackItem> members) {
        // The list is created on first need, for example after a null context; the elements of
        // members are copied into it, so later changes to the members list do not show here.
        if (items == null) {
            items = new ArrayList<FeedBackItem>();
        }
        items.clear();
        if (members != null && members.size() > 0) {
            items.addAll(members);
        }
        notifyDataSetChanged();
    }

    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup parent, int pos, boolean extraType) {
        if (inflater == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.item_feedback_list, parent, false);
        SpreadResultViewHolder viewHolder = new SpreadResultViewHolder(view, true);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SpreadResultViewHolder vh, int pos, boolean extraType) {
        if (items == null) {
            return;
        }

        FeedBackItem item = null;
        try {
            item = items.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item == null) return;
        SpreadResultViewHolder viewHolder = vh;
        viewHolder.position = pos;
        viewHolder.position = pos;
        viewHolder.item = item;
        viewHolder.time.setText(item.getAddTime());
        viewHolder.answerTime.setText(item.getReplyTime());
        // The reply text is the feedback_tip12 string followed by the reply content; the color
        // span covers characters 0 to 4 only, whatever the length of the prefix.
        SpannableString spannableString = new SpannableString(context.getString(R.string.feedback_tip12)+item.getReplyContent());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(253, 94, 137));
        spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.answer.setText(spannableString);
        viewHolder.question.setText(item.getContent());
        // The default portrait drawable is passed into the display options used for the head
        // image.
        ImageLoaderUtil.getImageLoader().displayImage(item.getHeadPic(), viewHolder.headIcon, ImageLoaderUtil.getDisplayOptions(R.drawable.icon_default_user_portrait));
    }

    /**
     * 追加数据
     */
    public void addData(ArrayList<FeedBackItem> members) {

        if (items == null) {
            items = new ArrayList<FeedBackItem>();
        }

        // Unlike setData, the existing items are kept; a null or empty batch still triggers
        // notifyDataSetChanged.
        if (members != null && members.size() > 0) {
            items.addAll(members);
        }
        notifyDataSetChanged();
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder  {

        /**
         * Position and item from the last bind, both set in onBindViewHolder.
         */
        public int position;
        public FeedBackItem item;
        public TextView question;
        public TextView time;
        public TextView answer;
        public TextView answerTime;
        public CircleImageView headIcon;

        public SpreadResultViewHolder(View v, boolean isInitView) {
            super(v);

            if (isInitView) {
                bindViews(this,v);
            }
        }

        private void bindViews(SpreadResultViewHolder holder, View view) {
            holder.question = (TextView) view.findViewById(R.id.tv_question);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.answer = (TextView) view.findViewById(R.id.tv_answer);
            holder.answerTime = (TextView) view.findViewById(R.id.tv_answer_time);
            holder.headIcon = (CircleImageView) view.findViewById(R.id.iv_head);
        }
    }


}

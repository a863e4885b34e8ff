/*
 * Shows team members in a RecyclerView through the refresh library's BaseRecyclerAdapter, binding
 * one MyMember to each row. The list is replaced with setData or extended with addData as pages
 * arrive. nextPageNo works out the next page number from how many rows are already held.
 * Subclasses pass a different row layout through the protected constructor, and binding looks up
 * the same view ids in whichever layout is used.
 */
package com.melrifen.app.business.myteam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.model.myteam.MyMember;
import com.melrifen.base.util.TimeUtil;

import java.util.ArrayList;

/**
 * 普通会员列表：昵称（无昵称时用户名）、手机号、注册时间；布局有等级时也显示等级
 */
public class NormalMemberAdapter extends BaseRecyclerAdapter<NormalMemberAdapter.MemberViewHolder> {

    /**
     * Null counts as zero rows. Before the first setData this is the caller's own list; afterwards
     * it is a list private to the adapter.
     */
    private ArrayList<MyMember> members;
    private final LayoutInflater inflater;
    private final int layoutId;

    public NormalMemberAdapter(Context context, ArrayList<MyMember> members) {
        this(context, members, R.layout.item_normal_member);
    }

    /**
     * Lets a subclass use its own row layout. That layout needs tv_name, tv_phone and tv_time,
     * while tv_rank is optional.
     */
    protected NormalMemberAdapter(Context context, ArrayList<MyMember> members, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        this.layoutId = layoutId;
    }

    @Override
    public int getAdapterItemCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public MemberViewHolder getViewHolder(View itemView) {
        // Holders built here receive false, so their four TextView fields are never looked up and
        // stay null.
        return new MemberViewHolder(itemView, false);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new MemberViewHolder(inflater.inflate(layoutId, parent, false), true);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position, boolean isItem) {
        MyMember member = members.get(position);
        if (member == null) {
            return;
        }
        holder.nameView.setText(TextUtils.isEmpty(member.getNickname()) ? member.getUserName() : member.getNickname());
        // findViewById returns null when the layout has no tv_rank, so the rank is only written
        // for layouts that include it.
        if (holder.rankView != null) {
            holder.rankView.setText(member.getRankName());
        }
        holder.phoneView.setText(member.getMobilePhone());
        // regTime is multiplied by 1000 before formatting, so a stored 1 reaches TimeUtil.format
        // as 1000.
        holder.timeView.setText(TimeUtil.format(member.getRegTime() * 1000));
    }

    /**
     * 替换数据，null 清空列表
     */
    public void setData(ArrayList<MyMember> data) {
        // Copies into a fresh list, so later changes to the caller's list don't alter what the
        // adapter shows; null leaves zero rows.
        this.members = new ArrayList<>();
        if (data != null) {
            this.members.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<MyMember> data) {
        // Appends to whatever list is current, which is still the caller's constructor list if
        // setData was never called.
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        if (data != null) {
            this.members.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 下一页页码：已有 n 条时为 n / pageSize + 1，如每页20条、已有40条时为3
     */
    public int nextPageNo(int pageSize) {
        // Integer division counts only full pages: with pageSize 20, 45 rows gives 45 / 20 + 1 =
        // 3. A pageSize of 0 throws ArithmeticException.
        return getAdapterItemCount() / pageSize + 1;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView rankView;
        public TextView phoneView;
        public TextView timeView;

        public MemberViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                rankView = (TextView) itemView.findViewById(R.id.tv_rank);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}

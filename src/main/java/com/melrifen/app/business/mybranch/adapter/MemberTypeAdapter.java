/*
 * Lists member types in a RecyclerView, with the row at selectedPosition selected and no divider
 * above the first row. In DISPLAY_MODE_NORMAL the selected name is brand pink and the others are
 * gray4. In any other mode the text color is not set here. Clicks are handled elsewhere through
 * one shared listener, with each row's ViewHolder as its tag. setMemberTypes replaces the items
 * and the selection together and redraws all rows.
 */
package com.melrifen.app.business.mybranch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.myteam.MemberType;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

public class MemberTypeAdapter extends RecyclerView.Adapter<MemberTypeAdapter.ViewHolder> {
    public static int DISPLAY_MODE_NORMAL = 1;

    private View.OnClickListener clickListener;
    private Context context;
    private ArrayList<MemberType> memberTypes;
    private int selectedPosition = -1;
    /**
     * Starts at 0, so name coloring applies only after setDisplayMode(DISPLAY_MODE_NORMAL).
     */
    private int displayMode;

    public MemberTypeAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null result leaves the row as it was last bound.
        MemberType memberType = CollectionUtil.get(memberTypes,position);
        if (memberType == null) {
            return;
        }
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.memberType = memberType;
        holder.position = position;
        holder.nameView.setText(memberType.getName());
        // Outside this mode, a recycled row keeps the text color from its earlier bind or from the
        // layout.
        if (displayMode == DISPLAY_MODE_NORMAL) {
            if (selectedPosition == position) {
                holder.nameView.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
            } else {
                holder.nameView.setTextColor(ResourceUtil.getColorRes(R.color.gray4));
            }
        }
        holder.iconView.setSelected(selectedPosition == position);
    }

    /**
     * Takes effect on the next bind; it does not redraw rows by itself.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return memberTypes == null ? 0 : memberTypes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_member_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(clickListener);
        return holder;
    }

    /**
     * The selection index is not checked against the list, and -1 selects nothing.
     */
    public void setMemberTypes(ArrayList<MemberType> list, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (memberTypes == null) {
            memberTypes = new ArrayList<>();
        }
        memberTypes.clear();
        if (list != null && list.size() > 0) {
            memberTypes.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public MemberType memberType;
        public TextView nameView;
        public ImageView iconView;
        public View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView, this);
        }

        /**
         * Fills the holder's views by id from the row layout.
         */
        private void bindViews(View view, ViewHolder holder) {
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_select);
            holder.dividerView = view.findViewById(R.id.v_divider);
        }
    }
}

/*
 * Renders a list of grade entries as a progress track in a RecyclerView, where each item shows a
 * rank name, a mark icon, and left and right bar segments around a connecting line. setGrades
 * copies the entries, stores the display mode, the current rank id and a percent, then triggers a
 * full rebind. onCreateViewHolder sizes every item from the screen width and builds the shared bar
 * layout params that binding relies on. onBindViewHolder compares each entry's rank id with the
 * current rank to pick colours, icons and bar widths. Clicks on named entries go to the supplied
 * listener, which can read the bound GradeHolder from the root view's tag.
 */
package com.melrifen.app.business.bean.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.bean.GradeData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeHolder> {

    /**
     * Adapter-owned copy filled by setGrades; it stays null until the first call, so getItemCount
     * reports 0 before then.
     */
    private ArrayList<GradeData.GradeInfo> grades;
    /**
     * One instance shared by every bar set to it; it is rebuilt on each onCreateViewHolder with
     * half of itemWidth, so binding depends on a holder having been created first.
     */
    private LinearLayout.LayoutParams lineParams;

    private Context context;
    private View.OnClickListener clickListener;

    /**
     * Mode, percent and current rank are written only by setGrades and read on every bind.
     */
    private boolean showPercent;
    private int percent;
    private int currentRankId;

    /**
     * Read once at construction from the application context; itemWidth is derived from it when
     * holders are created.
     */
    private int screenWidth;
    private int itemWidth;

    public GradeAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;

        screenWidth = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
    }

    @NonNull
    @Override
    public GradeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_grade, parent, false);
        GradeHolder holder = new GradeHolder(rootView);
        // The holder is tagged here and again on each bind, so the click listener can recover it
        // from the clicked view.
        rootView.setTag(holder);
        // Each item takes half the screen minus 100, e.g. a width of 1080 gives 440, and a full
        // bar half then gets 220.
        itemWidth = screenWidth / 2 - 100;
        DebugLog.logError("test", "onCreateViewHolder width = " + itemWidth);
        // A height of -1 is MATCH_PARENT; the WRAP_CONTENT width is replaced on the next line.
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        lineParams.width = itemWidth / 2;
        DebugLog.logError("test", "onCreateViewHolder linearLayoutParams.width = " + lineParams.width);
        // The root gets RelativeLayout params so every item is exactly itemWidth wide and fills
        // the parent's height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.width = itemWidth;
        rootView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GradeHolder holder, final int position) {
        // Stored so the click listener knows which adapter position the holder was last bound to.
        holder.position = position;
        GradeData.GradeInfo gradeInfo = null;
        // A failing lookup is printed and the bind returns early, so the holder keeps whatever it
        // showed from its previous binding.
        try {
            gradeInfo = grades.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gradeInfo == null) {
            return;
        }

        // Entries with an empty rank name keep only their grade text: the bars, line, mark and
        // bean text are hidden and the click listener is removed.
        boolean isGrade = !TextUtils.isEmpty(gradeInfo.getRankName());
        holder.leftBar.setVisibility(isGrade ? View.VISIBLE : View.GONE);
        holder.rightBar.setVisibility(isGrade ? View.VISIBLE : View.GONE);
        holder.line.setVisibility(isGrade ? View.VISIBLE : View.GONE);
        holder.mark.setVisibility(isGrade ? View.VISIBLE : View.GONE);
        holder.beanText.setVisibility(isGrade ? View.VISIBLE : View.GONE);
        // Passing null clears a listener that a recycled holder may still carry from a named
        // entry.
        holder.root.setOnClickListener(isGrade ? clickListener : null);
        holder.root.setTag(holder);
        holder.grade = gradeInfo;


        if (showPercent) {
            if (isGrade) {
                // Positions 1 and getItemCount() - 2 are treated as the two ends of the track, so
                // their outer bar segment is made transparent.
                if (position == 1) {
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                    holder.leftBar.setLayoutParams(lineParams);
                } else {
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.leftBar.setLayoutParams(lineParams);
                }
                if (position == getItemCount() - 2) {
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                    holder.leftBar.setLayoutParams(lineParams);
                } else {
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.leftBar.setLayoutParams(lineParams);
                }
            }
            // In this mode every entry looks alike: bean text hidden, gray name and the
            // upcoming-rank icon, whatever the rank ids are.
            holder.beanText.setVisibility(View.GONE);
            holder.gradeText.setTextColor(ResourceUtils.getColor(R.color.gray4));
            holder.mark.setImageResource(R.drawable.icon_grade_next);
        } else {
            int rankId = gradeInfo.getRankId();
            if (isGrade) {
                // The line is cleared first; only the current rank and the next rank show it.
                holder.line.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                // Ranks already passed get both halves filled with the highlight colour.
                if (rankId < currentRankId) {
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                    holder.leftBar.setLayoutParams(lineParams);
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                    holder.rightBar.setLayoutParams(lineParams);
                } else if (rankId == currentRankId) {
                    DebugLog.logError("test", "rankId == currentRankId " + (rankId == currentRankId));
                    holder.line.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                    holder.leftBar.setLayoutParams(lineParams);
                    // The right half of the current rank covers the first 50 percent. Below 50 it
                    // is scaled as percent * itemWidth / 100, e.g. 30 with itemWidth 440 gives 132
                    // of a full 220.
                    if (percent >= 50) {
                        holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                        holder.rightBar.setLayoutParams(lineParams);
                    } else {
                        LinearLayout.LayoutParams lowerLayoutParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
                        DebugLog.logError("test", "rankId == currentRankId lowerLayoutParams " + lowerLayoutParams.width);
                        holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                        lowerLayoutParams.width = percent * itemWidth / 100;
                        holder.rightBar.setLayoutParams(lowerLayoutParams);
                    }
                } else if (rankId == currentRankId + 1) {
                    LinearLayout.LayoutParams percentLayoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
                    int relativeWidth = percent - 50;
                    percentLayoutParams.width = relativeWidth * itemWidth / 100;
                    DebugLog.logError("test", "rankId == currentRankId + 1 percentLayoutParams " + percentLayoutParams.width);
                    holder.line.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    // At 50 or below, the left half stays a full-width neutral bar, because a
                    // negative relativeWidth would be meaningless as a width.
                    if (percent > 50) {
                        holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                        holder.leftBar.setLayoutParams(percentLayoutParams);
                    } else {
                        holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                        holder.leftBar.setLayoutParams(lineParams);
                    }
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.rightBar.setLayoutParams(lineParams);
                } else {
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.leftBar.setLayoutParams(lineParams);
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                    holder.rightBar.setLayoutParams(lineParams);
                }

                // First-end overrides run after the rank colouring, so they win. The outer left
                // bar is hidden, and a current rank with no progress also loses its line and
                // highlighted right bar.
                if (position == 1) {
                    holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                    holder.leftBar.setLayoutParams(lineParams);
                    if (currentRankId == rankId) {
                        if (percent <= 0) {
                            holder.line.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                            holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                            holder.rightBar.setLayoutParams(lineParams);
                        } else {
                            // Only the colour changes here; the bar keeps the lineParams width set
                            // just above.
                            holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_3c4149));
                        }
                    }
                }
                // At the last end the right bar and line are hidden. A current last rank shows a
                // full highlighted left half. Otherwise the left half is reset to neutral below 50
                // percent, which leaves partial and passed fills from above in place.
                if (position == getItemCount() - 2) {
                    holder.line.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                    holder.rightBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                    holder.rightBar.setLayoutParams(lineParams);
                    if (currentRankId == rankId) {
                        holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_d4c888));
                        holder.leftBar.setLayoutParams(lineParams);
                    } else {
                        if (percent < 50) {
                            holder.leftBar.setBackgroundColor(ResourceUtils.getColor(R.color.col_464d57));
                            holder.leftBar.setLayoutParams(lineParams);
                        }
                    }
                }
            }
            // The mark icon marks the current rank, passed ranks and upcoming ranks in turn.
            if (currentRankId == rankId) {
                holder.mark.setImageResource(R.drawable.ic_cur_rank_dot);
            } else if (currentRankId > rankId) {
                holder.mark.setImageResource(R.drawable.ic_pre_rank_dot);
            } else {
                holder.mark.setImageResource(R.drawable.icon_grade_next);
            }

            // Upcoming ranks get a dimmer name colour, while passed and current ranks use the
            // highlight colour.
            if (currentRankId < rankId) {
                holder.gradeText.setTextColor(ResourceUtils.getColor(R.color.col_898b8f));
            } else {
                holder.gradeText.setTextColor(ResourceUtils.getColor(R.color.col_d4c888));
            }
        }

        // Texts are set in both modes, even when beanText was hidden above.
        holder.beanText.setText(gradeInfo.getUpgradeTitle());
        holder.gradeText.setText(gradeInfo.getRankName());
    }

    @Override
    public int getItemCount() {
        return grades == null ? 0 : grades.size();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't show until the next call. A null or empty argument leaves the adapter empty.
     * notifyDataSetChanged rebinds every item, because the mode, rank and percent affect all
     * positions.
     */
    public void setGrades(ArrayList<GradeData.GradeInfo> grades, boolean setPercent,
                          int currentRankId, int percent) {
        if (this.grades == null) {
            this.grades = new ArrayList<GradeData.GradeInfo>();
        }
        this.grades.clear();
        if (grades != null && grades.size() > 0) {
            this.grades.addAll(grades);
        }
        showPercent = setPercent;

        this.currentRankId = currentRankId;
        this.percent = percent;
        DebugLog.logError("test", "percent = " + percent + " currentRankId = " + currentRankId);
        notifyDataSetChanged();
    }

    public GradeData.GradeInfo getGrade(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getItemCount()) {
            return null;
        }
        return grades == null ? null : grades.get(position);
    }

    /**
     * Besides the view references, the holder keeps the position and entry from its last bind so
     * the click listener can act on them.
     */
    public class GradeHolder extends RecyclerView.ViewHolder {

        public View root;
        public int position;
        public GradeData.GradeInfo grade;
        public TextView gradeText;
        public ImageView mark;
        public View leftBar;
        public View rightBar;
        public View line;
        public TextView beanText;

        public GradeHolder(View itemView) {
            super(itemView);
            root = itemView;
            line = itemView.findViewById(R.id.v_line);
            leftBar = itemView.findViewById(R.id.v_left);
            rightBar = itemView.findViewById(R.id.v_right);
            mark = itemView.findViewById(R.id.iv_mark);
            gradeText = itemView.findViewById(R.id.tv_grade);
            beanText = itemView.findViewById(R.id.tv_bean);
        }
    }
}

/*
 * Binds a list of TaskBean rows into RecyclerView items. Each item has a handle button, an
 * optional child-task strip and, when there is no child task, a collapsible explanation panel.
 * setTasks copies the given list and triggers a full rebind. onCreateViewHolder and
 * onBindViewHolder tag views with their ViewHolder, so the single onClick can recover the bound
 * task and pass it to the TaskActionListener or to onExpandClick. Open explanations are remembered
 * by task title in expandedStates, so a recycled holder reopens the right panel on rebind, while
 * finishedMode and lastLineVisible are adapter-wide flags read during binding and expand clicks.
 */
package com.melrifen.app.business.my_store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.expandablelayout.ExpandableLayout;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.my_store.MyStoreInfo.ChildTask;
import com.melrifen.app.model.my_store.MyStoreInfo.TaskBean;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener, so one instance handles taps from the tagged views of all rows.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Null until the first setTasks call, which getItemCount treats as zero rows; after that the
     * same list instance is cleared and refilled.
     */
    private ArrayList<TaskBean> tasks;

    @NonNull
    private final TaskActionListener listener;

    private Context context;

    /**
     * Applied only to the last row's divider, and shown by default.
     */
    private boolean lastLineVisible = true;

    /**
     * Keys are task titles, and a present key means that task's explanation is shown expanded;
     * tasks with equal titles share one entry.
     */
    private HashMap<String, Boolean> expandedStates;

    /**
     * Set by setTasks and read only by getRowBackgroundColor.
     */
    private boolean finishedMode;

    /**
     * Built once with a small default drawable and reused for both the task image and the corner
     * icon.
     */
    private final DisplayImageOptions imageOptions;

    /**
     * Callbacks fired from onClick; the handle callback is rate-limited per view, the child-task
     * one is not.
     */
    public interface TaskActionListener {
        void onTaskHandle(@NonNull TaskBean task);

        void onChildTaskClick(@NonNull TaskBean task);
    }

    public TaskAdapter(@NonNull Context context, @NonNull TaskActionListener listener) {
        this.expandedStates = new HashMap<>();
        this.context = context;
        this.listener = listener;
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
    }

    /**
     * Takes effect on the next bind, so call it before setTasks or follow it with a notify call.
     */
    public void setLastLineVisible(boolean visible) {
        this.lastLineVisible = visible;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public void onClick(View v) {
        // Every handled view carries its ViewHolder as tag, so holder.task reflects the latest
        // bind rather than the row the holder was created for.
        switch (v.getId()) {
            case R.id.v_task_item:
            case R.id.tv_handle: {
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    final TaskBean task = holder.task;
                    if (null != task) {
                        // Disables the tapped view for 3000 ms so quick repeat taps don't reach
                        // onTaskHandle twice; the Runnable re-enables that same view even if it
                        // has been rebound meanwhile.
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, TimeUnit.SECONDS.toMillis(3));
                        listener.onTaskHandle(task);
                    }
                }
                break;
            }
            case R.id.v_child_task: {
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    TaskBean task = holder.task;
                    // This view gets its tag only while the bound task has a child task, so the
                    // holder here comes from such a bind.
                    listener.onChildTaskClick(task);
                }
                break;
            }
            case R.id.expand_layout: {
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    onExpandClick(holder);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An out-of-range position or a null list leaves task null, and the holder then keeps
        // whatever it showed before.
        TaskBean task = null;
        try {
            task = tasks.get(position);
        } catch (Exception e) {
            // no op.
        }
        if (null == task) {
            return;
        }

        // Stored so onClick and onExpandClick can later read the row's task and its index.
        holder.task = task;
        holder.position = position;

        ImageLoaderHelper.getImageLoader().displayImage(task.getImg(), holder.icon, imageOptions);
        holder.nameText.setText(task.getTitle());

        // The corner icon loads only when a URL exists; otherwise the view is hidden below.
        if (!TextUtils.isEmpty(task.getIcon())) {
            ImageLoaderHelper.getImageLoader().displayImage(task.getIcon(), holder.iconImage, imageOptions);
        }
        ViewUtils.setVisible(holder.tagText, task.isNew());
        ViewUtils.setVisible(holder.iconImage, !TextUtils.isEmpty(task.getIcon()));

        holder.descText.setText(task.getTips());

        holder.handleButton.setText(task.getButtonName());
        String taskNumMsg = task.getTaskNumMsg();

        holder.tipText.setText(taskNumMsg);
        ViewUtils.setVisible(holder.tipText, !TextUtils.isEmpty(taskNumMsg));

        // 使用taskNumMsg来决定按钮的上边距
        ConstraintLayout.LayoutParams handleButtonParams = (ConstraintLayout.LayoutParams) holder.handleButton.getLayoutParams();
        // Pixel margins: with no taskNumMsg the button sits 23dp from the top, otherwise 15dp,
        // leaving room for the tip line; the right margin is 20dp and left and bottom are reset to
        // 0.
        handleButtonParams.setMargins(0, DensityUtils.dpToPx(TextUtils.isEmpty(taskNumMsg) ? 23.0F : 15.0F), DensityUtils.dpToPx(20.0F), 0);
        holder.handleButton.setLayoutParams(handleButtonParams);

        updateButtonStyle(holder, task);

        ChildTask childTask = task.getSecondLists();
        // A child task counts only when the object is non-null and its hashCode is non-zero.
        boolean hasChildTask = null != childTask && childTask.hashCode() != 0;
        // 下级任务是否存在
        if (hasChildTask) {
            holder.childDescText.setText(buildMoneyText(childTask.getTitle(), childTask.getMoneyMsg()));
            holder.childTitleText.setText(childTask.getButtonTitle());
            // Conditionally clickable views get their listener and tag set or cleared in each
            // branch, because recycled holders keep the previous row's settings.
            holder.childTaskView.setOnClickListener(this);
            holder.childTaskView.setTag(holder);

            // With a child task the explanation panel is reset to hidden, collapsed and white
            // whatever expandedStates holds.
            ViewUtils.setVisibility(View.GONE, holder.expandLayout);
            holder.expandLayout.setOnClickListener(null);
            holder.expandLayout.setExpanded(false, false);
            holder.expandText.setText("");
            holder.explanationText.setSelected(false);
            holder.explanationView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            holder.expandLayout.setTag(null);
        } else {
            holder.childDescText.setText("");
            holder.childTitleText.setText("");
            holder.childTaskView.setOnClickListener(null);
            holder.childTaskView.setTag(null);

            // 说明隐藏
            String explanation = task.getExplain();
            boolean hasExplanation = !TextUtils.isEmpty(explanation);
            if (hasExplanation) {
                // Expanded state comes from expandedStates by title, not from the recycled layout,
                // and is applied without animation.
                boolean taskExpanded = expandedStates.containsKey(task.getTitle());
                holder.expandText.setText(explanation);
                holder.expandLayout.setExpanded(taskExpanded, false);
                holder.explanationText.setSelected(taskExpanded);
                // On bind the background is gray when expanded and white otherwise, whatever
                // finishedMode or row position; getRowBackgroundColor is used only on taps.
                int bgColor = taskExpanded ? ResourceUtils.getColor(R.color.gray_bg) : ResourceUtils.getColor(R.color.white);
                holder.explanationView.setBackgroundColor(bgColor);

                ViewUtils.setVisibility(View.VISIBLE, holder.expandLayout);
                holder.expandLayout.setOnClickListener(this);
                holder.expandLayout.setTag(holder);
            } else {
                // Same reset as the child-task branch, so a holder reused from an expanded row
                // shows collapsed.
                ViewUtils.setVisibility(View.GONE, holder.expandLayout);
                holder.expandLayout.setOnClickListener(null);
                holder.expandLayout.setExpanded(false, false);
                holder.expandText.setText(explanation);
                holder.explanationText.setSelected(false);
                holder.explanationView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                holder.expandLayout.setTag(null);
            }
        }

        // Only the last row sets the divider's visibility here; other rows leave lineView as it
        // is.
        if (position == getItemCount() - 1) {
            ViewUtils.setVisible(holder.lineView, lastLineVisible);
        }

        ViewUtils.setVisible(holder.childTaskView, hasChildTask);

        // The handle listener is reapplied on every bind; the item view's listener is set once in
        // onCreateViewHolder.
        holder.handleButton.setTag(holder);
        holder.handleButton.setOnClickListener(this);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        TaskAdapter.ViewHolder holder = new TaskAdapter.ViewHolder(itemView);
        // The whole item view is wired to onClick once per holder; its tag lets onClick reach
        // whichever task is currently bound.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(holder);
        return holder;
    }

    /**
     * Holds the row's view references plus the task and adapter position from the last bind;
     * position is compared with getItemCount to detect the last row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TaskBean task;
        public TextView tagText;
        public ImageView iconImage;
        public View explanationView;
        public TextView explanationText;
        public int position;
        ImageView icon;
        TextView nameText;
        TextView descText;
        View childTaskView;
        public View lineView;
        TextView handleButton;
        TextView childDescText;
        TextView childTitleText;
        TextView expandText;
        public ExpandableLayout expandLayout;
        TextView tipText;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Looks up each child view once per holder so that binding never searches the hierarchy.
         */
        private void bindViews(View itemView) {
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_task_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_task_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            descText = (TextView) itemView.findViewById(R.id.tv_task_desc);
            handleButton = (TextView) itemView.findViewById(R.id.tv_handle);
            tipText = (TextView) itemView.findViewById(R.id.tv_task_tip);
            childTaskView = itemView.findViewById(R.id.v_child_task);
            childDescText = (TextView) itemView.findViewById(R.id.tv_child_desc);
            childTitleText = (TextView) itemView.findViewById(R.id.tv_child_title);
            lineView = itemView.findViewById(R.id.v_line);
            expandLayout = (ExpandableLayout) itemView.findViewById(R.id.expand_layout);
            expandText = (TextView) itemView.findViewById(R.id.tv_expand_text);
            explanationText = (TextView) itemView.findViewById(R.id.tv_task_explanation);
            explanationView = itemView.findViewById(R.id.v_task_explanation);
        }
    }

    /**
     * Yields the key plus a space in one color, followed by the money text in a second color; the
     * added space separates the two runs.
     */
    private CharSequence buildMoneyText(@NonNull String key, @Nullable String money) {
        SpanBuilder builder = new SpanBuilder();
        appendColoredSpan(builder, key + " ", R.color.col_b78d5f);
        appendColoredSpan(builder, money, R.color.col_fd4001);
        return builder.build();
    }

    /**
     * pushSpan, append and popSpan wrap only this text in the color, so consecutive calls give
     * separate colored runs.
     */
    private void appendColoredSpan(@NonNull SpanBuilder builder, String text, @ColorRes int colorId) {
        builder.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)));
        builder.append(text);
        builder.popSpan();
    }

    /**
     * Finished tasks get white text on the disabled background and others get dark text on the
     * selector; the click listener is set in both cases.
     */
    private void updateButtonStyle(ViewHolder holder, TaskBean task) {
        if (task.isFinish()) {
            holder.handleButton.setTextColor(AppGlobal.getAppResources().getColor(R.color.white));
            holder.handleButton.setBackgroundResource(R.drawable.bg_bean_index_disable);
        } else {
            holder.handleButton.setTextColor(AppGlobal.getAppResources().getColor(R.color.col_202020));
            holder.handleButton.setBackgroundResource(R.drawable.selector_btn_task_center);
        }
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to the argument
     * have no effect until setTasks is called again. Null or empty input leaves zero rows, and
     * expandedStates is not cleared, so titles expanded before stay expanded.
     */
    public void setTasks(ArrayList<TaskBean> tasks, boolean finishedMode) {
        if (null == this.tasks) {
            this.tasks = new ArrayList<>();
        }
        this.tasks.clear();
        if (null != tasks && tasks.size() > 0) {
            this.tasks.addAll(tasks);
        }
        this.finishedMode = finishedMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, null before the first setTasks; edits to it show only
     * after a notify call.
     */
    public ArrayList<TaskBean> getTasks() {
        return tasks;
    }

    /**
     * Toggles the panel, records the new state by title and repaints the explanation row.
     */
    private void onExpandClick(@NonNull ViewHolder holder) {
        TaskBean task = holder.task;
        ExpandableLayout layout = holder.expandLayout;
        if (null == layout) {
            return;
        }
        // isExpanded is read after the toggle: a false reading stores the title, a true one
        // removes it, and the selected flag is set to the opposite of the reading.
        layout.toggleExpansion();
        boolean expanded = holder.expandLayout.isExpanded();
        String taskTitle = task.getTitle();
        if (!expanded) {
            expandedStates.put(taskTitle, true);
        } else {
            expandedStates.remove(taskTitle);
        }

        // Last-row detection uses the position saved at bind time.
        int bgColor = getRowBackgroundColor(expanded, holder.position == getItemCount() - 1);
        holder.explanationText.setSelected(!expanded);
        holder.explanationView.setBackgroundColor(bgColor);
    }

    @ColorInt
    private int getRowBackgroundColor(boolean expanded, boolean isLastRow) {
        // In finishedMode, expanded true gives white and false gives gray; otherwise the last row
        // is white either way, e.g. expanded false gives gray on a middle row but white on the
        // last one.
        if (finishedMode) {
            return expanded ? ResourceUtils.getColor(R.color.white) : ResourceUtils.getColor(R.color.gray_bg);
        } else {
            return expanded || isLastRow ? ResourceUtils.getColor(R.color.white) : ResourceUtils.getColor(R.color.gray_bg);
        }
    }

}

/*
 * Shows a paged list of bean records for one integral type, filtered by a chosen year and month,
 * with month headers drawn by an item decoration. onCreate reads the type from the arguments.
 * createView wraps the layout in LoadingHelp, takes the activity-scoped BeanDetailUiModel and that
 * type's loader, then calls initViews. initViews hands the loader to the adapter and resets the
 * filter to the current month, which makes the view model swap the data source and refresh. It
 * then observes the loader: items feed the adapter, first-page state drives the LoadingHelp state
 * views, and next-page state drives load-more. Picking a month in the dialog goes back through
 * viewModel.loadDate.
 */
package com.melrifen.app.business.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.bean.adapter.BeanDetailAdapter;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.bean.date.YearMonthDialog;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.bean.BeanData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.Calendar;
import java.util.List;

public class BeanDetailFragment extends BaseFragment2 implements View.OnClickListener,
        ScrollableHelper.ScrollableViewProvider {

    private LoadingHelp loadingHelp;
    private View timeView;
    private View dateView;
    private View timeClickView;
    private PullToRefreshView pullToRefreshView;
    private EpoxyRecyclerView recyclerView;

    private BeanDetailAdapter adapter;
    private EpoxyPositionUtils.ExposureCallback scrollHelper;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int integralType = 0;
    /**
     * Holds the month as "year-MM" when this fragment builds it, or whatever string the picker
     * returns.
     */
    private String selectedDate;
    private TextView dateText;
    private YearMonthDialog datePicker;

    private BeanDetailUiModel viewModel;
    private BeanApi beanApi;
    private PagedListLoader<BeanData.BeanInfo> dataLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the "integral_type" key is missing, which matches the field's
            // default.
            integralType = getArguments().getInt("integral_type");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(context).buildWithEmptyLayout(R.layout.layout_bean_detail_empty);
        // dataLoader is only assigned further down, but the listener reads it only when retry is
        // tapped, which is after createView has returned.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                dataLoader.refresh();
            }
        });
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_bean_detail);

        // The model is scoped to the host activity, so fragments for different integral types
        // share it; each one keeps its own loader, keyed by type.
        viewModel = ViewModelProviders.of(activity).get(BeanDetailUiModel.class);
        dataLoader = viewModel.getDataLoader(integralType);

        initViews(contentView);
        return contentView;
    }

    @Override
    protected void loadData() {
        refresh(isFirstLoad());
    }

    private void refresh(boolean showLoading) {
        dataLoader.loadFirstPage();
    }

    private void initViews(View contentView) {
        // Pull-to-refresh is turned off on each state view that LoadingHelp provides and on the
        // list container below. The null checks cover a builder that does not create a given view.
        PullToRefreshView emptyRefreshView = loadingHelp.getEmptyRefreshView();
        if (emptyRefreshView != null) {
            emptyRefreshView.setEnablePullTorefresh(false);
        }
        PullToRefreshView errorRefreshView = loadingHelp.getErrorRefreshView();
        if (errorRefreshView != null) {
            errorRefreshView.setEnablePullTorefresh(false);
        }
        PullToRefreshView noNetRefreshView = loadingHelp.getNoNetRefreshView();
        if (noNetRefreshView != null) {
            noNetRefreshView.setEnablePullTorefresh(false);
        }

        timeClickView = contentView.findViewById(R.id.v_time);
        timeClickView.setOnClickListener(this);

        pullToRefreshView = contentView.findViewById(R.id.v_bean_detail);
        pullToRefreshView.setEnablePullTorefresh(false);

        recyclerView = contentView.findViewById(R.id.rv_bean_detail);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (mlp != null) {
            mlp.topMargin = AndroidUtil.dpToPxSystem(0f);
            recyclerView.setLayoutParams(mlp);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter has to exist before the decoration added below, because the decoration asks
        // it for header positions and dates.
        adapter = new BeanDetailAdapter(20, this);
        recyclerView.setController(adapter);
        adapter.setListing(dataLoader);
        recyclerView.addItemDecoration(new DateHeaderDecoration());

        // The empty layout carries its own date row, which gets the same click handler, so the
        // month can still be changed when the current one has no records.
        View emptyView = loadingHelp.getEmptyRefreshView();
        if (emptyView != null) {
            dateView = emptyView.findViewById(R.id.v_date);
            dateView.setOnClickListener(this);
            dateText = emptyView.findViewById(R.id.tv_date);
            timeView = emptyView.findViewById(R.id.v_time);
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
            }
        }

        // dateText is looked up in the empty layout above, so it must be assigned before this call
        // sets its text.
        resetToCurrentMonth();

        // Exposure tracking is reset when a refresh succeeds and checked again each time the items
        // change, both in observeData.
        scrollHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        scrollHelper.bindController(adapter);
        observeData(getVisibleOwner());
    }


    private void resetToCurrentMonth() {
        // Calendar.MONTH starts at 0, so one is added. For example, a MONTH of 8 gives 9, which is
        // padded to "09", while 11 gives "12" unchanged.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append("0");
            sb.append(month);
        } else {
            sb.append(month + "");
        }
        selectedDate = sb.toString();

        // Stores the date for this type, swaps in a data source for it and refreshes the loader,
        // so the list reloads for the current month.
        viewModel.loadDate(integralType, selectedDate);
        dateText.setText(selectedDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beanApi != null) {
            beanApi.cancelAll();
            beanApi = null;
        }

        // Dismisses the picker dialog so it does not stay on screen after the fragment is
        // destroyed.
        AndroidUtil.dismissDialog(datePicker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_time:
            case R.id.v_date:
            case R.id.v_time:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // Any open picker is dismissed first. The dialog itself is built once, with the current
        // month, and then reused.
        AndroidUtil.dismissDialog(datePicker);
        if (datePicker == null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            String initDate = year + "-" + (month < 10 ? "0" + month : "" + month);
            datePicker = new YearMonthDialog(getActivity(), initDate);
            datePicker.setDateListener(new YearMonthDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String date) {
                    selectedDate = date;
                    BeanDetailFragment.this.onDateSelected(date);
                }
            });
        }
        // The dialog is set to the last chosen month each time it opens, not to the month it was
        // built with.
        datePicker.setDate(selectedDate);
        AndroidUtil.showDialog(datePicker);
    }

    private void onDateSelected(String date) {
        // The picker's listener has already stored the date in selectedDate. An empty or null date
        // stops here, with no reload and no label change.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        viewModel.loadDate(integralType, date);
        dateText.setText(selectedDate);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        viewModel.getDateLiveData().observe(owner, text -> {
            if (dateText != null) {
                dateText.setText(text);
            }
        });
        viewModel.getLoadingState(integralType).observe(owner, event -> {
            if (event == null) {
                return;
            }
            // The view model sends this event after a refreshed page loads successfully; a
            // non-null value resets exposure tracking.
            Boolean v = event.getContentIfNotHandled();
            if (v != null) {
                if (scrollHelper != null) {
                    scrollHelper.resetExposure();
                }
            }
        });

        dataLoader.getItems().observe(owner, new Observer<List<BeanData.BeanInfo>>() {
            @Override
            public void onChanged(@Nullable List<BeanData.BeanInfo> items) {

                // Items go to the adapter only when the loader is empty or has loaded a page. The
                // load-more state is pushed together with them, using hasMore and the current
                // next-page state.
                if (dataLoader.isEmpty() || dataLoader.hasLoadedPage()) {
                    if (adapter != null) {
                        adapter.setDataNotBuildModel(items);
                        adapter.setLoadNextState(dataLoader.hasMore(), dataLoader.getNextPageState().getValue());
                    }
                    scrollHelper.checkExposure();
                }
            }
        });

        dataLoader.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                boolean empty = dataLoader.isEmpty();
                // ViewStateBinder maps the first-page state and whether the list is empty onto the
                // LoadingHelp state views.
                ViewStateBinder.bind(loadingHelp, state, empty);
                // Once the first page finishes, the pull state is reset whatever the result, and a
                // failure also shows the state's message as a toast.
                if (state != null && state.status.isFinished()) {
                    if (pullToRefreshView != null) {
                        pullToRefreshView.resetStates();
                    }
                    if (state.status.isFailed()) {
                        showToast(state.message);
                    }
                }
            }
        });

        dataLoader.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // Each next-page state change is passed to the adapter together with whether more
                // pages remain.
                adapter.setLoadNextState(dataLoader.hasMore(), state);
            }
        });
    }

    // Draws a month header above the first item of each date group and keeps it pinned at the top
    class DateHeaderDecoration extends RecyclerView.ItemDecoration {
        /**
         * The header band is 43 dp tall, and its text and dividers are inset 20 dp from the list's
         * padding.
         */
        private int headerHeight = AndroidUtil.dpToPxSystem(43f);
        private int headerPadding = AndroidUtil.dpToPxSystem(20f);
        private Rect textBounds = new Rect();
        private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint textPaint;
        private Paint dividerPaint;

        public DateHeaderDecoration() {
            backgroundPaint.setColor(0xffffffff);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(AndroidUtil.spToPx(getActivity(), 14f));
            textPaint.setColor(ResourceUtil.getColorRes(R.color.col_202020));
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ResourceUtil.getColorRes(R.color.line_color2));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (adapter.isItemHeader(position)) {
                // Header rows get room above them for the band plus a 1 px divider; other rows get
                // no extra space.
                outRect.top = headerHeight + 1;
            } else {
                outRect.top = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(child);
                boolean isHeader = adapter.isItemHeader(position);
                String date = adapter.getDate(position);
                int padding = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                if (isHeader) {
                    // The band fills the offset space above the child. The text baseline sits half
                    // the band plus half the text height below the band's top. For a 129 px band
                    // and 40 px of text, the baseline is at child top − 129 + 64 + 20, which is 45
                    // px above the child.
                    c.drawRect(padding, child.getTop() - headerHeight, right, child.getTop(), backgroundPaint);
                    textPaint.getTextBounds(date, 0, date.length(), textBounds);
                    c.drawText(date, padding + headerPadding, child.getTop() - headerHeight + headerHeight / 2 + textBounds.height() / 2, textPaint);
                    // Draw divider
                    c.drawRect(padding, child.getTop() - 1, right, child.getTop(), backgroundPaint);
                    c.drawRect(padding + headerPadding, child.getTop() - 1, right - headerPadding, child.getTop(), dividerPaint);
                } else {
                    // Draw divider
                    c.drawRect(padding, child.getTop() - 1, right, child.getTop(), backgroundPaint);
                    c.drawRect(padding + headerPadding, child.getTop() - 1, right - headerPadding, child.getTop(), dividerPaint);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent == null || parent.getLayoutManager() == null) {
                return;
            }
            // The cast assumes the LinearLayoutManager that initViews installs.
            int firstVisibleItemPosition = ((LinearLayoutManager) parent
                    .getLayoutManager()).findFirstVisibleItemPosition();
            if (parent.findViewHolderForAdapterPosition(firstVisibleItemPosition) == null) {
                return;
            }
            View child = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition)
                    .itemView;
            // The check looks at the row after the first visible one. If that row starts a new
            // group, the pinned header for the current group is pushed up as that row arrives.
            boolean isHeader = adapter.isItemHeader(firstVisibleItemPosition + 1);
            // The pinned text is the date of the topmost visible row, so it shows that row's
            // group.
            String date = adapter.getDate(firstVisibleItemPosition);
            int top = parent.getPaddingTop();
            int padding = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            if (isHeader) {
                // The next group's header pushes the pinned header up
                int maxBottom = Math.min(headerHeight, child.getBottom());

                c.drawRect(padding, child.getTop() + top - headerHeight, right, top + maxBottom, backgroundPaint);
                textPaint.getTextBounds(date, 0, date.length(), textBounds);
                c.drawText(date, padding + headerPadding, top + headerHeight / 2 + textBounds.height() / 2 - (headerHeight - maxBottom), textPaint);
            } else {
                // With no new group coming next, a full band is drawn at the list's top padding.
                // Because onDrawOver runs after the children are drawn, the band covers them.
                c.drawRect(padding, top, right, top + headerHeight, backgroundPaint);
                textPaint.getTextBounds(date, 0, date.length(), textBounds);
                c.drawText(date, padding + headerPadding, top + headerHeight / 2 + textBounds.height() / 2, textPaint);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Hands the list to ScrollableHelper as this fragment's scrollable view.
        return recyclerView;
    }
}

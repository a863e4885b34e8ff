/*
 * Shows the user's financial detail list with pull-to-refresh, a total line and date group
 * headers. onCreate wraps the layout in LoadingHelp, takes the paged loader keyed by the current
 * user id from FinancialDetailUiModel, and starts its first refresh. Loaded pages flow from the
 * loader's items into the model's setItems, and the model's uiState drives the Epoxy controller.
 * First-page and next-page states drive the loading view, the refresh spinner, toasts and the
 * load-more footer. HeaderDecoration reads header flags, dates and incomes from the controller to
 * draw group headers, plus a pinned header that the next group pushes up.
 */
package com.melrifen.app.business.my_order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.my_order.adapter.MyOrderFinancialController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.my_order.MyOrderFinancialDetailItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

public class MyOrderFinancialDetailsActivity extends BaseActivity
        implements ScrollableHelper.ScrollableViewProvider, AppBarLayout.OnOffsetChangedListener {

    LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    private PullToRefreshView refreshView;
    private TextView totalView;
    /**
     * Shared with the view model under the user id key rather than created here.
     */
    private PagedListLoader<MyOrderFinancialDetailItem> pager;
    private FinancialDetailUiModel viewModel;
    private EpoxyPositionUtils.ExposureCallback exposureHelper;
    private MyOrderFinancialController controller;

    @Override
    public View getScrollableView() {
        // Returned to ScrollableHelper callers as this screen's scrollable view.
        return recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry from the error view reloads the first page through the same loader as
                // pull-to-refresh.
                pager.refresh();
            }
        });
        View root = loadingHelp.inflateAndWrapDefault(R.layout.activity_my_order_financial);
        setContentView(root);

        viewModel = ViewModelProviders.of(this).get(FinancialDetailUiModel.class);
        // The user id is the key here, and the same key is used for the refresh and the loading
        // event below, so all three refer to one loader and one event.
        pager = viewModel.getLoader(UserSession.getInstance().getUserId());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.my_order_financial_title));
        }

        refreshView = findViewById(R.id.pv_detail);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                pager.refresh();
            }
        });

        recyclerView = findViewById(R.id.rv_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        AppBarLayoutBehaviorFix behaviorFix = new AppBarLayoutBehaviorFix();
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behaviorFix);
        appBarLayout.addOnOffsetChangedListener(this);

        controller = new MyOrderFinancialController();
        recyclerView.setController(controller);
        controller.setListing(pager);

        totalView = findViewById(R.id.tv_total);

        recyclerView.addItemDecoration(new HeaderDecoration());
        // Swaps in a fresh pager and starts the first load; observers are attached afterwards in
        // observeData.
        viewModel.refresh(UserSession.getInstance().getUserId());

        exposureHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        exposureHelper.bindController(controller);
        observeData(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (refreshView != null) {
            // Pull-to-refresh is enabled only when the app bar is fully expanded, at offset 0. Any
            // collapse gives a negative offset and disables it.
            refreshView.setEnablePullTorefresh(verticalOffset == 0);
        }
    }

    private void observeData(@NonNull LifecycleOwner owner) {

        viewModel.getUiState().observe(owner, state -> controller.setData(state));

        viewModel.getTitle().observe(owner, income -> {
            // The title is written only while the view is still empty, so the first non-empty
            // value sticks and later ones are ignored.
            if (totalView != null && TextUtils.isEmpty(totalView.getText().toString())) {
                totalView.setText(income);
            }
        });

        viewModel.getLoadingState(UserSession.getInstance().getUserId()).observe(owner, event -> {
            if (event == null) {
                return;
            }

            // Null content means there is nothing to handle; otherwise exposure tracking restarts
            // after a successful refresh.
            Boolean e = event.getContentIfNotHandled();
            if (e == null) {
                return;
            }

            if (exposureHelper != null) {
                exposureHelper.resetExposure();
            }
        });

        pager.getItems().observe(owner, new Observer<List<MyOrderFinancialDetailItem>>() {
            @Override
            public void onChanged(@Nullable List<MyOrderFinancialDetailItem> items) {
                // Items are forwarded only when the list is empty or a page has loaded. The
                // controller gets the current has-more flag and next-page state. The list goes to
                // the model, whose uiState observer above passes it on to controller.setData.
                if (pager.isEmpty() || pager.hasLoadedPage()) {
                    if (controller != null) {
                        controller.setLoadNextState(pager.hasMore(), pager.getNextPageState().getValue());
                    }
                    if (viewModel != null) {
                        viewModel.setItems(items);
                    }
                    exposureHelper.checkExposure();
                }
            }
        });
        pager.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                boolean isEmpty = pager.isEmpty();
                // ViewStateBinder sets the loading view from the command state and whether the
                // list is empty.
                ViewStateBinder.bind(loadingHelp, commandState, isEmpty);

                if (commandState != null && commandState.status.isFinished()) {
                    if (refreshView != null) {
                        // Once the first page finishes, successful or not, the pull-to-refresh
                        // spinner is stopped; a failure also shows its message as a toast.
                        refreshView.resetStates();
                    }
                    if (commandState.status.isFailed()) {
                        toast(commandState.message);
                    }
                }
            }
        });

        pager.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Keeps the load-more footer in step with the next-page request.
                controller.setLoadNextState(pager.hasMore(), commandState);
            }
        });
    }


    /**
     * Draws the date/income group headers and keeps the current one pinned at the top.
     */
    class HeaderDecoration extends RecyclerView.ItemDecoration {

        /**
         * Height in px reserved above each group's first item, also used for the pinned header.
         */
        private int headerHeight = AndroidUtil.dpToPxSystem(43);
        private int datePadding = AndroidUtil.dpToPxSystem(21);
        /**
         * Only the income paint uses this 11sp size; the date paint is set to 13sp in the
         * constructor.
         */
        private int dateTextSize = AndroidUtil.spToPx(MyOrderFinancialDetailsActivity.this, 11);
        private Rect textBounds = new Rect();
        private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint dateTextPaint;
        private Paint incomePaint;

        public HeaderDecoration() {
            backgroundPaint.setColor(ResourceUtil.getColorRes(R.color.gray_bg));

            dateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dateTextPaint.setTextSize(AndroidUtil.spToPx(MyOrderFinancialDetailsActivity.this, 13));
            dateTextPaint.setColor(ResourceUtil.getColorRes(R.color.col_202020));

            incomePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Right alignment makes the x passed to drawText the text's right edge, so the income
            // ends datePadding in from the right.
            incomePaint.setTextAlign(Paint.Align.RIGHT);
            incomePaint.setTextSize(dateTextSize);
            incomePaint.setColor(ResourceUtil.getColorRes(R.color.gray));
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Header items get headerHeight of top offset, and onDraw paints into this gap.
            if (controller.isItemHeader(pos)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = 0;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            // Only attached children are visited, so headers are drawn only for groups on screen.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int pos = parent.getChildLayoutPosition(child);
                boolean isItemHeader = controller.isItemHeader(pos);
                String income = controller.getIncome(pos);
                String date = controller.getDate(pos);

                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                if (isItemHeader) {
                    c.drawRect(left, child.getTop() - headerHeight, right, child.getTop(), backgroundPaint);
                    dateTextPaint.getTextBounds(date, 0, date.length(), textBounds);
                    // The baseline is the gap's vertical middle plus half the measured text
                    // height. With headerHeight 129px, a child top at 300 and text bounds 30px
                    // tall: 300 − 129 + 64 + 15 = 250, where 129 / 2 gives 64 by integer division.
                    c.drawText(date, left + datePadding,
                            child.getTop() - headerHeight  + headerHeight / 2 + textBounds.height() / 2,
                            dateTextPaint);
                    if (!TextUtils.isEmpty(income)) {
                        incomePaint.getTextBounds(income, 0, income.length(), textBounds);
                        c.drawText(income, right - datePadding,
                                child.getTop() - headerHeight  + headerHeight / 2 + textBounds.height() / 2,
                                incomePaint);
                    }
                }
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent == null || parent.getLayoutManager() == null) {
                return;
            }
            // Assumes a LinearLayoutManager, as set in initView; the pinned header shows the date
            // and income of the first visible position.
            int firstVisibleItemPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            // No view holder is found for a position that is not attached, such as NO_POSITION on
            // an empty list, so nothing is pinned then.
            if (parent.findViewHolderForAdapterPosition(firstVisibleItemPosition) == null) {
                return;
            }
           View view = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition).itemView;

            // Checks whether the next position starts a new group; if so, the pinned header is
            // pushed up ahead of it.
            boolean isItemHeader = controller.isItemHeader(firstVisibleItemPosition + 1);
            String income = controller.getIncome(firstVisibleItemPosition);
            String date = controller.getDate(firstVisibleItemPosition);

            int top = parent.getPaddingTop();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            if (isItemHeader) {
                // bottom is clamped to the first view's bottom, so the header shrinks as that view
                // scrolls away. With headerHeight 129 and the view's bottom at 50, bottom is 50
                // and the text moves up by 129 − 50 = 79px.
                int bottom = Math.min(headerHeight, view.getBottom());
                c.drawRect(left, view.getTop() + top - headerHeight, right, top + bottom, backgroundPaint);
                dateTextPaint.getTextBounds(date, 0, date.length(), textBounds);
                c.drawText(date, left + datePadding,
                        top + headerHeight / 2  + textBounds.height() / 2 - (headerHeight - bottom),
                        dateTextPaint);
                if (!TextUtils.isEmpty(income)) {
                    incomePaint.getTextBounds(income, 0, income.length(), textBounds);
                    c.drawText(income, right - datePadding,
                            top + headerHeight / 2  + textBounds.height() / 2 - (headerHeight - bottom),
                            incomePaint);
                }
            } else {
                // No group starts next, so a full-height header is drawn at the top padding.
                c.drawRect(left, top, right, headerHeight + top, backgroundPaint);
                dateTextPaint.getTextBounds(date, 0, date.length(), textBounds);
                c.drawText(date, left + datePadding,
                        top + headerHeight / 2  + textBounds.height() / 2,
                        dateTextPaint);
                if (!TextUtils.isEmpty(income)) {
                    incomePaint.getTextBounds(income, 0, income.length(), textBounds);
                    c.drawText(income, right - datePadding,
                            top + headerHeight / 2  + textBounds.height() / 2,
                            incomePaint);
                }
            }
        }
    }


    @AppDeepLink({"/shop/income"})
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyOrderFinancialDetailsActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}

/*
 * Shows one paged list of coupons for a tab type, "1", "2" or "3", taken from the fragment
 * arguments, inside a pull-to-refresh view wrapped by a LoadingHelp. Every load goes through
 * loadCoupons with the shared pageIndex. Refresh, retry and ConfigEntry events reset it to 1,
 * while load-more asks the adapter for the next page. Replies for task 901 reach handleCouponList,
 * which replaces the list for page 1 and appends for later pages, treating fewer than 20 rows as
 * the last page. Taps on a coupon's operate button open a link, a performance screen or an order,
 * depending on the tab type.
 */
package com.melrifen.app.business.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.coupon.adapter.RedPacketAdapter;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.event.config.ConfigCount;
import com.melrifen.app.event.config.ConfigEntry;
import com.melrifen.app.model.coupon.CouponData;
import com.melrifen.app.model.coupon.CouponDataResult;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShoppingRedPacketFragment extends BaseRefreshFragment implements View.OnClickListener {

	private LoadingHelp loadingHelp;
	private CouponApi couponApi;
	private RecyclerView recyclerView;
	private RedPacketAdapter adapter;
	private TextView emptyText;
	/**
	 * Page to request. Page 1 means the reply replaces the list and a failure may take over the
	 * whole view.
	 */
	private int pageIndex = 1;
	/**
	 * Tab type from the arguments; it picks the request filter, the empty-list text and what a tap
	 * does.
	 */
	public String type = "1";

	private void hideLoading() {
		if (loadingHelp != null) {
			loadingHelp.showContent();
		}
	}

	/**
	 * The view's tag carries the row's holder and so its CouponItem. On the "3" tab, and for items
	 * with no type, nothing happens. On the "1" tab the item's jump URL opens if it is set, else
	 * SpecialPerformanceActivity opens for its ciId. On the "2" tab the order detail opens unless
	 * the order is deleted.
	 */
	private void handleOperateClick(View v) {
		if (v == null) {
			return;
		}

		Object obj = v.getTag();
		if (obj instanceof RedPacketAdapter.CouponViewHolder) {
			RedPacketAdapter.CouponViewHolder holder = (RedPacketAdapter.CouponViewHolder) obj;
			CouponItem item = holder.couponItem;
			if (item == null) {
				return;
			}

			boolean orderDeleted = item.isOrderDeleted();

			if (TextUtils.isEmpty(item.getType()) || TextUtils.equals(type, "3")) {
				return;
			}

			if (TextUtils.equals(type, "1")) {
				// Skips navigation when the host activity is finishing.
				if (AndroidUtil.isActivityFinishing(activity)) {
					return;
				}

				if (!TextUtils.isEmpty(item.getJumpUrl())) {
					AppUrlNavigator.openUrl(activity, item.getJumpUrl());
				} else {
					startActivity(SpecialPerformanceActivity.createIntent(activity, item.getCiId()));
				}
			} else if (TextUtils.equals(type, "2")) {
				if (!orderDeleted) {
					startActivity(OrderDetailActivity.intentForOrderId(activity, String.valueOf(item.getOrderId())));
				}
			}
		}
	}

	/**
	 * Runs from createView after loadingHelp exists, since emptyText is read from its empty view.
	 * type is already set, because onCreate runs before the view is created.
	 */
	private void initViews(View view) {
		refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);

		// Starts with no data; this fragment is the click listener for the row buttons.
		adapter = new RedPacketAdapter(activity, null, this);
		adapter.setStatusType(type);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
		recyclerView.setFocusable(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		View emptyView = loadingHelp.getEmptyRefreshView();
		if (emptyView != null) {
			this.emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
		}
	}

	@Override
	protected BaseRecyclerAdapter createAdapter() {
		return adapter;
	}

	@Override
	protected void loadData() {
		// Shows the loading view only when shouldShowLoading returns true.
		loadCoupons(shouldShowLoading());
	}

	private void loadCoupons(boolean needShowLoading) {
		if (needShowLoading && loadingHelp != null) {
			loadingHelp.showLoading();
		}
		if (couponApi == null) {
			// Created once and reused; onDestroy cancels its requests and drops it.
			couponApi = new CouponApi(activity, tag);
		}
		// The reply arrives in onSuccess as task 901.
		couponApi.requestCouponList(UserSession.getInstance().getUserId(), type, pageIndex, httpCallback);
	}

	@Override
	protected void onLoadMore(boolean isSilence) {
		// Load-more never shows the loading view; the page number comes from the rows the adapter
		// already holds.
		if (adapter != null) {
			// page size is 20
			pageIndex = adapter.getPageCount(20);
			loadCoupons(false);
		}
	}

	@Override
	protected void onRefresh(boolean isPullDown) {
		// Refresh restarts at page 1, so the reply replaces the list.
		pageIndex = 1;
		loadCoupons(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_coupon_operate:
				handleOperateClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; both onEvent handlers below depend on it.
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (null != bundle) {
			type = bundle.getString("type");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (couponApi != null) {
			couponApi.cancelAll();
			couponApi = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(ConfigEntry entry) {
		if (entry != null) {
			// This restarts from page 1 so the response rebuilds the list.
			pageIndex = 1;
			loadCoupons(false);
		}
	}

	@Override
	public void onFailure(OKHttpTask task, OKResponseResult resultCode) {
		super.onFailure(task, resultCode);

		// Only a first-page failure takes over the screen; a failed load-more leaves the shown
		// rows in place.
		if (null != loadingHelp && pageIndex == 1) {
			loadingHelp.showDefaultError();
		}
	}

	@Override
	public void onFinish(OKHttpTask task, OKResponseResult resultCode) {
		super.onFinish(task, resultCode);
	}

	@Override
	public void onNetUnavailable(boolean first, OKHttpTask task) {
		super.onNetUnavailable(first, task);

		// As with failures, only page 1 switches to the no-network view.
		if (null != loadingHelp && pageIndex == 1) {
			loadingHelp.showDefaultNoNet();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TextUtils.isEmpty(type)) {
			outState.putString("type", type);
		}
	}

	@Override
	public void onSuccess(OKHttpTask task, OKResponseResult resultCode) {
		super.onSuccess(task, resultCode);
		if (task == null) {
			return;
		}

		switch (task.getId()) {
			case 901:
				// The page number is read from the task, so the reply is handled for the page it
				// was requested for, even if pageIndex has changed since.
				handleCouponList(resultCode, ((Integer) task.getLocalObj()).intValue());
				break;
		}
	}

	@Subscribe
	public void onEvent(ConfigCount configCount) {
		// Only counts 1 and 5 trigger a reload, and unlike ConfigEntry this keeps the current
		// pageIndex.
		if (configCount != null && (configCount.count == 1 || configCount.count == 5)) {
			loadCoupons(false);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must be built before initViews, which reads its empty view; it uses the coupon-specific
		// empty layout.
		loadingHelp = new LoadingHelp.Builder(activity).buildWithEmptyLayout(R.layout.activity_shopping_red_packet_empty);
		loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
			@Override
			public void onRetry() {
				// Retry always restarts at page 1.
				pageIndex = 1;
				loadCoupons(false);
			}
		});

		View contentView = inflater.inflate(R.layout.fragment_shopping_red_packet, container, false);
		contentView = loadingHelp.wrapViewDefault(contentView);
		initViews(contentView);

		return contentView;
	}

	/**
	 * A null response shows the error view. On page 1, no rows shows the empty view with text
	 * chosen by type; otherwise the rows replace the list. Later pages toast and reset the refresh
	 * state on failure, stop on an empty page, or else append. finishLoad gets true when fewer
	 * than 20 rows arrive: 20 rows give false, 7 give true.
	 */
	private void handleCouponList(OKResponseResult resultCode, int pageIndex) {
		if (resultCode == null) {
			if (loadingHelp != null) {
				loadingHelp.showDefaultError();
			}
			return;
		}
		CouponDataResult result = (CouponDataResult) resultCode.resultObj;
		if (pageIndex == 1) {
			if (null == result || result.getData() == null || result.getData().getList() == null || result
					.getData().getList().size() < 1) {
				loadingHelp.showDefaultEmpty();
				if (TextUtils.equals(type, "1")) {
					emptyText.setText(R.string.coupon_unused_empty);
				} else if (TextUtils.equals(type, "2")) {
					emptyText.setText(R.string.coupon_usage_record_empty);
				} else if (TextUtils.equals(type, "3")) {
					emptyText.setText(R.string.coupon_have_expired_empty);
				}
				finishLoad(true);
				return;
			}
			CouponData data = result.getData();
			if (adapter != null) {
				adapter.setCoupons(data.getList());
			}
			finishLoad(data.getList().size() < 20);
		} else if (result == null || !result.isSuccess()) {

			// A failed later page keeps the rows already shown and only resets the refresh
			// control.
			showToast(ResourceUtil.getStringRes(R.string.load_data_fail));
			hideLoading();
			resetRefreshState();
			return;
		} else {
			CouponData data = result.getData();
			// An empty later page marks the end of the list without touching the rows.
			if (data == null || data.getList() == null || data.getList().size() < 1) {
				hideLoading();
				finishLoad(true);
				return;
			}
			if (adapter != null) {
				adapter.appendCoupons(data.getList());
			}
			finishLoad(data.getList().size() < 20);
		}
		hideLoading();
	}

}

/*
 * Shows the assets message list (type 3) in pages of 20, loaded through MessageApi. Results come
 * back on the activity's HTTP callbacks for task id 32, whose local object carries the requested
 * page number. initView2 wraps the layout in a loading helper and sets it as content;
 * loadData(Bundle) then binds views and starts page 1 with the loading view shown. Page 1
 * responses replace the adapter items and drive the full-screen loading, empty and error states,
 * while later pages append and report problems with toasts. Tapping an item marks it read and
 * opens a screen chosen by its remind type, after a login check.
 */
package com.melrifen.app.business.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.financial_statement.FinancialListActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.messagecenter.adapter.MessageAssetsAdapter;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.model.messagecenter.MessageAssetsDataResult;
import com.melrifen.app.model.messagecenter.MessageAssetsItem;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class MessageAssetsActivity extends BaseRefreshActivity implements View.OnClickListener {

	private LoadingHelp loadingHelper;
	private MessageAssetsAdapter adapter;
	private RecyclerView recyclerView;
	private MessageApi messageApi;
	/**
	 * Page number of the request being made: reset to 1 on refresh and retry, and recomputed from
	 * the adapter on load-more.
	 */
	private int page = 1;

	/**
	 * Always requests message type 3 with 20 items per page. The result arrives later in
	 * onSuccess, onFailure or onNetUnavailable rather than being returned here.
	 */
	private void loadData(boolean showLoading) {
		if (loadingHelper != null && showLoading) {
			loadingHelper.showLoading();
		}
		if (messageApi == null) {
			messageApi = new MessageApi(this, instanceTag);
		}
		messageApi.getStationMessageList(UserSession.getInstance().getUserId(), 3, page, 20, httpCallback);
	}

	private void initView() {
		if (getTopBar() != null) {
			getTopBar().setTitle(getString(R.string.message_center_assets));
			getTopBar().showBackButton(true);
		}
		
		refreshView = (XRefreshView)findViewById(R.id.v_refresh_view);
		recyclerView = (RecyclerView) findViewById(R.id.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Starts with no items; the activity is passed as the click listener so item taps reach
		// onClick.
		adapter = new MessageAssetsAdapter(this, null, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected boolean isMenuEnabled() {
		return false;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		return adapter;
	}

	@Override
	protected void initView2(Bundle savedInstanceState) {
		loadingHelper = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.layout_message_empty);
		// Retry from the error or no-network screen restarts at page 1 without the loading
		// overlay.
		loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
			@Override
			public void onRetry() {
				page = 1;
				loadData(false);
			}
		});
		View rootView = View.inflate(this, R.layout.activity_message_assets, null);
		// The wrapped container, not rootView, becomes the content view, so the helper can switch
		// between loading, empty, error and content.
		View containerView = loadingHelper.wrapViewDefault(rootView);
		setContentView(containerView);
	}

	@Override
	protected void onLoadMore(boolean isPullDown) {
		// The next page number is derived by the adapter from its items with a page size of 20;
		// without an adapter it falls back to page 1.
		page = adapter != null ? adapter.getPageCount(20) : 1;
		loadData(false);
	}

	@Override
	protected void onRefresh(boolean isSilent) {
		page = 1;
		loadData(false);
	}

	@Override
	public void finish() {
		// Reports RESULT_OK on every exit, which MessageCenterActivity checks under request code
		// 10 to reload its categories.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.error("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_item: {
			handleItemClick(v);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageApi != null) {
			messageApi.cancelAll();
		}
	}

	@Override
	public void onFailure(OKHttpTask task, OKResponseResult result) {
		super.onFailure(task, result);
		if (task == null) {
			return;
		}
		// Only the list request is handled here. The page stored in the task decides the outcome:
		// page 1 replaces the screen with the error view, while later pages get only the base
		// handling.
		if (task.getId() == 32) {
			int page = (Integer)task.getLocalObj();
			if (loadingHelper != null && page == 1) {
				loadingHelper.showDefaultError();
			}
		}
	}

	@Override
	public void onNetUnavailable(boolean isLongConnect, OKHttpTask task) {
		super.onNetUnavailable(isLongConnect, task);
		if (task == null) {
			return;
		}
		// As with failures, only a first-page request switches to the full-screen no-network view.
		if (task.getId() == 32) {
			int page = (Integer)task.getLocalObj();
			if (loadingHelper != null && page == 1) {
				loadingHelper.showDefaultNoNet();
			}
		}
	}

	@Override
	public void onSuccess(OKHttpTask task, OKResponseResult result) {
		super.onSuccess(task, result);
		if (task == null) {
			return;
		}
		if (task.getId() == 32) {
			handleResult(result, (Integer) task.getLocalObj());
		}
	}

	/**
	 * The clicked view's tag holds its view holder, whose item is the message; any missing piece
	 * ends the click silently.
	 */
	private void handleItemClick(View v) {
		if (v == null || v.getTag() == null) {
			return;
		}
		Object object = v.getTag();
		if (!(object instanceof MessageAssetsAdapter.MessageViewHolder)) {
			return;
		}
		MessageAssetsItem item = ((MessageAssetsAdapter.MessageViewHolder) object).item;
		if (item == null) {
			return;
		}
		LogUtil.error("test", "item=" + item);
		if (!item.isRead()) {
			// Unread items are marked read under category 3 before navigation, even when the login
			// check below then redirects to login.
			HomeMessageManager.getInstance().markMessageRead(3, item.getMessageId());
		}
		// Remind types 5 and 6 open the financial list, and 8 and 10 open the order list. Types 7
		// and 9 only check login and personal info. Every other type opens the bank-card wallet
		// screen. In each branch a logged-out user is sent to login instead.
		switch (item.getRemindType()) {
			case 5:
			case 6: {
				if (!UserSession.getInstance().isLoggedIn()) {
					LoginActivity.startFromActivity(this);
					return;
				}
				startActivity(FinancialListActivity.createIntent(this, 1));
				break;
			}
			case 7:
			case 9: {
				if (!UserSession.getInstance().isLoggedIn()) {
					LoginActivity.startFromActivity(this);
					return;
				}
				PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
				if (personalInfo == null) {
					return;
				}
				// The shareholder state is read but leads to no action
				"1".equals(personalInfo.getIsGetShareholder());
				break;
			}
			case 8:
			case 10: {
				if (!UserSession.getInstance().isLoggedIn()) {
					LoginActivity.startFromActivity(this);
					return;
				}
				Intent intent = OrderListActivity.createIntent(this, "0");
				startActivity(intent);
				break;
			}
			default: {
				if (UserSession.getInstance().isLoggedIn()) {
					// The wallet intent is built from whether a bank card is already bound.
					startActivity(MyWalletActivity.createBankCardIntent(this, PersonalInfoHolder.getInstance().isBindBankCard()));
				} else {
					LoginActivity.startFromActivity(this);
					return;
				}
				break;
			}
		}
	}

	/**
	 * Binds views before the first request, since the response callbacks use the adapter and
	 * loading helper.
	 */
	@Override
	protected void loadData(Bundle params) {
		initView();
		loadData(true);
	}

	/**
	 * A null result only stops load-more. Page 1 shows the error view, the empty view or the
	 * replaced list; later pages append. A page shorter than 20 items is treated as the last page
	 * through finishLoad(true). For example, 13 items on page 2 are appended and loading is
	 * finished, while exactly 20 only stops the refresh indicator.
	 */
	private void handleResult(OKResponseResult result, int page) {
		if (result == null) {
			stopLoadMore();
			return;
		}
		MessageAssetsDataResult dataResult = (MessageAssetsDataResult) result.resultObj;
		if (page == 1) {
			if (dataResult == null || !dataResult.isSuccess()) {
				if (loadingHelper != null) {
					loadingHelper.showDefaultError();
				}
				stopLoadMore();
				return;
			}
			// A successful but empty first page shows the empty layout instead of the list.
			if (dataResult.getData() == null || dataResult.getData().size() < 1) {
				if (loadingHelper != null) {
					loadingHelper.showDefaultEmpty();
				}
				stopRefresh();
				return;
			}

			ArrayList<MessageAssetsItem> messages = dataResult.getData();
			if (adapter != null) {
				adapter.replaceItems(messages);
			}
			if (messages == null || messages.size() < 20) {
				finishLoad(true);
			} else {
				stopRefresh();
			}
			if (loadingHelper != null) {
				loadingHelper.showContent();
			}
		} else {
			if (dataResult == null || !dataResult.isSuccess()) {
				toast(getString(R.string.load_data_fail));
				stopLoadMore ();
				return;
			}
			if (dataResult.getData() == null) {
				toast(getString(R.string.load_no_more_data));
				stopLoadMore();
				return;
			}
			ArrayList<MessageAssetsItem> messages = dataResult.getData();
			// An empty later page keeps the existing items, tells the user there is no more data
			// and finishes loading.
			if (messages == null || messages.size() < 1) {
				toast(getString(R.string.load_no_more_data));
				stopRefresh();
				if (loadingHelper != null) {
					loadingHelper.showContent();
				}
				finishLoad(true);
				return;
			}
			if (adapter != null) {
				adapter.appendItems(messages);
			}
			if (messages == null || messages.size() < 20) {
				finishLoad(true);
			} else {
				stopRefresh();
			}
			if (loadingHelper != null) {
				loadingHelper.showContent();
			}
		}
	}

}

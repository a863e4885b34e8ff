/*
 * Shows the message center. One request for the user's message categories (task id 31) fills a
 * list, and tapping a row opens that category's screen with request code 10. When a child screen
 * returns RESULT_OK, the list is reloaded without the loading overlay. Pull-to-refresh also
 * reloads silently, and onFinish ends the header refresh on every outcome. Leaving the screen
 * cancels pending requests and, for a logged-in user, starts the unread-message poller.
 */
package com.melrifen.app.business.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.FeedBackListActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.messagecenter.adapter.MessageCenterAdapter;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.model.messagecenter.MessageData;
import com.melrifen.app.model.messagecenter.MessageDataResult;
import com.melrifen.app.message.UnreadMessagePoller;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity {

	private ListView listView;
	private MessageCenterAdapter adapter;
	private LoadingHelp loadingHelper;
	private PullToRefreshView refreshView;
	private MessageApi messageApi;
	
	/**
	 * Stops the pull-to-refresh header. It is called on every response path and does nothing
	 * before initView assigns refreshView.
	 */
	private void finishHeaderRefresh() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * The response is handled later through the HTTP callbacks; the API object is created on first
	 * use and then reused.
	 */
	private void loadMessages(boolean showLoading) {
		if (showLoading) {
			if(loadingHelper != null) {
				loadingHelper.showLoading();
			}
		}
		if (messageApi == null) {
			messageApi = new MessageApi(this, instanceTag);
		}
		messageApi.getStationMessageCount(UserSession.getInstance().getUserId(), httpCallback);
	}

	private void initView() {
		if (getTopBar() != null) {
			getTopBar().setTitle(getString(R.string.message_center));
			getTopBar().showBackButton(true);
		}

		refreshView = (PullToRefreshView)findViewById(R.id.prf_container);
		refreshView.setEnablePullTorefresh(true);
		// Only pull-down refresh is enabled; the category list has no load-more.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshView view) {
				loadMessages(false);
			}
		});
		listView = (ListView) findViewById(R.id.lv_message);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView == null) {
					return;
				}
				// Positions include header views, so the header count is subtracted to index the
				// adapter, and taps on headers are ignored.
				int headerCount = listView.getHeaderViewsCount();
				if (adapter == null || position < headerCount || position < 0) {
					return;
				}
				MessageData messageData = adapter.getItem(position - headerCount);
				openMessageCategory(messageData);
			}
		});
		adapter = new MessageCenterAdapter(this, null);
		listView.setAdapter(adapter);
	}

	/**
	 * Deep-link entry for the message center; the intent is marked as requiring login before it
	 * opens.
	 */
	@AppDeepLink("/mine/messagecenter")
	public static Intent intentForLink(Context context) {
		Intent intent = new Intent(context, MessageCenterActivity.class);
		JumpLoginRules.setNeedLogin(context, intent);
		return intent;
	}

	@Override
	protected boolean isMenuEnabled() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.error("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
		// Every category screen is opened with request code 10, so any of them returning RESULT_OK
		// triggers a silent reload.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			loadMessages(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingHelper = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.layout_message_empty);
		// Retry shows the loading view again, unlike pull-to-refresh.
		loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
			@Override
			public void onRetry() {
				loadMessages(true);
			}
		});
		View containerView = loadingHelper.inflateAndWrapDefault(R.layout.activity_message_center);
		setContentView(containerView);
		// Views are bound after setContentView so findViewById can resolve them, and before the
		// first load so the callbacks find the adapter.
		initView();
		loadMessages(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageApi != null) {
			messageApi.cancelAll();
		}
		// Starts polling for unread messages for logged-in users once this screen is gone.
		if (UserSession.getInstance().isLoggedIn()) {
			UnreadMessagePoller.getInstance().start();
		}
	}

	@Override
	public void onFailure(OKHttpTask task, OKResponseResult result) {
		super.onFailure(task, result);
		if (task == null) {
			return;
		}
		// Only the category request's failure switches to the full-screen error view.
		if (task.getId() == 31) {
			if (loadingHelper != null) {
				loadingHelper.showDefaultError();
			}
		}
	}

	/**
	 * Runs after every request, whatever the outcome, so the refresh header never stays spinning.
	 */
	@Override
	public void onFinish(OKHttpTask task, OKResponseResult result) {
		super.onFinish(task, result);
		finishHeaderRefresh();
	}

	@Override
	public void onNetUnavailable(boolean isLongConnect, OKHttpTask task) {
		super.onNetUnavailable(isLongConnect, task);
		if (task == null) {
			return;
		}
		if (task.getId() == 31) {
			if (loadingHelper != null) {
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
		if (task.getId() == 31) {
			handleResult(result);
		}
	}

	/**
	 * Maps the category type to a screen. Types 1, 2 and 6 open MessageOAActivity with that type,
	 * 3 opens assets, 4 orders, 5 feedback and 7 customer messages; other types do nothing.
	 */
	private void openMessageCategory(MessageData messageData) {
		if (messageData == null) {
			return;
		}
		switch (messageData.getType()) {
			case 1: {
				startActivityForResult(MessageOAActivity.createIntent(this, 1), 10);
				break;
			}
			case 2: {
				startActivityForResult(MessageOAActivity.createIntent(this, 2), 10);
				break;
			}
			case 3: {
				startActivityForResult(new Intent(this, MessageAssetsActivity.class), 10);
				break;
			}
			case 4: {
				startActivityForResult(new Intent(this, MessageOrderActivity.class), 10);
				break;
			}
			case 5: {
				startActivityForResult(new Intent(this, FeedBackListActivity.class), 10);
				break;
			}
			case 6: {
				startActivityForResult(MessageOAActivity.createIntent(this, 6), 10);
				break;
			}
			case 7: {
				startActivityForResult(new Intent(this, MessageCustomerActivity.class), 10);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * A null result, an unsuccessful result or empty data each show the matching full-screen
	 * state. Otherwise the adapter's items are replaced and content is shown. The header refresh
	 * is stopped on every path.
	 */
	private void handleResult(OKResponseResult result) {
		if (result == null) {
			if (loadingHelper != null) {
				loadingHelper.showDefaultError();
			}
			finishHeaderRefresh();
			return;
		}
		MessageDataResult dataResult = (MessageDataResult) result.resultObj;
		if (dataResult == null || !dataResult.isSuccess()) {
			if (loadingHelper != null) {
				loadingHelper.showDefaultError();
			}
			finishHeaderRefresh();
			return;
		}
		if (dataResult.getData() == null || dataResult.getData().size() < 1) {
			if (loadingHelper != null) {
				loadingHelper.showDefaultEmpty();
			}
			finishHeaderRefresh();
			return;
		}
		ArrayList<MessageData> messages = dataResult.getData();
		if (adapter != null) {
			adapter.setItems(messages);
		}
		finishHeaderRefresh();
		if (loadingHelper != null) {
			loadingHelper.showContent();
		}
	}

}

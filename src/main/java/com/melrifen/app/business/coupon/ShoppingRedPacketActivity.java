/*
 * Hosts three tabs, titled from the unused_num, usage_record and have_expired strings, each a
 * ShoppingRedPacketFragment, and opens on the tab named by the ".type" extra. On creation it wraps
 * the layout in a LoadingHelp, builds the pager and then requests the coupon count. A successful
 * count reply, task 904, is formatted into the first tab title. A ConfigEntry event from EventBus
 * repeats that request with toasts switched off. Failures swap the screen for the error or
 * no-network view, whose retry sends the count request again.
 */
package com.melrifen.app.business.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.config.ConfigEntry;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.viewpagerindicator.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShoppingRedPacketActivity extends BaseActivity {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Tab shown on open; it keeps its starting 0 when type matches none of "1" to "3".
	 */
	private int selectedIndex = 0;
	LoadingHelp loadingHelp;
	private CommonFragmentAdapter pagerAdapter;
	private CouponApi couponApi;
	/**
	 * Tab key "1", "2" or "3". onCreate reads it from the ".type" extra or saved state, and
	 * onSaveInstanceState writes it back.
	 */
	public String type = "1";
	/**
	 * Titles for the three tabs; only index 0 changes later, when the count arrives.
	 */
	private String[] tabTitles = new String[3];
	/**
	 * Set by the first ConfigEntry event and never cleared, so from then on handleCountResult
	 * shows no toasts.
	 */
	private boolean suppressErrors = false;

	/**
	 * Builds the launch intent; type picks the opening tab, and onCreate falls back to "1" when it
	 * is empty.
	 */
	public static Intent createIntent(Context context, String type) {
		Intent intent = new Intent(context, ShoppingRedPacketActivity.class);
		intent.putExtra(".type", type);
		return intent;
	}

	private void setupPager() {
		tabTitles[0] = AppGlobal.getContext().getString(R.string.unused_num);
		tabTitles[1] = AppGlobal.getContext().getString(R.string.usage_record);
		tabTitles[2] = AppGlobal.getContext().getString(R.string.have_expired);
		// Makes a new fragment per position and passes position + 1 as its type, so position 0
		// gets "1" and position 2 gets "3". getCount must stay equal to the length of tabTitles.
		pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(),
				tabTitles) {
			@Override
			public Fragment getItem(int position) {
				Fragment f = new ShoppingRedPacketFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", String.valueOf((position + 1)));
				f.setArguments(bundle);
				return f;
			}

			@Override
			public int getCount() {
				return 3;
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Bound only after the adapter is set, so the strip can take its titles from the pager.
		if (tabStrip != null) {
			tabStrip.setViewPager(viewPager);
		}
	}

	/**
	 * Requests the coupon count; only the first call shows the loading view. The API object is
	 * made once and reused, and onSuccess hands its reply, task 904, to handleCountResult.
	 */
	private void loadData(boolean isFirst) {
		if (isFirst && loadingHelp != null) {
			loadingHelp.showLoading();
		}
		if (couponApi == null) {
			couponApi = new CouponApi(this, instanceTag);
		}
		couponApi.requestCouponNum(UserSession.getInstance().getUserId(), httpCallback);
	}

	private void initView() {
		if (getTopBar() != null) {
			getTopBar().setTitle(getString(R.string.shopping_red_packet));
		}

		viewPager = (ViewPager) findViewById(R.id.vp_coupon);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);

		setupPager();

		// Maps type to a tab. For example "2" gives pos 1 and so selectedIndex 1, while any other
		// value leaves pos at -1 and selectedIndex at 0.
		int pos = -1;
		switch (type) {
			case "1":
				pos = 0;
				break;
			case "2":
				pos = 1;
				break;
			case "3":
				pos = 2;
				break;
		}
		switch (pos) {
			case 0:
				selectedIndex = 0;
				break;
			case 1:
				selectedIndex = 1;
				break;
			case 2:
				selectedIndex = 2;
				break;
		}
		if (selectedIndex >= 0) {
			viewPager.setCurrentItem(selectedIndex);
		}
	}

	/**
	 * Deep-link entry: the "type" parameter becomes the ".type" extra, and the intent is marked as
	 * needing login.
	 */
	@AppDeepLink("/mine/coupon")
	public static Intent intentForLink(@NonNull Context context, @NonNull Bundle params) {
		Intent intent = new Intent(context, ShoppingRedPacketActivity.class);
		intent.putExtra(".type", params.getString("type"));
		JumpLoginRules.setNeedLogin(context, intent);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so ConfigEntry events reach onEvent only
		// while the activity is alive.
		EventBus.getDefault().register(this);

		loadingHelp = new LoadingHelp.Builder(this).build();
		loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
			@Override
			public void onRetry() {
				loadData(false);
			}
		});
		// Wrapping the layout lets loadingHelp swap it for the loading, error or no-network view.
		setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_shopping_red_packet));

		type = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".type");
		// An empty or missing type falls back to "1", so the switch in initView never sees null.
		if (TextUtils.isEmpty(type)) {
			type = "1";
		}

		// initView must run before loadData, because a count reply updates the pagerAdapter and
		// tabTitles set up there.
		initView();
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (couponApi != null) {
			// Pending requests are cancelled and the API is dropped, so no reply is handled after
			// destroy.
			couponApi.cancelAll();
			couponApi = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TextUtils.isEmpty(type)) {
			outState.putSerializable(".type", type);
		} else {
			// An empty type is saved as "1", the same default onCreate uses.
			type = "1";
			outState.putSerializable(".type", type);
		}
	}

	@Subscribe
	public void onEvent(ConfigEntry entry) {
		if (entry != null) {
			suppressErrors = true;
			// Reloads the count without showing the loading view.
			loadData(false);
		}
	}

	@Override
	public void onFailure(OKHttpTask task, OKResponseResult resultCode) {
		super.onFailure(task, resultCode);

		// Any failed request swaps the whole screen for the error view; its retry calls
		// loadData(false).
		if (null != loadingHelp) {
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

		if (null != loadingHelp) {
			loadingHelp.showDefaultNoNet();
		}
	}

	@Override
	public void onSuccess(OKHttpTask task, OKResponseResult resultCode) {
		super.onSuccess(task, resultCode);
		if (task == null) {
			return;
		}

		// Only task 904, the count request, is handled; other ids are ignored.
		switch (task.getId()) {
			case 904:
				handleCountResult(resultCode);
				break;
		}
	}

	/**
	 * A null result object toasts a generic error. A success with non-empty data shows the content
	 * and formats the count into the first title; for example data "3" is passed to unused_num.
	 * Anything else toasts the server message, or the generic one when that message is empty. No
	 * toast is shown once suppressErrors is set.
	 */
	private void handleCountResult(OKResponseResult resultCode) {
		if (resultCode == null) {
			return;
		}
		CommonDataResult result = (CommonDataResult) resultCode.resultObj;
		if (result == null) {
			if (!suppressErrors) {
				toastById(R.string.request_err);
			}
		} else if (result.isSuccess() && !TextUtils.isEmpty(result.getData())) {
			if (loadingHelp != null) {
				loadingHelp.showContent();
			}

			tabTitles[0] = getString(R.string.unused_num, result.getData());
			pagerAdapter.setTitles(tabTitles);
			pagerAdapter.notifyDataSetChanged();
			// The strip is notified as well, so it redraws the changed first title.
			if (tabStrip != null) {
				tabStrip.notifyDataSetChanged();
			}
		} else {
			if (!suppressErrors) {
				toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.request_err) : result.getMsg());
			}
		}
	}
}

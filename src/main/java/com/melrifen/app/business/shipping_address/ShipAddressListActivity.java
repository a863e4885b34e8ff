/*
 * Shows the signed-in user's shipping addresses in a paged, pull-to-refresh list, and either
 * manages them or lets the user pick one to hand back to the caller, depending on the type extra.
 * initView2 builds the views and requests the first page. Responses arrive through onSuccess,
 * onFailure and onNetUnavailable, which route pages by task id to handleListResult. Non-search
 * pages are cached in addressItems, so typing in the search box filters them locally once
 * pageIndex has reached the total page count, and otherwise re-queries the server with the
 * keyword. Add and edit open AddAddressActivity for a result, and onActivityResult either returns
 * that data or reloads.
 */
package com.melrifen.app.business.shipping_address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.shipping_address.adapter.AddressListAdapter;
import com.melrifen.app.business.shipping_address.api.DeleteAddressApi;
import com.melrifen.app.business.shipping_address.api.ShipListApi;
import com.melrifen.app.business.shipping_address.callback.AddressActionListener;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.dialog.SimpleDialog;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.address.Address;
import com.melrifen.app.model.address.AddressData;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class ShipAddressListActivity extends BaseRefreshActivity implements View.OnClickListener, TextWatcher {
    /**
     * 收货地址列表Api
     */
    private ShipListApi listApi;
    /**
     * 删除收货地址Api
     */
    private DeleteAddressApi deleteApi;
    /**
     * 收货地址
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private AddressListAdapter addressAdapter;
    /**
     * 搜索框
     */
    private View searchBar;
    /**
     * This activity is registered as the text watcher here, so every edit runs filterLocalList.
     * Code that sets the text itself detaches the watcher first so that no filter or reload fires.
     */
    private EditText searchInput;
    /**
     * 添加按钮
     */
    private LinearLayout addButton;
    /**
     * 加载中
     */
    private LoadingHelp loadingHelper;
    /**
     * 当前是第几页
     */
    private int pageIndex = 1;
    /**
     * 删除提示弹窗
     */
    private SimpleDialog tipDialog;
    /**
     * 页面类型
     */
    private int addressType;
    /**
     * 当前选择的地址id
     */
    private String addressId;
    /**
     * The type read from this extra picks the behaviour. 0 and 1 only manage addresses, 2 and 4
     * return a tapped address at once, and 3 asks for confirmation before returning it. A missing
     * extra reads as 0.
     */
    private static final String KEY_TYPE = ".type";
    /**
     * Id of the address to show as selected, passed to the adapter in initView.
     */
    private static final String KEY_ID = ".addressId";
    /**
     * 返回数据的KEY
     */
    private static final String KEY_DATA = "data";
    /**
     * Text of the empty layout, switched by setEmptyMessage between the no-address and
     * no-search-result wording.
     */
    private TextView emptyText;

    /**
     * Holds the items of non-search pages for local filtering. requestList clears it only when it
     * asks for page 1 outside a search, so later pages keep accumulating.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private String keyword;//搜索关键词
    private boolean searching = false;//当前是否是搜索状态
    /**
     * Set only from a successful first-page response. filterLocalList compares its total page
     * count with pageIndex, and does nothing while it is still null.
     */
    private Address addressPage;
    /**
     * Created once and reused. showConfirmDialog gives it a fresh content view each time.
     */
    private BaseDialog confirmDialog;

    /**
     * Builds a launch intent that carries only the type, so no address is marked as selected.
     */
    public static Intent intentForType(Context context, int type) {
        Intent intent = new Intent(context, ShipAddressListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    /**
     * Same as intentForType, but also passes the id of the address the adapter should mark as
     * selected.
     */
    public static Intent intentForAddress(Context context, int type, String addressId) {
        Intent intent = new Intent(context, ShipAddressListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ID, addressId);
        return intent;
    }

    /**
     * 从Intent获得返回的地址信息
     */
    public static AddressItem getAddressFromIntent(@Nullable Intent intent) {
        // A null intent, as a cancelled caller may receive, yields null instead of throwing.
        if (intent != null) {
            return intent.getParcelableExtra(KEY_DATA);
        }
        return null;
    }

    @Override
    protected void loadData(Bundle bundle) {
    }

    @Override
    protected void initView2(Bundle bundle) {
        // The loading helper gets its own empty layout. Its retry button reloads the list without
        // the full-screen loading state.
        loadingHelper = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.activity_address_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                reloadList(false);
            }
        });

        // Only the refresh container is wrapped, so loading, error and empty states replace the
        // list while the rest of the layout stays visible.
        View view = View.inflate(this, R.layout.activity_ship_address, null);
        loadingHelper.wrapViewDefault(view.findViewById(R.id.v_xrefresh_contain));
        setContentView(view);

        listApi = new ShipListApi(this, instanceTag);
        // The type and the selected id must be read before initView, which uses both for the title
        // and the adapter mode.
        addressType = getIntent().getIntExtra(KEY_TYPE, 0);
        addressId = getIntent().getStringExtra(KEY_ID);
        initView();
        // The first load passes true, so the loading helper shows its loading state until
        // handleListResult replaces it.
        reloadList(true);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        if (getTopBar() != null) {
            String title = ResourceUtil.getStringRes(R.string.address_title);
            // Type 3 gets the selection title and type 4 the shipping title. Every other type
            // keeps the default title.
            if (addressType == 3) {
                title = ResourceUtil.getStringRes(R.string.address_select_title);
            } else if (addressType == 4) {
                title = ResourceUtil.getStringRes(R.string.address_title_for_shipping);
            }
            getTopBar().setTitleText(title);
            ImageView rightButton = new ImageView(this);
            rightButton.setImageResource(R.drawable.ic_appbar_search_black);
            int padding = AndroidUtil.dpToPxSystem(7.0F);
            rightButton.setPadding(padding, padding, padding, padding);
            getTopBar().addRightView(rightButton);
            // The search icon toggles its own selected state, and toggleSearchBar uses that state
            // to show or hide the search bar.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSearchBar(view);
                }
            });
        }
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);
        searchBar = findViewById(R.id.v_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the key-down event searches, so one Enter press does not start two
                    // searches. Returning true stops the key from reaching the field.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is accepted as well as the search action, because some keyboards report
                // Enter that way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search();
                    return true;
                }
                return false;
            }
        });

        addButton = (LinearLayout) findViewById(R.id.ll_add);
        addButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setVisibility(View.VISIBLE);
        addressAdapter = new AddressListAdapter(this, new AddressActionListener() {
            @Override
            public void onEdit(final AddressItem item) {
                editAddress(item);
            }

            @Override
            public void onDelete(final AddressItem item) {
                // 删除前先提示用户
                AndroidUtil.dismissDialog(tipDialog);
                final SimpleDialog dialog = new SimpleDialog(ShipAddressListActivity.this, 0);
                dialog.setTitle(ShipAddressListActivity.this.getString(R.string.address_tip3));
                dialog.setMessage(ShipAddressListActivity.this.getString(R.string.address_tip4));
                dialog.setCancelText(ShipAddressListActivity.this.getString(R.string.address_tip1));
                dialog.setOkText(ShipAddressListActivity.this.getString(R.string.address_tip2));
                try {
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AndroidUtil.dismissDialog(dialog);
                        }
                    });
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is sent before the prompt closes. Its response comes
                            // back to onSuccess under id 412.
                            deleteAddress(item);
                            AndroidUtil.dismissDialog(dialog);
                        }
                    });
                    AndroidUtil.showDialog(dialog);
                    tipDialog = dialog;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCopy(AddressItem item) {
                if (item == null) {
                    return;
                }
                // Joins the four fields with commas. A consignee A, phone 123, region R and street
                // S become "A,123,R,S".
                String copyStr = String.format("%1$s,%2$s,%3$s,%4$s", item.getConsignee(), item.getPhone(), item.getRegionName(), item.getAddress());
                AndroidUtil.copyToClipboard(ShipAddressListActivity.this, copyStr);
                toastById(R.string.address_copy_success);
            }

            @Override
            public void onSelect(final AddressItem item) {
                // Types 0 and 1 ignore taps on a row, which matches the adapter's select mode
                // being off for them in initView.
                if (addressType == 0 || addressType == 1) {
                    return;
                }
                if (item == null) {
                    return;
                }
                // Types 2 and 4 return the tapped item at once. Type 3 shows the confirmation
                // dialog first.
                if (isSelectMode()) {
                    finishWithResult(buildResultIntent(item));
                } else if (addressType == 3) {
                    showConfirmDialog(item);
                }
            }
        }, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(addressAdapter);
        // The selected id may be null when the activity was opened through intentForType or the
        // deep link.
        addressAdapter.setSelectedAddressId(addressId);
        addressAdapter.setSelectMode(!(addressType == 0 || addressType == 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 刷新
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (isSelectMode()) {
                finishWithResult(data);
            } else {
                // After an add, the list restarts from page 1 with the search closed. The input is
                // cleared with the watcher detached so that clearing it triggers no filter.
                pageIndex = 1;
                searchBar.setVisibility(View.GONE);
                searchInput.removeTextChangedListener(this);
                searchInput.setText("");
                searchInput.addTextChangedListener(this);
                reloadList(false);
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (isSelectMode()) {
                finishWithResult(data);
            } else {
                reloadList(false);
            }
        }
    }

    private void toggleSearchBar(View v) {
        // The icon's selected state is the only record of whether the bar is open. The input is
        // refilled with the last keyword while detached from the watcher, so no filter or reload
        // runs.
        v.setSelected(!v.isSelected());
        searchBar.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
        searchInput.removeTextChangedListener(this);
        searchInput.setText(keyword);
        searchInput.addTextChangedListener(this);
    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        if (addressAdapter != null) {
            // pageIndex is taken from the adapter's getPageCount with a page size of 20, the same
            // size the rest of this class treats as one full page.
            pageIndex = addressAdapter.getPageCount(20);
            reloadList(false);
        }
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        // Pull-to-refresh always restarts from page 1. Because of that, requestList also clears
        // the cache unless a search is active.
        pageIndex = 1;
        reloadList(false);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return addressAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                // 跳转到添加地址
                Intent intent = AddAddressActivity.createIntent(this, "", isSelectMode());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_search:
                search();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult okResponse) {
        super.onFailure(task, okResponse);
        if (task == null) {
            return;
        }

        // For task 415, the page number travels as the task's local object. Only a failed first
        // page switches to the error layout, and failures of later pages show nothing here.
        if (task.getId() == 415) {
            int currentPage = (int) task.getLocalObj();
            if (loadingHelper != null && currentPage == 1) {
                loadingHelper.showDefaultError();
            }
        } else {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult okResponse) {
        super.onFinish(task, okResponse);
        // Dismisses the shared loading dialog that deleteAddress opens, whatever the outcome of
        // the request.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isRequesting, OKHttpTask task) {
        super.onNetUnavailable(isRequesting, task);
        if (task == null) {
            return;
        }

        // This mirrors onFailure. Only a first page of task 415 shows the no-network layout, and
        // any other task shows a toast.
        if (task.getId() == 415) {
            int currentPage = (int) task.getLocalObj();
            if (loadingHelper != null && currentPage == 1) {
                loadingHelper.showDefaultNoNet();
            }
        } else {
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult okResponse) {
        super.onSuccess(task, okResponse);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 415:
                // The page number and the boolean in obj1 are unboxed from the task, so both must
                // have been attached when the request was built.
                int currentPage = (int) task.getLocalObj();
                boolean isSilence = (boolean) task.getObj1();
                handleListResult(okResponse, currentPage, isSilence);
                break;
            case 412:
                // The task's local object is read as the affected address id and given to
                // SelectedAddressManager. Page 1 is then requested with the request's loading flag
                // set.
                String addressId = (String) task.getLocalObj();
                BaseResult baseResult = (BaseResult) okResponse.resultObj;
                if (baseResult != null && baseResult.isSuccess()) {
                    SelectedAddressManager.getInstance().onAddressIdChanged(addressId);
                    pageIndex = 1;
                    toast(getString(R.string.address_tip11));
                    requestList(true);
                } else if (baseResult != null && baseResult.getMsg() != null) {
                    toast(baseResult.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the loading dialog and both dialogs here keeps them from outliving the
        // activity's window.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(tipDialog);
        AndroidUtil.dismissDialog(confirmDialog);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, including deletions, so clearing the field ends up in a reload
        // through filterLocalList.
        filterLocalList(s);
    }

    /**
     * The flag only controls the helper's full-screen loading state. The request itself is always
     * sent with its loading flag off.
     */
    private void reloadList(boolean showLoading) {
        if (listApi == null) {
            listApi = new ShipListApi(this, instanceTag);
        }
        if (showLoading) {
            loadingHelper.showDefaultLoading();
        }
        requestList(false);
    }

    private void requestList(boolean showLoading) {
        // A hidden search bar drops any keyword, so a refresh after closing the bar fetches the
        // full list again.
        if (searchBar.getVisibility() == View.GONE) {
            keyword = "";
        }
        // An empty keyword means a normal listing. Only in that case are the results cached, and
        // the cache is reset when page 1 is requested.
        searching = !TextUtils.isEmpty(keyword);

        // 非搜索状态且加载首页时清空缓存
        if (!searching && pageIndex == 1) {
            addressItems.clear();
        }
        // The request carries the user id, the page, the keyword and the loading flag. The
        // response reaches onSuccess, onFailure or onNetUnavailable through httpCallback.
        listApi.getAddressList(UserSession.getInstance().getUserId(), pageIndex, keyword, showLoading, httpCallback);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(AddressItem address) {
        if (deleteApi == null) {
            // Created on first use and reused for later deletions.
            deleteApi = new DeleteAddressApi(this, instanceTag);
        }
        // This blocking loading dialog stays up until onFinish dismisses it.
        LoadingDialog.getInstance().showDefaultLoading(this, false);
        deleteApi.deleteAddress(UserSession.getInstance().getUserId(), address.getAddressId(), httpCallback);
    }

    /**
     * 确认选择地址
     */
    private void showConfirmDialog(final AddressItem address) {
        // Returns early so a dialog is never shown on a finishing activity.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        AndroidUtil.dismissDialog(confirmDialog);

        // The layout is inflated again on every call and set on the reused dialog, so the click
        // listeners below always capture the current address.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_address_confirm, null);
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(this, R.style.MyDialog);
        }
        confirmDialog.setContentView(view);
        confirmDialog.setCanceledOnTouchOutside(true);

        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        TextView phoneTv = (TextView) view.findViewById(R.id.tv_phone);
        TextView addressTv = (TextView) view.findViewById(R.id.tv_address);
        if (address != null) {
            nameTv.setText(address.getConsignee());
            phoneTv.setText(address.getPhone());
            addressTv.setText(address.getRegionName() + " " + address.getAddress());
        }
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(confirmDialog);
                // Returns the confirmed address to the caller the same way a direct selection
                // does.
                finishWithResult(buildResultIntent(address));
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(confirmDialog);
            }
        });

        Window window = confirmDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width, so a 1080 px screen gives 864 px.
        params.width = (int) (AndroidUtil.getScreenWidth(confirmDialog.getContext()) * 0.8d);
        window.setAttributes(params);
        // If the dialog has no window, the method returns above and the dialog is not shown.
        AndroidUtil.showDialog(confirmDialog);
    }

    /**
     * 跳转到修改/编辑地址
     */
    private void editAddress(final AddressItem address) {
        // The existing id opens the edit screen. Its result comes back under request code 2.
        Intent intent = AddAddressActivity.createIntent(this, address.getAddressId(), isSelectMode());
        startActivityForResult(intent, 2);
    }

    // 类型 2、4 选中地址后直接返回结果
    private boolean isSelectMode() {
        return addressType == 2 || addressType == 4;
    }

    private Intent buildResultIntent(AddressItem address) {
        // With a null address, finishWithResult sets RESULT_OK with no data, and
        // getAddressFromIntent then yields null to the caller.
        if (address == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, address);
        return intent;
    }

    private void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    private void search() {
        // The keyword is trimmed, so input made only of spaces counts as empty.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Focus is requested again after 200 ms so the user can type straight away after the
            // empty-input toast.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchInput != null) {
                        searchInput.requestFocus();
                    }
                }
            }, 200);
            toastById(R.string.search_empty_input_hint);
            return;
        }
        // pageIndex is left as it is, so the search request uses the current page number.
        AndroidUtil.hideSoftInput(this, searchInput);
        reloadList(false);
    }

    /**
     * 处理列表数据返回
     *
     * @param okResponse  请求返回
     * @param currentPage 当前页码
     * @param isLoadMore  为 true 时，首页无数据或失败会清除搜索状态
     */
    private void handleListResult(OKResponseResult okResponse, int currentPage, boolean isLoadMore) {
        if (okResponse == null) {
            setSearchButtonVisible(false);
            return;
        }
        AddressData data = (AddressData) okResponse.resultObj;
        // Page 1 either replaces the adapter's contents or switches to the error or empty layout.
        // Later pages only append, and never show the error or empty layout.
        if (currentPage == 1) {
            if (data == null || !data.isSuccess()) {
                setSearchButtonVisible(false);
                // When the flag is true, a failed first page also hides and clears the search bar.
                if (isLoadMore) {
                    clearSearch();
                }
                stopLoadMore();
                toast(getString(R.string.load_data_fail));
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                }
                return;
            }

            addressPage = data.getData();
            if (addressPage == null) {
                // 没有数据
                if (isLoadMore) {
                    clearSearch();
                }
                setSearchButtonVisible(false);
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                // A true flag gives the generic no-address message. Otherwise the message depends
                // on whether the request was a search.
                if (isLoadMore) {
                    setEmptyMessage(false);
                } else {
                    setEmptyMessage(searching);
                }
                return;
            }

            List<AddressItem> dataList = addressPage.getLists();
            if (dataList == null || dataList.size() < 1) {
                // 提示没有数据
                if (isLoadMore) {
                    clearSearch();
                }
                finishLoad(true);
                setSearchButtonVisible(false);

                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                if (isLoadMore) {
                    setEmptyMessage(false);
                } else {
                    setEmptyMessage(searching);
                }
                return;
            }

            // 非搜索状态时缓存列表，供本地过滤
            if (!searching) {
                // Only non-search results are cached, so local filtering never sees items from a
                // keyword query.
                addressItems.addAll(dataList);
            }
            if (addressAdapter != null) {
                addressAdapter.replaceItems(dataList);
            }
            // Pages hold 20 items, so fewer than 20 means the last page; finishLoad gets true in
            // that case.
            finishLoad(dataList.size() < 20);
            setSearchButtonVisible(true);

        } else {
            if (data == null || !data.isSuccess()) {
                stopLoadMore();
                toast(getString(R.string.load_data_fail));
                return;
            }
            Address page = data.getData();
            // An empty later page ends loading more but keeps the list already shown.
            if (page == null) {
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                return;
            }
            List<AddressItem> dataList = page.getLists();
            if (dataList == null || dataList.size() < 1) {
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                return;
            }
            if (!searching) {
                addressItems.addAll(dataList);
            }
            if (addressAdapter != null) {
                addressAdapter.appendItems(dataList);
            }
            // For example, a page of 7 items marks the end of the list, while a page of 20 leaves
            // loading more enabled.
            finishLoad(dataList.size() < 20);
        }

        // Reached only after a successful page with items, whether it is the first page or a later
        // one.
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    private void clearSearch() {
        searchBar.setVisibility(View.GONE);
        // The watcher is detached before the text is cleared, so clearing does not trigger
        // filterLocalList or another reload.
        searchInput.removeTextChangedListener(this);
        searchInput.setText("");
    }

    /**
     * 过滤本地列表
     */
    private void filterLocalList(CharSequence charSequence) {
        // Every edit is stored as the keyword, which requestList then uses if a reload follows.
        keyword = charSequence.toString();
        if (addressPage == null) {
            return;
        }
        // With 1 total page and pageIndex 1, the cached items are filtered in place. With 3 total
        // pages and pageIndex 1, or with empty text, the list is fetched from the server instead.
        if (addressPage.getTotalPages() <= pageIndex
                && !TextUtils.isEmpty(charSequence)) {
            List<AddressItem> tempList = new ArrayList<>();
            for (int i = 0; i < addressItems.size(); i++) {
                AddressItem item = addressItems.get(i);
                if (item == null) {
                    continue;
                }
                // The match is a case-sensitive substring test on the consignee name only.
                if (item.getConsignee().contains(charSequence)) {
                    tempList.add(item);
                }
            }
            if (tempList.size() < 1) {
                finishLoad(true);
                setSearchButtonVisible(false);

                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                setEmptyMessage(true);
                return;
            }
            if (addressAdapter != null) {
                addressAdapter.replaceItems(tempList);
            }
            // Filtered results are treated like a page, so fewer than 20 matches ends loading
            // more.
            finishLoad(tempList.size() < 20);
            setSearchButtonVisible(true);
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        } else {
            reloadList(false);
        }
    }

    private void setSearchButtonVisible(boolean visible) {
        if (getTopBar() != null) {
            // The top bar's right-hand view holds the search button, so searching is hidden while
            // the list is empty.
            getTopBar().getRightView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyMessage(boolean isFromSearch) {
        // Chooses between the no-search-result text and the general no-address text on the empty
        // layout.
        emptyText.setText(getString(isFromSearch ? R.string.address_tip_nosearch_result : R.string.address_tip));
    }


    /**
     * Deep-link entry point. It sets no type, so the screen opens in plain management mode, and
     * JumpLoginRules marks the intent as needing a login.
     */
    @AppDeepLink("/mine/address")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, ShipAddressListActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}

/*
 * Lets the user edit one existing shipping address, passed in as the serializable "addressItem"
 * extra, and sends the update to the server. onCreate reads that item and its region id before
 * initViews fills the form and wires the save button and the region field. The region field opens
 * a RegionPickerPopup, and onRegionSelected stores the chosen region id and name that saveAddress
 * later sends. saveAddress checks the fields in a fixed order, shows a loading dialog and starts
 * the request. The BaseActivity callbacks then report failures, clear the loading dialog and, on
 * success, return RESULT_OK and close the screen.
 */
package com.melrifen.app.business.shipping_address;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.shipping_address.api.AddAddressApi;
import com.melrifen.app.business.shipping_address.region.RegionPickerPopup;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.base.util.ToastUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditAddressActivity extends BaseActivity {

    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText detailAddressEditText;
    private TextView cityTextView;
    private EditText zipcodeEditText;
    private Button saveButton;
    /**
     * Address being edited; saveAddress sends its address id and default flag back unchanged.
     */
    private AddressItem addressItem;
    private LinearLayout navLayout;

    /**
     * Region sent with the update. regionId starts as the item's region id, set in onCreate;
     * regionName stays empty until a region is picked through onRegionSelected.
     */
    private String regionId = "";
    private String regionName = "";

    /**
     * Created on the first tap of the region field and reused afterwards, so it keeps the region
     * id it was built with.
     */
    private RegionPickerPopup regionPickerPopup;

    /**
     * Accepts exactly six digits: "100080" matches, while "10008" or "1000801" do not. saveAddress
     * skips this test when the zip field is blank.
     */
    public static boolean isValidZipCode(String zipCode) {
        return Pattern.compile("^[0-9][0-9]{5}$").matcher(zipCode).matches();
    }

    /**
     * Accepts 11 digits starting with 1, such as "13812345678": the group takes "1" plus any
     * digit, and \d{9} takes the other nine.
     */
    private boolean isValidPhone (String phone) {
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(phone);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.address_edit_));
        }
        navLayout = (LinearLayout) findViewById(R.id.ll_nav);
        nameEditText = (EditText) findViewById(R.id.et_name);
        zipcodeEditText = (EditText) findViewById(R.id.et_zipcode);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        cityTextView = (TextView) findViewById(R.id.tv_city);
        detailAddressEditText = (EditText) findViewById(R.id.et_detail_address);
        saveButton = (Button) findViewById(R.id.btn_save);
        // The fields are filled and both click listeners are attached only when an address item is
        // present.
        if (addressItem != null) {
            nameEditText.setText(addressItem.getConsignee());
            detailAddressEditText.setText(addressItem.getAddress());
            phoneEditText.setText(addressItem.getMobile());
            zipcodeEditText.setText(addressItem.getZipcode());
            cityTextView.setText(addressItem.getRegionName());
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAddress();
                }
            });
            cityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.hideSoftInput(EditAddressActivity.this);
                    if (regionPickerPopup == null) {
                        regionPickerPopup = new RegionPickerPopup(EditAddressActivity.this, regionId);
                    }
                    regionPickerPopup.showAtLocation(navLayout, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
    }

    private void saveAddress() {
        String addressValue = detailAddressEditText.getText().toString().trim();
        String nameValue = nameEditText.getText().toString().trim();
        String phoneValue = phoneEditText.getText().toString().trim();
        String zipCodeValue = zipcodeEditText.getText().toString().trim();

        // Checks run in this order and only the first failure is shown: the trimmed address must
        // be 8 to 240 characters, the name 2 to 15, the phone must pass isValidPhone, and a
        // non-empty zip code must be six digits. For example, a 5-character address stops here
        // even if every other field is also wrong.
        if (addressValue.length() < 8|| addressValue.length() > 240) {
            showToast(getString(R.string.address_tip6));
        } else if (nameValue.length() > 15 || nameValue.length() < 2) {
            showToast(getString(R.string.address_tip7));
        } else if (!isValidPhone(phoneValue)) {
            showToast(getString(R.string.address_tip8));
        } else if (!"".equals(zipCodeValue) && !isValidZipCode(zipCodeValue)) {
            showToast(getString(R.string.address_tip9));
        } else {

            // All checks passed. The loading dialog shown here is dismissed in onFinish, or in
            // onDestroy if the screen closes first.
            AddAddressApi saveAddressRequest = new AddAddressApi(this, instanceTag);
            LoadingManager.getInstance().show(this, false);

            /** 请求API */
            saveAddressRequest.updateAddress(LoginManager.getInstance().getUserId(),
                    addressItem.getAddressId(), addressItem.getDefaultX(), nameValue,
                    phoneValue, regionId, regionName, addressValue, null, httpCallback);
        }
    }

    /**
     * Stores the picked region; only the region id and display name are kept, and they are what
     * the next saveAddress sends. The province and city arguments are not used.
     */
    public void onRegionSelected(String province, String city , String region, String regName)
    {
        regionId = region;
        regionName = regName;
        cityTextView.setText(regionName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_edit_address, null));
        // This screen requires the "addressItem" extra. regionId is copied before initViews so
        // that a picker created later starts from the stored region.
        addressItem = (AddressItem) getIntent().getExtras().getSerializable("addressItem");
        regionId = addressItem.getRegionId();
        initViews();
    }

     @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // A failed request gets a network-error toast; the loading dialog is cleared separately in
        // onFinish.
        ToastUtils.show(this, getString(R.string.network_err), 3);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isShowTip, OKHttpTask task) {
        super.onNetUnavailable(isShowTip, task);
        // Shown when no network is available; it uses the request-error text rather than the
        // network-error text.
        ToastUtils.show(this, getString(R.string.request_err), 3);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);

        if (task != null) {
            // Only task id 413 is handled; its result object is read as a BaseResult.
            switch (task.getId()) {
                case 413:
                    BaseResult baseResult = (BaseResult) result.resultObj;
                    if (baseResult != null &&
                            baseResult.isSuccess()) {
                        ToastUtils.show(this, getString(R.string.request_success), 3);
                        /** 返回并刷新数据 */
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a failed result, the server message, when present, is appended after
                        // the error text with three spaces between them.
                        if (baseResult != null && baseResult.getMsg() != null) {
                            showToast(getString(R.string.request_err) + "   " + baseResult.getMsg());
                        } else {
                            showToast(getString(R.string.request_err));
                        }
                    }
                    break;
            }
        }
    }
}

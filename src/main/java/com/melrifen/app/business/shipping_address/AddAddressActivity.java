/*
 * Creates a new shipping address or edits an existing one, depending on whether an address id
 * arrives in the saved state or launch intent. onCreate reads that id and the pick-mode flag,
 * builds the form in initView, then initData starts the first request. A new address checks
 * whether text recognition is enabled and loads the label list; an edit fetches the stored
 * address. Every request reports to this activity's httpCallback, and onSuccess routes each reply
 * by task id to fill the form, bind labels, apply a recognized address or finish with the saved
 * AddressItem. The label slots, the custom-label tag and the region fields are shared state that
 * these handlers read and overwrite.
 */
package com.melrifen.app.business.shipping_address;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.shipping_address.api.AddAddressApi;
import com.melrifen.app.business.shipping_address.region.RegionPickerPopup;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.address.AddressLab;
import com.melrifen.app.model.address.AddressLabResult;
import com.melrifen.app.model.address.CheckRecognitionOpenResult;
import com.melrifen.app.model.address.EditAddressData;
import com.melrifen.app.model.address.EditAddressResult;
import com.melrifen.app.model.address.RecognitionAddressResult;
import com.melrifen.app.model.address.RegionInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.kyleduo.switchbutton.SwitchButton;
import com.yanzhenjie.permission.Action;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the address id; when it is missing or empty, isNewAddress is true and the
     * screen works in add mode.
     */
    private static final String KEY_ITEM = ".key_item";

    /**
     * Extra key for the boolean that only changes the save button's text in initView.
     */
    private static final String KEY_PICK_MODE = ".in_pick_mode";

    private TextView saveButton;
    private TextView sureButton;
    private TextView editButton;
    private TextView identifyButton;
    private TextView customerLabel;

    private TextView selfLabel;

    private TextView friendLabel;

    /**
     * Fourth label slot, for the custom label. It shows "+" when no custom label exists, its tag
     * holds the custom label's server id, and hiding it (GONE) is how isLabelHidden detects that
     * the label editor is open.
     */
    private TextView addLabel;
    private TextView cityView;
    private LinearLayout navigateLayout;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText detailInput;
    private EditText labelInput;
    private EditText identifyInput;
    private SwitchButton pushSwitch;
    private View labelEditLayout;
    private View identifyLayout;
    /**
     * Server label list kept so syncLabelName can turn a selected label id into its name; it is
     * only filled by onLabelsLoaded.
     */
    private List<AddressLab> labels;

    /**
     * Set by the region picker or by recognition; while empty on an existing address, saveAddress
     * and the picker fall back to editRegionId.
     */
    private String selectedRegionId = "";
    private String selectedRegionName = "";
    /**
     * "0" means no server label id, either nothing chosen or a custom name not yet stored on the
     * server.
     */
    private String labelId = "0";
    private String addressId;
    private String labelName;

    /**
     * Last non-empty name typed in the label editor; a new address displays this instead of
     * labelName because its custom label is never sent on its own.
     */
    private String customLabelName = "";

    /**
     * Region id of the address being edited, as returned by the server in fillEditData.
     */
    private String editRegionId;
    private boolean pickMode;
    private AddAddressApi addressApi;
    private RegionPickerPopup regionPicker;

    private void initView() {
        if(getTopBar() != null){
            getTopBar().setTitle(isNewAddress() ? getString(R.string.address_add) : getString(R.string.address_edit_));
        }
        pushSwitch = findViewById(R.id.sb_push);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        findViewById(R.id.tv_select_contact).setOnClickListener(this);
        sureButton = findViewById(R.id.tv_sure);
        editButton = findViewById(R.id.tv_edit);
        sureButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        labelEditLayout = findViewById(R.id.v_edit_lab);
        labelInput = findViewById(R.id.et_lab);
        labelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button looks active only while the label field holds text.
                sureButton.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        customerLabel = findViewById(R.id.tv_lab_customer);
        selfLabel = findViewById(R.id.tv_lab_self);
        friendLabel = findViewById(R.id.tv_lab_friend);
        addLabel = findViewById(R.id.tv_add_lab);
        customerLabel.setOnClickListener(this);
        selfLabel.setOnClickListener(this);
        friendLabel.setOnClickListener(this);
        addLabel.setOnClickListener(this);
        navigateLayout = findViewById(R.id.ll_navigate);
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        cityView = findViewById(R.id.tv_city);
        detailInput = findViewById(R.id.et_detail_address);
        saveButton = findViewById(R.id.btn_save);
        identifyButton = findViewById(R.id.tv_identify);
        identifyInput = findViewById(R.id.et_identify_content);
        identifyLayout = findViewById(R.id.v_identify);
        identifyButton.setOnClickListener(this);
        identifyLayout.setVisibility(View.GONE);
        // Strips spaces from every inserted chunk, so pasting "138 0013 8000" into the phone field
        // inserts "13800138000".
        AndroidUtil.addInputFilters(phoneInput, new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                return source != null ? source.toString().trim().replaceAll(" ", "") : "";
            }

        }});
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        cityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtil.hideKeyboard(AddAddressActivity.this);
                // The picker is built once and then reused, so its default region is fixed from
                // the first tap: the region chosen in this session, else the stored region of the
                // edited address.
                if (regionPicker == null) {
                    String defaultRegionId = TextUtils.isEmpty(selectedRegionId) ? editRegionId : selectedRegionId;
                    regionPicker = new RegionPickerPopup(AddAddressActivity.this, defaultRegionId);
                }
                regionPicker.showAtLocation(navigateLayout, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        saveButton.setText(getString(pickMode ? R.string.address_save_and_use : R.string.address_save));
    }

    private void initData() {
        if (addressApi == null) {
            addressApi = new AddAddressApi(this, instanceTag);
        }
        // Only a new address may show the recognition panel, so only it asks whether recognition
        // is enabled.
        if (isNewAddress()) {
            addressApi.checkAutoRecognition(httpCallback);
        } else {
            addressApi.getAddressById(UserSession.getInstance().getUserId(), addressId, httpCallback);
        }
    }

    /**
     * Deep-link entry that requires login; it carries no address id, so the screen always opens in
     * add mode with pick mode off.
     */
    @AppDeepLink("/mine/addaddress")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the contact picker launched by pickContact.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Index 0 holds the display name and index 1 the first phone number; either may be
            // null when the lookup finds nothing.
            final String[] result = readContact(uri);
            nameInput.setText(result[0]);
            String mobileStr = result[1];
            // Contact numbers often contain spaces, for example "138 0013 8000", which would fail
            // isValidPhone, so they are removed before filling the field.
            if (!TextUtils.isEmpty(mobileStr) && mobileStr.contains(" ")) {
                phoneInput.setText(mobileStr.replaceAll(" ", ""));
            } else {
                phoneInput.setText(result[1]);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog left by an unfinished save, and cancels this screen's pending
        // requests so no reply arrives after destruction.
        LoadingDialog.getInstance().dismissLoading();
        if(addressApi != null){
            addressApi.cancelAll();
        }
        AndroidUtil.dismissPopup(regionPicker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_contact:
                // The contact picker opens only inside the permission-granted action.
                PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        pickContact();

                    }
                }, ResourceUtil.getStringRes(R.string.permission_contact_tip), Manifest.permission.READ_CONTACTS);
                break;
            case R.id.tv_add_lab:
                // An empty slot ("+" or blank) opens the editor; a slot with a name is selected
                // like the fixed labels after clearing them.
                if (isAddLabelEmpty()) {
                    setLabelEditing(true);
                } else {
                    friendLabel.setSelected(false);
                    customerLabel.setSelected(false);
                    selfLabel.setSelected(false);
                    selectLabelView(v);
                }
                break;
            case R.id.tv_sure:
                saveCustomLabel();
                break;
            case R.id.tv_edit:
                // Swaps the custom slot for the editor, prefilled with the typed name for a new
                // address or the stored label name for an edit.
                editButton.setVisibility(View.GONE);
                labelInput.setText(isNewAddress() ? customLabelName : labelName);
                addLabel.setVisibility(View.GONE);
                labelEditLayout.setVisibility(View.VISIBLE);
                sureButton.setSelected(true);
                sureButton.setText(getString(isLabelHidden() ? R.string.ok : R.string.edit));
                break;
            case R.id.tv_lab_friend:
                // While the editor is open, taps on the fixed labels are ignored, so the selection
                // cannot change under it.
                if (isLabelHidden()) {
                    return;
                }
                addLabel.setSelected(false);
                customerLabel.setSelected(false);
                selfLabel.setSelected(false);
                selectLabelView(v);
                break;
            case R.id.tv_lab_customer:
                if (isLabelHidden()) {
                    return;
                }
                addLabel.setSelected(false);
                selfLabel.setSelected(false);
                friendLabel.setSelected(false);
                selectLabelView(v);
                break;
            case R.id.tv_lab_self:
                if (isLabelHidden()) {
                    return;
                }
                customerLabel.setSelected(false);
                friendLabel.setSelected(false);
                addLabel.setSelected(false);
                selectLabelView(v);
                break;
            case R.id.tv_identify:
                recognizeAddress();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_add_address, null);
        setContentView(rootView);
        // Saved state is checked first and the intent second, so a recreated activity keeps the
        // same mode.
        addressId = AndroidUtil.getStringExtra(savedInstanceState,getIntent(), KEY_ITEM);
        pickMode = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), KEY_PICK_MODE, false);
        initView();
        initData();
        // Only new addresses load labels here; for an edit, fillEditData binds the labels returned
        // with the address.
        if (isNewAddress()) {
            loadAddressLabels();
        }
    }

    /**
     * Sends the trimmed pasted text for recognition; the reply is handled by applyRecognition.
     */
    private void recognizeAddress() {
        String text = identifyInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toastById(R.string.address_identify_no_input);
            return;
        }
        if (addressApi == null) {
            addressApi = new AddAddressApi(this, instanceTag);
        }
        addressApi.autoRecognizeAddress(text, httpCallback);
    }

    /**
     * Commits the label editor. An empty entry or an unchanged name only redraws the slot. A new
     * address keeps the name locally, and an edit stores it on the server and finishes in
     * handleLabelCreated.
     */
    private void saveCustomLabel() {
        String inputName = labelInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputName)) {
            // Empty input keeps the earlier custom name, so refreshLabelView can still show it.
            customLabelName = inputName;
        }
        if (TextUtils.equals(labelName, inputName)) {
            refreshLabelView();
            return;
        }
        if (TextUtils.isEmpty(inputName)) {
            refreshLabelView();
            return;
        }
        labelName = inputName;
        // For a new address, refreshLabelView first sets labelId from the slot's tag through
        // selectLabel, and labelId is then forced back to "0", so saveAddress sends the typed name
        // with id "0".
        if (isNewAddress()) {
            refreshLabelView();
            labelId = "0";
            return;
        }
        if (addressApi == null) {
            addressApi = new AddAddressApi(this, instanceTag);
        }
        // The dialog blocks further taps until a callback dismisses it.
        LoadingDialog.getInstance().showDefaultLoading(this, false);
        // The add slot's tag chooses between editing the label whose id it holds and creating a
        // new one.
        if (!TextUtils.isEmpty((String) addLabel.getTag())) {
            addressApi.updateAddressLabel(UserSession.getInstance().getUserId(), labelName, (String) addLabel.getTag(), addressId, httpCallback);
        } else {
            addressApi.addAddressLabel(UserSession.getInstance().getUserId(), labelName, addressId, httpCallback);
        }
    }

    /**
     * True while the label editor replaces the custom slot.
     */
    private boolean isLabelHidden() {
        return addLabel.getVisibility() == View.GONE;
    }

    /**
     * A missing or empty label list leaves the slots as laid out.
     */
    private void onLabelsLoaded(OKResponseResult result) {
        if (result == null) {
            return;
        }
        AddressLabResult labResult = (AddressLabResult) result.resultObj;
        if (labResult == null) {
            return;
        }
        labels = labResult.getData();
        if (labels == null || labels.size() < 1) {
            return;
        }
        bindLabels(labels);
    }

    /**
     * Linear search of the loaded labels; with no match, or no list, labelName keeps its previous
     * value.
     */
    private void syncLabelName() {
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                AddressLab lab = labels.get(i);
                if (lab == null) {
                    continue;
                }
                if (TextUtils.equals(labelId, lab.getId())) {
                    labelName = lab.getLabelName();
                    break;
                }
            }
        }
    }

    // 前三个标签对应固定的标签控件，第四个显示在自定义标签控件上
    private void bindLabels(List<AddressLab> labels) {
        // Null entries are skipped but still use up their index, so a null at index 1 leaves the
        // second slot as laid out.
        AddressLab lab;
        String name;
        String id;
        // Entries after index 3 have no slot and are ignored; labelId must already be set for the
        // matching slot to be marked selected.
        for (int i = 0; i < labels.size(); i++) {
            lab = labels.get(i);
            if (lab == null) {
                continue;
            }
            name = lab.getLabelName();
            id = lab.getId();
            switch (i) {
                case 0:
                    if (TextUtils.equals(labelId, id)) {
                        customerLabel.setSelected(true);
                        labelName = name;
                    }
                    customerLabel.setText(name);
                    customerLabel.setTag(id);
                    break;
                case 1:
                    if (TextUtils.equals(labelId, id)) {
                        selfLabel.setSelected(true);
                        labelName = name;
                    }
                    selfLabel.setText(name);
                    selfLabel.setTag(id);
                    break;
                case 2:
                    if (TextUtils.equals(labelId, id)) {
                        friendLabel.setSelected(true);
                        labelName = name;
                    }
                    friendLabel.setText(name);
                    friendLabel.setTag(id);
                    break;
                case 3:
                    if (TextUtils.equals(labelId, id)) {
                        addLabel.setSelected(true);
                    }
                    // Unlike indexes 0 to 2, index 3 sets labelName even when it is not the
                    // selected label, and it turns the slot into an editable custom label with its
                    // edit button showing.
                    labelName = name;
                    addLabel.setText(name);
                    addLabel.setBackgroundResource(R.drawable.selector_address_lab_noradius);
                    addLabel.setTag(id);
                    editButton.setVisibility(View.VISIBLE);
                    setLabelEditing(false);
                    break;
            }
        }
    }

    /**
     * "+" is the placeholder that refreshLabelView writes, so it counts as having no custom label.
     */
    private boolean isAddLabelEmpty() {
        String text = addLabel.getText().toString().trim();
        return TextUtils.isEmpty(text) || TextUtils.equals("+", text);
    }

    /**
     * The custom slot and the editor are shown one at a time.
     */
    private void setLabelEditing(boolean isEditing) {
        addLabel.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        labelEditLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    private void loadAddressLabels() {
        if (addressApi == null) {
            addressApi = new AddAddressApi(this, instanceTag);
        }
        addressApi.getAddressLabels(UserSession.getInstance().getUserId(), httpCallback);
    }

    private boolean isNewAddress() {
        return TextUtils.isEmpty(addressId);
    }

    /**
     * Takes the label id from the tapped slot's tag. An empty tag means an unsaved custom label,
     * so the id becomes "0" and the name is read from the slot text. Otherwise the name is looked
     * up in the loaded list.
     */
    private void selectLabelView(View v) {
        if (!v.isSelected()) {
            v.setSelected(true);
        }
        if (v.isSelected()) {
            labelId = (String) v.getTag();
            if (TextUtils.isEmpty(labelId)) {
                labelId = "0";
                labelName = addLabel.getText().toString().trim();
            } else {
                syncLabelName();
            }
        } else {
            labelId = "0";
            labelName = "";
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1: "13800138000" passes, while "1380013800" (10
     * digits) and "23800138000" fail.
     */
    private static boolean isValidPhone(String phone) {
        String aeg = "^(1[0-9])\\d{9}$";
        Pattern pat = Pattern.compile(aeg);
        Matcher mat = pat.matcher(phone);
        System.out.println(mat.matches() + "---");
        return mat.matches();
    }

    /*
    保存地址
        必填： 收货人姓名  收货人手机  所在地区  详细地址
        地区id  地址label  默认地址  地址id(编辑)
        */
    private void saveAddress() {
        // The checks run in order and the first failure shows its message and stops: name of 2 to
        // 20 characters, valid phone, detail of 7 to 240 characters, and, for new addresses only,
        // a chosen region.
        String detailAddress = detailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim().replaceAll(" ", "");
        String allTime = pushSwitch.isChecked() ? "1" : "0";
        if (name.length() > 20 || name.length() < 2) {
            showToast(getString(R.string.address_tip7));
            return;
        }
        if (!isValidPhone(phone)) {
            showToast(getString(R.string.address_tip8));
            return;
        }
        if (detailAddress.length() < 7 || detailAddress.length() > 240) {
            showToast(getString(R.string.address_tip6));
            return;
        }
        if (isNewAddress() && TextUtils.isEmpty(selectedRegionId)) {
            showToast(getString(R.string.address_tip_select_area));
            return;
        }
        if (addressApi == null) {
            addressApi = new AddAddressApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this, false);
        if (isNewAddress()) {
            // A named custom slot supplies the label name sent with a new address.
            if (!isAddLabelEmpty()) {
                labelName = addLabel.getText().toString().trim();
            }
            addressApi.addAddress(UserSession.getInstance().getUserId(), allTime, name, phone, selectedRegionId, selectedRegionName, detailAddress, labelName, labelId, httpCallback);
        } else {
            // An edit that never opened the picker resubmits the stored region; the update sends
            // only the label id, not a name.
            String regionId = TextUtils.isEmpty(selectedRegionId) ? editRegionId : selectedRegionId;
            addressApi.updateAddress(UserSession.getInstance().getUserId(), addressId, allTime, name, phone, regionId, selectedRegionName, detailAddress, labelId, httpCallback);
        }
    }

    private void pickContact() {
        try {
            // Launched with request code 0, which onActivityResult checks before reading the
            // contact.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two queries: the picked contact row gives the display name and contact id, then the phone
     * table, filtered by that id, gives the first number. The result always has two slots, left
     * null when a value is not found.
     */
    private String[] readContact(Uri uri) {
        final String[] contact = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor nameCursor = null, phoneCursor = null;
        try {
            nameCursor = cr.query(uri, null, null, null, null);
        } catch (Exception e) {
        }
        if (nameCursor == null || !nameCursor.moveToFirst()) {
            return contact;
        }
        contact[0] = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String contactId = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));

        try {
            phoneCursor = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
        } catch (Exception e) {
            // When the phone query throws, the name is cleared too, so the form is not filled with
            // half a contact.
            contact[0] = "";
        }

        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                contact[1] = phoneCursor
                        .getString(phoneCursor.getColumnIndex(Phone.DATA1));
                phoneCursor.close();
            }
        }
        nameCursor.close();
        return contact;
    }

    /**
     * Fills the form from the stored address. The region name is resolved by callback and may
     * arrive later, while selectedRegionId stays empty so saveAddress falls back to editRegionId.
     */
    private void fillEditData(OKResponseResult result) {
        if (result == null) {
            return;
        }
        EditAddressResult editAddressResult = (EditAddressResult) result.resultObj;
        if (editAddressResult == null) {
            return;
        }
        EditAddressData data = editAddressResult.getData();
        if (data == null) {
            return;
        }
        nameInput.setText(data.getConsignee());
        phoneInput.setText(data.getMobile());
        editRegionId = data.getRegionId();
        CommonHelper.resolveRegionName(this, editRegionId, regionName -> {
            selectedRegionName = regionName;
            if (cityView != null) {
                cityView.setText(regionName);
            }
        });
        detailInput.setText(data.getAddress());
        pushSwitch.setChecked(data.isdefault());
        // labelId must be set before bindLabels so the matching slot is marked selected.
        labelId = data.getLabelId();
        bindLabels(data.getLabel());
    }

    /**
     * Makes the custom slot the current label with the given id: it deselects the fixed labels,
     * closes the editor and shows the edit button. Callers set the slot's own selected state.
     */
    private void selectLabel(String label) {
        labelId = label;
        addLabel.setBackgroundResource(R.drawable.selector_address_lab_noradius);
        addLabel.setTag(label);
        setLabelEditing(false);
        selfLabel.setSelected(false);
        customerLabel.setSelected(false);
        friendLabel.setSelected(false);
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * The slot shows a name only when both labelName and customLabelName are non-empty; otherwise
     * it goes back to the rounded "+" placeholder with the editor closed.
     */
    private void refreshLabelView() {
        if (!TextUtils.isEmpty(labelName) && !TextUtils.isEmpty(customLabelName)) {
            selectLabel((String) addLabel.getTag());
            addLabel.setSelected(true);
            addLabel.setText(isNewAddress() ? customLabelName : labelName);
        } else {
            addLabel.setBackgroundResource(R.drawable.selector_address_lab);
            addLabel.setText("+");
            setLabelEditing(false);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // Every callback dismisses the loading dialog, because saveAddress and saveCustomLabel
        // leave it open until a reply comes.
        LoadingDialog.getInstance().dismissLoading();
        showToast(getString(R.string.network_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean netValid, OKHttpTask task) {
        super.onNetUnavailable(netValid, task);
        LoadingDialog.getInstance().dismissLoading();
        showToast(getString(R.string.request_err));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        LoadingDialog.getInstance().dismissLoading();
        if (task == null) {
            return;
        }
        // Each reply is routed by the task id set when its request was built; ids without a case
        // are ignored.
        switch (task.getId()) {
            case 410: {
                // The AddressItem attached to the request gets the new id from the reply data, is
                // reported to the selected-address manager, and is returned to the caller.
                AddressItem addressItem = (AddressItem) task.getLocalObj();
                CommonDataResult commonDataResult = (CommonDataResult) result.resultObj;
                if (commonDataResult != null && commonDataResult.isSuccess()) {
                    addressItem.setAddressId(commonDataResult.getData());
                    SelectedAddressManager.getInstance().onAddressAdded(addressItem);
                    showToast(getString(R.string.submit_success));
                    finishWithResult(buildResultIntent(addressItem));
                } else if (commonDataResult != null && commonDataResult.getMsg() != null) {
                    showToast(commonDataResult.getMsg());
                } else {
                    showToast(getString(R.string.request_err));
                }
                break;
            }
            case 411: {
                // A null id makes handleLabelCreated use the id the server returns.
                handleLabelCreated(result, null);
                break;
            }
            case 412: {
                onLabelsLoaded(result);
                break;
            }
            case 413: {
                handleAddressUpdated(result, (AddressItem) task.getLocalObj());
                break;
            }
            case 414: {
                fillEditData(result);
                break;
            }
            case 415: {
                // An existing label id travels with the request and is kept instead of the
                // server's reply data.
                handleLabelCreated(result, (String) task.getLocalObj());
                break;
            }
            case 416: {
                applyRecognition(result);
                break;
            }
            case 417: {
                handleRecognitionOpen(result);
                break;
            }
        }
    }

    /**
     * Fills the name, phone, region and detail fields from the recognized address. Setting
     * selectedRegionId lets a new address pass the region check without using the picker.
     */
    private void applyRecognition(OKResponseResult result) {
        NetResult netResult = NetResultHelper.parseResultStrict(result, true,
                RecognitionAddressResult.class);
        if (!netResult.success) {
            if (!TextUtils.isEmpty(netResult.message)) {
                showToast(netResult.message);
            } else {
                showToast(getString(R.string.request_err));
            }
            return;
        }
        BaseResult data = netResult.data;
        if (data == null || ((RecognitionAddressResult) data).getData() == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        RegionInfo info = ((RecognitionAddressResult) netResult.data).getData();
        selectedRegionName = info.getRegionName();
        cityView.setText(info.getRegionName());
        detailInput.setText(info.getAddress());
        nameInput.setText(info.getConsignee());
        phoneInput.setText(info.getMobile());
        selectedRegionId = info.getRegionId();
    }

    private void handleRecognitionOpen(OKResponseResult result) {
        NetResult netResult = NetResultHelper.parseResultStrict(result, true,
                CheckRecognitionOpenResult.class);
        if (!netResult.success) {
            if (!TextUtils.isEmpty(netResult.message)) {
                showToast(netResult.message);
            } else {
                showToast(getString(R.string.request_err));
            }
            return;
        }
        BaseResult data = netResult.data;
        if (data == null || ((CheckRecognitionOpenResult) data).getData() == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        // The panel, hidden in initView, appears only when the server enables recognition and the
        // screen is in add mode.
        if (((CheckRecognitionOpenResult) netResult.data).getData().isAutoRecognition() && isNewAddress()) {
            ViewUtils.setVisibilityAll(View.VISIBLE, new View[]{identifyLayout});
        } else {
            ViewUtils.setVisibilityAll(View.GONE, new View[]{identifyLayout});
        }
    }

    /**
     * On success, the attached AddressItem is reported as updated and returned to the caller; a
     * failure shows the server's message and keeps the screen open.
     */
    private void handleAddressUpdated(OKResponseResult result, AddressItem addressItem) {
        if (result == null) {
            return;
        }
        CommonDataResult commonDataResult = (CommonDataResult) result.resultObj;
        if (commonDataResult == null) {
            return;
        }
        if (commonDataResult.isSuccess()) {
            SelectedAddressManager.getInstance().onAddressUpdated(addressItem);
            finishWithResult(buildResultIntent(addressItem));
        } else {
            showToast(commonDataResult.getMsg());
        }
    }

    /**
     * labId is null for a newly created label and holds the existing id for an update. A server
     * reply of "0" carries no usable id, so the slot is left unchanged.
     */
    private void handleLabelCreated(OKResponseResult result, String labId) {
        if (result == null) {
            return;
        }
        CommonDataResult commonDataResult = (CommonDataResult) result.resultObj;
        if (commonDataResult == null) {
            return;
        }
        if (commonDataResult.isSuccess()) {
            String serverLabId = commonDataResult.getData();
            if (TextUtils.equals(serverLabId, "0")) {
                return;
            }
            selectLabel(TextUtils.isEmpty(labId) ? serverLabId : labId);
            addLabel.setSelected(true);
            // labelName was set in saveCustomLabel before the request went out, so the slot shows
            // the name the user typed.
            addLabel.setText(labelName);
        } else {
            showToast(commonDataResult.getMsg());
        }
    }

    private void finishWithResult(Intent resultData) {
        setResult(RESULT_OK, resultData);
        finish();
    }

    /**
     * A null item gives a null intent, so the caller receives RESULT_OK with no data and
     * getAddressFromIntent returns null.
     */
    private Intent buildResultIntent(AddressItem item) {
        if (item == null) {
            return null;
        }
        Intent data = new Intent();
        data.putExtra("data", item);
        return data;
    }

    @Nullable
    public static AddressItem getAddressFromIntent(@Nullable Intent data) {
        if (data != null) {
            return data.getParcelableExtra("data");
        }
        return null;
    }

    /**
     * Returns null for a null context; a null or empty addressId opens the screen in add mode.
     */
    public static Intent createIntent(Context context, String addressId, boolean pickMode) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra(KEY_ITEM, addressId);
        intent.putExtra(KEY_PICK_MODE, pickMode);
        return intent;
    }

    /**
     * Once set, a non-empty regionId here overrides editRegionId when an existing address is
     * saved.
     */
    public void onRegionSelected(String provinceId, String cityId, String regionId, String regionName) {
        selectedRegionId = regionId;
        selectedRegionName = regionName;
        cityView.setText(regionName);
    }
}

/*
 * Shows a superior's avatar, name, phone and WeChat ID, and offers a direct call and copying of
 * the ID. The ParentItem travels under the key "ParentItem", which is written by createIntent and
 * read back in onCreate. onSaveInstanceState saves it under the same key, so a recreated activity
 * finds it again.
 */
package com.melrifen.app.business.contact_boss;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.image.RoundedDisplayer;
import com.melrifen.app.model.personal_info.ParentItem;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactBossActivity extends BaseActivity implements View.OnClickListener{

    public static Intent createIntent(Context context, ParentItem parentItem) {
        Intent intent = new Intent(context, ContactBossActivity.class);
        intent.putExtra("ParentItem",parentItem);
        return intent;
    }

    private ImageView ivContact;
    private TextView tvName;
    private TextView tvPhone;
    private LinearLayout llCall;
    private TextView tvWechatCode;
    private TextView tvCopy;

    private ParentItem parentItem;
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_my_boss);
        // The image options must be built before initViews, which uses them to load the avatar.
        initImageOptions();
        parentItem = (ParentItem) CommonUtils.getSerializable(savedInstanceState, getIntent(), "ParentItem");
        initViews();

    }

    private void initImageOptions() {
        // 用于图片加载
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_personal_image_default).showImageForEmptyUri(R.drawable.icon_personal_image_default).showImageOnLoading(R.drawable.icon_personal_image_default).displayer(new RoundedDisplayer(this, 2, -1)).build();

    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.contact_boss));
        }
        ivContact = (ImageView) findViewById(R.id.iv_contact);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llCall = (LinearLayout) findViewById(R.id.ll_call);
        tvWechatCode = (TextView) findViewById(R.id.tv_wechat_code);
        tvCopy = (TextView) findViewById(R.id.tv_copy);

        if (parentItem != null) {
            ImageLoader.getInstance().displayImage(parentItem.getHeadPic(), ivContact, imageOptions);
            tvName.setText(parentItem.getUserName());

            // The phone number and WeChat ID are shown only when the hide flag is "0". Any other
            // value blanks both.
            if ("0".equals(parentItem.getIsSubordinateHide())) {
                tvPhone.setText(parentItem.getMobilePhone());
                tvWechatCode.setText(parentItem.getWechat());
            } else {
                tvPhone.setText("");
                tvWechatCode.setText("");
            }

            // Listeners are attached only when parentItem exists, which is why onClick can use it
            // without a null check.
            llCall.setOnClickListener(this);
            tvCopy.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_call:
                // An empty or hidden number shows a toast instead. ACTION_CALL dials directly and requires
                // the CALL_PHONE permission.
                if ("0".equals(parentItem.getIsSubordinateHide()) && !TextUtils.isEmpty(parentItem.getMobilePhone())) {
                    intent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + parentItem.getMobilePhone()));
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, getString(R.string.mobile_is_null), 3);
                }
                break;
            case R.id.tv_copy:
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the WeChat line displays, so a hidden ID copies an empty string
                // while still reporting success.
                cmb.setText(tvWechatCode.getText().toString().trim());
                ToastUtils.show(this, "复制成功", 3);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        if (parentItem != null) {
            outState.putSerializable("ParentItem", parentItem);
        }
    }
}

/*
 * Displays one shipment passed in through the "data" argument: goods image, carrier name, phone,
 * tracking number, an optional remark, and an embedded web page for the detail URL. onCreate reads
 * the argument, and createView inflates through LoadingHelp and then runs initViews, which binds
 * everything, so the argument must be set before the view is created. Tapping the number copies
 * it, tapping the phone dials it when it holds only digits and dashes, and the check-new-info view
 * opens the select URL in WebViewerActivity.
 */
package com.melrifen.app.business.order_detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.order_detail.ShipDetail;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Function: 物流详情Fragment
 */

public class ShipDetailFragment extends BaseFragment2 implements View.OnClickListener {
    private TextView remarkView;
    private LoadingHelp loadingHelp;
    private ImageView goodsImage;
    private ShipDetail shipDetail;
    private TextView shipNameView;
    private TextView shipPhoneView;
    private TextView shipNumberView;
    /**
     * Fade-in options with the small default image; they are built in createView before initViews
     * triggers bindData.
     */
    private DisplayImageOptions imageOptions;
    private String detailUrl;
    /**
     * Saved in bindData for the check-new-info tap.
     */
    private String selectUrl;

    private void bindData() {
        // A missing argument shows the empty view and binds nothing else.
        if (shipDetail == null) {
            loadingHelp.showDefaultEmpty();
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(shipDetail.getGoodsImg(),
                goodsImage, imageOptions);
        shipNameView.setText(shipDetail.getShippingName());
        shipPhoneView.setText(shipDetail.getShippingPhone());
        shipNumberView.setText(shipDetail.getNo());
        String remark = shipDetail.getRemark();
        // The remark view is made visible only for a non-empty remark; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(remark)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(remark);
        }
        detailUrl = shipDetail.getDetailUrl();
        // The detail URL is passed on to the embedded web page without any check.
        loadWebInfo(detailUrl);
        selectUrl = shipDetail.getSelectUrl();
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    private void initViews(View view) {
        goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
        TextView more = (TextView) view.findViewById(R.id.tv_more);
        shipNameView = (TextView) view.findViewById(R.id.tv_ship_name);
        shipPhoneView = (TextView) view.findViewById(R.id.tv_ship_phone);
        // The phone, number and check-new-info views all route their taps to onClick on this
        // fragment.
        shipPhoneView.setOnClickListener(this);
        shipNumberView = (TextView) view.findViewById(R.id.tv_ship_number);
        shipNumberView.setOnClickListener(this);
        remarkView = (TextView) view.findViewById(R.id.tv_remark);
        view.findViewById(R.id.v_check_new_info).setOnClickListener(this);
        // Runs last because bindData writes to every view found above.
        bindData();
    }

    private void loadWebInfo(String url) {
        try {
            Fragment fragment = new WebViewFragment();
            WebPageParams params = new WebPageParams();
            params.setUrl(url);
            params.setShowTopBar(false);
            // ShipDetailActivity已有标题，这里不显示网页标题
            params.setShowWebTitle(false);
            Bundle bundle = new Bundle();
            bundle.putParcelable(".web_page_params", params);
            fragment.setArguments(bundle);
            // The tag comes from AndroidUtil.getFragmentTag for this container, and replace swaps
            // out any earlier web fragment in fl_ship_info.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_ship_info, fragment, AndroidUtil.getFragmentTag(R.id.fl_ship_info, 0L)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        View view = loadingHelp.inflateAndWrapDefault(R.layout.fragment_to_see_ship);
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ship_number) {
            // Copies the displayed text, which is the shipment number set in bindData.
            String shipNumber = shipNumberView.getText().toString();
            if (!TextUtils.isEmpty(shipNumber)) {
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), shipNumber);
                showToastRes(R.string.copy_number_tip);
            }
        }
        else if (id == R.id.tv_ship_phone) {
            // activity is the base-class reference; nothing happens while it is finishing.
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            String shipPhone = shipPhoneView.getText().toString();
            if (!TextUtils.isEmpty(shipPhone)) {
                // 正则处理，只允许数字和-
                String phoneNum = shipPhone.replaceAll("-", "");
                if (phoneNum.matches("^[0-9]*$")) {
                    AndroidUtil.dialPhone(activity, phoneNum);
                }
            }
        }
        else if(id == R.id.v_check_new_info) {
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            // Opens selectUrl in a separate web viewer titled with the ship_detail string.
            Intent intent = WebViewerActivity.createIntentWithWebTitle(activity, getStringValue(R.string.ship_detail), selectUrl, false);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, shipDetail stays null and bindData shows the empty view.
        if (bundle != null) {
            shipDetail = bundle.getParcelable("data");
        }
    }
}

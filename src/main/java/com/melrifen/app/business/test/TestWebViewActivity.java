/*
 * Test screen for opening links by hand. An app-scheme URL goes through AppUrlNavigator, an H5 URL
 * opens in WebViewerActivity with or without cache, and a Weex page opens in WeexActivity from
 * typed text or from a scanned QR code. initView prefills each input with a sample value. Scanning
 * starts ScanBarCodeActivity with request code 66, and onActivityResult turns a successful result
 * for that code into a WeexActivity launch.
 */
package com.melrifen.app.business.test;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.refund.scan.ScanBarCodeActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.business.weex.WeexActivity;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.TopBarHelper;

public class TestWebViewActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText urlInput, h5UrlInput;
    private EditText weexInput;

    public static Intent createIntent(Context context) {
        return new Intent(context, TestWebViewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_webview);
        initView();
    }

    private void initView() {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitleRes(R.string.setting_test_webView);
        }

        urlInput = (ClearEditText) findViewById(R.id.et_url);
        h5UrlInput = (ClearEditText) findViewById(R.id.et_h5_url);
        findViewById(R.id.tv_jump).setOnClickListener(this);
        findViewById(R.id.tv_h5_jump).setOnClickListener(this);
        findViewById(R.id.tv_h5_jump_no_cache).setOnClickListener(this);

        weexInput = (EditText) findViewById(R.id.et_weex_page);
        // The sample inputs let each button be tried without typing.
        weexInput.setText("jxsg://jxsg.mobile/weex/userpage?type=getRecommend");


        urlInput.setText("jxsg://jxsg.mobile/goods/detail?goodsId=1");
        h5UrlInput.setText("https://m.shop.example/pages/freeuse/list.html");
    }

    /**
     * Takes a View so it can serve as a click handler, though initView registers no listener for
     * it. The Weex input must not be blank after trimming.
     */
    public void goWeex(View view) {
        String url = weexInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            toastById(R.string.test_weex_toast_msg);
            return;
        }

        // Uri.getQueryParameter throws on non-hierarchical URIs such as "mailto:x", which this
        // catch logs instead of crashing.
        try {
            Uri uri = Uri.parse(url);
            // The type query parameter, or null if it is absent, is passed along with the full
            // URL; for the prefilled "...?type=getRecommend" it is "getRecommend".
            String type = uri.getQueryParameter("type");
            startActivity(WeexActivity.createIntentWithPageName(this, url, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored, and only request code 66, set in scanQrcodeTestWeex, is
        // handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 扫码结果
                case 66:
                    if (data != null) {
                        // The scanned text is read from the "QR_CODE" extra and opened as a Weex
                        // URL; a null result intent is skipped.
                        startActivity(WeexActivity.createIntent(this, data.getStringExtra("QR_CODE")));
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button validates its own trimmed input and shows a toast instead of navigating when
        // it is empty.
        switch (v.getId()) {
            case R.id.tv_jump:
                String url = urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    toastById(R.string.test_toast_msg);
                    return;
                }
                AppUrlNavigator.openUrl(this, url);
                break;
            // Both H5 buttons read the same input and differ only in the intent factory used,
            // createIntent or createIntentNoCache.
            case R.id.tv_h5_jump: {
                String h5Url = h5UrlInput.getText().toString().trim();
                if (TextUtils.isEmpty(h5Url)) {
                    toastById(R.string.test_toast_msg);
                    return;
                }
                startActivity(WebViewerActivity.createIntent(this, h5Url));
            }
            break;
            case R.id.tv_h5_jump_no_cache: {
                String h5Url = h5UrlInput.getText().toString().trim();
                if (TextUtils.isEmpty(h5Url)) {
                    toastById(R.string.test_toast_msg);
                    return;
                }
                startActivity(WebViewerActivity.createIntentNoCache(this, h5Url));
            }
            break;
        }
    }

    /**
     * Request code 66 must match the case in onActivityResult, or the scan result is dropped.
     */
    public void scanQrcodeTestWeex(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ScanBarCodeActivity.class);
        startActivityForResult(intent, 66);
    }
}

/*
 * Provides a manual test screen for opening links inside the app. initViews prefills three text
 * fields with sample targets and wires two buttons. Those buttons read and trim their field, show
 * a toast when it is empty, and otherwise hand the text to JumpActivity or WebViewerActivity.
 * goWeex and scanQrcodeTestWeex are not registered here, but their single View parameter matches
 * the click-handler signature. A scan started by scanQrcodeTestWeex comes back through
 * onActivityResult, whose QR_CODE extra opens WeexActivity.
 */
package com.melrifen.app.business.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.refund.scan.ScanBarCodeActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.business.weex.WeexActivity;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.TitleBar;

public class TestWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are assigned in initViews, so onClick and goWeex rely on onCreate having run
     * first.
     */
    private ClearEditText urlEditText;
    private ClearEditText h5UrlEditText;
    private EditText weexPageEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_webview);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_test_webView);
        }

        urlEditText = (ClearEditText) findViewById(R.id.et_url);
        h5UrlEditText = (ClearEditText) findViewById(R.id.et_h5_url);

        findViewById(R.id.tv_jump).setOnClickListener(this);
        findViewById(R.id.tv_h5_jump).setOnClickListener(this);

        weexPageEditText = (EditText)findViewById(R.id.et_weex_page);
        // These are sample values only; the user can edit any field before pressing its button.
        weexPageEditText.setText("jxsg://jxsg.mobile/weex/userpage?type=getRecommend");
        urlEditText.setText("jxsg://jxsg.mobile/goods/detail?goodsId=1");
        h5UrlEditText.setText("http://localhost:8081/examples/test/helloworld.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump:
                // Trimming makes input of only spaces count as empty, so it shows the toast
                // instead of jumping.
                String url = urlEditText.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    showToast(R.string.test_toast_msg);
                    return;
                }
                jump(url);
                break;
            case R.id.tv_h5_jump:
                String h5Url = h5UrlEditText.getText().toString().trim();
                if (TextUtils.isEmpty(h5Url)) {
                    showToast(R.string.test_toast_msg);
                    return;
                }
                h5Jump(h5Url);
                break;
        }
    }

    private void jump(String url) {
        startActivity(JumpActivity.newIntent(this, url));
    }

    private void h5Jump(String url) {
        startActivity(WebViewerActivity.newIntent(this, url));
    }

    public static Intent newIntent(Context ctx) {
        return new Intent(ctx, TestWebViewActivity.class);
    }

    /**
     * 扫描二维码测试
     */
    public void scanQrcodeTestWeex(View view){
        // Request code 66 must match the check in onActivityResult, or the scan result is ignored.
        Intent intent = new Intent();
        intent.setClass(TestWebViewActivity.this, ScanBarCodeActivity.class);
        startActivityForResult(intent,66);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and a null data intent all fall through without
        // opening anything.
        if (resultCode== RESULT_OK&&requestCode==66){
            if(data!=null){

                String ecodeKey= data.getStringExtra("QR_CODE");
                startActivity(WeexActivity.newIntent(this,ecodeKey));
            }
        }
    }

    public void goWeex(View view) {
        String url = weexPageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.test_weex_toast_msg);
            return;
        }
        try {
            // Passes WeexActivity both the full URL and its type query value; for the default
            // field text that value is getRecommend. Uri.parse and getQueryParameter can throw for
            // a URI that is not hierarchical, so the exception is only printed and nothing opens.
            startActivity(WeexActivity.newIntent(this, url, Uri.parse(url).getQueryParameter("type")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

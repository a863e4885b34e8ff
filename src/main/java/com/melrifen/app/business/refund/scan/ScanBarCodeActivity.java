/*
 * Barcode scanning screen built on CaptureActivity: it sets the hint and the title, turns off QR
 * mode, and on a decode returns the text to the caller, then closes.
 */
package com.melrifen.app.business.refund.scan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zbar.lib.CaptureActivity;

/**
 * <p>Description: 条形码扫描界面 </p>
 */
public class ScanBarCodeActivity extends CaptureActivity {

    @Override
    protected void setupHintViews(TextView addBtn, TextView flashBtn) {
        addBtn.setText("将条形码放入框内，即可自动扫描");
    }

    @Override
    protected boolean isQrCodeMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getTitleBar() != null) {
            getTitleBar().setTitle("条形码扫描");
        }
    }

    @Override
    public void handleDecode(String resultString) {
        super.handleDecode(resultString);
        //从这里拿到回传值
        Intent intent = new Intent();
        // Callers read the scanned text under the key QR_CODE, even for a barcode, together with
        // RESULT_OK.
        intent.putExtra("QR_CODE", resultString);
        setResult(RESULT_OK, intent);
        finish();
    }
}

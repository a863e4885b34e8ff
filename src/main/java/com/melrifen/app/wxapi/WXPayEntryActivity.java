/*
 * Receives the result of a WeChat Pay request: onCreate and onNewIntent hand the intent to the
 * IWXAPI, which calls back onResp. A pay response is wrapped in WeChatRespWrapper and posted on
 * EventBus for whichever screen is waiting, and the activity then finishes; other response types
 * leave it open.
 */
package com.melrifen.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.widget.WeChatRespWrapper;
import com.melrifen.base.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, and the api built in
		// onCreate handles it again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.error("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errCode = resp.errCode;
			EventBus.getDefault().post(new WeChatRespWrapper(resp));
			this.finish();
		}
	}
}

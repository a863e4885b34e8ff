/*
 * Checks BaseApi's request signature: the token's shape and freshness, and the server's answer
 * when a signed request is altered. send posts a task made by createHttpTask through OkHttpUtils
 * with its own callback and result builder, settles, and returns the parsed BaseResult. A test can
 * change the task's request parameters between creation and send.
 */
package com.melrifen.app.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.testing.Screens;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The request signature (verify.token) as the API checks it. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {
    private final Screens screens = new Screens();
    private final BaseApi api = new BaseApi(Screens.app(), "sign");

    /** Sends the task as BaseApi.post does and returns the parsed reply. */
    private BaseResult send(OKHttpTask task) {
        // A one-element array lets the anonymous callback hand back the reply; it stays null if
        // onSuccess never runs.
        final BaseResult[] reply = new BaseResult[1];
        task.setCallback(new OKHttpCallback() {
            @Override
            public void onSuccess(OKHttpTask t, OKResponseResult response) {
                reply[0] = (BaseResult) response.resultObj;
            }
        });
        OkHttpUtils.getInstance(Screens.app()).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String body) {
                // The body is parsed with parseJsonWithRepair into the BaseResult that onSuccess
                // finds in resultObj.
                return GsonUtil2.parseJsonWithRepair(body, BaseResult.class);
            }
        });
        screens.settle();
        return reply[0];
    }

    private OKHttpTask task(Map<String, String> data) {
        // Every task has the same endpoint and version, so tasks differ only in the data and in
        // what a test changes after creation.
        return api.createHttpTask(0, "?s=common/search_key", "1.0", data, null);
    }

    @Test
    public void tokenIsNonceHalvesAroundTheDigest() {
        String a = api.buildVerifyToken(null, "{}", "1.0", "1700000000000");
        String b = api.buildVerifyToken(null, "{}", "1.0", "1700000000000");
        // Four letters or digits, a 32-character lowercase hex digest, then four more: 40
        // characters in all.
        assertTrue(a, a.matches("[0-9A-Za-z]{4}[0-9a-f]{32}[0-9A-Za-z]{4}"));
        // A fresh nonce each time: the same request never carries the same token twice.
        assertNotEquals(a, b);
        assertEquals(8, api.randomString(8).length());
    }

    @Test
    public void apiAcceptsTheSignedRequestAndRejectsOneChangedAfterSigning() {
        Map<String, String> data = Collections.singletonMap("type", "1");
        BaseResult ok = send(task(data));
        assertEquals(0, ok.getError());

        // The data field is signed as sent: the same call with its data written again differently
        // no longer matches.
        OKHttpTask changed = task(data);
        // The JSON means the same but is spaced differently; the server checks against the string
        // exactly as sent, so the signature no longer matches.
        changed.getRequestParams().put("data", "{\"type\": \"1\"}");
        BaseResult rejected = send(changed);
        assertNotEquals(0, rejected.getError());
        assertEquals("verify token mismatch", rejected.getMsg());

        // The session is signed too: another session id with the same token is refused.
        OKHttpTask otherSession = task(data);
        // verify is a JSON object; only its sessionId is replaced, and the token inside it is
        // kept.
        com.google.gson.JsonObject verify = com.google.gson.JsonParser.parseString(
                otherSession.getRequestParams().get("verify")).getAsJsonObject();
        verify.addProperty("sessionId", "someone-else");
        otherSession.getRequestParams().put("verify", verify.toString());
        assertEquals("verify token mismatch", send(otherSession).getMsg());
    }
}

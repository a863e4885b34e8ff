/*
 * Builds the two welfare requests through BaseApi.request, each returning an Observable of a
 * NetResult that wraps a typed result.
 */
package com.melrifen.app.business.my_store.api;

import android.content.Context;

import io.reactivex.Observable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.ActionResult;
import com.melrifen.app.model.myboon.MyBoonIndexResult;

/**
 * <p>任务接口
 * ?s=welfare/index
 * ?s=welfare/bean_task_finish
 */

public class MyBoonApi extends BaseApi {

    public MyBoonApi(Context context,String tag) {
        super(context, tag);
    }

    /**
     * Sends no parameters and parses the response as MyBoonIndexResult; the key and handler values
     * go to request as they are.
     */
    public Observable<NetResult<MyBoonIndexResult>> fetchIndex() {
        int key = 5301;
        String method = "?s=welfare/index";
        String handler = "1.0";
        return request(key, method, handler, null, MyBoonIndexResult.class);
    }

    /**
     * Bean-task completion, sent with no parameters.
     */
    public Observable<NetResult<ActionResult>> finishBeanTask() {
        int key = 5302;
        String method = "?s=welfare/bean_task_finish";
        String handler = "1.0";
        return request(key, method, handler, null, ActionResult.class);
    }
}

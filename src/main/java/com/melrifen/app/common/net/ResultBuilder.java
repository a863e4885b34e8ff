/*
 * Builds the typed result object for a response by parsing its raw text into the class given at
 * construction, through GsonUtil2.fromJsonWithRetry.
 */
package com.melrifen.app.common.net;

import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;

/***
 http执行结果构造器
 */
public class ResultBuilder<R> implements OKHttpResultBuilder<R> {

    private final Class<R> resultClass;

    public ResultBuilder(Class<R> clazz) {
        resultClass = clazz;
    }

    @Override
    public R createResultObject(String data) {

        return GsonUtil2.fromJsonWithRetry(data, resultClass);
    }

}

package com.melrifen.http.okhttp.callback;

/**
 * 实现此接口用于对请求结果：result的二次封装。将response中的result 封装成解析后的结果对象 resultObj
 */
public interface OKHttpResultBuilder<T> {

    // 创建返回结果.
    T createResultObject(final String resultStr);

}

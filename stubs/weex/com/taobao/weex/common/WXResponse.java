// Stand-in for Weex's WXResponse: the answer to a WXRequest.
package com.taobao.weex.common;

public class WXResponse {
    /** The HTTP status, or "-1" when the request failed. */
    public String statusCode;
    public byte[] originalData;
    public String data;
    public String errorCode;
    public String errorMsg;
}

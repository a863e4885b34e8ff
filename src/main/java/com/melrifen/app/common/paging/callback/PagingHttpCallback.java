/*
 * Subclass of OKHttpCallback with no additions, used as the paging callback type.
 */
package com.melrifen.app.common.paging.callback;

import com.melrifen.http.okhttp.callback.OKHttpCallback;

public class PagingHttpCallback extends OKHttpCallback {
}

package com.melrifen.app.business.popularize.api;

import com.melrifen.app.common.net.BaseApi;

public class MomentApi extends BaseApi {

    /**
     * Protected: only subclasses and this package construct it. The base gets no context or tag.
     */
    protected MomentApi() {
        super(null, null);
    }

}

/*
 * Empty API subclass whose only constructor hands two nulls to BaseApi.
 */
package com.melrifen.app.business.special_events.api;

import com.melrifen.app.common.net.BaseApi;

public class SpecialEventsApi extends BaseApi {

    protected SpecialEventsApi() {
        super(null, null);
    }
}

/*
 * Declares its own data field and overrides getData to return that field as a MyBoonIndexData.
 */
package com.melrifen.app.model.myboon;

import com.melrifen.app.model.DataResult;

public class MyBoonIndexResult extends DataResult<MyBoonIndexData> {
    private MyBoonIndexData data;

    @Override
    public MyBoonIndexData getData() {
        return data;
    }
}

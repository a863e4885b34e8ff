/*
 * Specializes DataResult for a list of CountryCodeItem, kept in its own field that getData
 * returns; serializing the result also serializes each item in that list.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryCodeDataResult extends DataResult<ArrayList<CountryCodeItem>> implements Serializable {
    private ArrayList<CountryCodeItem> data;

    public void setData(ArrayList<CountryCodeItem> data) {
        this.data = data;
    }

    @Override
    public ArrayList<CountryCodeItem> getData() {
        return data;
    }
}

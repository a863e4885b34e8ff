package com.melrifen.app.model.bindbank;

import com.melrifen.app.model.BaseResult;
import java.util.ArrayList;

public class BankListResult extends BaseResult {
    private ArrayList<Bank> data;

    public ArrayList<Bank> getData() {
        return data;
    }
}

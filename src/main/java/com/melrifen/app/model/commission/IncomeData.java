package com.melrifen.app.model.commission;

import java.util.ArrayList;

/**
 * 累计收入，rankId：5 王者 ...
 */
public class IncomeData {
    private ArrayList<IncomeItem> perfList;
    private String perfTotal;
    private String rankDesc;
    private int rankId;
    private String rankName;

    public ArrayList<IncomeItem> getPerfList() {
        return perfList;
    }

    public String getPerfTotal() {
        return perfTotal;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public int getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }
}

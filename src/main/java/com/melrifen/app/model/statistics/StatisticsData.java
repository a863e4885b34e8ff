/*
 * Groups switches and share settings from a statistics config response: two int switches, a list
 * of share entry strings and a ShareListTypeData carrying the Moments share style. Each field is
 * filled only through its setter or by deserialization.
 */
package com.melrifen.app.model.statistics;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsData implements Serializable {

    /**
     * Int switches default to 0 when the response leaves them out.
     */
    private int httpsSwitch;

    private int statistSwitch;

    /**
     * Null, not empty, when no list was set.
     */
    private ArrayList<String> shareList;

    private ShareListTypeData shareListType;

    public int getHttpsSwitch() {
        return httpsSwitch;
    }

    public ArrayList<String> getShareList() {
        return shareList;
    }

    public ShareListTypeData getShareListType() {
        return shareListType;
    }

    public int getStatistSwitch() {
        return statistSwitch;
    }

    public void setHttpsSwitch(int httpsSwitch) {
        this.httpsSwitch = httpsSwitch;
    }

    public void setShareList(ArrayList<String> shareList) {
        this.shareList = shareList;
    }

    public void setShareListType(ShareListTypeData shareListType) {
        this.shareListType = shareListType;
    }

    public void setStatistSwitch(int statistSwitch) {
        this.statistSwitch = statistSwitch;
    }
}

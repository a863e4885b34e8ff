/*
 * Builds one LeaderItemModel per non-null leader, flagging the first and last ones and passing on
 * the shared contact listener. setData keeps the list reference and requests a build, and
 * buildModels reads the list at that point.
 */
package com.melrifen.app.business.mybranch.adapter;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.business.mybranch.view.ContactInfoHolder;
import com.melrifen.app.business.mybranch.view.LeaderItemModel;
import com.melrifen.app.model.bean.LeaderInfo;

import java.util.ArrayList;

public class LeaderAdapter extends EpoxyController {

    private ArrayList<LeaderInfo> mData;

    private ContactInfoHolder.ContactActionListener listener;

    public LeaderAdapter(ContactInfoHolder.ContactActionListener listener) {
        this.listener = listener;
    }

    private void bindData(LeaderInfo leaderInfo , boolean isFirst , boolean isLast){
        if (leaderInfo == null) {
            return;
        }
        LeaderItemModel model = new LeaderItemModel();
        // The id comes from the entry's hashCode, so entries with equal hashes get the same id.
        model.id(leaderInfo.hashCode());
        model.setFirstData(isFirst);
        model.setLastData(isLast);
        model.setLeaderInfo(leaderInfo);
        model.setListener(listener);
        model.addTo(this);
    }

    @Override
    protected void buildModels() {
        if (mData == null || mData.isEmpty()){
            return;
        }

        int len = mData.size();
        for (int index = 0 ; index < len ; index++){
            LeaderInfo temp = mData.get(index);
            // Skipped nulls still count toward first and last, so a null at index 0 leaves no row
            // flagged as first.
            if (temp == null){
                continue;
            }
            // With three items, index 0 is first and index 2 is last.
            boolean isFirst = index == 0;
            // a single item is marked as first only
            boolean isLast = len != 1 && index == len - 1;
            bindData(temp,isFirst,isLast);
        }
    }

    public void setData(ArrayList<LeaderInfo> datas){
        this.mData = datas;
        super.requestModelBuild();
    }
}

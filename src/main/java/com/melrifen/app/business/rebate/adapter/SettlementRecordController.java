/*
 * Lists settlement records under a head row that shows the income, then adds a footer whose
 * load-more flags are all off. Income and list are set separately, and each setter requests a
 * build that reads both fields.
 */
package com.melrifen.app.business.rebate.adapter;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.business.rebate.model.SettlementHeadItemModel;
import com.melrifen.app.business.rebate.model.SettlementRecordBaseModel;
import com.melrifen.app.business.rebate.model.SettlementRecordItemModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.model.rebate.SettlementRecord;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

/**
 * <p>Description  : SettlementRecordController.</p>
 */
public class SettlementRecordController extends EpoxyController {
    private String income;
    private ArrayList<SettlementRecord> list;
    private SettlementRecordBaseModel.SettlementRecordListener listener;

    public SettlementRecordController(SettlementRecordBaseModel.SettlementRecordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildModels() {
        SettlementHeadItemModel headItemModel = new SettlementHeadItemModel();
        headItemModel.id("record_head_item");
        headItemModel.setIncome(income);
        headItemModel.addTo(this);

        // Footer top padding: 0 when there are records, 30 dp converted to pixels when the list is
        // null or empty.
        int topPadding = 0;
        boolean hasData = !CollectionUtil.isEmpty(list);
        if (hasData) {
            for (int i = 0; i < list.size(); i++) {
                SettlementRecord record = CollectionUtil.get(list, i);
                // Null entries are skipped, but the loop index is still the id, so the other
                // records keep ids tied to their list positions.
                if (null == record) {
                    continue;
                }

                SettlementRecordItemModel itemModel = new SettlementRecordItemModel();
                itemModel.id(i);
                itemModel.setRecord(record);
                itemModel.setListener(listener);
                itemModel.addTo(this);
            }

        } else {
            topPadding = AndroidUtil.dpToPxSystem(30.0F);
        }

        // The footer shows no loading, no failure and no further pages.
        LoadMoreModel loadMoreModel = new LoadMoreModel();
        loadMoreModel.idTyped("settlement_record_more");
        loadMoreModel.setHasMore(false);
        loadMoreModel.setLoadingMore(false);
        loadMoreModel.setHasLoadFail(false);
        loadMoreModel.setPaddingTop(topPadding);
        loadMoreModel.addTo(this);
    }

    public void setIncome(String income) {
        this.income = income;

        // Each setter requests a rebuild on its own, which reads whatever the other field holds at
        // that time.
        super.requestModelBuild();
    }

    public void setList(ArrayList<SettlementRecord> list) {
        this.list = list;

        super.requestModelBuild();
    }
}

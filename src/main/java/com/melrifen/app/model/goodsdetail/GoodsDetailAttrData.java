/*
 * Holds the spe list of GoodsDetailSpeItemData. The getter and setter pass the same list reference
 * through, so edits to it show up in every holder.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailAttrData implements Serializable {
    private ArrayList<GoodsDetailSpeItemData> spe;

    public ArrayList<GoodsDetailSpeItemData> getSpe() {
        return spe;
    }

    public void setSpe(ArrayList<GoodsDetailSpeItemData> spe) {
        this.spe = spe;
    }
}

/*
 * Bundles one KefuInfo with a list of KefuReception entries as plain references; either may be
 * null until its setter runs, and the getter hands out the same list instance rather than a copy.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class KefuReceptionData implements Serializable {
    private KefuInfo kefuInfo;
    private ArrayList<KefuReception> kefuReceptionLists;

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public ArrayList<KefuReception> getKefuReceptionLists() {
        return kefuReceptionLists;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public void setKefuReceptionLists(ArrayList<KefuReception> kefuReceptionLists) {
        this.kefuReceptionLists = kefuReceptionLists;
    }
}

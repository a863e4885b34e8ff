/*
 * Pairs a kefuId with a name as two strings; it is Serializable so it can be carried inside the
 * reception list of KefuReceptionData.
 */
package com.melrifen.app.model.order_detail;

import java.io.Serializable;

public class KefuReception implements Serializable {
    private String kefuId;
    private String name;

    public String getKefuId() {
        return kefuId;
    }

    public String getName() {
        return name;
    }

    public void setKefuId(String kefuId) {
        this.kefuId = kefuId;
    }

    public void setName(String name) {
        this.name = name;
    }
}

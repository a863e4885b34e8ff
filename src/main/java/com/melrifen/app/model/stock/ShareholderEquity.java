/*
 * Serializable pair of a string id and a rank name, read and replaced through plain accessors;
 * both are null until their setters run.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;

public class ShareholderEquity implements Serializable {
    private String id;
    private String rankName;

    public String getId() {
        return this.id;
    }

    public String getRankName() {
        return this.rankName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
}

/*
 * Holds an img, a name and a successMsg for an order, and is compared and hashed by all three
 * values.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class ZeroOrderInfo implements Serializable {

    private String img;

    private String name;

    private String successMsg;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    /**
     * Equal only to an object of exactly this class whose img, name and successMsg are each equal
     * or both null. It reads the fields directly instead of through the getters, which gives the
     * same result here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || ZeroOrderInfo.class != obj.getClass()) return false;

        ZeroOrderInfo that = (ZeroOrderInfo) obj;

        return (img != null ? img.equals(that.img) : that.img == null) && (name != null ? name.equals(that.name) : that.name == null) && (successMsg != null ? successMsg.equals(that.successMsg) : that.successMsg == null);

    }

    @Override
    public int hashCode() {
        // Uses the same 31-based folding as the other model classes, over img, then name, then
        // successMsg; two objects with all three fields null both hash to 0, which matches equals.
        int result = img != null ? img.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (successMsg != null ? successMsg.hashCode() : 0);
        return result;
    }
}

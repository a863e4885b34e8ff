/*
 * Mutable bean for one patch entry, naming a base id and a new id, with two flags that start false
 * and change only through their setters.
 */
package com.melrifen.app.model.update;

public class TinkerPatchInfo {
    private String baseTinkerId;
    private String newTinkerId;
    /**
     * Getters isManual and isSilence make bean tools expose properties named manual and silence.
     */
    private boolean isManual = false;
    private boolean isSilence = false;

    public String getBaseTinkerId() {
        return baseTinkerId;
    }

    public void setBaseTinkerId(String baseTinkerId) {
        this.baseTinkerId = baseTinkerId;
    }

    public String getNewTinkerId() {
        return newTinkerId;
    }

    public void setNewTinkerId(String newTinkerId) {
        this.newTinkerId = newTinkerId;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public boolean isSilence() {
        return isSilence;
    }

    public void setSilence(boolean silence) {
        isSilence = silence;
    }
}

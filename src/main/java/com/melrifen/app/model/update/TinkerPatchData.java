/*
 * Holds a list of patch entries; the getter returns the stored reference, which stays null until
 * set.
 */
package com.melrifen.app.model.update;

import java.util.List;

/**
 * 热修复信息
 */
public class TinkerPatchData {
    private List<TinkerPatchInfo> patches;

    public List<TinkerPatchInfo> getPatches() {
        return patches;
    }

    public void setPatches(List<TinkerPatchInfo> patches) {
        this.patches = patches;
    }
}

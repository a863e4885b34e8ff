/*
 * Immutable key made of a label, a type id and a slot, usable in hash maps and sets: two keys are
 * equal only when both are exactly this class and all three fields match, with a null label equal
 * only to null.
 */
package com.melrifen.app.sku;

public class AttrKey {
    private final String label;
    private final int typeId;
    private final int slot;

    public AttrKey(String label, int typeId, int slot) {
        this.label = label;
        this.typeId = typeId;
        this.slot = slot;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || AttrKey.class != o.getClass()) {
            return false;
        }

        AttrKey attrKey = (AttrKey) o;

        if (typeId != attrKey.typeId) {
            return false;
        }
        if (slot != attrKey.slot) {
            return false;
        }
        return label != null ? label.equals(attrKey.label) : attrKey.label == null;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual multiply-by-31 scheme, and a null label
        // contributes 0.
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + typeId;
        result = 31 * result + slot;
        return result;
    }
}

/*
 * Tracks a user's choice of one attribute value per attribute for a product and resolves that
 * choice to a sku. selectedValues, keyed by attribute id, and selectedValueIds are updated
 * together by every mutator. selectedSku is a cache that skuValid marks stale after any change,
 * and getSelectedSku recomputes it by exact match on its next read. selectSku works the other way,
 * rebuilding both collections from one sku's ids.
 */
package com.melrifen.app.sku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.goodsdetail.GoodsAttrValuesBean;
import com.melrifen.app.model.goodsdetail.GoodsSku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkuSelection {
    @NonNull
    private final GoodsSkuHelper skuHelper;

    @NonNull
    private Map<String, GoodsAttrValuesBean> selectedValues = new HashMap<>();
    private final Set<String> selectedValueIds = new HashSet<>();
    private GoodsSku selectedSku;
    private boolean skuValid = true;

    public SkuSelection(@NonNull GoodsSkuHelper skuHelper) {
        this.skuHelper = skuHelper;
    }

    public ArrayList<String> getSelectedValueIds() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedValueIds);
    }

    public void putAttrValue(String attrId, GoodsAttrValuesBean valuesBean) {
        GoodsAttrValuesBean oldValue = selectedValues.put(attrId, valuesBean);
        // Beans are compared by reference, so putting the same bean again changes nothing and
        // keeps the cached sku; a null bean still stores the key, and getSelectedCount counts it.
        if (oldValue != valuesBean) {
            if (oldValue != null) {
                selectedValueIds.remove(oldValue.getValueId());
                skuValid = false;
            }

            if (valuesBean != null) {
                selectedValueIds.add(valuesBean.getValueId());
                skuValid = false;
            }
        }
    }

    public void selectSku(String skuId) {
        // An unknown id leaves no sku, no ids and an empty map, and because skuValid is set, the
        // next getSelectedSku returns null without searching.
        GoodsSku sku = this.skuHelper.findSkuById(skuId);
        selectedSku = sku;
        skuValid = true;

        List<String> valueIds = GoodsSkuHelper.getSkuValueIds(sku);
        selectedValueIds.clear();
        if (valueIds != null) {
            selectedValueIds.addAll(valueIds);
        }
        selectedValues = skuHelper.mapSelectedValues(valueIds);
    }

    public int getSelectedCount() {
        return selectedValues.size();
    }

    public boolean isValueSelected(@Nullable GoodsAttrValuesBean valuesBean) {
        if (valuesBean == null) {
            return false;
        } else {
            return isValueIdSelected(valuesBean.getValueId());
        }
    }

    public boolean isValueIdSelected(@Nullable String valueId) {
        if (valueId == null) {
            return false;
        } else {
            return selectedValueIds.contains(valueId);
        }
    }

    /**
     * 判断选中了指定属性的某个值之后，这个值是否可选.
     *
     * @param attrId      指定属性id.
     * @param valuesBean  这个属性的某个值.
     * @return 是否可选.
     */
    public boolean canSelect(String attrId, GoodsAttrValuesBean valuesBean) {
        // Works on a copy: the candidate replaces this attribute's current value, other choices
        // stay, and a partial match is accepted so that unselected attributes do not block it.
        // Example: with {red} chosen, candidate L gives {red, L}, which is true if an in-stock sku
        // has both.
        Set<String> ids = new HashSet<>(selectedValueIds);

        GoodsAttrValuesBean selectedValue = selectedValues.get(attrId);
        if (selectedValue != valuesBean) {
            if (selectedValue != null) {
                ids.remove(selectedValue.getValueId());
            }
            if (valuesBean != null) {
                ids.add(valuesBean.getValueId());
            }
        }

        return skuHelper.hasMatchingSku(ids, false);
    }

    public void removeAttrValue(String attrId) {
        GoodsAttrValuesBean oldValue = selectedValues.remove(attrId);
        if (oldValue != null) {
            selectedValueIds.remove(oldValue.getValueId());
            skuValid = false;
        }
    }

    @Nullable
    public GoodsSku getSelectedSku() {
        if (!skuValid) {
            List<GoodsSku> skus = skuHelper.findMatchingSkus(selectedValueIds, true);
            if (skus.isEmpty()) {
                selectedSku = null;
            } else {
                // When several skus match exactly, the first in list order wins.
                selectedSku = skus.get(0);
            }
            skuValid = true;
        }

        return selectedSku;
    }

    @NonNull
    public List<String> getValueNames() {
        return skuHelper.getValueNames(selectedValueIds);
    }
}

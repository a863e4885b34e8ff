/*
 * Answers questions about a product's sku list and attribute lists, which are given at
 * construction. Each sku carries its attribute value ids as one comma-separated string, and
 * splitValueIds turns that string into a list. mapSelectedValues resolves such ids against the
 * attribute lists to find the chosen value bean for each attribute id, and the name helpers read
 * names from that map. hasMatchingSku and findMatchingSkus compare an id set against each sku,
 * testing either equality or containment, and SkuSelection relies on them to check and resolve a
 * user's choices.
 */
package com.melrifen.app.sku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsAttrValuesBean;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 用於操作sku信息的工具类.
 */
public class GoodsSkuHelper {
    /**
     * sku列表.
     */
    @Nullable
    private final List<GoodsSku> skus;

    @Nullable
    private final List<GoodsAttrListBean> attrLists;

    public GoodsSkuHelper(@Nullable List<GoodsSku> skus,
                          @Nullable List<GoodsAttrListBean> attrLists) {
        this.skus = skus;
        this.attrLists = attrLists;
    }

    @Nullable
    public static List<String> splitValueIds(@Nullable String attrValueIds) {
        // A null string gives null but an empty string gives an empty list; split with limit -1
        // keeps empty parts, so "a,,b," yields [a, "", b, ""].
        if (attrValueIds == null) {
            return null;
        }

        if (attrValueIds.length() == 0) {
            return Collections.emptyList();
        }

        return Arrays.asList(attrValueIds.split(",", -1));
    }

    @Nullable
    public GoodsSku getFirstSku() {
        return CollectionUtil.getFirst(skus);
    }

    public int getSkuCount() {
        return skus != null ? skus.size() : 0;
    }

    @NonNull
    public List<String> getValueIds(@Nullable GoodsSku sku) {
        // Returns value names, not ids, resolved from the sku's id string; a null sku yields an
        // empty list because mapSelectedValues returns an empty map for null ids.
        if (sku == null) {
            return getValueNames((Collection<String>) null);
        } else {
            return getValueNamesFromIds(sku.getAttrValueId());
        }
    }

    @Nullable
    public static List<String> getSkuValueIds(@Nullable GoodsSku sku) {
        if (sku == null) {
            return null;
        } else {
            return splitValueIds(sku.getAttrValueId());
        }
    }

    @NonNull
    public LinkedHashMap<String, GoodsAttrValuesBean> mapSelectedValues(@Nullable Collection<String> valueIds) {
        LinkedHashMap<String, GoodsAttrValuesBean> map = new LinkedHashMap<>();
        if (attrLists != null && !attrLists.isEmpty() && valueIds != null && !valueIds.isEmpty()) {
            for (GoodsAttrListBean attrBean : attrLists) {
                if (attrBean != null
                        && attrBean.getValues() != null
                        && !attrBean.getValues().isEmpty()) {
                    for (GoodsAttrValuesBean valuesBean : attrBean.getValues()) {
                        if (valuesBean != null
                                && valueIds.contains(valuesBean.getValueId())) {
                            map.put(attrBean.getAttrId(), valuesBean);
                        }
                    }
                }
            }

            // sku信息异常
            if (valueIds.size() != map.size()) {
                LogUtil.error("test", "GoodsSkuHelper, sku not matched");
            }
        }
        return map;
    }

    @NonNull
    public List<String> getValueNamesFromIds(@Nullable String valueIdsStr) {
        return getValueNames(splitValueIds(valueIdsStr));
    }

    @NonNull
    public List<String> getValueNames(@Nullable Collection<String> valueIds) {
        List<String> names = new ArrayList<>();
        LinkedHashMap<String, GoodsAttrValuesBean> map = this.mapSelectedValues(valueIds);
        // Names come out in attribute order, one per attribute that had a matching value.
        for (GoodsAttrValuesBean valuesBean : map.values()) {
            names.add(valuesBean.getValueName());
        }
        return names;
    }

    /**
     * 判断是否存在与valueIds匹配且有库存的sku.
     *
     * @param valueIds   各属性的值id.
     * @param exactMatch 是否要求属性值完全一致，否则只需包含全部valueIds.
     * @return 是否存在匹配且有库存的sku.
     */
    public boolean hasMatchingSku(@Nullable Collection<String> valueIds, boolean exactMatch) {
        if (valueIds == null || valueIds.isEmpty() || this.skus == null) {
            return false;
        }

        // Copying into sets ignores order and duplicates, so "b,a" matches [a, b].
        Set<String> ids = new HashSet<>(valueIds);
        for (GoodsSku sku : skus) {
            if (sku == null) {
                continue;
            }
            List<String> skuValueIds = GoodsSkuHelper.getSkuValueIds(sku);
            if (skuValueIds == null) {
                continue;
            }
            Set<String> skuIds = new HashSet<>(skuValueIds);
            // Example: for ids {a} and a sku "a,b" with 3 in stock, containment is true and
            // equality is false; a sku with stock 0 never counts.
            if (exactMatch) {
                if (skuIds.equals(ids) && sku.getSkuGoodsNumber() > 0) {
                    return true;
                }
            } else {
                if (skuIds.containsAll(ids) && sku.getSkuGoodsNumber() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public GoodsSku findSkuById(@Nullable String skuId) {
        if (skus == null || skus.isEmpty() || skuId == null) {
            return null;
        }

        for (GoodsSku sku : skus) {
            // Returns the first sku with that id, skipping null entries.
            if (sku != null && skuId.equals(sku.getId())) {
                return sku;
            }
        }

        return null;
    }

    @NonNull
    public List<GoodsSku> findMatchingSkus(@Nullable Collection<String> valueIds, boolean exactMatch) {
        List<GoodsSku> out = new ArrayList<>();
        if (skus == null || skus.isEmpty() || valueIds == null || valueIds.isEmpty()) {
            return out;
        }

        Set<String> ids = new HashSet<>(valueIds);
        for (GoodsSku sku : skus) {
            if (sku == null) {
                continue;
            }
            List<String> skuValueIds = GoodsSkuHelper.getSkuValueIds(sku);
            if (skuValueIds == null) {
                continue;
            }
            Set<String> skuIds = new HashSet<>(skuValueIds);
            if (exactMatch) {
                if (skuIds.equals(ids)) {
                    out.add(sku);
                }
            } else {
                if (skuIds.containsAll(ids)) {
                    out.add(sku);
                }
            }
        }
        return out;
    }

}

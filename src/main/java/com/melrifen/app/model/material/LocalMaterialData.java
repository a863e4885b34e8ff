/*
 * Wraps a list of LocalMaterial rows and a refresh flag, and converts the rows into MaterialData
 * objects.
 */
package com.melrifen.app.model.material;

import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

public class LocalMaterialData {
    public ArrayList<LocalMaterial> data;
    public boolean isNeedNotifyRefreshFromServer;

    public ArrayList<MaterialData> mapToList() {
        // Null or empty data returns null rather than an empty list, and null items in the list
        // are skipped.
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }
        ArrayList<MaterialData> list = new ArrayList<>();
        for (LocalMaterial item : data) {
            if (item != null) {
                list.add(MaterialData.getData(item));
            }
        }
        return list;
    }
}

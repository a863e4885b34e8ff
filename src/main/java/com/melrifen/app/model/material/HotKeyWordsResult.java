/*
 * Response whose data is a list of hot search word strings for materials.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;
import java.util.ArrayList;

/**
 * 素材热门搜索词
 */
public class HotKeyWordsResult extends BaseResult {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}

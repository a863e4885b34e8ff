/*
 * Extends BaseResult with a list of strings; nothing here sets it, and the getter returns the held
 * list itself.
 */
package com.melrifen.app.model.personal_info;

import com.melrifen.app.model.BaseResult;
import java.util.ArrayList;

/**
 * 上传图片返回对象，data 为上传后的图片地址
 */
public class UploadResultData extends BaseResult {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}

/*
 * Uploads image files to the server's upload route as multipart file fields, alongside the same
 * signed JSON "data" and "verify" pair the other APIs use. Both methods check their files first
 * and return without sending anything or calling the callback when a check fails. Both use task id
 * 6101 and the same route, and differ in how many file fields they attach.
 */
package com.melrifen.app.business.refund.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.builder.PostFormBuilder;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadImageApi extends BaseApi {
    /**
     * The context and tag are passed to BaseApi and read back as the inherited fields.
     */
    public UploadImageApi(Context context, String tag) {
        super(context, tag);
    }
    /**
     * 上传图片
     */
    public void uploadImage(String userId, String type, File image, OKHttpCallback callback) {
        // A null or missing file ends the call silently, so the callback never fires and the
        // caller must not wait for a reply.
        if (image == null || !image.exists()) {
            return;
        }

        OKHttpTask task = new OKHttpTask(6101);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=upload/upload");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("type", type);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);

        // The request map, including the verify value, is written to the log before sending.
        LogUtil.error("UploadImageApi test", "request=" + request);

        // 设置要上传的文件和文件名
        ArrayList<PostFormBuilder.FileInput> list = new ArrayList<>();
        // The file goes in the form field "img", under the file's own name.
        list.add(new PostFormBuilder.FileInput("img", image.getName(), image));
        task.setFileParams(list);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UploadResultData>() {
            @Override
            public UploadResultData createResultObject(String api_result) {
                LogUtil.error("UploadImageApi test", "result=" + api_result);
                // This method parses the reply with GsonUtil2.fromJson, while uploadImages uses
                // parseJsonWithRepair.
                UploadResultData uploadResultData = GsonUtil2.fromJson(api_result, UploadResultData.class);

                return uploadResultData;
            }
        });
    }
    /**
     * 上传多张图片, 字段名依次为 img、img1、img2...
     */
    public void uploadImages(String userId, String type, ArrayList<File> images, OKHttpCallback callback) {
        // The list must be non-null and non-empty, and its first file must exist, before any task
        // is built.
        if (images == null || images.size() < 1 || !images.get(0).exists()) {
            return;
        }
        OKHttpTask task = new OKHttpTask(6101);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=upload/upload");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("type", type);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 设置要上传的文件和文件名
        ArrayList<PostFormBuilder.FileInput> list = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            File image = images.get(i);
            // A null or missing file at any index ends the whole call, so no file is uploaded and
            // the callback is not called, even if earlier files were valid.
            if (image == null || !image.exists()) {
                return;
            }
            // Field names depend on position: index 0 gives "img", index 1 gives "img1", and index
            // 2 gives "img2".
            String fieldName = "img";
            if (i > 0) {
                fieldName = "img" + i;
            }
            list.add(new PostFormBuilder.FileInput(fieldName, image.getName(), image));
        }
        task.setFileParams(list);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UploadResultData>() {
            @Override
            public UploadResultData createResultObject(String api_result) {
                LogUtil.error("UploadImage", api_result);

                // The reply is parsed with parseJsonWithRepair into the same UploadResultData type
                // as for a single image.
                UploadResultData uploadResultData = GsonUtil2.parseJsonWithRepair(api_result, UploadResultData.class);

                return uploadResultData;
            }
        });
    }

}

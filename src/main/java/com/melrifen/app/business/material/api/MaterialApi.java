/*
 * Sends this module's HTTP requests for material lists, search, user goods, counters, comment
 * collecting, video play authorisation and upload creation, and parses each reply into a typed
 * result. Each callback method builds a string-keyed parameter map (or passes null) and hands it,
 * with a numeric code, a query path, a version string and the caller's callback, to the inherited
 * createHttpTask. It then posts the task through the OkHttpUtils instance for the inherited
 * context, with a result builder that turns the raw body into the result class via
 * GsonUtil2.parseJsonWithRepair. The rx-prefixed methods wrap these callback methods in
 * Observable.create and adapt the emitter with NetResultHelper.toCallback. No state is kept
 * between calls beyond what BaseApi holds.
 */
package com.melrifen.app.business.material.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.goodsrecommend.GoodsListResult;
import com.melrifen.app.model.material.CommentCollectResult;
import com.melrifen.app.model.material.CommonDeleteResult;
import com.melrifen.app.model.material.CommonNumResult;
import com.melrifen.app.model.material.CreateUploadVideoResult;
import com.melrifen.app.model.material.HotKeyWordsResult;
import com.melrifen.app.model.material.MaterialInfoResult;
import com.melrifen.app.model.material.MaterialResult;
import com.melrifen.app.model.material.MyMaterialResult;
import com.melrifen.app.model.material.SearchMaterialResult;
import com.melrifen.app.model.material.SmallVideoInfoResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class MaterialApi extends BaseApi {
    /**
     * Only forwards the context and executeTag to BaseApi; every request method later reads the
     * inherited context to get the OkHttpUtils instance.
     */
    public MaterialApi(Context context, String executeTag) {
        super(context, executeTag);
    }

    /*
     * 朋友圈素材列表
     */
    public void getFriendsCircle(String type, int page, OKHttpCallback callback) {
        // A fresh map per call, so concurrent requests never share parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // String concatenation gives the plain decimal form, so page 2 is sent as "2";
        // String.valueOf elsewhere in this class produces the same text.
        params.put("page", page + "");
        // The code, query path and version are passed unchanged to the inherited createHttpTask,
        // which combines them with params and callback into one task.
        OKHttpTask task = createHttpTask(601,
                "?s=article/friends_circle", "1.1",
                params, callback);

        // The anonymous builder decides the result type; createResultObject receives the response
        // body as a String and its return value is what the callback is given.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<MaterialResult>() {
            @Override
            public MaterialResult createResultObject(String content) {
                // Parsing goes through the repair variant of the Gson helper rather than a plain
                // fromJson, and the same call pattern is repeated in every builder below.
                return GsonUtil2.parseJsonWithRepair(content, MaterialResult.class);
            }
        });
    }

    public Observable<NetResult<MaterialResult>> rxGetFriendsCircle(String type, int page) {
        // Observable.create is lazy, so nothing is posted until subscription, and each new
        // subscription posts a separate request; the emitter receives the parsed result through
        // the callback made by NetResultHelper.toCallback.
        return Observable.create((ObservableOnSubscribe<NetResult<MaterialResult>>) e -> getFriendsCircle(type, page, NetResultHelper.toCallback(MaterialResult.class, e)));
    }

    public void getMyMaterialList(String type, int page, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page + "");
        OKHttpTask task = createHttpTask(605,
                "?s=article/my_material_list", "1.0",
                params, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<MyMaterialResult>() {
            @Override
            public MyMaterialResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, MyMaterialResult.class);
            }
        });
    }

    public Observable<NetResult<MyMaterialResult>> rxGetMyMaterialList(String type, int page) {
        // Same wrapping as rxGetFriendsCircle, typed for MyMaterialResult.
        return Observable.create((ObservableOnSubscribe<NetResult<MyMaterialResult>>) e -> getMyMaterialList(type, page, NetResultHelper.toCallback(MyMaterialResult.class, e)));
    }

    public void searchMaterial(String keywords, int page, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        // The page is sent under "page" next to the free-text "keywords", so a search for one term
        // is paged like the lists above.
        params.put("page", String.valueOf(page));
        OKHttpTask task = createHttpTask(611,
                "?s=article/search_material", "1.0",
                params, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchMaterialResult>() {
            @Override
            public SearchMaterialResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, SearchMaterialResult.class);
            }
        });
    }

    public Observable<NetResult<SearchMaterialResult>> rxSearchMaterial(String keywords, int page) {
        return Observable.create((ObservableOnSubscribe<NetResult<SearchMaterialResult>>) e -> searchMaterial(keywords, page, NetResultHelper.toCallback(SearchMaterialResult.class, e)));
    }

    public void getHotKeywords(OKHttpCallback callback) {
        // No parameters are sent, so null is passed instead of an empty map.
        OKHttpTask task = createHttpTask(610,
                "?s=article/hot_keywords", "1.0",
                null, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<HotKeyWordsResult>() {
            @Override
            public HotKeyWordsResult createResultObject(String content) {
                // The raw body is logged before it is parsed.
                LogUtil.error("test", "result=" + content);
                return GsonUtil2.parseJsonWithRepair(content, HotKeyWordsResult.class);
            }
        });
    }

    public void getUserGoodsList(String type, int page, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("type", type);
        OKHttpTask task = createHttpTask(608,
                "?s=goods/get_user_goods_list", "1.0",
                params, callback);

        // The page number is stored on the task as its local object in addition to being in the
        // params, so the value is carried with the task itself as well as sent.
        task.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsListResult>() {
            @Override
            public GoodsListResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, GoodsListResult.class);
            }
        });
    }

    public Observable<NetResult<GoodsListResult>> rxGetUserGoodsList(String type, int page) {
        return Observable.create((ObservableOnSubscribe<NetResult<GoodsListResult>>) e -> getUserGoodsList(type, page, NetResultHelper.toCallback(GoodsListResult.class, e)));
    }

    public void addDownload(String materialId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The material id travels under the key "cId"; addForward, deleteMaterial and
        // collectComment use the same key.
        params.put("cId", materialId);
        OKHttpTask task = createHttpTask(602,
                "?s=article/download_add", "1.1",
                params, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonNumResult>() {
            @Override
            public CommonNumResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, CommonNumResult.class);
            }
        });
    }

    public Observable<NetResult<CommonNumResult>> rxAddDownload(String materialId) {
        // Wraps addDownload so each subscription posts one download-count request.
        return Observable.create((ObservableOnSubscribe<NetResult<CommonNumResult>>) e -> addDownload(materialId, NetResultHelper.toCallback(CommonNumResult.class, e)));
    }

    public void addForward(String materialId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cId", materialId);
        OKHttpTask task = createHttpTask(603,
                "?s=article/forward_add", "1.1",
                params, callback);
        // Unlike addDownload, the material id is also stored on the task as its local object.
        task.setLocalObj(materialId);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonNumResult>() {
            @Override
            public CommonNumResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, CommonNumResult.class);
            }
        });
    }

    public Observable<NetResult<CommonNumResult>> rxAddForward(String materialId) {
        return Observable.create((ObservableOnSubscribe<NetResult<CommonNumResult>>) e -> addForward(materialId, NetResultHelper.toCallback(CommonNumResult.class, e)));
    }

    public void deleteMaterial(String materialId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // There is no rx wrapper for this request, so callers must use the callback form.
        params.put("cId", materialId);
        OKHttpTask task = createHttpTask(607,
                "?s=article/delete_material", "1.0",
                params, callback);

        // Logs the parameters the task will post, read back from the task rather than from the
        // local map.
        LogUtil.error("deleteMaterial", "request=" + task.getRequestParams());
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDeleteResult>() {
            @Override
            public CommonDeleteResult createResultObject(String content) {
                LogUtil.error("deleteMaterial", "result=" + content);
                return GsonUtil2.parseJsonWithRepair(content, CommonDeleteResult.class);
            }
        });
    }

    public void collectComment(String materialId, String type, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cId", materialId);
        // The type string is sent unchanged with the material id; its values are not checked here.
        params.put("type", type);
        OKHttpTask task = createHttpTask(604,
                "?s=article/comment_collect", "1.0",
                params, callback);

        // The material id is stored on the task, as in addForward.
        task.setLocalObj(materialId);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommentCollectResult>() {
            @Override
            public CommentCollectResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, CommentCollectResult.class);
            }
        });
    }

    public Observable<NetResult<CommentCollectResult>> rxCollectComment(String materialId, String type) {
        return Observable.create((ObservableOnSubscribe<NetResult<CommentCollectResult>>) e -> collectComment(materialId, type, NetResultHelper.toCallback(CommentCollectResult.class, e)));
    }

    public void getVideoPlayAuth(String videoId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only the video id is sent; the reply is parsed as SmallVideoInfoResult.
        params.put("videoId", videoId);
        OKHttpTask task = createHttpTask(606,
                "?s=article/get_video_playauth", "1.0",
                params, callback);

        LogUtil.error("getVideoPlayAuthId", "request=" + task.getRequestParams());
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SmallVideoInfoResult>() {
            @Override
            public SmallVideoInfoResult createResultObject(String content) {
                LogUtil.error("getVideoPlayAuthId", "result=" + content);
                return GsonUtil2.parseJsonWithRepair(content, SmallVideoInfoResult.class);
            }
        });
    }

    public void getMaterialInfo(OKHttpCallback callback) {
        // Like getHotKeywords, this request carries no parameters and passes null.
        OKHttpTask task = createHttpTask(600,
                "?s=article/get_material_info", "1.0",
                null, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<MaterialInfoResult>() {
            @Override
            public MaterialInfoResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, MaterialInfoResult.class);
            }
        });
    }

    public void createUploadVideo(String fileName, long fileSize, String coverImg, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        // The long size is sent as decimal text, e.g. 1048576 becomes "1048576".
        params.put("fileSize", String.valueOf(fileSize));
        // The coverImg argument is sent under the key "coverUrl".
        params.put("coverUrl", coverImg);
        OKHttpTask task = createHttpTask(609,
                "?s=article/create_upload_video", "1.0",
                params, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CreateUploadVideoResult>() {
            @Override
            public CreateUploadVideoResult createResultObject(String content) {
                return GsonUtil2.parseJsonWithRepair(content, CreateUploadVideoResult.class);
            }
        });
    }
}

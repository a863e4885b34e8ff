/*
 * Stand-in for the app's API server (not the real service): the "article" module, the material
 * circle (素材圈: MaterialActivity, the search, "my materials"). A material of data-content.json is
 * {commentId, type (the tab of the circle), userId (0 for the platform's own), goodsId, tagName,
 * content, images [{img, width, height}], videoId (of "videos"), downloadNum, forwardNum,
 * collectedBy [userId], addTime, checkStatus, checkMsg}. checkStatus is "1" in review, "0" passed,
 * "2" picked as a fine material and "3" turned down (checkMsg says why): the circle and the search
 * show passed and picked ones, "my materials" all of the user's own. Users publish a material with
 * user/comment_add (type "10", see publish) after sending its pictures to upload/upload, or its
 * video to the video store after create_upload_video. Lists page by 10.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class ArticleRoutes {
    static final int PAGE_SIZE = 10;
    /** Materials one user may publish a day (UploadResult.remainNum counts down from it). */
    static final int DAILY_PUBLISH = 10;
    static final String OFFICIAL_NAME = "甄选官方";
    static final String OFFICIAL_AVATAR = "http://statics.mall.example/images/avatar/official.png";
    static final String EXPLAIN = "1. 发布的素材需经过审核，审核通过后展示在素材圈；\n"
            + "2. 被评为优质素材的，可获得积分奖励；\n"
            + "3. 请勿发布与商品无关、侵权或违规的内容。";

    private ArticleRoutes() {
    }

    /** One tab of the circle (MaterialResult), newest first. */
    public static JsonObject friends_circle(Call call) {
        String type = call.str("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : visible(call.state)) {
            if (s(m, "type").equals(type)) {
                list.add(m);
            }
        }
        return Call.reply("data", items(call, list));
    }

    /** The user's own materials (type "1") or the ones they collected ("2") (MyMaterialResult). */
    public static JsonObject my_material_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        String type = call.str("type");
        List<JsonObject> list = new ArrayList<>();
        if ("1".equals(type)) {
            for (JsonObject m : newestFirst(call.state)) {
                if (s(m, "userId").equals(userId)) {
                    list.add(m);
                }
            }
        } else if ("2".equals(type)) {
            for (JsonObject m : visible(call.state)) {
                if (collectedBy(m, userId)) {
                    list.add(m);
                }
            }
        } else {
            throw ApiError.of("参数错误");
        }
        return Call.reply("data", Json.obj("lists", items(call, list), "explain", EXPLAIN, "isShow", "1"));
    }

    /** Materials whose text or goods name holds the keywords (SearchMaterialResult). */
    public static JsonObject search_material(Call call) throws ApiError {
        String keywords = call.need("keywords", "请输入搜索关键词").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : visible(call.state)) {
            JsonObject g = Catalog.goods(call.state, s(m, "goodsId"));
            if (s(m, "content").toLowerCase(Locale.ROOT).contains(keywords)
                    || (g != null && s(g, "name").toLowerCase(Locale.ROOT).contains(keywords))) {
                list.add(m);
            }
        }
        return Call.reply("data", items(call, list));
    }

    /** The hot words of the search page (HotKeyWordsResult). */
    public static JsonObject hot_keywords(Call call) {
        List<JsonObject> words = Catalog.all(call.state, "materialHotKeywords");
        words.sort(Comparator.comparingInt(w -> i(w, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject w : words) {
            list.add(s(w, "keyword"));
        }
        return Call.reply("data", list);
    }

    /** Counts one download of the material's pictures or video (CommonNumResult). */
    public static JsonObject download_add(Call call) throws ApiError {
        JsonObject m = needMaterial(call);
        m.addProperty("downloadNum", i(m, "downloadNum") + 1);
        return Call.reply("data", Json.obj("num", s(m, "downloadNum")));
    }

    /** Counts one forward (share) of the material (CommonNumResult). */
    public static JsonObject forward_add(Call call) throws ApiError {
        JsonObject m = needMaterial(call);
        m.addProperty("forwardNum", i(m, "forwardNum") + 1);
        return Call.reply("data", Json.obj("num", s(m, "forwardNum")));
    }

    /** Deletes one of the user's own materials (CommonDeleteResult, result "1"). */
    public static JsonObject delete_material(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject m = needMaterial(call);
        if (!s(m, "userId").equals(s(user, "id"))) {
            throw ApiError.of("只能删除自己发布的素材");
        }
        call.state.list("materials").remove(m);
        return Call.reply("data", Json.obj("result", "1"));
    }

    /**
     * Collects the material, or takes it out of the collection; type "2" likes a goods comment
     * (goodsComments, GoodsPages), or takes the like back (CommentCollectResult).
     */
    public static JsonObject comment_collect(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        boolean like = "2".equals(call.str("type"));
        JsonObject m = like ? call.state.find("goodsComments", "cId", call.str("cId")) : needMaterial(call);
        if (m == null) {
            throw ApiError.of("评价不存在或已删除");
        }
        String userId = s(user, "id");
        if (like && !m.has("likedBy")) {
            m.add("likedBy", new JsonArray());
        }
        JsonArray by = m.getAsJsonArray(like ? "likedBy" : "collectedBy");
        int status;
        if (has(by, userId)) {
            for (int n = by.size() - 1; n >= 0; n--) {
                if (by.get(n).getAsString().equals(userId)) {
                    by.remove(n);
                }
            }
            status = 0;
        } else {
            by.add(Integer.parseInt(userId));
            status = 1;
        }
        return Call.reply("data", Json.obj("num", String.valueOf(by.size()), "status", status));
    }

    /** What the player needs to play (or the download to fetch) a video (SmallVideoInfoResult). */
    public static JsonObject get_video_playauth(Call call) throws ApiError {
        JsonObject v = playableVideo(call.state, call.need("videoId", "视频不存在或已删除"));
        return Call.reply("data", Json.obj("title", s(v, "title"), "aliyunVideoId", s(v, "videoId"),
                "duration", s(v, "duration"), "playAuth", playAuth(v), "status", s(v, "status")));
    }

    /** The tabs and the ad of the circle's page (MaterialInfoResult). */
    public static JsonObject get_material_info(Call call) {
        List<JsonObject> tabs = Catalog.all(call.state, "materialTabs");
        tabs.sort(Comparator.comparingInt(t -> i(t, "sort")));
        JsonArray tabList = new JsonArray();
        for (JsonObject t : tabs) {
            tabList.add(Json.obj("type", s(t, "type"), "name", s(t, "name")));
        }
        JsonArray adInfo = new JsonArray();
        for (JsonObject b : Catalog.banners(call.state, "material")) {
            adInfo.add(Catalog.adQuery(b));
        }
        return Call.reply("data", Json.obj("isShow", call.user() == null ? "0" : "1",
                "tabList", tabList, "adInfo", adInfo));
    }

    /**
     * Opens the upload of a video (CreateUploadVideoResult): the video is kept under a new id in
     * "videos", in state "Uploading" until the video store has it; the address and the auth are
     * what the upload SDK is handed (base64 JSON, as the video store gives them).
     */
    public static JsonObject create_upload_video(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String fileName = call.need("fileName", "请选择要上传的视频").replaceFirst("^[/\\\\]+", "");
        long size;
        try {
            size = Long.parseLong(call.str("fileSize"));
        } catch (NumberFormatException e) {
            size = 0;
        }
        if (size <= 0) {
            throw ApiError.of("视频文件为空，请重新选择");
        }
        String videoId = UUID.randomUUID().toString().replace("-", "");
        String title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        JsonObject video = Json.obj("videoId", videoId, "userId", i(user, "id"), "title", title,
                "cover", s(call.data, "coverUrl"), "duration", "0", "width", 0, "height", 0,
                "status", "Uploading", "fileName", fileName, "fileSize", size, "addTime", Catalog.nowSec());
        call.state.list("videos").add(video);
        String address = base64(Json.obj("Endpoint", "https://oss-cn-shanghai.aliyuncs.com",
                "Bucket", "outin-material", "FileName", "sv/" + videoId + "/" + fileName).toString());
        String auth = base64(Json.obj("AccessKeyId", "STS." + videoId.substring(0, 16),
                "AccessKeySecret", videoId.substring(16), "SecurityToken", videoId,
                "Expiration", String.valueOf(Catalog.nowSec() + 3600)).toString());
        return Call.reply("data", Json.obj("videoId", videoId, "uploadAddress", address, "uploadAuth", auth));
    }

    // ---- shared with user/comment_add and goods/get_video_playauth ----

    /**
     * Publishes a material from user/comment_add type "10" (UploadResult): the goods it shows, the
     * text, the uploaded pictures (img, a JSON list of upload/upload addresses) or one video
     * (videoId of create_upload_video, videoCover its cover). It waits for review.
     */
    static JsonObject publish(Call call, JsonObject user) throws ApiError {
        State state = call.state;
        String userId = s(user, "id");
        JsonObject g = Catalog.goods(state, call.str("goodsId"));
        if (g == null) {
            throw ApiError.of("请添加关联商品");
        }
        String content = call.need("content", "请输入素材内容");
        JsonArray images = new JsonArray();
        String img = call.str("img");
        if (img != null && !img.trim().isEmpty() && !"null".equals(img.trim())) {
            JsonElement list;
            try {
                list = JsonParser.parseString(img);
            } catch (RuntimeException e) {
                throw ApiError.of("图片格式错误");
            }
            if (list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                        images.add(Json.obj("img", e.getAsString(), "width", 0, "height", 0));
                    }
                }
            }
        }
        String videoId = call.str("videoId") == null ? "" : call.str("videoId");
        if (!videoId.isEmpty()) {
            JsonObject v = state.find("videos", "videoId", videoId);
            if (v == null || !s(v, "userId").equals(userId)) {
                throw ApiError.of("视频不存在，请重新上传");
            }
            String cover = call.str("videoCover");
            if (cover != null && !cover.isEmpty()) {
                v.addProperty("cover", cover);
            }
        } else if (images.size() == 0) {
            throw ApiError.of("请添加图片或视频");
        }
        long today = Catalog.nowSec() - (Catalog.nowSec() + 8 * 3600) % 86400;
        int published = 0;
        for (JsonObject m : Catalog.all(state, "materials")) {
            if (s(m, "userId").equals(userId) && i(m, "addTime") >= today) {
                published++;
            }
        }
        if (published >= DAILY_PUBLISH) {
            throw ApiError.of("今天最多发布" + DAILY_PUBLISH + "条素材，明天再来吧");
        }
        int commentId = state.nextId();
        state.list("materials").add(Json.obj("commentId", commentId, "type", "2", "userId", i(user, "id"),
                "goodsId", i(g, "id"), "tagName", "", "content", content, "images", images, "videoId", videoId,
                "downloadNum", 0, "forwardNum", 0, "collectedBy", new JsonArray(), "addTime", Catalog.nowSec(),
                "checkStatus", "1", "checkMsg", ""));
        return Json.obj("msg", "发布成功，审核通过后将展示在素材圈", "cId", String.valueOf(commentId),
                "remainNum", String.valueOf(DAILY_PUBLISH - published - 1));
    }

    /** The video of "videos", ready to play. */
    static JsonObject playableVideo(State state, String videoId) throws ApiError {
        JsonObject v = state.find("videos", "videoId", videoId);
        if (v == null) {
            throw ApiError.of("视频不存在或已删除");
        }
        if (!"Normal".equals(s(v, "status"))) {
            throw ApiError.of("视频处理中，请稍后再试");
        }
        return v;
    }

    /** A play credential of the video, good for an hour (base64 JSON, as the video store gives it). */
    static String playAuth(JsonObject video) {
        long expire = Catalog.nowSec() + 3600;
        return base64(Json.obj("VideoId", s(video, "videoId"), "ExpireTime", String.valueOf(expire),
                "AuthInfo", UUID.nameUUIDFromBytes((s(video, "videoId") + expire).getBytes(StandardCharsets.UTF_8))
                        .toString()).toString());
    }

    // ---- helpers ----

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static List<JsonObject> newestFirst(State state) {
        List<JsonObject> list = Catalog.all(state, "materials");
        list.sort(Comparator.comparingLong((JsonObject m) -> i(m, "addTime")).reversed());
        return list;
    }

    /** Materials that passed the review, newest first. */
    static List<JsonObject> visible(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newestFirst(state)) {
            String status = s(m, "checkStatus");
            if ("0".equals(status) || "2".equals(status)) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean collectedBy(JsonObject m, String userId) {
        return has(m.getAsJsonArray("collectedBy"), userId);
    }

    private static boolean has(JsonArray by, String userId) {
        for (JsonElement e : by) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject needMaterial(Call call) throws ApiError {
        JsonObject m = call.state.find("materials", "commentId", call.need("cId", "素材不存在或已删除"));
        if (m == null) {
            throw ApiError.of("素材不存在或已删除");
        }
        return m;
    }

    /** The requested page (MaterialData) of the list. */
    private static JsonArray items(Call call, List<JsonObject> list) {
        JsonObject user = call.user();
        JsonArray out = new JsonArray();
        int page = Math.max(1, call.num("page", 1));
        for (JsonElement e : Call.page(Catalog.array(list), page, PAGE_SIZE)) {
            out.add(item(call.state, e.getAsJsonObject(), user));
        }
        return out;
    }

    /** MaterialData of one material as the user sees it (id 0: a material of the server). */
    static JsonObject item(State state, JsonObject m, JsonObject user) {
        String userId = user == null ? "" : s(user, "id");
        JsonObject author = i(m, "userId") == 0 ? null : state.find("users", "id", s(m, "userId"));
        JsonObject g = Catalog.goods(state, s(m, "goodsId"));
        JsonArray imgList = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("images")) {
            JsonObject im = e.getAsJsonObject();
            imgList.add(Json.obj("originalImg", s(im, "img"), "thumbImg", s(im, "img"),
                    "width", i(im, "width"), "height", i(im, "height")));
        }
        JsonObject video = s(m, "videoId").isEmpty() ? null : state.find("videos", "videoId", s(m, "videoId"));
        String status = s(m, "checkStatus");
        String domain = user == null ? "" : s(user, "domain");
        String shareUrl = g != null
                ? "https://m.shop.example/goods/detail?goodsId=" + s(g, "id") + "&domain=" + domain
                : "https://m.shop.example/material/detail?cId=" + s(m, "commentId") + "&domain=" + domain;
        return Json.obj("id", 0,
                "tagName", s(m, "tagName"),
                "goodsId", g == null ? "" : s(g, "id"),
                "commentId", s(m, "commentId"),
                "nickname", author == null ? OFFICIAL_NAME : s(author, "nickname"),
                "headPic", author == null ? OFFICIAL_AVATAR : s(author, "headPic"),
                "goodsName", g == null ? "" : s(g, "name"),
                "goodsImg", g == null ? "" : s(g, "img"),
                "originalImg", g == null ? "" : s(g, "img"),
                "price", g == null ? "" : s(g, "shopPrice"),
                "collectNum", String.valueOf(m.getAsJsonArray("collectedBy").size()),
                "isCollect", collectedBy(m, userId) ? "1" : "0",
                "isVideo", video == null ? "0" : "1",
                "downloadNum", s(m, "downloadNum"),
                "forwardNum", s(m, "forwardNum"),
                "addTime", Catalog.timeText(i(m, "addTime")),
                "video", video == null ? JsonNull.INSTANCE : Json.obj("videoId", s(video, "videoId"),
                        "playAuth", "", "aliyunVideoId", s(video, "videoId"), "cover", s(video, "cover"),
                        "thumbW", i(video, "width"), "thumbH", i(video, "height"), "videoPath", ""),
                "imgList", imgList,
                "content", s(m, "content"),
                "shareUrl", shareUrl,
                "deleteBtn", !userId.isEmpty() && s(m, "userId").equals(userId) ? "1" : "0",
                "checkStatus", status,
                "checkStatusMsg", checkStatusMsg(m),
                "localStatus", 0);
    }

    private static String checkStatusMsg(JsonObject m) {
        switch (s(m, "checkStatus")) {
            case "0":
                return "审核通过";
            case "1":
                return "审核中";
            case "2":
                return "已评为优质素材";
            default:
                return s(m, "checkMsg").isEmpty() ? "审核未通过" : s(m, "checkMsg");
        }
    }
}

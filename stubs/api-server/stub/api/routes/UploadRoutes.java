/*
 * Stand-in for the app's API server (not the real service): the "upload" module. upload/upload
 * takes the files of a multipart post (UploadImageApi: "img", "img1", "img2"... in that order; the
 * avatar, feedback and material pictures, a video's cover) with data {userId, type}, records each
 * in "uploads" {id, userId, type, field, fileName, size, url, addTime} and answers their addresses
 * on the statics host (UploadResultData), in the order of the fields. The statics host serves an
 * image for every picture address.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;

public final class UploadRoutes {
    private UploadRoutes() {
    }

    public static JsonObject upload(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String type = call.need("type", "上传类型不能为空");
        String day = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.of("Asia/Shanghai"))
                .format(Instant.now());
        JsonArray urls = new JsonArray();
        for (int n = 0; call.form.containsKey(field(n)); n++) {
            String file = call.form.get(field(n));
            int colon = file.lastIndexOf(':');
            String name = colon < 0 ? file : file.substring(0, colon);
            long size = colon < 0 ? 0 : Long.parseLong(file.substring(colon + 1));
            if (size <= 0) {
                throw ApiError.of("文件为空，请重新选择");
            }
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            int id = call.state.nextId();
            String url = "http://statics.mall.example/upload/" + type + "/" + day + "/" + id + ext;
            call.state.list("uploads").add(Json.obj("id", id, "userId", i(user, "id"), "type", type,
                    "field", field(n), "fileName", name, "size", size, "url", url, "addTime", Catalog.nowSec()));
            urls.add(url);
        }
        if (urls.size() == 0) {
            throw ApiError.of("请选择要上传的图片");
        }
        return Call.reply("data", urls);
    }

    /** "img", "img1", "img2"...: the form field of the n-th file. */
    private static String field(int n) {
        return n == 0 ? "img" : "img" + n;
    }
}

/*
 * Stand-in for the app's API server (not the real service): the "promotion" module of "my
 * promotion" (推广): the invite posters of the signed-in user (each carries the user's invite link
 * as its QR code and the user's mini-program code) and the entries of the promotion page, in two
 * rows (promotionItems of data-content.json, level 1 and 2).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class PromotionRoutes {
    private PromotionRoutes() {
    }

    /** The invite posters (PosterListResult). */
    public static JsonObject poster_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String qrcodeUrl = inviteUrl(user);
        String xcxImg = xcxImg(user);
        List<JsonObject> posters = Catalog.all(call.state, "posters");
        posters.sort(Comparator.comparingInt(p -> i(p, "sort")));
        JsonArray imgList = new JsonArray();
        for (JsonObject p : posters) {
            imgList.add(Json.obj("originalImg", s(p, "img"), "thumbImg", s(p, "thumb"),
                    "qrcodeUrl", qrcodeUrl, "xcxImg", xcxImg));
        }
        return Call.reply("data", Json.obj("imgList", imgList, "qrcodeUrl", qrcodeUrl,
                "shareUserDomain", s(user, "domain"), "xcxImg", xcxImg));
    }

    /** The entries of the promotion page (PromotionMoreInfoResult). */
    public static JsonObject more_list(Call call) throws ApiError {
        call.requireUser();
        List<JsonObject> items = Catalog.all(call.state, "promotionItems");
        items.sort(Comparator.comparingInt(p -> i(p, "sort")));
        JsonArray levelOne = new JsonArray();
        JsonArray levelTwo = new JsonArray();
        for (JsonObject p : items) {
            JsonObject item = Json.obj("title", s(p, "title"), "img", s(p, "img"), "otherInfo", s(p, "otherInfo"),
                    "url", s(p, "url"), "track", s(p, "track"));
            (i(p, "level") == 1 ? levelOne : levelTwo).add(item);
        }
        return Call.reply("data", Json.obj("levelOne", levelOne, "levelTwo", levelTwo));
    }

    /** The page that signs a friend up under the user (its domain is the invite code). */
    static String inviteUrl(JsonObject user) {
        return "https://m.shop.example/passport/register?domain=" + s(user, "domain");
    }

    /** The user's mini-program code picture. */
    static String xcxImg(JsonObject user) {
        return "http://statics.mall.example/images/xcx/" + s(user, "domain") + ".png";
    }
}

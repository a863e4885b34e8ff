/*
 * Stand-in for the app's API server (not the real service): the "address" module, the shipping
 * addresses of the signed-in user and their labels (user/address_del, in UserRoutes, deletes).
 *
 * State lists (seeded from data-trade.json):
 * - addresses {addressId, userId, consignee, mobile, regionId, address, default ("1"/"0"), labelId,
 *   zipcode, addTime}: regionId is a district code of the region table (6 digits; the app sends
 *   the province code, 2 digits, when the picked province has no district).
 * - addressLabels {id, userId, labelName}: userId 0 for the labels every user has (家, 公司, 学校),
 *   else the one label a user made.
 * The region table is web/files/region.json beside ApiServer, the file the app downloads through
 * common/get_file type "region" (files {type, url, verify}: its address on the statics host and
 * its MD5).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class AddressRoutes {
    static final int PAGE_SIZE = 20;
    static final int MAX_ADDRESSES = 20;
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** Region code -> its name, for provinces (2 digits), cities (4) and districts (6). */
    private static Map<String, String> regions;

    private AddressRoutes() {
    }

    /** One page of the user's addresses (AddressData), the default first; keyword filters. */
    public static JsonObject get_address_lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim();
        JsonArray all = new JsonArray();
        for (JsonObject a : addressesOf(state, s(user, "id"))) {
            if (keyword.isEmpty() || s(a, "consignee").contains(keyword) || s(a, "mobile").contains(keyword)
                    || fullAddress(a).contains(keyword)) {
                all.add(item(state, a));
            }
        }
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return Call.reply("data", Json.obj("lists", Call.page(all, call.num("page", 1), PAGE_SIZE), "totalPages", pages));
    }

    /** Adds an address (CommonDataResult: its id). */
    public static JsonObject add_address(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        if (addressesOf(state, userId).size() >= MAX_ADDRESSES) {
            throw ApiError.of("最多只能保存" + MAX_ADDRESSES + "个收货地址");
        }
        JsonObject a = Json.obj("addressId", state.nextId(), "userId", i(user, "id"), "consignee", "", "mobile", "",
                "regionId", "", "address", "", "default", "0", "labelId", "", "zipcode", "", "addTime", Catalog.nowSec());
        fill(call, a);
        String labelId = call.str("labelId");
        String labelName = call.str("labelName");
        if ((labelId == null || labelId.isEmpty()) && labelName != null && !labelName.trim().isEmpty()) {
            labelId = s(labelFor(state, user, labelName.trim()), "id");
        }
        a.addProperty("labelId", labelId == null ? "" : labelId);
        state.list("addresses").add(a);
        if ("1".equals(call.str("default")) || addressesOf(state, userId).size() == 1) {
            makeDefault(state, a);
        }
        JsonObject reply = Call.reply("data", s(a, "addressId"));
        reply.addProperty("msg", "保存成功");
        return reply;
    }

    /** Changes an address (CommonDataResult "1"). */
    public static JsonObject update_address(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject a = need(state, user, call.str("addressId"));
        fill(call, a);
        if (call.str("labelId") != null) {
            a.addProperty("labelId", call.str("labelId"));
        }
        if ("1".equals(call.str("default"))) {
            makeDefault(state, a);
        } else if ("0".equals(call.str("default"))) {
            a.addProperty("default", "0");
        }
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "保存成功");
        return reply;
    }

    /** One address for the edit page (EditAddressData), with the labels to choose from. */
    public static JsonObject get_address_info_by_id(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject a = need(state, user, call.str("addressId"));
        return Call.reply("data", Json.obj("consignee", s(a, "consignee"), "address", s(a, "address"),
                "label", labels(state, user), "addressId", s(a, "addressId"), "mobile", s(a, "mobile"),
                "regionId", s(a, "regionId"), "zipcode", s(a, "zipcode"), "default", s(a, "default"),
                "labelId", s(a, "labelId"), "isUpgrade", "0"));
    }

    /** The labels the user may give an address (AddressLabResult): the common ones, then the user's. */
    public static JsonObject get_address_label_lists(Call call) throws ApiError {
        return Call.reply("data", labels(call.state, call.requireUser()));
    }

    /** Makes the user's own label (CommonDataResult: its id); a user has one, renamed by a new name. */
    public static JsonObject add_address_label(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject label = labelFor(call.state, user, checkLabelName(call.str("labelName")));
        return Call.reply("data", s(label, "id"));
    }

    /** Renames the user's own label (CommonDataResult "1"). */
    public static JsonObject update_address_label(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String name = checkLabelName(call.str("labelName"));
        JsonObject label = state.find("addressLabels", "id", call.need("labelId", "标签不存在"));
        if (label == null || !s(label, "userId").equals(s(user, "id"))) {
            throw ApiError.of("标签不存在");
        }
        label.addProperty("labelName", name);
        return Call.reply("data", "1");
    }

    /**
     * Reads a pasted address ("林晓 13800000001 广东省深圳市南山区科技园科苑路15号") into its parts
     * (RegionInfo): the mobile number, the region named in it, the street after the region and the
     * name before or after them.
     */
    public static JsonObject auto_recognition(Call call) throws ApiError {
        call.requireUser();
        String text = call.need("address", "请粘贴或输入收货信息").replaceAll("[，,；;：:\\s]+", " ").trim();
        String plain = text.replace("-", "");
        Matcher m = MOBILE.matcher(plain);
        String mobile = m.find() ? m.group() : "";
        String rest = mobile.isEmpty() ? plain : plain.replace(mobile, " ");
        String regionId = "";
        int regionStart = -1;
        int regionEnd = -1;
        int best = 0;
        // The district named in the text; the one whose province and city are named too wins.
        for (Map.Entry<String, String> e : regions().entrySet()) {
            int at = e.getKey().length() == 6 ? indexOfName(rest, e.getValue(), 0) : -1;
            if (at < 0) {
                continue;
            }
            int start = at;
            int score = 1;
            for (String upper : new String[]{name(e.getKey().substring(0, 2)), name(e.getKey().substring(0, 4))}) {
                int p = indexOfName(rest, upper, 0);
                if (p >= 0 && p <= at) {
                    start = Math.min(start, p);
                    score++;
                }
            }
            if (score > best) {
                best = score;
                regionId = e.getKey();
                regionStart = start;
                regionEnd = at + matchedLength(rest, e.getValue(), at);
            }
        }
        if (regionId.isEmpty()) {
            throw ApiError.of("未能识别地址，请手动填写");
        }
        String street = rest.substring(regionEnd).trim();
        String consignee = rest.substring(0, regionStart).trim();
        int space = street.lastIndexOf(' ');
        if (consignee.isEmpty() && space > 0 && street.substring(space + 1).matches("[^\\d]{2,4}")) {
            consignee = street.substring(space + 1);
            street = street.substring(0, space).trim();
        }
        return Call.reply("data", Json.obj("address", street.replace(" ", ""), "consignee", consignee,
                "mobile", mobile, "regionId", regionId, "regionName", regionName(regionId)));
    }

    /** Whether the add page offers the address recognition (CheckIsOpenData). */
    public static JsonObject is_auto_recognition(Call call) {
        return Call.reply("data", Json.obj("isAutoRecognition", 1));
    }

    /**
     * The address the goods pages deliver to (PreferredAddressInfo): the given one, else the
     * user's default, written as the app shows it.
     */
    public static JsonObject get_goods_show_address(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject a = forOrder(state, s(user, "id"), call.str("addressId"));
        if (a == null) {
            throw ApiError.of("暂无收货地址");
        }
        return Call.reply("data", Json.obj("address", fullAddress(a)));
    }

    /** user/address_del: removes an address; the newest other one becomes the default. */
    static JsonObject delete(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject a = need(state, user, call.str("addressId"));
        state.list("addresses").remove(a);
        if ("1".equals(s(a, "default"))) {
            List<JsonObject> rest = addressesOf(state, s(user, "id"));
            if (!rest.isEmpty()) {
                makeDefault(state, rest.get(0));
            }
        }
        return Call.reply("msg", "删除成功");
    }

    // ---- state ----

    /** The user's addresses: the default first, then the newest. */
    static List<JsonObject> addressesOf(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Catalog.all(state, "addresses")) {
            if (s(a, "userId").equals(userId)) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject a) -> "1".equals(s(a, "default")) ? 0 : 1)
                .thenComparing(Comparator.comparingLong((JsonObject a) -> i(a, "addTime")).reversed()));
        return out;
    }

    static JsonObject need(State state, JsonObject user, String addressId) throws ApiError {
        JsonObject a = addressId == null ? null : state.find("addresses", "addressId", addressId);
        if (a == null || !s(a, "userId").equals(s(user, "id"))) {
            throw ApiError.of("收货地址不存在");
        }
        return a;
    }

    /** The address an order goes to: the given one of the user, else the default (null: none). */
    static JsonObject forOrder(State state, String userId, String addressId) {
        JsonObject a = addressId == null || addressId.isEmpty() ? null : state.find("addresses", "addressId", addressId);
        if (a != null && s(a, "userId").equals(userId)) {
            return a;
        }
        List<JsonObject> mine = addressesOf(state, userId);
        return mine.isEmpty() ? null : mine.get(0);
    }

    private static void makeDefault(State state, JsonObject a) {
        for (JsonObject other : Catalog.all(state, "addresses")) {
            if (s(other, "userId").equals(s(a, "userId"))) {
                other.addProperty("default", "0");
            }
        }
        a.addProperty("default", "1");
    }

    /** Checks and takes consignee, mobile, region and street from the request. */
    private static void fill(Call call, JsonObject a) throws ApiError {
        String consignee = call.need("consignee", "请填写收货人姓名").trim();
        if (consignee.length() < 2 || consignee.length() > 15) {
            throw ApiError.of("收货人姓名长度需在2到15个字之间");
        }
        String mobile = call.need("mobile", "请填写手机号码").replace(" ", "");
        if (!MOBILE.matcher(mobile).matches()) {
            throw ApiError.of("请输入正确的手机号码");
        }
        String regionId = call.need("regionId", "请选择所在地区");
        if (!regions().containsKey(regionId)) {
            throw ApiError.of("所选地区不存在，请重新选择");
        }
        String street = call.need("address", "请填写详细地址").trim();
        if (street.length() < 5 || street.length() > 240) {
            throw ApiError.of("详细地址长度需在5到240个字之间");
        }
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        a.addProperty("regionId", regionId);
        a.addProperty("address", street);
    }

    // ---- labels ----

    static JsonArray labels(State state, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject l : Catalog.all(state, "addressLabels")) {
            if ("0".equals(s(l, "userId")) || s(l, "userId").equals(s(user, "id"))) {
                out.add(Json.obj("labelName", s(l, "labelName"), "id", s(l, "id"), "userId", s(l, "userId")));
            }
        }
        return out;
    }

    private static String checkLabelName(String name) throws ApiError {
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.of("请输入标签名称");
        }
        if (name.trim().length() > 5) {
            throw ApiError.of("标签名称最多5个字");
        }
        return name.trim();
    }

    /** The label of that name the user may use; the user's own label takes the name otherwise. */
    private static JsonObject labelFor(State state, JsonObject user, String name) {
        JsonObject own = null;
        for (JsonObject l : Catalog.all(state, "addressLabels")) {
            boolean mine = s(l, "userId").equals(s(user, "id"));
            if ((mine || "0".equals(s(l, "userId"))) && s(l, "labelName").equals(name)) {
                return l;
            }
            if (mine) {
                own = l;
            }
        }
        if (own == null) {
            own = Json.obj("id", state.nextId(), "userId", i(user, "id"), "labelName", name);
            state.list("addressLabels").add(own);
        } else {
            own.addProperty("labelName", name);
        }
        return own;
    }

    // ---- reply shapes ----

    /** AddressItem. */
    static JsonObject item(State state, JsonObject a) {
        JsonObject label = state.find("addressLabels", "id", s(a, "labelId"));
        return Json.obj("addressId", s(a, "addressId"), "consignee", s(a, "consignee"), "address", s(a, "address"),
                "mobile", s(a, "mobile"), "default", s(a, "default"), "isUpgrade", "0",
                "labelName", s(label, "labelName"), "regionName", regionName(s(a, "regionId")), "phone", s(a, "mobile"),
                "zipcode", s(a, "zipcode"), "regionId", s(a, "regionId"));
    }

    /** "广东省深圳市南山区科技园科苑路15号". */
    static String fullAddress(JsonObject a) {
        return regionName(s(a, "regionId")).replace(" ", "") + s(a, "address");
    }

    // ---- regions ----

    /** "广东省 深圳市 南山区" for a district code, "广东省" for a province code. */
    static String regionName(String code) {
        if (code == null || code.length() < 2) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name(code.substring(0, 2)));
        if (code.length() >= 4) {
            sb.append(' ').append(name(code.substring(0, 4)));
        }
        if (code.length() >= 6) {
            sb.append(' ').append(name(code));
        }
        return sb.toString().trim();
    }

    private static String name(String code) {
        return regions().getOrDefault(code, "");
    }

    /** Where name (or it without its last character, "深圳" for "深圳市") stands from from on. */
    private static int indexOfName(String text, String name, int from) {
        int at = text.indexOf(name, from);
        return at >= 0 || name.length() < 3 ? at : text.indexOf(name.substring(0, name.length() - 1), from);
    }

    private static int matchedLength(String text, String name, int at) {
        return text.startsWith(name, at) ? name.length() : name.length() - 1;
    }

    static synchronized Map<String, String> regions() {
        if (regions == null) {
            Map<String, String> map = new LinkedHashMap<>();
            try (Reader in = new InputStreamReader(AddressRoutes.class.getResourceAsStream("/stub/api/web/files/region.json"),
                    StandardCharsets.UTF_8)) {
                for (JsonElement p : JsonParser.parseReader(in).getAsJsonArray()) {
                    JsonObject province = p.getAsJsonObject();
                    map.put(s(province, "provinceId"), s(province, "provinceName"));
                    for (JsonElement c : province.getAsJsonArray("citys")) {
                        JsonObject city = c.getAsJsonObject();
                        map.put(s(city, "cityId"), s(city, "cityName"));
                        for (JsonElement d : city.getAsJsonArray("districts")) {
                            map.put(s(d.getAsJsonObject(), "districtId"), s(d.getAsJsonObject(), "districtName"));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("region.json", e);
            }
            regions = map;
        }
        return regions;
    }
}

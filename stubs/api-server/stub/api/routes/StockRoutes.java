/*
 * Stand-in for the app's API server (not the real service): the "stock" module, a stockholder's
 * rights (StockholdersActivity, StockholdersMoreActivity): the rank and bonus total (StockInfoData),
 * the bonus records by year (BonusRecordData) and the rank changes (RankChangeData), 10 a page.
 * Every shop owner is a stockholder; the rank is users.shareholderRank, named by "shareholderRanks"
 * (data-money.json; its desc says what the next rank takes). Bonuses are "stockBonus", changes
 * "stockRankChanges".
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class StockRoutes {
    static final int PAGE_SIZE = 10;

    private StockRoutes() {
    }

    /** The holder's rank, bonus total and what the next rank takes (StockInfoData). */
    public static JsonObject info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        needHolder(user);
        JsonObject rank = state.find("shareholderRanks", "rankId", s(user, "shareholderRank"));
        int above = 0;
        for (JsonObject r : Catalog.all(state, "shareholderRanks")) {
            if (i(r, "rankId") > i(user, "shareholderRank")) {
                above++;
            }
        }
        double total = 0;
        for (JsonObject b : records(state, "stockBonus", user)) {
            total += d(b, "money");
        }
        JsonObject data = new JsonObject();
        data.addProperty("consignee", s(user, "consignee").isEmpty() ? UserRoutes.displayName(user) : s(user, "consignee"));
        data.addProperty("curRecord", s(rank, "desc"));
        data.addProperty("introduce", s(state.root, "stockIntroduce"));
        data.addProperty("rankId", s(user, "shareholderRank"));
        data.addProperty("rankName", s(rank, "rankName"));
        data.addProperty("shortRankName", s(rank, "rankName"));
        data.addProperty("total", Catalog.money(total));
        // How many ranks are still above.
        data.addProperty("upgradeNum", String.valueOf(above));
        return Call.reply("data", data);
    }

    /** Bonuses, newest first, of one year or all ("year" empty) (BonusRecordData). */
    public static JsonObject bonus_record(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        needHolder(user);
        String year = call.str("year") == null ? "" : call.str("year");
        JsonArray all = new JsonArray();
        for (JsonObject b : records(state, "stockBonus", user)) {
            if (year.isEmpty() || TeamRoutes.format("yyyy", i(b, "addTime")).equals(year)) {
                all.add(Json.obj("money", "+" + s(b, "money"), "desc", s(b, "desc"), "addTime", TeamRoutes.date(i(b, "addTime"))));
            }
        }
        return Call.reply("data", Json.obj("total", all.size(), "totalPages", pages(all.size()),
                "data", Call.page(all, call.num("page", 1), PAGE_SIZE)));
    }

    /** Rank changes, newest first (RankChangeData). */
    public static JsonObject rank_change(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        needHolder(user);
        JsonArray all = new JsonArray();
        for (JsonObject c : records(state, "stockRankChanges", user)) {
            all.add(Json.obj("addTime", TeamRoutes.date(i(c, "addTime")), "changeType", s(c, "changeType"),
                    "newRankName", rankName(state, s(c, "newRankId")), "oldRankId", s(c, "oldRankId"),
                    "oldRankName", rankName(state, s(c, "oldRankId"))));
        }
        return Call.reply("data", Json.obj("total", all.size(), "totalPages", pages(all.size()),
                "lists", Call.page(all, call.num("page", 1), PAGE_SIZE)));
    }

    static void needHolder(JsonObject user) throws ApiError {
        if (!"4".equals(s(user, "userRank"))) {
            throw ApiError.of("开通云店后即可享受股东权益");
        }
    }

    /** The user's records of a list, newest first. */
    static List<JsonObject> records(State state, String list, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, list)) {
            if (s(o, "userId").equals(s(user, "id"))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> i(o, "addTime")).reversed());
        return out;
    }

    static String rankName(State state, String rankId) {
        return s(state.find("shareholderRanks", "rankId", rankId), "rankName");
    }

    static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}

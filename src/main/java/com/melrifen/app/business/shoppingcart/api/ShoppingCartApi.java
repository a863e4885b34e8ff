/*
 * Wraps the server's shopping cart endpoints as HTTP POST calls. Each method builds an OKHttpTask,
 * puts a few fields into a map, serializes the map to JSON as the data parameter and builds a
 * verify parameter from that same string. It then hands the task and a result builder to the
 * shared OkHttpUtils instance, and the builder parses the raw response text with GsonUtil2 into
 * the matching result type. The Rx variants wrap the callback methods in Observables and read the
 * user id from UserSession when subscribed. The cart list call also flattens its per-store groups
 * into one list of goods before returning.
 */
package com.melrifen.app.business.shoppingcart.api;

import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.CountDataResult;
import com.melrifen.app.model.shoppingcart.CartDataResult;
import com.melrifen.app.model.shoppingcart.CartGoodsItem;
import com.melrifen.app.model.shoppingcart.CartListData;
import com.melrifen.app.model.shoppingcart.CartNumResult;
import com.melrifen.app.model.shoppingcart.CartRecommendResult;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车接口.
 */
public class ShoppingCartApi extends BaseApi {

    /**
     * Both arguments go to BaseApi; the context and tag read by every method below are inherited
     * from it, with tag set on each task and context used to reach the OkHttpUtils instance.
     */
    public ShoppingCartApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取商品SKU.
     *
     * @param goodsId 商品id
     * @param userId  用户id
     */
    public void fetchGoodsSku(String goodsId, String userId, OKHttpCallback callback) {
        // The integer handed to OKHttpTask differs per endpoint here (61 for the SKU lookup),
        // except that the two selection methods both pass 50 and both target the same endpoint.
        OKHttpTask task = new OKHttpTask(61);
        task.setTag(tag);
        // The endpoint is chosen by the s query parameter appended to the base URL, not by the URL
        // path.
        task.setUrl(getBaseUrl() + "?s=goods/get_goods_item_sku");
        // params is what gets posted; data holds the business fields and ends up as a single JSON
        // string under the data key.
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        data.put("userId", userId);
        // Serialize only after every field is put: verify is built from this exact string, so a
        // field added to data afterwards would be neither sent nor covered by verify.
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        // The second argument to buildVerifyJson is "1.0" for every call here except
        // fetchCartList, which passes "1.1".
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        // post receives the task and a builder whose createResultObject turns the raw response
        // text into the typed result for this endpoint.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsItemSkuResult>() {
            @Override
            public GoodsItemSkuResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, GoodsItemSkuResult.class);
            }
        });
    }

    /**
     * Deferred form of fetchGoodsSku: nothing is requested until subscription, and each new
     * subscription sends a fresh request.
     */
    public Observable<NetResult<GoodsItemSkuResult>> fetchGoodsSkuRx(final String goodsId) {
        return Observable.create((ObservableOnSubscribe<NetResult<GoodsItemSkuResult>>) emitter -> {
            // The user id is read when subscribed, not when the Observable is built, so it
            // reflects the session at that moment.
            String userId = UserSession.getInstance().getUserId();
            // NetResultHelper turns the emitter into the OKHttpCallback that fetchGoodsSku
            // expects, given the result class to parse into.
            fetchGoodsSku(goodsId, userId, NetResultHelper.toCallbackWithMessage(GoodsItemSkuResult.class, emitter));
        });
    }

    /**
     * 根据用户id获取购物车数量.
     *
     * @param userId 用户id
     */
    public void fetchCartNum(String userId, OKHttpCallback callback) {
        // Sends only userId; the reply is parsed as CartNumResult.
        OKHttpTask task = new OKHttpTask(60);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/num");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CartNumResult>() {
            @Override
            public CartNumResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CartNumResult.class);
            }
        });
    }

    /**
     * 获取商城推荐
     */
    public void fetchRecommendList(String userId, OKHttpCallback callback) {
        // Same request shape as fetchCartNum, userId only, against the recommend_list endpoint and
        // parsed as CartRecommendResult.
        OKHttpTask task = new OKHttpTask(62);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/recommend_list");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CartRecommendResult>() {
            @Override
            public CartRecommendResult createResultObject(String result) {
                // The raw response text is logged before parsing.
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, CartRecommendResult.class);
            }
        });
    }

    /**
     * 更新购物车商品数量.
     *
     * @param userId      用户id
     * @param recId       购物车记录id
     * @param goodsNumber 需要更新的数量
     */
    public void updateCartList(String userId, String recId, String goodsId, String goodsNumber,
                               OKHttpCallback callback) {
        // Posts recId, goodsId and goodsNumber for the given user to update_list as the strings
        // given, with no checks here; the reply is parsed only as a BaseResult.
        OKHttpTask task = new OKHttpTask(51);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/update_list");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("recId", recId);
        data.put("goodsId", goodsId);
        data.put("goodsNumber", goodsNumber);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, BaseResult.class);
            }
        });
    }

    /**
     * 单个购物车内勾选未勾选
     *
     * @param userId   用户id
     * @param recId    需要更新的购物车记录id
     * @param isSelect 是否选中
     * @param type     操作类型
     */
    public void setCartItemSelection(String type, String userId, String recId, boolean isSelect, OKHttpCallback callback) {
        // Changes the selection of one cart record: recId names the record, and type is passed to
        // the server unchanged.
        OKHttpTask task = new OKHttpTask(50);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/update_select");
        Map<String, String> params = new HashMap<>();
        // The map is typed Object, but every value put here is a String, so the JSON holds only
        // strings.
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("type", type);
        data.put("recId", recId);
        // The boolean is sent as the string "1" or "0" (true becomes "1"), not as a JSON boolean.
        data.put("isSelect", isSelect ? "1" : "0");
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CountDataResult>() {
            @Override
            public CountDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CountDataResult.class);
            }
        });
    }

    /**
     * Same endpoint, task id, payload keys and CountDataResult reply as setCartItemSelection,
     * except that no record is named.
     */
    public void setCartSelection(String type,String userId, boolean isSelect, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(50);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/update_select");
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("type", type);
        // recId stays in the payload with an empty value instead of being left out, so the key set
        // matches setCartItemSelection.
        data.put("recId", "");
        data.put("isSelect", isSelect ? "1" : "0");
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CountDataResult>() {
            @Override
            public CountDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CountDataResult.class);
            }
        });
    }

    /**
     * 查看活动剩余限量
     *
     * @param userId 用户id
     * @param goodsId 商品id
     * @param goodsNumber 商品数量
     */
    public void checkQuota(String userId,String goodsId, String goodsNumber, OKHttpCallback callback) {
        // Posts userId, goodsId and the requested goodsNumber to is_quota and parses the reply as
        // CommonDataResult.
        OKHttpTask task = new OKHttpTask(52);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/is_quota");
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId",userId);
        data.put("goodsId", goodsId);
        data.put("goodsNumber",goodsNumber);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

    /**
     * Same deferred pattern as fetchGoodsSkuRx: the session's user id is looked up on each
     * subscription, and checkQuota's callback drives the emitter.
     */
    public Observable<NetResult<CommonDataResult>> checkQuotaRx(final String goodsId, final String goodsNumber) {
        return Observable.create((ObservableOnSubscribe<NetResult<CommonDataResult>>) emitter -> {
            String userId = UserSession.getInstance().getUserId();
            checkQuota(userId, goodsId, goodsNumber,
                    NetResultHelper.toCallbackWithMessage(CommonDataResult.class, emitter));
        });
    }

    /**
     * 更新购物车内数量
     *
     * @param userId   用户id
     * @param recId    需要更新的购物车记录id
     * @param goodsId  商品id
     * @param goodsNumber 商品数量
     * @param goodsAttrId SKUid
     */
    public void updateCartItem(String userId, String recId, String goodsId,
                               String goodsNumber, String goodsAttrId, OKHttpCallback callback) {
        // Posts to cart/update with task id 57; unlike updateCartList, its reply is a
        // CountDataResult and it can carry a SKU id.
        OKHttpTask task = new OKHttpTask(57);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/update");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("recId", recId);
        data.put("goodsId", goodsId);
        data.put("goodsNumber", goodsNumber);
        // goodsAttrId is added only when non-null and non-empty, so an empty string leaves the key
        // out of the JSON entirely.
        if (!TextUtils.isEmpty(goodsAttrId)) {
            data.put("goodsAttrId", goodsAttrId);
        }
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CountDataResult>() {
            @Override
            public CountDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CountDataResult.class);
            }
        });
    }

    /**
     * 删除购物车中的商品.
     *
     * @param userId 用户id
     * @param recId  需要删除的购物车记录id
     */
    public void deleteCartItem(String userId, String recId, OKHttpCallback callback) {
        // Shorthand that passes false as isSelect to the four-argument overload.
        deleteCartItem(userId, recId, false, callback);
    }

    /**
     * Unlike the other methods, this one gets its task from BaseApi's createHttpTask, passing the
     * task id, endpoint, version string, field map and callback.
     */
    public void deleteCartItem(String userId, String recId, boolean isSelect, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("recId", recId);
        OKHttpTask task = createHttpTask(56, "?s=cart/del", "1.0", params, callback);
        // isSelect and recId are attached to the task after the field map was handed over; they
        // are separate from that map.
        task.setLocalObj(isSelect);
        task.setObj1(recId);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

    /**
     * 获取购物车中的商品列表.
     *
     * @param userId 用户id
     */
    public void fetchCartList(String userId, OKHttpCallback callback) {
        // Fetches the whole cart; besides parsing, the builder reshapes the reply before returning
        // it.
        OKHttpTask task = new OKHttpTask(59);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/list");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.1"));
        task.setRequestParams(params);
        task.setCallback(callback);
        // Sets the task's local value to the integer 1; deleteCartItem uses the same slot for a
        // boolean.
        task.setLocalObj(1);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CartDataResult>() {
            @Override
            public CartDataResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                try {
                    // parseJsonWithRepair is used here instead of fromJson, and the parse and
                    // reshape sit inside one try, so any exception in them makes the builder
                    // return null instead of a result.
                    CartDataResult cartDataResult = GsonUtil2.parseJsonWithRepair(result, CartDataResult.class);
                    // Reshaping happens only for a non-null, successful result that has data;
                    // otherwise the parsed object is returned as it is.
                    if (cartDataResult != null && cartDataResult.isSuccess()) {
                        if (cartDataResult.getData() != null) {
                            ArrayList<CartListData> data = cartDataResult.getData().getCartList();
                            // When cartList is null or empty, localData is never assigned and
                            // cartList is left as parsed.
                            if (data != null && !data.isEmpty()) {
                                ArrayList<CartGoodsItem> localData = new ArrayList<>();
                                // localData is attached before it is filled, so the data object
                                // holds every item added in the loop below.
                                cartDataResult.getData().setLocalData(localData);
                                // Flattens the per-store groups in order. For example, store A
                                // with goods a1 and a2 and store B with goods b1 give localData
                                // [a1, a2, b1], where a1 and a2 carry A's store fields and b1
                                // carries B's. Null stores, null or empty goods lists and null
                                // goods are skipped.
                                for (CartListData item : data) {
                                    if (item != null) {
                                        ArrayList<CartGoodsItem> goods = item.getGoods();
                                        if (goods != null && !goods.isEmpty()) {
                                            for (CartGoodsItem goodItem : goods) {
                                                if (goodItem != null) {
                                                    goodItem.setStoreId(item.getStoreId());
                                                    goodItem.setStoreName(item.getStoreName());
                                                    goodItem.setFullFreeLess(item.getFullFreeLess());
                                                    goodItem.setFullFreeShipping(item.getFullFreeShipping());
                                                    goodItem.setNoSelectGoods(item.getNoSelectGoods());
                                                    // The store-level isSelect value is copied onto each
                                                    // goods item as its select-all flag.
                                                    goodItem.setIsSelectAll(item.getIsSelect());
                                                    goodItem.setMarketMsg(item.getMarketMsg());
                                                    goodItem.setMarketType(item.getMarketType());
                                                    // marketText's second value becomes the tag and its
                                                    // first value the tip; without marketText, both are
                                                    // set to an empty string.
                                                    goodItem.setMarketTag(item.getMarketText() != null ? item.getMarketText().getSecond() : "");
                                                    goodItem.setMarketTip(item.getMarketText() != null ? item.getMarketText().getFirst() : "");
                                                    localData.add(goodItem);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The grouped list is cleared once flattened, so after this the
                                // goods are found only in localData.
                                cartDataResult.getData().setCartList(null);
                            }
                        }
                    }
                    return cartDataResult;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * 添加商品到购物车.
     *
     * @param userId      用户id
     * @param goodsId     商品id
     * @param goodsNumber 商品数量
     * @param goodsAttrId 规格id
     * @param flag        标志
     */
    public void addCartItem(String userId, String goodsId,
                            String goodsNumber, String goodsAttrId, int flag, OKHttpCallback callback) {
        // Posts all four item fields plus flag to cart/add; goodsAttrId is put unconditionally,
        // unlike in updateCartItem.
        OKHttpTask task = new OKHttpTask(55);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/add");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("goodsId", goodsId);
        data.put("goodsNumber", goodsNumber);
        data.put("goodsAttrId", goodsAttrId);
        // flag is sent as its decimal string, so 2 becomes "2".
        data.put("flag", String.valueOf(flag));
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

    /**
     * Deferred addCartItem: it reads the user id from UserSession at subscription and posts again
     * on each subscribe.
     */
    public Observable<NetResult<CommonDataResult>> addCartItemRx(final String goodsId,
                                                         final String goodsNumber,
                                                         final String goodsAttrId,
                                                         final int flag) {
        return Observable.create((ObservableOnSubscribe<NetResult<CommonDataResult>>) emitter -> {
            String userId = UserSession.getInstance().getUserId();
            addCartItem(userId, goodsId, goodsNumber, goodsAttrId, flag,
                    NetResultHelper.toCallbackWithMessage(CommonDataResult.class, emitter));
        });
    }

    /**
     * 批量加入购物车.
     *
     * @param userId      用户id
     * @param goodsId     商品id
     * @param goodsNumber 商品数量
     * @param goodsAttrId 规格id
     */
    public void addCartItems(String userId, String goodsId,
                            String goodsNumber, String goodsAttrId, OKHttpCallback callback) {
        // Same fields as addCartItem minus flag, sent to add_list with task id 58 and parsed only
        // as a BaseResult; each field is a single string passed through as given.
        OKHttpTask task = new OKHttpTask(58);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/add_list");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("goodsId", goodsId);
        data.put("goodsNumber", goodsNumber);
        data.put("goodsAttrId", goodsAttrId);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, BaseResult.class);
            }
        });
    }

    /**
     * 移动到收藏.
     *
     * @param userId 用户id
     * @param recId  购物车记录id
     */
    public void moveToCollection(String userId, String recId, OKHttpCallback callback) {
        // Posts userId and recId to move_to_collection and parses the reply as CommonDataResult.
        OKHttpTask task = new OKHttpTask(63);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=cart/move_to_collection");
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("recId", recId);
        String json = GsonUtil2.toJson(data);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        // recId is also stored as obj1 on the task, as in deleteCartItem, in addition to being in
        // the payload.
        task.setObj1(recId);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

}

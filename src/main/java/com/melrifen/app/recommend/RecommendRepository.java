/*
 * Singleton that serves two recommendation feeds. The mall feed is requested with
 * loadMallRecommend and arrives through mallCallback, which parses task 5512 and publishes a
 * successful non-null list to recommendList; failures leave the last list in place. The zero-yuan
 * feed is returned as an Observable from RecommendListApi, with null data filtered out. Both APIs
 * share requestTag, derived from this instance's hashCode.
 */
package com.melrifen.app.recommend;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.order.api.RecommendListApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsrecommend.ZeroYuanGoodsItem;
import com.melrifen.app.model.goodsrecommend.ZeroYuanGoodsListResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.MallRecommendResult;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;

import java.util.List;

public class RecommendRepository {

    private static RecommendRepository instance;

    protected final String requestTag;

    private final MediatorLiveData<List<GoodsItemInfo>> recommendList;
    private final OKHttpCallback mallCallback;
    private final HomeApi homeApi;
    private final RecommendListApi recommendListApi;

    private RecommendRepository() {
        requestTag = String.valueOf(hashCode());
        recommendList = new MediatorLiveData<>();
        mallCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {
            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
                super.onSuccess(task, responseResult);
                // Responses are told apart by task id; ids other than 5512 fall through and are
                // ignored.
                if (task == null) return;

                switch (task.getId()) {
                    case 5512:
                        // 商场推荐
                        NetResult<MallRecommendResult> netResult = NetResultHelper.parseResultStrict(responseResult, false, MallRecommendResult.class);
                        handleMallResult(netResult);
                        return;
                    default:
                }
            }
        });

        homeApi = new HomeApi(AppGlobal.getApplication(), requestTag);
        recommendListApi = new RecommendListApi(AppGlobal.getApplication(), requestTag);
    }

    @NonNull
    public static RecommendRepository getInstance() {
        // Created lazily on the first call; the second null check inside the lock stops two
        // threads that both passed the first check from building two instances.
        if (instance == null) {
            synchronized (RecommendRepository.class) {
                if (instance == null) {
                    instance = new RecommendRepository();
                }
            }
        }
        return instance;
    }

    public void loadMallRecommend() {
        // The result is not returned; it reaches mallCallback and then recommendList.
        homeApi.requestMallRecommend(1, mallCallback);
    }

    public Observable<List<ZeroYuanGoodsItem>> getZeroYuanGoods() {
        // mapToList turns each response into a result carrying data; results with null data are
        // dropped, so subscribers receive only non-null lists and nothing for such responses.
        return recommendListApi.getZeroYuanGoodsListObservable()
                .map(ZeroYuanGoodsListResult::mapToList)
                .filter(result -> result.data != null)
                .map(result -> result.data);
    }

    public LiveData<List<GoodsItemInfo>> getRecommendList() {
        return recommendList;
    }

    private void handleMallResult(@NonNull NetResult<MallRecommendResult> result) {
        // Unsuccessful or empty results return early, so observers keep the previous list.
        if (!result.success) return;

        if (result.data == null || result.data.getData() == null) return;

        recommendList.setValue(result.data.getData());
    }
}

/*
 * Activity-scoped view model that exposes which store page to show, its title and a page URL, all
 * read from the home tab settings. The constructor seeds all three values, then reacts to two
 * sources through statusLiveData: a user rank change and a settings change. Title and URL are
 * plain LiveData values updated from those callbacks; settings changes skip writes when the value
 * is unchanged.
 */
package com.melrifen.app.business.my_store;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.user.UserSession;

public class MyShopUiModel extends AndroidViewModel {

    private final MediatorLiveData<Integer> statusLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<String> titleLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<String> urlLiveData = new MediatorLiveData<>();
    private final HomeTabManager indexSettings = HomeTabManager.getInstance();
    /**
     * Last seen rank, used to ignore repeated deliveries of the same value and to detect a move
     * out of rank "4".
     */
    private String lastUserType;

    public MyShopUiModel(@NonNull Application application) {
        super(application);
        lastUserType = UserSession.getInstance().getUserRankLiveData().getValue();
        refreshStatus();
        refreshTitle(false);
        refreshUrl(false, false);
        // Only a real rank change acts. When the previous rank was "4" and the session now reports
        // rank 8, the URL is fetched with the upgrade flag; any other change uses the plain URL.
        // Title and URL are rewritten unconditionally here.
        statusLiveData.addSource(UserSession.getInstance().getUserRankLiveData(), s -> {
            if (!ObjectsCompat.equals(s, lastUserType)) {
                final boolean shouldRefresh = ObjectsCompat.equals(lastUserType, "4");
                final boolean hasUpgrade = UserSession.getInstance().isRank8();
                lastUserType = s;
                refreshUrl(false, hasUpgrade && shouldRefresh);
                refreshStatus();
                refreshTitle(false);
            }
        });

        // Any settings emission recomputes status, while title and URL are written only when they
        // differ, so observers do not get duplicate values.
        statusLiveData.addSource(indexSettings.getSettingLiveData(), data -> {
            refreshStatus();
            refreshTitle(true);
            refreshUrl(true,false);
        });
    }

    private void refreshStatus() {
        statusLiveData.setValue(indexSettings.getShopShowType());
    }

    @NonNull
    public LiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * With check set, an equal title is not posted again; without it, the value is always set,
     * even if identical.
     */
    private void refreshTitle(boolean check) {
        String title = indexSettings.getTitle();
        if (check) {
            if (TextUtils.equals(titleLiveData.getValue(), title)) {
                return;
            }
        }
        titleLiveData.setValue(title);
    }

    @NonNull
    public MediatorLiveData<String> getUrlLiveData() {
        return urlLiveData;
    }

    /**
     * Same equality guard as the title; the boolean selects which tag URL the settings return.
     */
    private void refreshUrl(boolean check, boolean hasUpgrade) {
        String url = indexSettings.getTagUrlByFlag(hasUpgrade);
        if (check) {
            if (TextUtils.equals(urlLiveData.getValue(), url)) {
                return;
            }
        }
        urlLiveData.setValue(url);
    }
}

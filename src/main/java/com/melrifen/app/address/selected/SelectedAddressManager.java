/*
 * Holds the app-wide chosen delivery address as an id and a display string exposed as LiveData.
 * The display follows the session's user id. Sign-out clears both, and sign-in reads that user's
 * stored id and fetches the preferred address. setAddress stores a picked address and shows it at
 * once, while the change callbacks and refresh re-fetch through loadPreferredAddress. Fetches are
 * throttled per user id, and only the newest request may write the display.
 */
package com.melrifen.app.address.selected;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.business.shipping_address.api.AddAddressApi;
import com.melrifen.app.common.util.RateLimiter;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.prefs.UserAddressPrefs;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

public class SelectedAddressManager {

    protected final String requestTag;

    @NonNull
    private final AddAddressApi addressApi;
    @NonNull
    private final MediatorLiveData<String> displayAddress;
    @NonNull
    private final RateLimiter<String> refreshThrottle;

    private String addressId;
    private Disposable disposable;

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    static class SingletonHolder{
        static final SelectedAddressManager instance = new SelectedAddressManager();
    }

    @NonNull
    public static SelectedAddressManager getInstance() {
        return SingletonHolder.instance;
    }

    private SelectedAddressManager() {
        requestTag = String.valueOf(hashCode());
        displayAddress = new MediatorLiveData<>();
        refreshThrottle = new RateLimiter<>(2, TimeUnit.SECONDS);
        disposable = Disposables.empty();
        addressApi = new AddAddressApi(AppGlobal.getApplication(), requestTag);

        // A MediatorLiveData runs its source observers only while it has active observers itself,
        // so this reaction to user changes happens only while the display is observed.
        displayAddress.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                if (TextUtils.isEmpty(userId)) {
                    // Cancelling the pending fetch keeps a late response from writing an address
                    // back after the user is gone.
                    disposable.dispose();
                    addressId = null;
                    displayAddress.setValue(null);
                } else {
                    addressId = UserAddressPrefs.getPreferredAddressId(AppGlobal.getApplication(), UserSession.getInstance().getUserId());
                    loadPreferredAddress(false);
                }
            }
        });
    }

    /**
     * Forcing resets the throttle, so the fetch runs even right after an earlier one.
     */
    public void onAddressIdChanged(String newAddressId) {
        loadPreferredAddress(true);
    }

    public void onAddressUpdated(AddressItem item) {
        loadPreferredAddress(true);
    }
    public void onAddressAdded(AddressItem item) {
        loadPreferredAddress(true);
    }

    /**
     * Joins the region text, with its spaces removed, to the street address. A null region adds
     * nothing, so region "A B" with address "C" gives "ABC".
     */
    private String formatAddress(AddressItem item) {
        if (item == null) return null;

        String regionName = item.getRegionName();
        return (regionName != null ? regionName.replace(" ", "") : "") + item.getAddress();
    }

    public void setAddress(AddressItem item) {
        if (item == null) return;

        // Only a new id cancels the in-flight fetch, whose result would otherwise replace this
        // choice, and is saved for the current user; the display is updated in both cases.
        if (!ObjectsCompat.equals(addressId, item.getAddressId())) {
            disposable.dispose();
            addressId = item.getAddressId();

            UserAddressPrefs.setPreferredAddressId(AppGlobal.getApplication(), UserSession.getInstance().getUserId(), addressId);
        }

        displayAddress.setValue(formatAddress(item));
    }

    public String getAddressId() {
        return addressId;
    }

    @NonNull
    public LiveData<String> getDisplayAddress() {
        return displayAddress;
    }

    private void loadPreferredAddress(boolean force) {
        if (!UserSession.getInstance().isLoggedIn()) return;

        if (force) {
            // Resetting this user's entry before the check below lets a forced load through
            // regardless of earlier calls.
            refreshThrottle.reset(UserSession.getInstance().getUserId());
        }

        if (!refreshThrottle.tryAcquire(UserSession.getInstance().getUserId())) return;

        // The previous request chain goes through disposable.dispose() before the new one is assigned,
        // so only the latest request updates the display.
        disposable.dispose();
        disposable = addressApi.getPreferredAddress(addressId)
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    // A failed or empty result leaves the current display untouched; unlike
                    // setAddress, the text shown here is getAddress() alone, without the region.
                    if (result.status.isSuccess() && result.data != null) {
                        displayAddress.setValue(result.data.getAddress());
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * Not forced, so it is subject to the per-user throttle.
     */
    public void refresh() {
        loadPreferredAddress(false);
    }
}

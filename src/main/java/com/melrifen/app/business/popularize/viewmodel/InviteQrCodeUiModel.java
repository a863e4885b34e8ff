/*
 * Loads the invite QR code data through UserApi and publishes each stage as a pair of a command
 * state and the data, where the data is non-null only on success. A RUNNING pair is posted first,
 * then exactly one of SUCCESS, no-network or failed once the request ends. Any earlier request is
 * disposed before a new one starts, and onCleared cancels the API's outstanding calls and the
 * subscription.
 */
package com.melrifen.app.business.popularize.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.invite_qrcode.InviteQrCodeData;
import com.melrifen.app.model.invite_qrcode.InviteQrCodeResult;
import com.melrifen.app.state.CommandState;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public class InviteQrCodeUiModel extends ViewModel {
    @NonNull
    private Disposable disposable = Disposables.empty();
    private final UserApi userApi = new UserApi(AppGlobal.getContext(), InviteQrCodeUiModel.class.getSimpleName());

    /**
     * Updates go through postValue, so they may be posted from whatever thread the API callbacks
     * run on.
     */
    public final MutableLiveData<Pair<SingleEvent<CommandState>, InviteQrCodeData>> resultLiveData = new MutableLiveData<>();

    public void loadInviteQrCode() {
        resultLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.RUNNING), null));
        // Disposing the previous subscription keeps an earlier, slower response from posting over
        // the states of the newer request.
        disposable.dispose();
        disposable = userApi.getInviteQrCode().subscribe((Consumer<NetResult<InviteQrCodeResult>>) netResult -> {
            // A successful result whose data is null does not post SUCCESS; it falls through to
            // the no-network or failed branch.
            if(netResult.success && netResult.data != null) {
                resultLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.SUCCESS), netResult.data.getData()));
            } else if(netResult.hasNoResult()) {
                resultLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.noNet(netResult.message)), null));
            } else {
                resultLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.failed(netResult.message)), null));
            }
        }, (Consumer<Throwable>) throwable -> {
            // Errors raised in the stream are reported as a failed state with a null message.
            resultLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.failed((CharSequence)null)), null));
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        userApi.cancelAll();
        if(!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}

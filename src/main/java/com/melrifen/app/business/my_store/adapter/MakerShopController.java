/*
 * Builds the maker shop list from one MakerShopUiState: a header card with title, subtitle,
 * order-amount progress and link, followed by an optional ad image. Both models are AutoModel
 * fields that Epoxy recreates before each build through MakerShopController_EpoxyHelper, so
 * buildModels only fills and adds them. Card clicks go to the listener as an OnCardClickListener.
 * Ad clicks pass through onAdClick, which reads the bound model's link and forwards it to
 * listener.onAdLinkClick.
 */
package com.melrifen.app.business.my_store.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.TypedEpoxyController;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.business.my_store.MakerShopUiModel;
import com.melrifen.app.business.my_store.view.MakerShopCardView;
import com.melrifen.app.business.my_store.view.MakerShopCardModel;
import com.melrifen.app.business.user_home.view.AdImageSectionView;
import com.melrifen.app.business.user_home.view.AdImageSectionViewModel;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.base.util.DensityUtils;

public class MakerShopController extends TypedEpoxyController<MakerShopUiModel.MakerShopUiState> {

    /**
     * Converted from 13dp to pixels once, when the controller is constructed.
     */
    @Px
    private final int bottomSpace = DensityUtils.dp2px(13.0f);
    @NonNull
    private final MakerShopUiModel uiModel;
    @Px
    private final int dottedLineHeight;
    @NonNull
    private final MakerShopListener listener;
    /**
     * The wrapper hands over the model bound to the clicked view, so the link is read at click
     * time from the current model.
     */
    private final View.OnClickListener onAdClick = new WrappedEpoxyModelClickListener<>(
            (AdImageSectionViewModel model, AdImageSectionView parentView, View clickedView, int position) -> {
        onAdImageClicked(clickedView.getContext(), model.getAdLink());
    });

    public MakerShopController(@NonNull MakerShopUiModel uiModel,
                               @Px int dottedLineHeight, @NonNull MakerShopListener listener) {
        this.uiModel = uiModel;
        this.dottedLineHeight = dottedLineHeight;
        this.listener = listener;
    }

    private void addAd(@NonNull AdImageSectionViewModel model, @Nullable AdQueryData adData) {
        // Without ad data the ad model is never added, leaving only the header.
        if (adData == null) return;
        model.setAdLinkUrl(adData.getAdLink());
        model.setAdImage(adData);
        // The ad's gap is the base spacing plus the dotted line height. For example, with
        // dp2px(13) giving 39 and a dotted line height of 3, the gap is 42 px.
        model.setBottomSpace(bottomSpace + dottedLineHeight);
        model.setBottomSpaceFillStyle(2);
        model.setOnAdClick(onAdClick);
        model.addTo(this);
    }

    private void addHeader(@NonNull MakerShopCardModel model,
                           @Nullable MakerShopUiModel.MakerShopUiState state) {
        // buildModels already returns on a null state, so from there the state is never null. A
        // null state here would add the card with only its spacing set.
        if (state != null) {
            model.cardSubtitle(state.getButtonText())
                    .cardTitle(state.getTitle())
                    .upgradeCurrent(state.getMyOrderAmount())
                    .upgradeTarget(state.getOrderAmount())
                    .upgradeThumbTip(state.getDiffOrderMsg())
                    .upgradeProgress(state.getOrderPercentage())
                    .url(state.getOrderAmountUrl())
                    .listener(listener);
        }

        // Spacing is applied and the card is added whether or not state fields were set.
        model.bottomSpace(bottomSpace)
                .bottomSpaceFillStyle(2)
                .addTo(this);
    }

    /**
     * Forwards the link as-is, which may be null, to the listener.
     */
    private void onAdImageClicked(@NonNull Context context, @Nullable String url) {
        listener.onAdLinkClick(url);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaches DelegateItemDecoration each time this controller is attached to a RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(MakerShopUiModel.MakerShopUiState uiState) {
        // A null state adds no models, so the list is emptied.
        if (uiState == null) return;
        // The header is added first, so it always sits above the ad.
        addHeader(cardViewModel, uiState);
        addAd(adImageSectionViewModel, uiState.getAdQueryData());
    }

    public interface MakerShopListener extends MakerShopCardView.OnCardClickListener {
        void onAdLinkClick(@Nullable String url);
    }

    /**
     * Assigned by the Epoxy helper before every build with a fixed id. Assigning it directly or
     * changing its id makes the helper throw.
     */
    @com.airbnb.epoxy.AutoModel
    AdImageSectionViewModel adImageSectionViewModel;

    @com.airbnb.epoxy.AutoModel
    com.melrifen.app.business.my_store.view.MakerShopCardModel cardViewModel;

}

/*
 * Manages the controller's six auto-model fields around each build. resetAutoModels first checks
 * that the fields still hold the models it assigned last time, with their fixed ids, then replaces
 * each one with a new instance carrying a fixed negative id from -1 to -6, and records them for
 * the next check. If controller code assigns one of those fields or changes its id, the next reset
 * throws IllegalStateException. The fixed ids keep each auto model's identity the same from one
 * build to the next.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsEstimatedIncomeModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceViewModel;

public class SuperGroupBuyGoodsMaterialController_EpoxyHelper extends ControllerHelper<SuperGroupBuyGoodsMaterialController> {

    private final SuperGroupBuyGoodsMaterialController controller;
    /**
     * Snapshots of the controller's fields taken at the last reset; null before the first one.
     */
    private EpoxyModel galleryViewModel;
    private EpoxyModel nameAndPriceViewModel;
    private EpoxyModel recommendHeaderModel;
    private EpoxyModel emptyModel;
    private EpoxyModel goodsReCommendTitleModel;
    private EpoxyModel estimatedIncomeViewModel;

    public SuperGroupBuyGoodsMaterialController_EpoxyHelper(SuperGroupBuyGoodsMaterialController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // Must run before the fields are replaced, or it would only compare the new models with
        // themselves; on the first call both sides are null and the check passes.
        validateModelsHaveNotChanged();
        controller.galleryViewModel = new GoodsDetailGalleryModel();
        // Each id is fixed, and validateSameModel expects the same value on the next reset.
        controller.galleryViewModel.id(-1L);
        controller.nameAndPriceViewModel = new SuperGroupBuyGoodsNameAndPriceViewModel();
        controller.nameAndPriceViewModel.id(-2L);
        controller.recommendHeaderModel = new ShoppingCartRecommendHeaderModel();
        controller.recommendHeaderModel.id(-3L);
        controller.emptyModel = new SchoolHomeEmptyModel2();
        controller.emptyModel.id(-4L);
        controller.goodsReCommendTitleModel = new GoodsRecommendTitleModel();
        controller.goodsReCommendTitleModel.id(-5L);
        controller.estimatedIncomeViewModel = new SuperGroupBuyGoodsEstimatedIncomeModel();
        controller.estimatedIncomeViewModel.id(-6L);
        // Taken after the new models are assigned, so the next validation compares against exactly
        // these instances.
        saveModelsForNextValidation();
    }

    private void saveModelsForNextValidation() {
        galleryViewModel = controller.galleryViewModel;
        nameAndPriceViewModel = controller.nameAndPriceViewModel;
        recommendHeaderModel = controller.recommendHeaderModel;
        emptyModel = controller.emptyModel;
        goodsReCommendTitleModel = controller.goodsReCommendTitleModel;
        estimatedIncomeViewModel = controller.estimatedIncomeViewModel;
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(galleryViewModel, controller.galleryViewModel, "galleryViewModel", -1);
        validateSameModel(nameAndPriceViewModel, controller.nameAndPriceViewModel, "nameAndPriceViewModel", -2);
        validateSameModel(recommendHeaderModel, controller.recommendHeaderModel, "recommendHeaderModel", -3);
        validateSameModel(emptyModel, controller.emptyModel, "emptyModel", -4);
        validateSameModel(goodsReCommendTitleModel, controller.goodsReCommendTitleModel, "goodsReCommendTitleModel", -5);
        validateSameModel(estimatedIncomeViewModel, controller.estimatedIncomeViewModel, "estimatedIncomeViewModel", -6);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel previous,
            EpoxyModel current, String fieldName, int position) {
        // Compares references, not equality, so even an equal replacement model is rejected.
        if (previous != current) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. "
                    + "The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        // A null current model skips the id check; position is the expected id, e.g.
        // galleryViewModel must still be -1.
        if (current != null && current.id() != position) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. "
                    + "The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }
}

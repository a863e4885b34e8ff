/*
 * Guards the banner auto model of a HomeFirstAdapter in the same way. A reset first compares the
 * controller's bannerModel with the model this helper stored last, by identity and by the fixed id
 * -1, and runs the library's hash-code check. It then assigns a fresh HomeBannerModel with id -1
 * and stores that reference for the next reset.
 */
package com.melrifen.app.business.home.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.home.model.HomeBannerModel;

public class HomeFirstAdapter_EpoxyHelper
        extends ControllerHelper<HomeFirstAdapter> {

    private final HomeFirstAdapter controller;

    /**
     * Null until the first reset, so a controller that sets bannerModel itself before then fails
     * the identity check.
     */
    private EpoxyModel bannerModel;

    public HomeFirstAdapter_EpoxyHelper(HomeFirstAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        validateModelsHaveNotChanged();

        controller.bannerModel = new HomeBannerModel();
        controller.bannerModel.id(-1L);

        saveModelsForNextValidation();
    }

    private void validateModelsHaveNotChanged() {
        // The position argument is compared against the model's id, so passing -1 matches the id
        // set in resetAutoModels.
        validateSameModel(bannerModel, controller.bannerModel, "bannerModel", -1);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel modelWeFetchedInLastBind,
                                   EpoxyModel modelForCurrentRequest,
                                   String modelName,
                                   int position) {

        if (modelWeFetchedInLastBind != modelForCurrentRequest) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
                            + controller.getClass().getSimpleName() + "#" + modelName + ")");
        }

        // Reached only when the two references are the same, so this catches an id changed on the
        // stored model itself.
        if (modelForCurrentRequest != null && modelForCurrentRequest.id() != position) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
                            + controller.getClass().getSimpleName() + "#" + modelName + ")");
        }
    }

    private void saveModelsForNextValidation() {
        bannerModel = controller.bannerModel;
    }

}

/*
 * Manages the four model fields of SchoolHomeAdapter. Each resetAutoModels first checks that the
 * fields still hold the instances it assigned last time, each with its expected id, then gives
 * them new models with ids -1 to -4 and records those for the next check. Reassigning one of the
 * fields from outside, or changing its id, makes the check throw IllegalStateException naming the
 * controller class and field. The inherited validateModelHashCodesHaveNotChanged also runs on the
 * controller during each check.
 */
package com.melrifen.app.business.business_school.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.SchoolHomeBannerModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.business_school.view.SchoolHomeListHeaderModel;
import com.melrifen.app.business.business_school.view.SchoolHomeLoadMoreModel;

public class SchoolHomeAdapter_EpoxyHelper extends ControllerHelper<SchoolHomeAdapter> {
    private final SchoolHomeAdapter controller;

    /**
     * These hold the instances from the previous reset; before the first reset they and the
     * controller fields are both null, so the first check passes.
     */
    private EpoxyModel listHeaderModel;

    private EpoxyModel bannerModel;

    private EpoxyModel emptyModel;

    private EpoxyModel loadMoreModel;

    public SchoolHomeAdapter_EpoxyHelper(SchoolHomeAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // Must run before the new models are assigned, because it compares last reset's instances
        // with what the controller holds now.
        validateModelsHaveNotChanged();
        controller.listHeaderModel = new SchoolHomeListHeaderModel();
        // Each model sets its id through id(), and the validation below expects
        // exactly -1, -2, -3 and -4 from id().
        controller.listHeaderModel.id(-1L);
        controller.bannerModel = new SchoolHomeBannerModel();
        controller.bannerModel.id(-2L);
        controller.emptyModel = new SchoolHomeEmptyModel2();
        controller.emptyModel.id(-3L);
        controller.loadMoreModel = new SchoolHomeLoadMoreModel();
        controller.loadMoreModel.id(-4L);
        // Runs last, so the next check compares against the instances just created.
        saveModelsForNextValidation();
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(listHeaderModel, controller.listHeaderModel, "listHeaderModel", -1);
        validateSameModel(bannerModel, controller.bannerModel, "bannerModel", -2);
        validateSameModel(emptyModel, controller.emptyModel, "emptyModel", -3);
        validateSameModel(loadMoreModel, controller.loadMoreModel, "loadMoreModel", -4);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel previousInstance, EpoxyModel currentInstance,
            String fieldName, int expectedId) {
        // Compares references, so a different instance fails even if its content is equal.
        if (previousInstance != currentInstance) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot be directly assigned. "
                            + "The controller manages these fields for you. "
                            + "(" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        // For example, if the controller called loadMoreModel.id(9), id() returns 9 instead of -4
        // and this throws.
        if (currentInstance != null && currentInstance.id() != expectedId) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot have their id changed manually."
                            + " The controller manages the ids of these models for you. "
                            + "(" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }

    private void saveModelsForNextValidation() {
        // The recorded references are what the next validateModelsHaveNotChanged compares against.
        listHeaderModel = controller.listHeaderModel;
        bannerModel = controller.bannerModel;
        emptyModel = controller.emptyModel;
        loadMoreModel = controller.loadMoreModel;
    }
}

/*
 * Manages the three model fields of CourseDetailController. Each resetAutoModels first checks that
 * the fields still hold the instances it assigned last time with their expected ids, then gives
 * them new models with ids -1, -2 and -3 and records those for the next check. A direct assignment
 * to one of the fields, or a changed id, makes the check throw IllegalStateException; the
 * inherited validateModelHashCodesHaveNotChanged also runs on the controller.
 */
package com.melrifen.app.business.business_school.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.CourseDetailCollectLikeModel;
import com.melrifen.app.business.business_school.view.CourseDetailDataHeaderModel;
import com.melrifen.app.business.business_school.view.CourseDetailNavLinkModel;

public class CourseDetailController_EpoxyHelper extends ControllerHelper<CourseDetailController> {
    private final CourseDetailController controller;

    /**
     * These hold the instances from the previous reset; before the first reset they and the
     * controller fields are both null, so the first check passes.
     */
    private EpoxyModel dataHeaderModel;

    private EpoxyModel navLinkViewModel;

    private EpoxyModel collectLikeViewModel;

    public CourseDetailController_EpoxyHelper(CourseDetailController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // Must run before the new models are assigned, because it compares last reset's instances
        // with what the controller holds now.
        validateModelsHaveNotChanged();
        controller.dataHeaderModel = new CourseDetailDataHeaderModel();
        // Ids -1, -2 and -3 are the values validateSameModel expects on the next reset.
        controller.dataHeaderModel.id(-1L);
        controller.navLinkViewModel = new CourseDetailNavLinkModel();
        controller.navLinkViewModel.id(-2L);
        controller.collectLikeViewModel = new CourseDetailCollectLikeModel();
        controller.collectLikeViewModel.id(-3L);
        // Runs last, so the next check compares against the instances just created.
        saveModelsForNextValidation();
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(dataHeaderModel, controller.dataHeaderModel, "dataHeaderModel", -1);
        validateSameModel(navLinkViewModel, controller.navLinkViewModel, "navLinkViewModel", -2);
        validateSameModel(collectLikeViewModel, controller.collectLikeViewModel, "collectLikeViewModel", -3);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel previousInstance, EpoxyModel currentInstance,
            String fieldName, int expectedId) {
        // Compares references, so an equal but different model still fails.
        if (previousInstance != currentInstance) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot be directly assigned. "
                            + "The controller manages these fields for you. "
                            + "(" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        // For example, if the controller called navLinkViewModel.id(5), id() returns 5 instead of
        // -2 and this throws.
        if (currentInstance != null && currentInstance.id() != expectedId) {
            throw new IllegalStateException(
                    "Fields annotated with AutoModel cannot have their id changed manually."
                            + " The controller manages the ids of these models for you. "
                            + "(" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }

    private void saveModelsForNextValidation() {
        dataHeaderModel = controller.dataHeaderModel;
        navLinkViewModel = controller.navLinkViewModel;
        collectLikeViewModel = controller.collectLikeViewModel;
    }
}

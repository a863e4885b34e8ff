/*
 * Guards the ten single-instance section fields of UserHomeController and refills them with new
 * models before each build. resetAutoModels first checks that each field still holds the model
 * saved at the previous reset and still carries its id. It then assigns fresh instances with fixed
 * ids -1 to -10 and saves those references for the next check. A field that the controller
 * reassigns, or whose id it changes, between resets makes the check throw IllegalStateException.
 */
package com.melrifen.app.business.user_home.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.user_home.view.AdImageSectionViewModel;
import com.melrifen.app.business.user_home.view.ExpressSectionViewModel;
import com.melrifen.app.business.user_home.view.MyCollectGoodsSectionViewModel;
import com.melrifen.app.business.user_home.view.MyOrdersSectionViewModel;
import com.melrifen.app.business.user_home.view.MyServicesSectionViewModel;
import com.melrifen.app.business.user_home.view.NewsSectionViewModel;
import com.melrifen.app.business.user_home.view.TextHeaderViewModel;
import com.melrifen.app.business.user_home.view.UserHomeHeaderViewModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;

public class UserHomeController_EpoxyHelper extends ControllerHelper<UserHomeController> {
    private final UserHomeController controller;

    /**
     * The references saved at the previous reset. They are all null until the first reset
     * finishes.
     */
    private EpoxyModel<?> adImageSectionViewModel;
    private EpoxyModel<?> newsSectionViewModel;
    private EpoxyModel<?> headerViewModel;
    private EpoxyModel<?> servicesSectionViewModel;
    private EpoxyModel<?> recommendFooterViewModel;
    private EpoxyModel<?> recommendHeaderViewModel;
    private EpoxyModel<?> orderSectionViewModel;
    private EpoxyModel<?> expressSectionViewModel;
    private EpoxyModel<?> collectGoodsSectionViewModel;
    private EpoxyModel<?> expressAdImageSectionViewModel;

    public UserHomeController_EpoxyHelper(UserHomeController controller) {
        this.controller = controller;
    }

    /**
     * The order matters: validation must run before the fields are replaced, and saving must run
     * after, or the next check would compare against the wrong models.
     */
    @Override public void resetAutoModels() {
        validateModelsHaveNotChanged();
        controller.adImageSectionViewModel = new AdImageSectionViewModel();
        // Each section gets a fixed negative id, so it keeps the same id in every build.
        controller.adImageSectionViewModel.id(-1L);
        controller.newsSectionViewModel = new NewsSectionViewModel();
        controller.newsSectionViewModel.id(-2L);
        controller.headerViewModel = new UserHomeHeaderViewModel();
        controller.headerViewModel.id(-3L);
        controller.servicesSectionViewModel = new MyServicesSectionViewModel();
        controller.servicesSectionViewModel.id(-4L);
        controller.recommendFooterViewModel = new LoadMoreModel();
        controller.recommendFooterViewModel.id(-5L);
        controller.recommendHeaderViewModel = new TextHeaderViewModel();
        controller.recommendHeaderViewModel.id(-6L);
        controller.orderSectionViewModel = new MyOrdersSectionViewModel();
        controller.orderSectionViewModel.id(-7L);
        controller.expressSectionViewModel = new ExpressSectionViewModel();
        controller.expressSectionViewModel.id(-8L);
        controller.collectGoodsSectionViewModel = new MyCollectGoodsSectionViewModel();
        controller.collectGoodsSectionViewModel.id(-9L);
        controller.expressAdImageSectionViewModel = new AdImageSectionViewModel();
        controller.expressAdImageSectionViewModel.id(-10L);
        // Recording the new instances here is what lets the next reset detect any reassignment
        // made between builds.
        saveModelsForNextValidation();
    }

    private void saveModelsForNextValidation() {
        adImageSectionViewModel = controller.adImageSectionViewModel;
        newsSectionViewModel = controller.newsSectionViewModel;
        headerViewModel = controller.headerViewModel;
        servicesSectionViewModel = controller.servicesSectionViewModel;
        recommendFooterViewModel = controller.recommendFooterViewModel;
        recommendHeaderViewModel = controller.recommendHeaderViewModel;
        orderSectionViewModel = controller.orderSectionViewModel;
        expressSectionViewModel = controller.expressSectionViewModel;
        collectGoodsSectionViewModel = controller.collectGoodsSectionViewModel;
        expressAdImageSectionViewModel = controller.expressAdImageSectionViewModel;
    }

    /**
     * Checks all ten fields in the same order and with the same ids as resetAutoModels assigns
     * them, then runs the base class hash code check on the controller's models.
     */
    private void validateModelsHaveNotChanged() {
        validateSameModel(adImageSectionViewModel, controller.adImageSectionViewModel, "adImageSectionViewModel", -1);
        validateSameModel(newsSectionViewModel, controller.newsSectionViewModel, "newsSectionViewModel", -2);
        validateSameModel(headerViewModel, controller.headerViewModel, "headerViewModel", -3);
        validateSameModel(servicesSectionViewModel, controller.servicesSectionViewModel, "servicesSectionViewModel", -4);
        validateSameModel(recommendFooterViewModel, controller.recommendFooterViewModel, "recommendFooterViewModel", -5);
        validateSameModel(recommendHeaderViewModel, controller.recommendHeaderViewModel, "recommendHeaderViewModel", -6);
        validateSameModel(orderSectionViewModel, controller.orderSectionViewModel, "orderSectionViewModel", -7);
        validateSameModel(expressSectionViewModel, controller.expressSectionViewModel, "expressSectionViewModel", -8);
        validateSameModel(collectGoodsSectionViewModel, controller.collectGoodsSectionViewModel, "collectGoodsSectionViewModel", -9);
        validateSameModel(expressAdImageSectionViewModel, controller.expressAdImageSectionViewModel, "expressAdImageSectionViewModel", -10);

        validateModelHashCodesHaveNotChanged(controller);
    }

    /**
     * Compares by reference, not equals. A reassigned field fails even if the new model is
     * identical in content.
     */
    private void validateSameModel(EpoxyModel<?> originalModel, EpoxyModel<?> newModel,
            String fieldName, int expectedId) {
        // On the first reset both sides are null, so the check passes.
        if (originalModel != newModel) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. "
                + "The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        // A null model skips the id check. The long id is compared with the widened int, so -1
        // matches the id -1L set in resetAutoModels.
        if (newModel != null && newModel.id() != expectedId) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. "
                + "The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }
}

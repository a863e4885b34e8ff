/*
 * Guards the auto-model field of SeckillController. resetAutoModels first checks that
 * headerViewModel is still the instance saved at the previous reset and still has id -1. It then
 * gives the controller a fresh SeckillHeaderViewModel with id -1 and saves that instance for the
 * next check. Before the first reset the saved reference is null, so the controller field must
 * still be null at that point too.
 */
package com.melrifen.app.business.groupbuy.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.groupbuy.view.SeckillHeaderViewModel;

/**
 * Helper that creates the auto model of SeckillController and checks that it is neither
 * reassigned nor given another id.
 */
public class SeckillController_EpoxyHelper extends ControllerHelper<SeckillController> {
  private final SeckillController controller;

  public SeckillController_EpoxyHelper(SeckillController controller) {
    this.controller = controller;
  }

  private EpoxyModel headerViewModel;

  private void saveModelsForNextValidation() {
    headerViewModel = controller.headerViewModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(headerViewModel, controller.headerViewModel, "headerViewModel", -1);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel oldModel, EpoxyModel newModel,
      String fieldName, int id) {
    // This is a reference comparison: any assignment to the controller field between resets
    // throws, even one with an equal model.
    if (oldModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
              + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // A null model skips the id check.
    if (newModel != null && newModel.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
              + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();
    controller.headerViewModel = new SeckillHeaderViewModel();
    controller.headerViewModel.id(-1L);
    saveModelsForNextValidation();
  }
}

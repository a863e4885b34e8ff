/*
 * Checks and resets the controller's two auto models, adModel and headerViewModel. resetAutoModels
 * first checks that the fields still hold the instances saved at the last reset, with their fixed
 * ids and unchanged hash codes. It then creates fresh models with ids -1 and -2 and saves them for
 * the next check.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentHeaderViewModel;

/**
 * Helper that creates the auto models of GoodsCommentController and checks that they
 * are neither reassigned nor given another id.
 */
public class GoodsCommentController_EpoxyHelper extends ControllerHelper<GoodsCommentController> {
  private final GoodsCommentController controller;

  public GoodsCommentController_EpoxyHelper(GoodsCommentController controller) {
    this.controller = controller;
  }

  /**
   * Snapshots of the controller fields from the last reset. Before the first reset both sides are
   * null, so the first check passes.
   */
  private EpoxyModel adModel;
  private EpoxyModel headerViewModel;

  private void saveModelsForNextValidation() {
    adModel = controller.adModel;
    headerViewModel = controller.headerViewModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(adModel, controller.adModel, "adModel", -1);
    validateSameModel(headerViewModel, controller.headerViewModel, "headerViewModel", -2);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel oldModel, EpoxyModel newModel,
      String fieldName, int fallbackId) {
    if (oldModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
              + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // Each model must keep its fallback id: -1 for the ad and -2 for the header, the same ids set
    // in resetAutoModels.
    if (newModel != null && newModel.id() != fallbackId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
              + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    // Validation has to run before the fields are replaced, because it compares the controller's
    // current models with the saved snapshots.
    validateModelsHaveNotChanged();
    controller.adModel = new CommonAdImageModel();
    controller.adModel.id(-1L);
    controller.headerViewModel = new GoodsCommentHeaderViewModel();
    controller.headerViewModel.id(-2L);
    saveModelsForNextValidation();
  }
}

/*
 * Manages the controller's three AutoModel fields between builds. resetAutoModels first checks
 * that each field still holds the exact object and id it set last time, throwing
 * IllegalStateException if a field was reassigned or an id changed, and also checks that model
 * hash codes have not changed. It then puts new models with the fixed ids -1, -2 and -3 into the
 * fields and records them for the next check.
 */
package com.melrifen.app.business.openshop;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailNameAndPriceViewModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailParentShowViewModel;

public class GiftGoodsDetailController_EpoxyHelper extends ControllerHelper<GiftGoodsDetailController> {
  private final GiftGoodsDetailController controller;

  /**
   * References recorded at the last reset, compared by identity on the next one.
   */
  private EpoxyModel galleryViewModel;

  private EpoxyModel parentShowViewModel;

  private EpoxyModel nameAndPriceViewModel;

  public GiftGoodsDetailController_EpoxyHelper(GiftGoodsDetailController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    galleryViewModel = controller.galleryViewModel;
    parentShowViewModel = controller.parentShowViewModel;
    nameAndPriceViewModel = controller.nameAndPriceViewModel;
  }

  /**
   * On the first reset both the recorded fields and the controller fields are null, so the
   * identity check passes and the id check is skipped.
   */
  private void validateModelsHaveNotChanged() {
    validateSameModel(galleryViewModel, controller.galleryViewModel, "galleryViewModel", -1);
    validateSameModel(parentShowViewModel, controller.parentShowViewModel, "parentShowViewModel", -2);
    validateSameModel(nameAndPriceViewModel, controller.nameAndPriceViewModel, "nameAndPriceViewModel", -3);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel n, EpoxyModel n2,
      String fieldName, int fieldModelId) {
    if (n != n2) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#"+fieldName+")");
    }
    // Ids are compared to the fixed value assigned in resetAutoModels, for example -2 for
    // parentShowViewModel.
    if (n2 != null && n2.id() != fieldModelId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#"+fieldName+")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    controller.galleryViewModel = new GoodsDetailGalleryModel();
    // The long id -1L matches the int -1 that validateSameModel later compares against.
    controller.galleryViewModel.id(-1L);
    controller.parentShowViewModel = new GiftGoodsDetailParentShowViewModel();
    controller.parentShowViewModel.id(-2L);
    controller.nameAndPriceViewModel = new GiftGoodsDetailNameAndPriceViewModel();
    controller.nameAndPriceViewModel.id(-3L);

    // Recording the references after assignment is what lets the next reset detect a field
    // reassigned from outside.
    saveModelsForNextValidation();
  }
}

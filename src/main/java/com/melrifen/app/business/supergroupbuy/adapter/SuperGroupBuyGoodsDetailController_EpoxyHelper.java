/*
 * Manages the seven auto-model fields of SuperGroupBuyGoodsDetailController. Before each build,
 * resetAutoModels checks that every field is still the instance it last set and still has its
 * fixed id. It then creates fresh models with ids -1 through -7 and stores copies for the next
 * check. Any field the controller reassigned, or any id changed, makes the reset throw
 * IllegalStateException.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShippingAddressShowModel;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsDetailCountdownModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceViewModel;

public class SuperGroupBuyGoodsDetailController_EpoxyHelper extends ControllerHelper<SuperGroupBuyGoodsDetailController> {
  private final SuperGroupBuyGoodsDetailController controller;

  /**
   * This field and the six below hold the instances handed out at the last reset, compared by
   * identity on the next one.
   */
  private EpoxyModel galleryViewModel;

  private EpoxyModel countdownViewModel;

  private EpoxyModel nameAndPriceViewModel;

  private EpoxyModel recommendHeaderModel;

  private EpoxyModel emptyModel;

  private EpoxyModel goodsReCommendTitleModel;

  private EpoxyModel shippingAddressShowViewModel;

  public SuperGroupBuyGoodsDetailController_EpoxyHelper(SuperGroupBuyGoodsDetailController controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // Checking runs before replacement. On the first reset both sides are null, so the check
    // passes.
    validateModelsHaveNotChanged();
    controller.galleryViewModel = new GoodsDetailGalleryModel();
    // Fixed negative ids keep each auto model's identity stable across builds.
    controller.galleryViewModel.id(-1L);
    controller.countdownViewModel = new SuperGroupBuyGoodsDetailCountdownModel();
    controller.countdownViewModel.id(-2L);
    controller.nameAndPriceViewModel = new SuperGroupBuyGoodsNameAndPriceViewModel();
    controller.nameAndPriceViewModel.id(-3L);
    controller.recommendHeaderModel = new ShoppingCartRecommendHeaderModel();
    controller.recommendHeaderModel.id(-4L);
    controller.emptyModel = new SchoolHomeEmptyModel2();
    controller.emptyModel.id(-5L);
    controller.goodsReCommendTitleModel = new GoodsRecommendTitleModel();
    controller.goodsReCommendTitleModel.id(-6L);
    controller.shippingAddressShowViewModel = new GoodsDetailShippingAddressShowModel();
    controller.shippingAddressShowViewModel.id(-7L);
    // The new instances are recorded so the next reset can detect reassignment.
    saveModelsForNextValidation();
  }

  private void saveModelsForNextValidation() {
    galleryViewModel = controller.galleryViewModel;
    countdownViewModel = controller.countdownViewModel;
    nameAndPriceViewModel = controller.nameAndPriceViewModel;
    recommendHeaderModel = controller.recommendHeaderModel;
    emptyModel = controller.emptyModel;
    goodsReCommendTitleModel = controller.goodsReCommendTitleModel;
    shippingAddressShowViewModel = controller.shippingAddressShowViewModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(galleryViewModel, controller.galleryViewModel,  "galleryViewModel",  -1);
    validateSameModel(countdownViewModel, controller.countdownViewModel,  "countdownViewModel",  -2);
    validateSameModel(nameAndPriceViewModel, controller.nameAndPriceViewModel,  "nameAndPriceViewModel",  -3);
    validateSameModel(recommendHeaderModel, controller.recommendHeaderModel,  "recommendHeaderModel",  -4);
    validateSameModel(emptyModel, controller.emptyModel,  "emptyModel",  -5);
    validateSameModel(goodsReCommendTitleModel, controller.goodsReCommendTitleModel,  "goodsReCommendTitleModel",  -6);
    validateSameModel(shippingAddressShowViewModel, controller.shippingAddressShowViewModel,  "shippingAddressShowViewModel",  -7);
    // Also delegates to the base class to detect models whose hash codes changed.
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel modelField, EpoxyModel modelFromController,
      String modelFieldName, int fieldPosition) {
    // Identity comparison: a field the controller replaced since the last reset fails here.
    if (modelField != modelFromController) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + modelFieldName + ")");
    }
    // A null controller field skips the id check. Otherwise the id must still equal its fixed
    // position, for example -3 for nameAndPriceViewModel.
    if (modelFromController != null && modelFromController.id() != fieldPosition) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + modelFieldName + ")");
    }
  }
}

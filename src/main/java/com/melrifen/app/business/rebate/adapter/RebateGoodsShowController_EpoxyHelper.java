/*
 * Guards the auto-model fields of RebateGoodsShowController across builds. resetAutoModels first
 * checks that each field still holds the exact instance saved after the previous reset and still
 * carries its assigned id. It then gives every field a fresh model with a fixed negative id from
 * -1 to -8 and records those instances for the next check. A controller that assigns one of these
 * fields itself, or changes one's id, makes the next reset throw IllegalStateException.
 */
package com.melrifen.app.business.rebate.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailNameAndPriceViewModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailShopShowViewModel;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;

/**
 * Resets the controller's auto models before each build and checks that they were not replaced
 * or had their ids changed in between.
 */
public class RebateGoodsShowController_EpoxyHelper extends ControllerHelper<RebateGoodsShowController> {
  private final RebateGoodsShowController controller;

  /**
   * Instances handed out by the last reset; before the first reset both these and the controller's
   * fields are null, so the first identity checks pass.
   */
  private EpoxyModel officialNoticeAdModel;
  private EpoxyModel shopShowViewModel;
  private EpoxyModel officialActivityAdModel;
  private EpoxyModel galleryViewModel;
  private EpoxyModel recommendHeaderModel;
  private EpoxyModel emptyModel;
  private EpoxyModel goodsReCommendTitleModel;
  private EpoxyModel nameAndPriceViewModel;


  public RebateGoodsShowController_EpoxyHelper(RebateGoodsShowController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    officialNoticeAdModel = controller.officialNoticeAdModel;
    shopShowViewModel = controller.shopShowViewModel;
    officialActivityAdModel = controller.officialActivityAdModel;
    galleryViewModel = controller.galleryViewModel;
    recommendHeaderModel = controller.recommendHeaderModel;
    emptyModel = controller.emptyModel;
    goodsReCommendTitleModel = controller.goodsReCommendTitleModel;
    nameAndPriceViewModel = controller.nameAndPriceViewModel;
  }

  /**
   * Compares by reference, so even an equal replacement fails; a null model skips the id check,
   * and a model whose id was changed, say from -2 to 5, fails the second check.
   */
  private void validateSameModel(EpoxyModel<?> previous,
      EpoxyModel<?> model, String fieldName, int autoModelId) {
    if (previous != model) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    if (model != null && model.id() != autoModelId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  /**
   * After the per-field checks, the hash-code check inherited from ControllerHelper runs on the
   * whole controller.
   */
  private void validateModelsHaveNotChanged() {
    validateSameModel(officialNoticeAdModel, controller.officialNoticeAdModel, "officialNoticeAdModel", -1);
    validateSameModel(shopShowViewModel, controller.shopShowViewModel, "shopShowViewModel", -2);
    validateSameModel(officialActivityAdModel, controller.officialActivityAdModel, "officialActivityAdModel", -3);
    validateSameModel(galleryViewModel, controller.galleryViewModel, "galleryViewModel", -4);
    validateSameModel(recommendHeaderModel, controller.recommendHeaderModel, "recommendHeaderModel", -5);
    validateSameModel(emptyModel, controller.emptyModel, "emptyModel", -6);
    validateSameModel(goodsReCommendTitleModel, controller.goodsReCommendTitleModel, "goodsReCommendTitleModel", -7);
    validateSameModel(nameAndPriceViewModel, controller.nameAndPriceViewModel, "nameAndPriceViewModel", -8);
    validateModelHashCodesHaveNotChanged(controller);
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    // Each field's negative id is fixed, so its model keeps the same id in every build.
    controller.officialNoticeAdModel = new CommonAdImageModel();
    controller.officialNoticeAdModel.id(-1L);

    controller.shopShowViewModel = new RebateGoodsDetailShopShowViewModel();
    controller.shopShowViewModel.id(-2L);

    controller.officialActivityAdModel = new CommonAdImageModel();
    controller.officialActivityAdModel.id(-3L);

    controller.galleryViewModel = new RebateGoodsDetailGalleryModel();
    controller.galleryViewModel.id(-4L);

    controller.recommendHeaderModel = new ShoppingCartRecommendHeaderModel();
    controller.recommendHeaderModel.id(-5L);

    controller.emptyModel = new SchoolHomeEmptyModel2();
    controller.emptyModel.id(-6L);

    controller.goodsReCommendTitleModel = new GoodsRecommendTitleModel();
    controller.goodsReCommendTitleModel.id(-7L);

    controller.nameAndPriceViewModel = new RebateGoodsDetailNameAndPriceViewModel();
    controller.nameAndPriceViewModel.id(-8L);

    // Comes last so the saved references are exactly the new instances the controller builds with.
    saveModelsForNextValidation();
  }
}

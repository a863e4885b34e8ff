/*
 * Manages the controller's eight helper-owned model fields across builds. On each reset it first
 * checks every field against the reference saved at the end of the previous reset and against its
 * fixed id, then replaces all eight with new models given ids -1 to -8, then saves the new
 * references. The saved references are the only state carried between resets, which is why the
 * checks only work if every reset runs in this order.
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
 * Recreates the controller's auto models and checks that they were neither reassigned
 * nor given another id since the last reset.
 */
public class RebateGoodsDetailController_EpoxyHelper extends ControllerHelper<RebateGoodsDetailController> {
  /**
   * The controller whose package-visible model fields this helper reads and replaces.
   */
  private final RebateGoodsDetailController controller;

  /**
   * Copies of the controller's field references taken at the end of the last reset; they stay null
   * until the first reset finishes.
   */
  private EpoxyModel officialNoticeAdModel;

  private EpoxyModel recommendHeaderModel;

  private EpoxyModel shopShowViewModel;

  private EpoxyModel officialActivityAdModel;

  private EpoxyModel galleryViewModel;

  private EpoxyModel emptyModel;

  private EpoxyModel goodsReCommendTitleModel;

  private EpoxyModel nameAndPriceViewModel;

  public RebateGoodsDetailController_EpoxyHelper(RebateGoodsDetailController controller) {
    this.controller = controller;
  }

  /**
   * Runs last in resetAutoModels, so the next validation compares against the models just created
   * rather than older ones.
   */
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
   * Field names and ids here must match resetAutoModels, because each field is checked against the
   * id it was given there: -1 for officialNoticeAdModel through -8 for nameAndPriceViewModel. The
   * base class check on the controller runs after the field checks.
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

  /**
   * Identity is checked before id. On the first reset both references are null, so neither check
   * fires. Later, a field assigned a different model fails the first check, and the same model
   * with a changed id fails the second. The int id widens to long for the comparison, so -1
   * matches id(-1L).
   */
  private void validateSameModel(EpoxyModel savedModel, EpoxyModel newModel, String fieldName,
      int id) {
    if (savedModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
       + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    } else if (newModel != null && newModel.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
       + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  /**
   * Validation runs before anything is replaced, so a broken rule throws while the controller's
   * fields still hold their old models.
   */
  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();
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
    saveModelsForNextValidation();
  }
}

/*
 * Guards and resets GoodsCollectAdapter's three shared models around each build. resetAutoModels
 * checks that each field still holds the instance recorded last time with its fixed id, then
 * assigns new models with ids -1, -2 and -3 and records them for the next check. A reassigned
 * field or a changed id throws IllegalStateException naming the field.
 */
package com.melrifen.app.business.my_collect.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;

public class GoodsCollectAdapter_EpoxyHelper extends ControllerHelper<GoodsCollectAdapter> {
  private final GoodsCollectAdapter controller;

  private EpoxyModel goodsRecommendTitleModel;
  private EpoxyModel goodsRecommendBottomModel;
  private EpoxyModel goodsCollectEmptyModel;

  public GoodsCollectAdapter_EpoxyHelper(GoodsCollectAdapter controller) {
    this.controller = controller;
  }

  /**
   * The first validation sees null on both sides, so it passes.
   */
  private void saveModelsForNextValidation() {
    this.goodsRecommendTitleModel = controller.goodsRecommendTitleModel;
    this.goodsRecommendBottomModel = controller.goodsRecommendBottomModel;
    this.goodsCollectEmptyModel = controller.goodsCollectEmptyModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(goodsRecommendTitleModel, controller.goodsRecommendTitleModel, "goodsRecommendTitleModel", -1);
    validateSameModel(goodsRecommendBottomModel, controller.goodsRecommendBottomModel, "goodsRecommendBottomModel", -2);
    validateSameModel(goodsCollectEmptyModel, controller.goodsCollectEmptyModel, "goodsCollectEmptyModel", -3);

    // The base class also verifies that models added in the last build were not mutated afterward.
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(
      EpoxyModel previousModel,
      EpoxyModel currentModel,
      String fieldName,
      int previousId) {
    // Compares references, so assigning any other instance to the field fails, even an equal one.
    if (previousModel != currentModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. "
          + "The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // The int id is widened to long; a null current model skips this check.
    if (currentModel != null && currentModel.id() != previousId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. "
          + "The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    // New instances each build, so settings from the previous build do not leak into this one.
    controller.goodsRecommendTitleModel = new GoodsRecommendTitleModel();
    controller.goodsRecommendTitleModel.id(-1L);
    controller.goodsRecommendBottomModel = new GoodsRecommendBottomModel();
    controller.goodsRecommendBottomModel.id(-2L);
    controller.goodsCollectEmptyModel = new GoodsCollectEmptyModel();
    controller.goodsCollectEmptyModel.id(-3L);

    saveModelsForNextValidation();
  }
}

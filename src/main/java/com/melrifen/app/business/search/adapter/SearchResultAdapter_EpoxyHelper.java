/*
 * Manages the three auto-model fields of SearchResultAdapter for Epoxy. Before each build,
 * resetAutoModels checks that the fields still hold the instances it installed last time, with
 * their fixed ids. It then assigns fresh models with ids -1, -2 and -3 and keeps a copy of those
 * references for the next check. Reassigning a field or changing one of these ids makes the next
 * reset throw IllegalStateException.
 */
package com.melrifen.app.business.search.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.search.model.SearchResultEmptyModel;
import com.melrifen.app.common.view.load.CommonLoadingViewModel;

public class SearchResultAdapter_EpoxyHelper extends ControllerHelper<SearchResultAdapter> {
  private final SearchResultAdapter controller;

  /**
   * Snapshots of the instances installed by the last reset, used to detect reassignment.
   */
  private EpoxyModel commonLoadingViewModel_;

  private EpoxyModel searchResultEmptyModel_;

  private EpoxyModel goodsReCommendTitleModel;

  public SearchResultAdapter_EpoxyHelper(SearchResultAdapter controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    commonLoadingViewModel_ = controller.commonLoadingViewModel_;
    searchResultEmptyModel_ = controller.searchResultEmptyModel_;
    goodsReCommendTitleModel = controller.goodsReCommendTitleModel;
  }

  private void validateModelsHaveNotChanged() {
    // The last argument is the id each field must still carry: -1, -2 or -3, matching the ids set
    // in resetAutoModels.
    validateSameModel(commonLoadingViewModel_, controller.commonLoadingViewModel_, "commonLoadingViewModel_", -1);
    validateSameModel(searchResultEmptyModel_, controller.searchResultEmptyModel_, "searchResultEmptyModel_", -2);
    validateSameModel(goodsReCommendTitleModel, controller.goodsReCommendTitleModel, "goodsReCommendTitleModel", -3);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel firstModel, EpoxyModel currentModel,
      String modelName, int modelPosition) {
    // Compares references. On the first reset, snapshot and field are both null, so the check
    // passes.
    if (firstModel != currentModel) {
       throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
           + controller.getClass().getSimpleName() + "#" + modelName + ")");
    }
    // A null field skips the id check, which also covers the first reset.
    if (currentModel != null && currentModel.id() != modelPosition) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#" + modelName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    // Each build gets new instances, so models handed out by the previous build are not changed.
    controller.commonLoadingViewModel_ = new CommonLoadingViewModel();
    controller.commonLoadingViewModel_.id(-1L);
    controller.searchResultEmptyModel_ = new SearchResultEmptyModel();
    controller.searchResultEmptyModel_.id(-2L);
    controller.goodsReCommendTitleModel = new GoodsRecommendTitleModel();
    controller.goodsReCommendTitleModel.id(-3L);
    // Saving after installing means the next reset compares against exactly these instances.
    saveModelsForNextValidation();
  }
}

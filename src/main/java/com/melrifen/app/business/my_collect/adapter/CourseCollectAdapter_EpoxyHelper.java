/*
 * Guards and resets CourseCollectAdapter's four shared models around each build. resetAutoModels
 * first checks that each field still holds the instance recorded last time with its fixed id. It
 * then replaces every field with a new model carrying ids -1 to -4 and records those instances for
 * the next check. The controller must therefore leave these fields and their ids alone, and only
 * configure and add the models.
 */
package com.melrifen.app.business.my_collect.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;

public class CourseCollectAdapter_EpoxyHelper extends ControllerHelper<CourseCollectAdapter> {
  private final CourseCollectAdapter controller;

  private EpoxyModel recommendTitleModel;
  private EpoxyModel recommendBottomModel;
  private EpoxyModel loadMoreModel;
  private EpoxyModel emptyModel;

  public CourseCollectAdapter_EpoxyHelper(CourseCollectAdapter controller) {
    this.controller = controller;
  }

  /**
   * This snapshot is what the next validation compares against; on the first reset both recorded
   * and current fields are null, so the check passes.
   */
  private void saveModelsForNextValidation() {
    this.recommendTitleModel = controller.recommendTitleModel;
    this.recommendBottomModel = controller.recommendBottomModel;
    this.loadMoreModel = controller.loadMoreModel;
    this.emptyModel = controller.emptyModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(recommendTitleModel, controller.recommendTitleModel, "recommendTitleModel", -1);
    validateSameModel(recommendBottomModel, controller.recommendBottomModel, "recommendBottomModel", -2);
    validateSameModel(loadMoreModel, controller.loadMoreModel, "loadMoreModel", -3);
    validateSameModel(emptyModel, controller.emptyModel, "emptyModel", -4);

    // The base class also checks that models added in the last build were not mutated after being
    // added.
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(
      EpoxyModel previousModel,
      EpoxyModel currentModel,
      String fieldName,
      int previousId) {
    // Identity comparison: any assignment to the field, even of an equal model, throws, and the
    // message names the field.
    if (previousModel != currentModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. "
          + "The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // The int id is widened to long for the comparison; a null model skips the id check.
    if (currentModel != null && currentModel.id() != previousId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. "
          + "The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    // Fresh instances each build, so properties set during the previous build do not carry over.
    controller.recommendTitleModel = new GoodsRecommendTitleModel();
    controller.recommendTitleModel.id(-1L);
    controller.recommendBottomModel = new GoodsRecommendBottomModel();
    controller.recommendBottomModel.id(-2L);
    controller.loadMoreModel = new LoadMoreModel();
    controller.loadMoreModel.id(-3L);
    controller.emptyModel = new GoodsCollectEmptyModel();
    controller.emptyModel.id(-4L);

    saveModelsForNextValidation();
  }
}

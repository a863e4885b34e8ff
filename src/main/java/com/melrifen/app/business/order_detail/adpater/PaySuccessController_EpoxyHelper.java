/*
 * Manages PaySuccessController's three header model fields for Epoxy, which calls resetAutoModels
 * before each model build. It first checks that the controller has neither swapped a field nor
 * changed its id since the last reset. It then installs new models with ids -1, -2 and -3 and
 * records them for the next check.
 */
package com.melrifen.app.business.order_detail.adpater;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.order_detail.model.PayNormalSuccessHeaderModel;
import com.melrifen.app.business.order_detail.model.PayOtherSuccessHeaderModel;
import com.melrifen.app.business.order_detail.model.PayZeroGoodsTipHeaderModel;

public class PaySuccessController_EpoxyHelper extends ControllerHelper<PaySuccessController> {
  private final PaySuccessController controller;

  /**
   * Copies of the controller's fields taken at the last reset. They are null until the first
   * reset, which matches the controller's fields being null at that point.
   */
  private EpoxyModel<?> payOtherSuccessHeaderModel_;

  private EpoxyModel<?> payZeroGoodsTipHeaderModel_;

  private EpoxyModel<?> payNormalSuccessHeaderModel_;

  public PaySuccessController_EpoxyHelper(PaySuccessController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    payOtherSuccessHeaderModel_ = controller.payOtherSuccessHeaderModel_;
    payZeroGoodsTipHeaderModel_ = controller.payZeroGoodsTipHeaderModel_;
    payNormalSuccessHeaderModel_ = controller.payNormalSuccessHeaderModel_;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(payOtherSuccessHeaderModel_, controller.payOtherSuccessHeaderModel_, "payOtherSuccessHeaderModel_", -1);
    validateSameModel(payZeroGoodsTipHeaderModel_, controller.payZeroGoodsTipHeaderModel_, "payZeroGoodsTipHeaderModel_", -2);
    validateSameModel(payNormalSuccessHeaderModel_, controller.payNormalSuccessHeaderModel_, "payNormalSuccessHeaderModel_", -3);
    // After the per-field checks, runs the inherited hash-code check on the controller.
    validateModelHashCodesHaveNotChanged(controller);
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();
    controller.payOtherSuccessHeaderModel_ = new PayOtherSuccessHeaderModel();
    controller.payOtherSuccessHeaderModel_.id(-1L);
    controller.payZeroGoodsTipHeaderModel_ = new PayZeroGoodsTipHeaderModel();
    controller.payZeroGoodsTipHeaderModel_.id(-2L);
    controller.payNormalSuccessHeaderModel_ = new PayNormalSuccessHeaderModel();
    controller.payNormalSuccessHeaderModel_.id(-3L);
    saveModelsForNextValidation();
  }

  private void validateSameModel(EpoxyModel<?> model1, EpoxyModel<?> model2, String name, int id) {
    // Compared by reference, so any reassignment of the field fails here, even one to an equal
    // model.
    if (model1 != model2) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + name + ")");
    }
    // The id passed in matches the one set in resetAutoModels, e.g. -2 for the tip header. A null
    // field skips this check.
    if (model2 != null && model2.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + name + ")");
    }
  }
}

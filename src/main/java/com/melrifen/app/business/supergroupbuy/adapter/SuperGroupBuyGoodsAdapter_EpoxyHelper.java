/*
 * Guards the two auto-managed models of SuperGroupBuyGoodsAdapter. Each resetAutoModels call first
 * checks that the controller's fields still hold the instances saved last time, with their
 * expected ids. It then installs fresh notice-head and message-item models and saves them for the
 * next check. A direct assignment or id change to those fields between calls surfaces as an
 * IllegalStateException.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageItemModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyNoticeHeadModel;

public class SuperGroupBuyGoodsAdapter_EpoxyHelper extends ControllerHelper<SuperGroupBuyGoodsAdapter> {
  /**
   * Null until the first reset, which matches the controller's initially null fields, so the first
   * validation passes.
   */
  private EpoxyModel orderListMessageItemModel;

  private EpoxyModel superGroupBuyNoticeHeadModel;

  private final SuperGroupBuyGoodsAdapter controller;

  public SuperGroupBuyGoodsAdapter_EpoxyHelper(SuperGroupBuyGoodsAdapter controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // Validation runs before replacement, so it checks the models from the previous cycle and not
    // the new ones.
    validateModelsHaveNotChanged();
    controller.superGroupBuyNoticeHeadModel = new SuperGroupBuyNoticeHeadModel();
    // The -1 and -2 passed here match the ids validateSameModel expects on the next call.
    controller.superGroupBuyNoticeHeadModel.a(-1L);
    controller.orderListMessageItemModel = new OrderListMessageItemModel();
    controller.orderListMessageItemModel.a(-2L);
    saveModelsForNextValidation();
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(superGroupBuyNoticeHeadModel, controller.superGroupBuyNoticeHeadModel, "superGroupBuyNoticeHeadModel", -1);
    validateSameModel(orderListMessageItemModel, controller.orderListMessageItemModel, "orderListMessageItemModel", -2);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel savedModel, EpoxyModel currentModel, String fieldName, int id) {
    // Compares identity, not equals, so a different instance with equal contents still fails; a
    // null current model skips the id check.
    if (savedModel != currentModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    if (currentModel != null && currentModel.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  /**
   * Saving after the new models are installed makes the next reset compare against these exact
   * instances.
   */
  private void saveModelsForNextValidation() {
    superGroupBuyNoticeHeadModel = controller.superGroupBuyNoticeHeadModel;
    orderListMessageItemModel = controller.orderListMessageItemModel;
  }
}

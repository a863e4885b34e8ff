/*
 * Keeps MyShopController's teamUpgradeViewModel_ field under the controller's control between
 * builds. Each resetAutoModels() first checks that the field still holds the exact instance saved
 * last time, with id -1, then puts in a fresh MyShopTeamUpgradeModel with id -1 and saves it for
 * the next check. An assignment to the field, or a changed id, from outside makes the next reset
 * throw IllegalStateException.
 */
package com.melrifen.app.business.my_store.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.my_store.view.MyShopTeamUpgradeModel;

/**
 * Manages the AutoModel field of MyShopController between builds.
 */
public class MyShopController_EpoxyHelper extends ControllerHelper<MyShopController> {
  private final MyShopController controller;

  /**
   * The instance handed to the controller at the last reset, kept to compare against the
   * controller's field on the next reset.
   */
  private EpoxyModel teamUpgradeViewModel_;

  public MyShopController_EpoxyHelper(MyShopController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    teamUpgradeViewModel_ = controller.teamUpgradeViewModel_;
  }

  private void validateModelsHaveNotChanged() {
    // The expected id is -1, the same id resetAutoModels() gives every new instance.
    validateSameModel(teamUpgradeViewModel_, controller.teamUpgradeViewModel_, "teamUpgradeViewModel_", -1);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel previous, EpoxyModel current, String fieldName, int id) {
    // Identity, not equals(): a different instance in the field means it was reassigned outside
    // this helper.
    if (previous != current) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    if (current != null && current.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    // Validation must come before the new model is created, otherwise the check would compare the
    // new instance with itself.
    validateModelsHaveNotChanged();
    controller.teamUpgradeViewModel_ = new MyShopTeamUpgradeModel();
    controller.teamUpgradeViewModel_.id(-1L);
    saveModelsForNextValidation();
  }
}

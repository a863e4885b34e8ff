/*
 * Manages the controller's four auto-model fields across builds. resetAutoModels first checks that
 * the fields still hold the exact models, with the exact ids, that it stored last time. It then
 * gives each field a new model with a fixed negative id and records those references for the next
 * check. On the first call both the stored and the controller references are null, so the identity
 * check passes.
 */
package com.melrifen.app.business.my_store.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.my_store.view.BeanTaskHeaderViewModel;
import com.melrifen.app.business.my_store.view.LotteryAndCouponViewModel;
import com.melrifen.app.business.my_store.view.MyBeansViewModel;
import com.melrifen.app.business.my_store.view.SignInViewModel;

public class MyBoonController_EpoxyHelper extends ControllerHelper<MyBoonController> {
  private final MyBoonController controller;

  /**
   * These hold the references handed out at the last reset, for comparison with the controller's
   * fields.
   */
  private EpoxyModel myBeansShowViewModel;
  private EpoxyModel signInShowViewModel;
  private EpoxyModel lotteryAndCouponShowViewModel;
  private EpoxyModel beanTaskHeaderShowViewModel;

  public MyBoonController_EpoxyHelper(MyBoonController controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // Validation must run before the fields are replaced, or the check would compare the new
    // models with themselves.
    validateModelsHaveNotChanged();
    controller.myBeansShowViewModel = new MyBeansViewModel();
    // Ids -1 to -4 match the position argument later checked in validateModelsHaveNotChanged.
    controller.myBeansShowViewModel.id(-1L);
    controller.signInShowViewModel = new SignInViewModel();
    controller.signInShowViewModel.id(-2L);
    controller.lotteryAndCouponShowViewModel = new LotteryAndCouponViewModel();
    controller.lotteryAndCouponShowViewModel.id(-3L);
    controller.beanTaskHeaderShowViewModel = new BeanTaskHeaderViewModel();
    controller.beanTaskHeaderShowViewModel.id(-4L);
    saveModelsForNextValidation();
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(myBeansShowViewModel, controller.myBeansShowViewModel, "myBeansShowViewModel", -1);
    validateSameModel(signInShowViewModel, controller.signInShowViewModel, "signInShowViewModel", -2);
    validateSameModel(lotteryAndCouponShowViewModel, controller.lotteryAndCouponShowViewModel, "lotteryAndCouponShowViewModel", -3);
    validateSameModel(beanTaskHeaderShowViewModel, controller.beanTaskHeaderShowViewModel, "beanTaskHeaderShowViewModel", -4);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel firstModel, EpoxyModel secondModel,
      String modelName, int position) {
    // Identity, not equality, is compared, so assigning even an equal new model to the field
    // throws.
    if (firstModel != secondModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + modelName + ")");
    }
    // If signInShowViewModel's id were set to 5, then 5 != -2 and this throws.
    if (secondModel != null && secondModel.id() != position) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + modelName + ")");
    }
  }

  /**
   * These references are saved only after the new models and ids are in place, so the next check
   * sees exactly what was handed out.
   */
  private void saveModelsForNextValidation() {
    myBeansShowViewModel = controller.myBeansShowViewModel;
    signInShowViewModel = controller.signInShowViewModel;
    lotteryAndCouponShowViewModel = controller.lotteryAndCouponShowViewModel;
    beanTaskHeaderShowViewModel = controller.beanTaskHeaderShowViewModel;
  }
}

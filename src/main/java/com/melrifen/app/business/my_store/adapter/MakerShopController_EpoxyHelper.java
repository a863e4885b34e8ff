/*
 * Runs before each build of MakerShopController through resetAutoModels. It first checks that the
 * controller's two AutoModel fields are the same objects it stored last time and still carry their
 * fixed ids. It then installs fresh models with ids -1 (ad) and -2 (card) and records them for the
 * next check. On the first call both the saved and current fields are null, so validation passes.
 */
package com.melrifen.app.business.my_store.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.my_store.view.MakerShopCardModel;
import com.melrifen.app.business.user_home.view.AdImageSectionViewModel;

public class MakerShopController_EpoxyHelper extends ControllerHelper<MakerShopController> {
  private final MakerShopController controller;

  /**
   * Snapshots of the controller's fields from the last reset, used only for identity comparison.
   */
  private EpoxyModel adImageSectionViewModel;

  private EpoxyModel cardViewModel;

  public MakerShopController_EpoxyHelper(MakerShopController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    adImageSectionViewModel = controller.adImageSectionViewModel;
    cardViewModel = controller.cardViewModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(adImageSectionViewModel, controller.adImageSectionViewModel, "adImageSectionViewModel", -1);
    validateSameModel(cardViewModel, controller.cardViewModel, "cardViewModel", -2);
    // Also has the base ControllerHelper check that added models' hash codes did not change since
    // they were added.
    validateModelHashCodesHaveNotChanged(controller);
  }

  /**
   * Compares by reference, so any reassignment fails, even to an equal model. A null current model
   * skips the id check.
   */
  private void validateSameModel(EpoxyModel previous, EpoxyModel current, String fieldName, int id) {
    if (previous != current) {
      throw new IllegalStateException("Fields annotated with " + "AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
     }
    if(current != null && current.id() != id) {
      throw new IllegalStateException("Fields annotated with " + "AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();
    controller.adImageSectionViewModel = new AdImageSectionViewModel();
    controller.adImageSectionViewModel.id(-1L);
    controller.cardViewModel = new MakerShopCardModel();
    controller.cardViewModel.id(-2L);
    // Saved after assignment so the next build validates against exactly these instances.
    saveModelsForNextValidation();
  }
}

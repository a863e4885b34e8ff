/*
 * Manages the controller's auto-model fields. Before each build, resetAutoModels checks that the
 * five fields still hold the models it last assigned, with the ids it gave them. It then replaces
 * each field with a new model under a fixed negative id and remembers the new instances for the
 * next check.
 */
package com.melrifen.app.business.team.controller;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.goodsdetail.view.SimpleTextModel;
import com.melrifen.app.business.team.view.TeamRankPhotoInputModel;
import com.melrifen.app.business.team.view.TeamRankRuleDescViewModel;
import com.melrifen.app.business.team.view.TeamRankTextInputModel;
import com.melrifen.app.business.team.view.TeamRankUserHeaderViewModel;

public class TeamRankApplyController_EpoxyHelper extends ControllerHelper<TeamRankApplyController> {

    private final TeamRankApplyController controller;

    private EpoxyModel ruleDescViewModel;
    private EpoxyModel textInputModel;
    private EpoxyModel invalidTipViewModel;
    private EpoxyModel headerViewModel;
    private EpoxyModel photoInputModel;

    public TeamRankApplyController_EpoxyHelper(TeamRankApplyController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // On the first call the saved fields and the controller fields are all null, so every
        // check passes.
        validateModelsHaveNotChanged();
        controller.ruleDescViewModel = new TeamRankRuleDescViewModel();
        // Fixed ids from -1 to -5 keep each model's identity the same across builds.
        controller.ruleDescViewModel.id(-1L);
        controller.textInputModel = new TeamRankTextInputModel();
        controller.textInputModel.id(-2L);
        controller.invalidTipViewModel = new SimpleTextModel();
        controller.invalidTipViewModel.id(-3L);
        controller.headerViewModel = new TeamRankUserHeaderViewModel();
        controller.headerViewModel.id(-4L);
        controller.photoInputModel = new TeamRankPhotoInputModel();
        controller.photoInputModel.id(-5L);
        // Saving after assignment is what lets the next reset detect a field the controller
        // reassigned in between.
        saveModelsForNextValidation();
    }

    private void saveModelsForNextValidation() {
        ruleDescViewModel = controller.ruleDescViewModel;
        textInputModel = controller.textInputModel;
        invalidTipViewModel = controller.invalidTipViewModel;
        headerViewModel = controller.headerViewModel;
        photoInputModel = controller.photoInputModel;
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(ruleDescViewModel, controller.ruleDescViewModel, "ruleDescViewModel", -1);
        validateSameModel(textInputModel, controller.textInputModel, "textInputModel", -2);
        validateSameModel(invalidTipViewModel, controller.invalidTipViewModel, "invalidTipViewModel", -3);
        validateSameModel(headerViewModel, controller.headerViewModel, "headerViewModel", -4);
        validateSameModel(photoInputModel, controller.photoInputModel, "photoInputModel", -5);
        validateModelHashCodesHaveNotChanged(controller);
    }

    /**
     * position is the expected id. Example: if textInputModel is given id 7, then 7 != -2 and the
     * id check throws.
     */
    private void validateSameModel(EpoxyModel previous, EpoxyModel within, String fieldName, int position) {
        // Compares references, so even an equal but different model instance counts as a direct
        // assignment.
        if (previous != within) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        if (within != null && within.id() != position) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }
}

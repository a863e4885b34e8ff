/*
 * Guards and refreshes the controller's one auto-managed model, categoryAdModel. Before each
 * build, resetAutoModels checks that the field still holds the instance installed last time, still
 * with id -1, and that no model's hash code has changed. It then puts a fresh CategoryAdModel with
 * id -1 in the field and remembers it for the next check.
 */
package com.melrifen.app.business.category.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.category.epoxy.CategoryAdModel;

public class CategoryController_EpoxyHelper extends ControllerHelper<CategoryController> {
    private final CategoryController controller;
    /**
     * The instance last put into the controller. Both it and the controller field are null before
     * the first reset, so the first check passes.
     */
    private EpoxyModel categoryAdModel;

    public CategoryController_EpoxyHelper(CategoryController controller) {
        this.controller = controller;
    }

    private void saveModelsForNextValidation() {
        this.categoryAdModel = this.controller.categoryAdModel;
    }

    private void validateModelsHaveNotChanged() {
        this.validateSameModel(this.categoryAdModel, this.controller.categoryAdModel, "categoryAdModel", -1);
        this.validateModelHashCodesHaveNotChanged(this.controller);
    }

    // Auto models must be neither replaced nor given another id by the controller
    private void validateSameModel(EpoxyModel expectedModel, EpoxyModel actualModel, String fieldName, int id) {
        // Compares by identity, not equality, so even an equal replacement model fails.
        if (expectedModel != actualModel) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
                    + this.controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        // A null model skips the id check.
        if (actualModel != null && actualModel.id() != id) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
                    + this.controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }

    @Override
    public void resetAutoModels() {
        this.validateModelsHaveNotChanged();
        this.controller.categoryAdModel = new CategoryAdModel();
        this.controller.categoryAdModel.id(-1L);
        this.saveModelsForNextValidation();
    }
}

/*
 * Manages the adapter's single header model field. Before each build it checks that the field has
 * been neither reassigned nor given a new id since the last reset. It then installs a fresh
 * FinancialHeaderModel with id -1 and remembers that instance for the next check.
 */
package com.melrifen.app.business.financial_statement.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;

public class FinancialAdapter_EpoxyHelper extends ControllerHelper<FinancialAdapter> {
    private final FinancialAdapter controller;

    /**
     * Header instance installed by the last reset; it is null before the first reset, just like
     * the adapter's field.
     */
    private EpoxyModel financialHeaderModel;

    public FinancialAdapter_EpoxyHelper(FinancialAdapter controller) {
        this.controller = controller;

    }

    private void saveModelsForNextValidation() {
        financialHeaderModel = controller.financialHeaderModel;
    }

    @Override
    public void resetAutoModels() {
        // Validation runs before the field is replaced, so it checks the previous build's
        // instance; on the first call both sides are null and the check passes.
        validateModelsHaveNotChanged();
        controller.financialHeaderModel = new FinancialHeaderModel();
        controller.financialHeaderModel.id(-1L);
        saveModelsForNextValidation();
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(financialHeaderModel,
                controller.financialHeaderModel,
                "financialHeaderModel",
                -1);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel<?> previousModel, EpoxyModel<?> newModel, String modelName, int position) {
        if (previousModel != newModel) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
                    + controller.getClass().getSimpleName() + "#" + modelName + ")");
        } else if (newModel != null && newModel.id() != position) {
           throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + modelName + ")");
        }
    }
}

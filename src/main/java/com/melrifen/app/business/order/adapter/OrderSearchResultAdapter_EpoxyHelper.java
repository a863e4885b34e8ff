/*
 * Keeps the adapter's orderSearchEmptyViewModel_ field under Epoxy's auto-model rules. Each
 * resetAutoModels call first checks that the field still holds the model saved by the previous
 * reset and that its id is -1, then assigns a new OrderSearchEmptyViewModel with id -1 and saves
 * it for the next check. On the first reset the saved model and the field are both null, so the
 * check passes. Assigning the field elsewhere, or changing its id, makes the next reset throw
 * IllegalStateException.
 */
package com.melrifen.app.business.order.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.order.view.OrderSearchEmptyViewModel;

public class OrderSearchResultAdapter_EpoxyHelper extends ControllerHelper<OrderSearchResultAdapter> {
    /**
     * Model saved at the last reset; the next validation compares the controller's field against
     * it by reference.
     */
    private EpoxyModel orderSearchEmptyViewModel_;

    private final OrderSearchResultAdapter controller;

    public OrderSearchResultAdapter_EpoxyHelper(OrderSearchResultAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // Validation must run before the field is replaced, otherwise the comparison would only
        // see the new model.
        validateModelsHaveNotChanged();
        controller.orderSearchEmptyViewModel_ = new OrderSearchEmptyViewModel();
        // Must match the -1 passed to validateSameModel, or the next reset fails its id check.
        controller.orderSearchEmptyViewModel_.id(-1L);
        saveModelsForNextValidation();
    }

    private void saveModelsForNextValidation() {
        orderSearchEmptyViewModel_ = controller.orderSearchEmptyViewModel_;
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(orderSearchEmptyViewModel_,  controller.orderSearchEmptyViewModel_,  "orderSearchEmptyViewModel_", -1);
        validateModelHashCodesHaveNotChanged(controller);
    }

    /**
     * Throws if the controller's field no longer holds the model saved at the last reset. It also
     * throws if the current model's value from id() differs from position.
     */
    private void validateSameModel(EpoxyModel previousModel, EpoxyModel currentModel, String fieldName, int position) {
        if (previousModel != currentModel) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        if (currentModel != null && currentModel.id() != position) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }
}

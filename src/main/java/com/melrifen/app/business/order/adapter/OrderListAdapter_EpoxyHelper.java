/*
 * Recreates the controller's auto-created header model before each build and checks that the
 * controller did not change it between builds. The helper keeps its own reference to the last
 * model it handed out. resetAutoModels first compares that reference and the model id against the
 * controller's field. It then installs a fresh model with id -1 and saves it for the next check.
 */
package com.melrifen.app.business.order.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.order.view.OrderListHeaderEmptyModel;

/**
 * Manages the auto model field of OrderListAdapter between builds.
 */
public class OrderListAdapter_EpoxyHelper extends ControllerHelper<OrderListAdapter> {
    /**
     * The model last placed in the controller. It is null before the first reset, which matches
     * the controller's initial null, so the first check passes.
     */
    private EpoxyModel orderListHeaderEmptyModel_;

    private final OrderListAdapter controller;

    public OrderListAdapter_EpoxyHelper(OrderListAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        // Must run before the field is replaced, or the comparison would only ever see the new
        // model.
        validateModelsHaveNotChanged();
        controller.orderListHeaderEmptyModel_ = new OrderListHeaderEmptyModel();
        controller.orderListHeaderEmptyModel_.id(-1L);
        saveModelsForNextValidation();
    }

    private void saveModelsForNextValidation() {
        orderListHeaderEmptyModel_ = controller.orderListHeaderEmptyModel_;
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(orderListHeaderEmptyModel_,  controller.orderListHeaderEmptyModel_,  "orderListHeaderEmptyModel_", -1);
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

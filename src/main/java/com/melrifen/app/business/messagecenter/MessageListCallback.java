/*
 * Acts as the consumer for the customer message list call and checks every level of the response
 * before it touches the model.
 */
package com.melrifen.app.business.messagecenter;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.messagecenter.MessageOADataResult;

import io.reactivex.functions.Consumer;

/**
 * Hands each successful page of customer messages to the view model as its raw list. A failed or
 * empty response keeps the list the view model already holds.
 */
class MessageListCallback implements Consumer<NetResult<MessageOADataResult>> {
    /**
     * Fixed at construction, so every accepted page goes to this one model.
     */
    final CustomerMsgUiModel model;

    MessageListCallback(CustomerMsgUiModel model) {
        this.model = model;
    }

    @Override
    public void accept(NetResult<MessageOADataResult> response) {
        // A present but empty list still passes all four checks and replaces the model's messages.
        if (response != null && response.success && response.data != null && response.data.getData() != null) {
            model.setRawMessages(response.data.getData());
        }
    }
}

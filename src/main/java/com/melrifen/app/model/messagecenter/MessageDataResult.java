/*
 * Response whose data is a list of MessageData entries.
 */
package com.melrifen.app.model.messagecenter;

import com.melrifen.app.model.BaseResult;
import java.util.ArrayList;

public class MessageDataResult extends BaseResult {
    private ArrayList<MessageData> data;

    public ArrayList<MessageData> getData() {
        return data;
    }
}

package com.melrifen.app.model.feedback;

/**
 * 意见反馈类型
 */
public class AdviseType {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}

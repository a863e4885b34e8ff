package com.melrifen.base.widget.flowlayout;

import java.util.List;

/**
 * TagFlowAdapter 的旧名字
 */
public abstract class TagAdapter<T> extends TagFlowAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }
}

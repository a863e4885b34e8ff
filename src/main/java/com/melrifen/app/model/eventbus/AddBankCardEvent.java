package com.melrifen.app.model.eventbus;

import java.io.Serializable;

/**
 * 绑定银行卡之后 通知其他页面更新数据
 */
public class AddBankCardEvent implements Serializable {
}

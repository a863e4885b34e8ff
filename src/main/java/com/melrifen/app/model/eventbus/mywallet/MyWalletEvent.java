package com.melrifen.app.model.eventbus.mywallet;

import java.io.Serializable;

/**
 * 我的钱包事件通知，钱包发生变化时发出
 */
public class MyWalletEvent implements Serializable {
}

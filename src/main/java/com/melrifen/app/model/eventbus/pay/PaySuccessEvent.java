package com.melrifen.app.model.eventbus.pay;

import java.io.Serializable;

/**
 * 支付成功Event
 */

public class PaySuccessEvent implements Serializable {
}

/*
 * Wraps a single OrderCountItem in the data field of a BaseResult subclass; data stays null until
 * setData runs.
 */
package com.melrifen.app.model.order_count;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OrderCountData extends BaseResult implements Serializable{

	private OrderCountItem data;

	public OrderCountItem getData() {
		return data;
	}

	public void setData(OrderCountItem data) {
		this.data = data;
	}

}

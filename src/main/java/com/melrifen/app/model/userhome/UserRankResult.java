/*
 * Wraps a UserRank payload in BaseResult. data stays null until setData runs.
 */
package com.melrifen.app.model.userhome;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class UserRankResult  extends BaseResult implements Serializable {
	private UserRank data;

	public UserRank getData() {
		return data;
	}

	public void setData(UserRank data) {
		this.data = data;
	}

}

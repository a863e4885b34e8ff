/*
 * Serializable holder of two rank strings for a user, both null until their setters run.
 */
package com.melrifen.app.model.userhome;

import java.io.Serializable;

public class UserRank implements Serializable {
	
	private String userRank;
	private String shareholderRank;

	public String getShareholderRank() {
		return shareholderRank;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setShareholderRank(String shareholderRank) {
		this.shareholderRank = shareholderRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}
	
	
	

}

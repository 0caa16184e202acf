package com.garmin.youtube_alishan;

/**
 * One row of the account chooser: the account's email (or the "add account" text) and whether the
 * row is the selected one.
 */
public class AccountContent {
	private String mEmail;
	private boolean mSelected;

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}

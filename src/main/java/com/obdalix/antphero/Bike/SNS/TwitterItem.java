package com.obdalix.antphero.Bike.SNS;

/**
 * What a Twitter user and a status both show: the name, the profile image and the selection.
 */
public class TwitterItem {
	public String userName;

	public String profileImageUrl;

	public boolean selected;

	public void reset() {
		userName = "";
		profileImageUrl = "";
		selected = false;
	}
}

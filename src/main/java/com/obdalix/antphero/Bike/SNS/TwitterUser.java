/*
 * A TwitterItem describing one account, with flags for whether it is the logged-in user and
 * whether it is followed.
 */
package com.obdalix.antphero.Bike.SNS;

public class TwitterUser extends TwitterItem {
	//User specific
	public String userId;

	public int statusCode;

	public boolean isNotMe;
	
	public boolean notFollowing;
	
	public TwitterUser() {
		reset();
	}
	
	/* (non-Javadoc)
	 * @see com.obdalix.antphero.Bike.SNS.TwitterItem#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		userId = "";
		// -999 marks a user not yet filled from JSON.
		statusCode = -999;
		userName = "";
		profileImageUrl = "";
		isNotMe = false;
		notFollowing = false;
	}
}

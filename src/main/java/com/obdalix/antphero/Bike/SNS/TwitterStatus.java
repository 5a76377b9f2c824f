/*
 * Holds one tweet's fields, and reset clears every one of them, the inherited name, image and
 * selection included.
 */
package com.obdalix.antphero.Bike.SNS;

import java.util.Date;

/**
 * One tweet as TwitterClient.parseStatus reads it.
 */
public class TwitterStatus extends TwitterItem {
	public boolean isRetweet;

	public boolean isTimeline;

	public boolean marked;

	public boolean following;

	public boolean favorited;

	/** Retweet details joined by "xrHydeetx"; see TwitterClient.parseStatus. */
	public String retweetInfo;

	public String text;

	public String screenName;

	public String inReplyToStatusId;

	public String inReplyToUserId;

	public String inReplyToScreenName;

	public Date createdAt;

	public int state;

	@Override
	public void reset() {
		super.reset();
		isRetweet = false;
		isTimeline = false;
		marked = false;
		following = false;
		favorited = false;
		retweetInfo = "";
		text = "";
		screenName = "";
		inReplyToStatusId = "";
		inReplyToUserId = "";
		inReplyToScreenName = "";
		createdAt = null;
		// -1 is the cleared state; createdAt is the only field reset to null, the strings become
		// "" and the flags false.
		state = -1;
	}
}

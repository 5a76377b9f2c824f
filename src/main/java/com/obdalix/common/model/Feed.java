package com.obdalix.common.model;

import org.json.JSONObject;

/** A post on the app server: the course file with its title and message. */
public class Feed {
	private long id;
	private String url;
	private String title;
	private String message;
	private long applicationType;
	private String applicationName;

	public Feed() {
	}

	/** Reads the "data" object of the createByOauth reply. */
	public Feed(JSONObject data) {
		id = data.optLong("id", -1);
		url = data.optString("url", null);
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(long applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}

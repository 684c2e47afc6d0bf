/*
 * Mutable holder for one doctor's display data, filled through setters and read through matching
 * getters, with no validation or defaults beyond Java's zero and null.
 */
package com.galtalin.model;

/**
 * 专家
 */
public class Doctor {
	int id;
	String name;
	String level;
	String intro;
	/**
	 * Stored as an int, while satisfaction is kept as the text it was given.
	 */
	int replyCount;
	String satisfaction;
	String iconUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}

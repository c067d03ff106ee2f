/*
 * Getters only, so each value is whatever the parser filled in, else 0 or null.
 */
package com.priritor.business.models;

/** A contact as the back end lists it (Gson fields). */
public class SnsContactBean {
	private long userid;
	private String name;
	private String head_url;

	public long getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getHead_url() {
		return head_url;
	}
}

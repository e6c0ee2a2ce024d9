/*
 * Wraps one string, set at construction and returned unchanged by getsubdata.
 */
package com.alsadex.callmaner.data;

public class SubDataItem {
	private final String subdata;

	public SubDataItem(String subdata) {
		this.subdata = subdata;
	}

	public String getsubdata() {
		return subdata;
	}
}

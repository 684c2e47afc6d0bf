/*
 * Name and value pair set once in the constructor; only name can be read through a getter.
 */
package com.galtalin.model;

/**
 * 地区搜索结果
 */
public class SearchItem {
	String name;
	String value;

	public SearchItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
}

/*
 * Plain holder for one welive2_area row (id, parent id, name); parentId has a setter but no
 * getter.
 */
package com.galtalin.model;

/**
 * 地区（welive2_area 表中的一行）
 */
public class Area {
	int id;
	int parentId;
	String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

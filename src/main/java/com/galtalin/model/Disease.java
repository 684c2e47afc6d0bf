/*
 * Plain id-and-name holder for an office or disease entry, filled through its setters.
 */
package com.galtalin.model;

/**
 * 科室或病种
 */
public class Disease {
	int id;
	String name;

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
}

package com.fenromex.xporience.entities;

/**
 * A key and its display value for the spinners; id is the position in the list.
 */
public class KeyValue {

	private String key;
	private String value;
	private int id;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

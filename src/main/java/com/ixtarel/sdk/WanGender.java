package com.ixtarel.sdk;

/**
 * Gender of the user, sent to the offer wall as its {@code gender} parameter.
 */
public enum WanGender {
	MALE("male"),
	FEMALE("female");

	private final String value;

	WanGender(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

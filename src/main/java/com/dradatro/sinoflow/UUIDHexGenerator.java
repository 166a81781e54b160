package com.dradatro.sinoflow;

import java.util.UUID;

/**
 * Makes the string ids of acts and cases (SFACT_ACT_ID, SFACT_CASE_ID): 32 lower-case hex digits,
 * a new random UUID without its dashes on every call.
 */
public class UUIDHexGenerator {

	private static final UUIDHexGenerator instance = new UUIDHexGenerator();

	public UUIDHexGenerator() {
	}

	public static UUIDHexGenerator getInstance() {
		return instance;
	}

	public String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

package com.pelsavio.ivp.dsrudecrypt.util;

import java.util.UUID;

/**
 * Generates a new random GUID, given by toString.
 */
public class GUIDGenerator {

	/**
	 * The GUID generated for this instance.
	 */
	private final String guid = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return guid;
	}
}

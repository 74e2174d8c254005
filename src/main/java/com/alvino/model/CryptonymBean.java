/*
 * Wraps a single UUID field exposed through one getter.
 */
package com.alvino.model;

import java.util.UUID;

public class CryptonymBean {
	private UUID cryptonymID;

	public UUID getCryptonymID() {
		return cryptonymID;
	}
}

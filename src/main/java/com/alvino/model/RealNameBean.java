/*
 * Holds one UUID and exposes it through a getter only.
 */
package com.alvino.model;

import java.util.UUID;

public class RealNameBean {
	private UUID realNameID;

	public UUID getRealNameID() {
		return realNameID;
	}
}

package com.meltario.im.ui.bean;

/**
 * A mutable holder for a red packet's ID, name and message, each read and written through a plain
 * getter and setter with no checks; all three start null.
 */
public class EnvelopeBean {
	private String envelopesID;
	private String envelopeName;
	private String envelopeMessage;

	public String getEnvelopesID() {
		return envelopesID;
	}

	public void setEnvelopesID(String envelopesID) {
		this.envelopesID = envelopesID;
	}

	public String getEnvelopeName() {
		return envelopeName;
	}

	public void setEnvelopeName(String envelopeName) {
		this.envelopeName = envelopeName;
	}

	public String getEnvelopeMessage() {
		return envelopeMessage;
	}

	public void setEnvelopeMessage(String envelopeMessage) {
		this.envelopeMessage = envelopeMessage;
	}
}

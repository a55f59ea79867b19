/*
 * Mutable holder for a push request's header, token, checksum, payload, body and signature fields;
 * toString uses Object's default form.
 */
package com.mellario.appstore.data.entity;

public class PushRequest {

	public byte[] header;
	public int length;
	public byte version;
	public byte kind;
	public byte[] token;
	public byte[] checksum;
	public char separator;
	public byte[] payload;
	
	public byte[] body;
	public byte[] signature;

	@Override
	public String toString() {
		return super.toString();
	}
}

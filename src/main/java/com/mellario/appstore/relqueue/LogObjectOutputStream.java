/*
 * Object stream for appending batches to one file. It writes the stream header only when the file
 * is new or empty, so a single ObjectInputStream can read every batch.
 */
package com.mellario.appstore.relqueue;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class LogObjectOutputStream extends ObjectOutputStream {

	public static File myFile = null;

	public LogObjectOutputStream(OutputStream o) throws IOException {
		super(o);
	}

	@Override
	protected void writeStreamHeader() throws IOException {
		// ObjectOutputStream's constructor calls this method, so myFile must be set before
		// construction. A non-empty file gets a reset marker instead of a second header.
		if (myFile != null) {
			if (myFile.exists()) {
				if (myFile.length() == 0) {
					super.writeStreamHeader();
				} else {
					super.reset();
				}
			} else {
				super.writeStreamHeader();
			}
		}

	}

}

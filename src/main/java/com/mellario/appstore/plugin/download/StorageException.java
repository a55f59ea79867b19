/*
 * Checked exception that carries only a message for this package.
 */
package com.mellario.appstore.plugin.download;

@SuppressWarnings("serial")
class StorageException extends Exception {

	public StorageException(String message) {
		super(message);
	}

}

package com.mellario.appstore.download;

/**
 * 保存异常类。
 */
class StorageException extends Exception {

	/**
	 * 构造方法。
	 * 
	 * @param msg 异常消息，错误类型。
	 */
	public StorageException(String msg) {
		// The message carries the error type.
		super(msg);
	}
}

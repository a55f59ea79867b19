/*
 * Singleton EncContextFactory that builds a plain EncContext from its arguments unchanged.
 */
package com.mellario.commons.codec.transport.factory;

import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.EncContext;
import com.mellario.commons.codec.bean.bytebean.core.EncContextFactory;

public class AccessEncContextFactory implements EncContextFactory {

	private static final AccessEncContextFactory INSTANCE = new AccessEncContextFactory();

	public static AccessEncContextFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public EncContext createEncContext(Object encObject, Class<?> encClass, ByteFieldDesc desc) {
		// Every call makes a new context; nothing is cached, and the factory holds no state.
		return new EncContext(encObject, encClass, desc);
	}
}

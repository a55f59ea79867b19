/*
 * Singleton DecContextFactory that builds a plain DecContext from its arguments unchanged.
 */
package com.mellario.commons.codec.transport.factory;

import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.DecContext;
import com.mellario.commons.codec.bean.bytebean.core.DecContextFactory;

public class AccessDecContextFactory implements DecContextFactory {

	private static final AccessDecContextFactory INSTANCE = new AccessDecContextFactory();

	public static AccessDecContextFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public DecContext createDecContext(byte[] bytes, Class<?> decClass, Object owner, ByteFieldDesc desc) {
		// Every call makes a new context; nothing is cached, and the factory holds no state.
		return new DecContext(bytes, decClass, owner, desc);
	}
}

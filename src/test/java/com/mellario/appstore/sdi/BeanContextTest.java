/*
 * Tests the XML bean container by handing it inline XML through XmlContext. Static counters on
 * FastEngine and the Store.started flag show when a bean is constructed and when its init-method
 * runs. The test resets both first, because statics outlive each test.
 */
package com.mellario.appstore.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container reads beans from XML, builds non-lazy ones at once and resolves by id, ref and type. */
@RunWith(RobolectricTestRunner.class)
public class BeanContextTest {

	public interface Engine {
	}

	public static class FastEngine implements Engine {
		/**
		 * Counts constructor calls over all instances, so a second build of the engine would show
		 * as 2.
		 */
		public static int made;

		public FastEngine() {
			made++;
		}
	}

	public static class Store {
		/**
		 * Set by the init-method named "start" in the XML, so it shows whether the store bean has
		 * been built yet.
		 */
		public static boolean started;
		public Engine engine;
		public int size;
		public String name;

		public void setEngine(Engine engine) {
			this.engine = engine;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void start() {
			started = true;
		}
	}

	/** Feeds the XML text to the container's own parser instead of an asset file. */
	static class XmlContext extends AssetsXmlApplicationContext {
		XmlContext(String xml) {
			super(RuntimeEnvironment.getApplication(), xml);
		}

		@Override
		public void parse(String xml) {
			try {
				// getDeclaredMethod finds only methods declared on the named class, so the class
				// must be AssetsXmlApplicationContext and not getClass().
				Method m = AssetsXmlApplicationContext.class.getDeclaredMethod("parse", InputStream.class);
				m.setAccessible(true);
				m.invoke(this, new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} catch (Exception e) {
				// Wraps the reflection exceptions, including parser errors that come as
				// InvocationTargetException, so bad XML fails the test.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Nested classes load under their binary names with '$'; for example P + "Store" gives
	 * "com.mellario.appstore.sdi.BeanContextTest$Store".
	 */
	private static final String P = "com.mellario.appstore.sdi.BeanContextTest$";

	@Test
	public void resolvesByTypeAndRefAndBuildsOnlyNonLazyBeansUpFront() {
		FastEngine.made = 0;
		Store.started = false;
		BeanContext ctx = new XmlContext("<beans>"
				+ "<bean id=\"store\" class=\"" + P + "Store\" init-method=\"start\">"
				+ "<property name=\"engine\" ref=\"engine\"/><property name=\"size\" value=\"3\"/>"
				+ "<property name=\"name\" value=\"demo\"/></bean>"
				+ "<bean id=\"engine\" class=\"" + P + "FastEngine\" lazy-init=\"false\"/></beans>");
		// The engine, marked lazy-init false, was built once while the context was made; the store
		// has no such attribute and is neither built nor started yet.
		assertEquals(1, FastEngine.made);
		assertFalse(Store.started);

		// Asking by type builds the store, injects the existing engine by ref, converts "3" to int
		// 3 and then calls start.
		Store store = (Store) ctx.getBean(Store.class);
		assertTrue(Store.started);
		assertEquals(3, store.size);
		assertEquals("demo", store.name);
		assertSame(ctx.getBean("engine"), store.engine);
		// Asking by the interface finds the same engine singleton, and no second FastEngine is
		// made.
		assertSame(store.engine, ctx.getBean(Engine.class));
		assertEquals(1, FastEngine.made);
	}
}

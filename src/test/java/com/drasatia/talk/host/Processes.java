package com.drasatia.talk.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test method of a class as a process of the app of its own: its own class loader, so
 * the app's statics start empty, and its own JuziApplication. The backend stand-in is a server
 * outside the app: one for all of them, keeping its state from one process to the next. What a
 * process stored on the device goes to the next through {@link Device#kill()} and
 * {@link Device#restart()}.
 */
public final class Processes extends RobolectricTestRunner {

	public Processes(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.drasatia.talk.standin.")
				// names no class: it only gives each method a class loader of its own
				.doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
				.build();
	}
}

package com.jaldaren.feibao;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement. The server starts once per JVM
 * on a free port before any app class loads (ApiUrls builds its URLs at class load), and the
 * backend package and this class stay outside Robolectric's sandbox, so tests and the app share
 * the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public static final BackendServer SERVER = BackendServer.start(0);

	static {
		BackendServer.pointApp(SERVER);
		// As on a device, a Gallery reports its selection after layout, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend")
				.doNotAcquireClass(AppTestRunner.class.getName())
				.build();
	}
}

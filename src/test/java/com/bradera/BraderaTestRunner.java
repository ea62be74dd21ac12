package com.bradera;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner of every test: its sandbox leaves org.apache.http.* to httpclient 4.5.14 and httpcore 4.4.16
 * instead of the old classes of the same names that android-all carries. One runner keeps one sandbox.
 */
public class BraderaTestRunner extends RobolectricTestRunner {
    public BraderaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}

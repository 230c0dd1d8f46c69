/*
 * Runs each test in a new Robolectric sandbox, i.e. a new app process: the app keeps much state in static
 * fields (singletons, flags), which Android clears only when the process ends, and Robolectric reuses one
 * sandbox, with its statics, for all tests of the same configuration.
 */
package com.samsung.roomspeaker.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;

import java.lang.reflect.Field;
import java.util.Map;

public class NewProcessRunner extends RobolectricTestRunner {
    private FrameworkMethod current;

    public NewProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        if (method != current) {
            current = method;
            try {
                Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
                manager.setAccessible(true);
                Field cache = SandboxManager.class.getDeclaredField("sandboxesByKey");
                cache.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<?, AndroidSandbox> sandboxes = (Map<?, AndroidSandbox>) cache.get(manager.get(this));
                synchronized (manager.get(this)) {
                    for (AndroidSandbox s : sandboxes.values()) {
                        s.shutdown();
                    }
                    sandboxes.clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.getSandbox(method);
    }
}

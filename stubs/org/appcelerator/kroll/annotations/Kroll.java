/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll {
    @Retention(RetentionPolicy.RUNTIME)
    @interface module {
        String name() default "";
        String id() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface proxy {
        Class<?> creatableInModule() default Object.class;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface method {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface onAppCreate {
    }
}

// Stand-in for the desugar runtime's ThrowableExtension (Android's build tool support library):
// on a JVM the plain Throwable method does the work.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}

package app

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * What every Android process has before its Application starts and a test JVM lacks: a default
 * uncaught-exception handler, which ACRA takes over and hands on to. This one prints the exception.
 * Surefire registers it as a run listener (pom.xml).
 */
class AndroidDefaultHandler : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: ${e.stackTraceToString()}") }
        }
    }
}

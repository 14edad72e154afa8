/*
 * Adapts a Kotlin lambda to Runnable, calling it on each run.
 */
package app.model

class FunctionRunnable(val action: () -> Unit) : Runnable
{
    override fun run()
    {
        action()
    }
}

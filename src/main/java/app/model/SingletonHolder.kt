/*
 * Builds one instance lazily from the creator on the first getInstance call, using double-checked
 * locking. It then drops the creator, so later arguments are ignored.
 */
package app.model

open class SingletonHolder<out T : Any, in A>(creator: (arg: A) -> T) {
    @Volatile private var instance: T? = null
    private var creator: ((arg: A) -> T)? = creator

    fun getInstance(arg: A): T =
            instance ?: synchronized(this) {
                instance ?: this.creator!!(arg).also {
                    instance = it
                    this.creator = null
                }
            }

}

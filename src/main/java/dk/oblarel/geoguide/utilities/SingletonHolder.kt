package dk.oblarel.geoguide.utilities

// Lazily creates a single instance with double-checked locking; the creator is dropped after use.
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        // The fast path reads the volatile field without taking the lock.
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // The creator runs at most once. The arg passed on later calls is ignored.
                val created = creator!!(arg)
                instance = created
                // Clearing the creator releases whatever it captured.
                creator = null
                created
            }
        }
    }
}

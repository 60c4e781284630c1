/*
 * Computes a value once from the given function and caches it. A volatile read without the lock
 * serves every access after the first. A second check under the lock ensures only one caller runs
 * the function.
 */
package app.lazy

import app.common.UninitializedValue
import java.io.Serializable

/**
 * Implementation of [LazyValue] that runs its initializer at most once, under a lock,
 * and caches the result.
 */
class SafeLazy<out T>(initializer: (() -> T)?) : LazyValue<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * Holds the UninitializedValue marker until the first computation stores the result.
     */
    @Volatile private var cachedValue: Any? = UninitializedValue


    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = cachedValue


                // This is checked again under the lock because another thread may have stored the
                // value between the unlocked read and taking the lock.
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // A null initializer throws here on first access.
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // The function is dropped once the value is cached, since it can never run
                    // again.
                    initializer = null
                    typedValue
                }
            }
        }


    private val lock = this

    override fun toString(): String = if (cachedValue !== UninitializedValue) value.toString() else "Lazy value not initialized yet."

}

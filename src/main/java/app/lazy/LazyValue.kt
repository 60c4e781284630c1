package app.lazy

/**
 * Holder of a value that is computed on first access.
 */
interface LazyValue<out T> {
    /**
     * Gets the value, computing it first if needed.
     */
    val value: T
}

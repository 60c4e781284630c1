package app.ui

/**
 * Exception that carries an error text.
 */
class ExpressionException(message: String?, err: String, before: String = "", after: String = "") : RuntimeException(message) {

    /**
     * This holds the error text passed in as err. The before and after parameters are not stored.
     */
    var error: String = ""

    init {
        this.error = err
    }

    /** The message together with the error text, as the field shows it. */
    val withParameters: String
        get() = "${message.orEmpty().trim()} $error".trim()
}

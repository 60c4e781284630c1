package d

object FormatUtils {
    /** Joins the parts into one string, in order. */
    fun join(vararg parts: String): String = parts.joinToString("")
}

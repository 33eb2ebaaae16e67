package textutil

/**
 * Checks of form input.
 */
object Validators {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isEmail(text: String): Boolean = EMAIL.matches(text)
}

package textutil

/**
 * Normalises what the user typed into a form field.
 */
object InputFormatter {
    fun trim(text: String): String = text.trim()
}

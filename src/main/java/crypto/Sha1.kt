package crypto

import java.security.MessageDigest

/**
 * SHA-1 as lower-case hex, as WeChat's diff-device OAuth signature asks.
 */
object Sha1 {
    fun digest(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

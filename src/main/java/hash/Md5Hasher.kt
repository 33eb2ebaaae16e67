/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex characters, or an empty
 * string if the platform has no MD5 algorithm.
 */
package hash

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hasher {
    fun md5Hex(text: String): String {
        try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            val digest: ByteArray = instance.digest(text.toByteArray(Charsets.UTF_8))
            val hexString = StringBuffer()
            for (aMessageDigest in digest) {
                // The mask turns the signed byte into 0..255, so -1 becomes "ff" rather than a
                // sign-extended value.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Single-digit values are padded, so 0x0a gives "0a" and every byte gives exactly
                // two characters.
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }
}

package signing

import hash.Md5Hasher

/**
 * Signs app-server requests: the lower-case hex MD5 of the text (see Http's createHeaders).
 */
object Signer {
    fun sign(text: String): String = Md5Hasher.md5Hex(text)
}

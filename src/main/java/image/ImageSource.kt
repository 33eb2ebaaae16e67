package image

/**
 * Where an image comes from: a web address or bytes already at hand.
 */
sealed class ImageSource {
    class Url(val url: String) : ImageSource()
    class Bytes(val bytes: ByteArray) : ImageSource()
}

package auth

/**
 * A third-party identity, handed to the app server's third-party login. WxLoginManager and
 * HwLoginManager name some fields differently; the second names are aliases of the first.
 */
class LoginInfo {
    var openId: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    var expires: String? = null
    /** "weixin" or "huawei". */
    var channel: String? = null
    var type: String? = null
    var accessToken: String? = null

    var displayName: String?
        get() = nickname
        set(value) { nickname = value }
    var avatarUri: String?
        get() = avatarUrl
        set(value) { avatarUrl = value }
    var expireTime: String?
        get() = expires
        set(value) { expires = value }
    var provider: String?
        get() = channel
        set(value) { channel = value }
}

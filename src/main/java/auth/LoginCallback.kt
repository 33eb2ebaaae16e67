package auth

/**
 * Result of a third-party sign-in (WeChat, Huawei): the identity on success, the error otherwise.
 */
fun interface LoginCallback {
    fun onResult(succeeded: Boolean, error: Throwable?, loginInfo: LoginInfo?)
}

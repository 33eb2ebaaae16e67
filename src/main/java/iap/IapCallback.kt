package iap

/**
 * The answer of one HMS IAP call made through IapHelper.
 */
interface IapCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(e: Exception?)
}

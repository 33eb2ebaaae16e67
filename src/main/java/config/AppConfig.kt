package config

/**
 * Settings of the app: the pages it shows (privacy policy, user agreement, open-source licences,
 * membership instructions, bundled under assets/) and the WeChat app id and secret, which are
 * settings of a deployment, read from the system properties "app.wechat.appId" and
 * "app.wechat.appSecret" (empty when not set).
 */
object AppConfig {
    private const val PAGES = "file:///android_asset/pages/"

    fun getPrivacyUrl(): String = PAGES + "privacy.html"
    fun getAgreementUrl(): String = PAGES + "agreement.html"
    fun getOssUrl(): String = PAGES + "licenses.html"
    fun getInstructionUrl(): String = PAGES + "instruction.html"

    fun privacyUrl(): String = getPrivacyUrl()
    fun privacyPolicyUrl(): String = getPrivacyUrl()
    fun getPrivacyPolicy(): String = getPrivacyUrl()
    fun agreementUrl(): String = getAgreementUrl()
    fun userAgreementUrl(): String = getAgreementUrl()
    fun getServiceTerms(): String = getAgreementUrl()
    fun instructionUrl(): String = getInstructionUrl()

    fun appId(): String = System.getProperty("app.wechat.appId", "")
    fun appSecret(): String = System.getProperty("app.wechat.appSecret", "")
}

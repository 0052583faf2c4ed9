package com.fenneTro.controller.enumClasses

/**
 * An enum class that represents the webview type.
 */
enum class WebViewEnum(var webViewType: String = "") {

    /**
     * webViewType is a var, so a reassignment is seen everywhere that entry is used.
     */
    GUEST_FEATURE("x"),
    TERMS_CONDITION("tnc"),
    TORCH("torch"),
    ABOUT("about"),
    VOTING("voting"),
    PRIVACY("privacy_policy"),
    HELPDESK("helpline"),
    SOCIALMEDIA("socialMedia"),
    VIP_PARTNERS("vipPartners")
}

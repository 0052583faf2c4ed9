/*
 * Holds the endpoint paths for the Retrofit clients, plus the Bearer scheme word. No path starts
 * with a slash, so a relative path like these is resolved under the base URL's api/ segment, and a
 * leading slash would replace that segment instead.
 */
package com.fenneTro.controller.retrofit.parametersConstants

class ApiConstant {

    companion object {
        //API's
        const val CHAT = "user/chat"
        const val CHAT_UPLOAD_MEDIA = "user/chat/upload-media"
        const val SIGN_UP_API = "register"
        const val LOGIN_API = "login"
        const val LOGOUT_API = "logout"
        const val FORGOT_PASSWORD_API = "forget-password"
        const val CHNAGE_PASSWORD_API = "user/update/Password"
        /**
         * Same path as OTHER_USER_PROFILE, so both names address one endpoint.
         */
        const val HOME_API = "user/get"
        const val MARK_READ_CHAT = "user/chat/reply/read"
        const val OTHER_USER_PROFILE = "user/get"
        const val RECENT_CHAT_LIST = "user/chat/receiver/reply/list"
        const val CHAT_REPLY_LIST = "user/chat/reply"
        const val DIRECTORIES_API = "getDirectories"
        const val ALPHA_LINKS_API = "getAlphaLinks"
        const val DONATION_API = "charge-donation"
        const val DONATION_API_NEW = "donation-links"
        const val DONATION_LIST_API = "donations"
        const val ONE_TO_ONE_CHAT = "user/chat/receiver/reply"
        const val EVENTS = "events"
        const val MESSAGE_ALERT_API = "message/list"
        const val NEWS_TICKER_LIST = "news/list"
        const val MESSAGE_ALERT_DETAIL_API = "message"
        const val DOCUMENT = "documents"
        const val GET_DOCUMENT_BY_ID = "document"
        const val DOCUMENT_CATEGORIES = "document/categories"
        const val EVENT_DETAIL = "event"
        const val NEWS_TICKER_DETAIL = "news"
        /**
         * Same path as GET_CONFIGURATION; which server answers depends on whether the call goes
         * through the chapter client or the owner client.
         */
        const val GET_OWNER_CONFIGURATION = "configuration"
        const val UPDATE_PROFILE = "user/update"
        const val EVENT_ATTENDIES = "event/attendies"
        const val IS_EVENT_ATTENDED = "event/attended"
        const val EVENT_ATTEND = "event/attend"
        const val CONTACT_US = "contact/store"
        const val ADVERTISEMENT_API = "adds"
        /**
         * Joined to a base that ends in api/, this yields api/partner/list.
         */
        const val VIP_PARTNER = "partner/list"
        const val SOCIAL = "social"
        const val GET_CONFIGURATION = "configuration"
        const val GUEST_MESSAGE_LIST = "guest-message/list"
        const val GUEST_MESSAGE_DETAIL = "guest-message"
        const val GUEST_FEATURES = "guest-users/list"
        const val GUEST_FCM_TOKEN = "register-guest"
        const val NOTIFICATION = "notify"
        /**
         * Holds only the scheme word; a header value also needs a space and then the token.
         */
        const val BEARER_TOKEN = "Bearer"
    }
}

/*
 * Builds the two Retrofit service objects, one for the chapter API and one for the owner API, and
 * exposes the base addresses for uploaded files and the socket. Every address passes through
 * address once, when the companion is first used. Setting fennetro.server after that point
 * therefore changes nothing.
 */
package com.fenneTro.controller.retrofit.retrofitClientUtils

import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface

class ApiUtils {

    companion object {
        /**
         * The JVM property fennetro.server (for example http://127.0.0.1:8765) points every address
         * below at one server on this machine: the chapter server under /chapter, the owner server
         * under /owner and the socket under /socket. Without it the given addresses stand.
         */
        private val SERVER: String? = System.getProperty("fennetro.server")

        /**
         * Swaps each known host prefix for the configured server plus a path segment; with the
         * property unset, the elvis operator returns the input unchanged. For example, a property
         * value of X turns the owner API base into X/owner/api/.
         */
        private fun address(url: String): String = SERVER?.let {
            url.replace("https://chapter.example", "$it/chapter")
                .replace("https://owner.example", "$it/owner")
                .replace("http://203.0.113.10:8084", "$it/socket")
        } ?: url

        /**
         * Both API bases end in a slash, which Retrofit's baseUrl requires; without the slash,
         * building the client throws.
         */
        private val BASE_URL = address("https://chapter.example/api/")
        private val BASE_OWNER_URL = address("https://owner.example/api/")
        val BASE_DOCUMENT_URL = address("https://chapter.example/uploads/document/")
        val BASE_VIP_PARTNER_URL = address("https://owner.example/uploads/partner/")
        val BASE_HELPLINE_URL = address("https://owner.example/uploads/helpline/")
        val SINGELTON_WEBSOCKET_URL = address("http://203.0.113.10:8084")
        val BASE_DIRECTORY_URL = address("https://chapter.example/uploads/directory/")
        val BASE_NEWS_TICKER_SHARE_URL = address("https://chapter.example/news-pdf/")
        val BASE_EVENT_SHARE_URL = address("https://chapter.example/event-pdf/")
        val BASE_CHAT_IMAGE_URL = address("https://chapter.example/uploads/user/chat/media/")
        val BASE_NEWS_TICKER_URL = address("https://chapter.example/uploads/news/")
        val BASE_EVENTS_URL = address("https://chapter.example/uploads/events/")
        val BASE_MESSAGE_URL = address("https://chapter.example/uploads/message/")
        val BASE_ADVERTISEMENT_URL = address("https://owner.example/uploads/adds/")
        val BASE_SOCIAL_MEDIA_URL = address("https://chapter.example/uploads/social/")
        val BASE_GUEST_MESSAGE_URL = address("https://chapter.example/uploads/guest-message/")
        val BASE_GUEST_USER_URL = address("https://chapter.example/uploads/guest-user/")
        val BASE_USER_IMAGE_URL = address("https://chapter.example/uploads/user/profile_image/")

        fun getApiService(): ApiServiceInterface {
            // getClient assigns its field before returning it, so the !! does not throw; each call
            // creates a fresh service proxy over the one shared Retrofit.
            return RetrofitClient.getClient(BASE_URL)!!.create(ApiServiceInterface::class.java)
        }

        fun getChapterOwneServicer(): ApiServiceInterface {
            return RetrofitClient.getOwnerClient(BASE_OWNER_URL)!!.create(ApiServiceInterface::class.java)
        }
    }
}

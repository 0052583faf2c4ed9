package com.fenneTro.controller.retrofit.retrofitClientUtils

import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface

/**
 * Two servers are in use, chapter and owner, each with its own cached client.
 */
class ApiUtils {

    companion object {
        /**
         * Base URLs must end in "/", or Retrofit throws when building the client.
         */
        private const val BASE_URL = "https://chapter.example/api/"
        private const val BASE_OWNER_URL = "https://owner.example/api/"
        const val BASE_DOCUMENT_URL = "https://chapter.example/uploads/document/"
        const val BASE_VIP_PARTNER_URL = "https://owner.example/uploads/partner/"
        const val BASE_OWNER_CONFIGURATION_KEY = "https://owner.example/uploads/helpline/"
        const val SINGELTON_WEBSOCKET_URL = "http://203.0.113.10:8084"
        const val BASE_DIRECTORY_URL = "https://chapter.example/uploads/directory/"
        const val BASE_NEWS_TICKER_SHARE_URL = "https://chapter.example/news-pdf/"
        const val BASE_EVENT_SHARE_URL = "https://chapter.example/event-pdf/"
        const val BASE_CHAT_IMAGE_URL = "https://chapter.example/uploads/user/chat/media/"
        const val BASE_NEWS_TICKER_URL = "https://chapter.example/uploads/news/"
        const val BASE_EVENTS_URL = "https://chapter.example/uploads/events/"
        const val BASE_MESSAGE_URL = "https://chapter.example/uploads/message/"
        const val BASE_ADVERTISEMENT_KEY = "https://owner.example/uploads/adds/"
        const val BASE_SOCIAL_MEDIA_URL = "https://chapter.example/uploads/social/"
        const val BASE_GUEST_MESSAGE_URL = "https://chapter.example/uploads/guest-message/"
        const val BASE_GUEST_USER_URL = "https://chapter.example/uploads/guest-user/"
        const val BASE_USER_IMAGE_URL = "https://chapter.example/uploads/user/profile_image/"

        /**
         * Chapter server. The URL is applied only when the cached client is first built.
         */
        fun getApiService(): ApiServiceInterface {
            return RetrofitClient.getClient(BASE_URL)!!.create(ApiServiceInterface::class.java)
        }

        /**
         * Owner server, through a separate cached client, so chapter and owner calls never share a
         * base URL.
         */
        fun getChapterOwneServicer(): ApiServiceInterface {
            return RetrofitClient.getOwnerClient(BASE_OWNER_URL)!!.create(ApiServiceInterface::class.java)
        }
    }
}

/*
 * Holds field, query and header names used when talking to the server. Several constants share one
 * value; for example PASSWORD, USER_PASSWORD and LOGIN_PASSWORD are all password. Changing one of
 * those values therefore changes only the requests built through that name, while the other names
 * keep the old field.
 */
package com.fenneTro.controller.retrofit.parametersConstants

class ApiParameters {

    companion object {
        //Parameters
        const val DEVICE_TOKEN = "device_token"
        const val DATA = "data"
        const val USERID = "user_id"
        const val NAME = "name"
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val USER_PASSWORD = "password"
        /**
         * C_PASSWORD and CONFIRM_PASSWORD hold different names, so the two are not
         * interchangeable.
         */
        const val C_PASSWORD = "c_password"
        const val CONFIRM_PASSWORD = "password_confirmation"
        const val OLD_PASSWORD = "old_password"
        const val DEVICE_TYPE = "device_type"
        /**
         * USER_ID, CHAT_ID and ID all hold id, so each names the same field.
         */
        const val USER_ID = "id"
        const val LOGIN_PASSWORD = "password"
        const val SEARCH = "search"
        const val ORDER_BY = "order_by"
        const val DOCUMENT_CATEGORY_ID = "category_id"
        /**
         * A standard HTTP header name, not a body field.
         */
        const val AUTHORIZATION_TOKEN = "Authorization"
        const val LIMIT = "limit"
        const val PAGE = "page"
        const val APLHA_ID = "alpha_id"
        const val EVENT_ID = "event_id"
        /**
         * Holds the same value as ATTACHMENT below, even though the constant names are spelled
         * differently.
         */
        const val ATTTACHMENT = "attachment"
        const val CONTACT_USERNAME = "name"
        const val CONTACT_PHONE = "phone"
        const val CONTACT_EMAIL = "email"
        const val CONTACT_MESSAGE = "message"
        const val CHAT_ID = "id"
        const val CHAT_MESSAGE = "message"
        const val CHAT_TYPE = "type"
        const val UPLOADED_FILE_CHAT = "media"

        const val LOCAL_MESSAGE_ID = "local_message_id"
        const val RESPONSE = "LoginResponse"
        const val ID = "id"
        const val CREATED_AT = "created_at"
        const val SENDER_ID = "sender_id"
        const val RECEIVER_ID = "receiver_id"
        const val SENDER_NAME = "sender_name"
        const val SENDER_IMAGE = "sender_image"
        const val RECEIEVER_NAME = "receiver_name"
        const val RECEIEVER_IMAGE = "receiver_image"
        const val REPLY_COUNT = "reply_count"
        const val ATTACHMENT = "attachment"
        const val MESSAGE_ID = "message_id"
        const val MESSAGE = "message"
        const val IS_READ = "is_read"
        const val ADVERTISEMENT_KEY = "key"
        const val TYPE = "type"
        const val REPLY_ID = "reply_id"
        const val NONCE = "nonce"

    }
}

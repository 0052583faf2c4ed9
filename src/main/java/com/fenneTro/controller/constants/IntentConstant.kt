package com.fenneTro.controller.constants

/**
 * A class that contains constants for intent keys and values.
 *
 * This class provides a central location for all the constants used for intent keys and values in the application.
 */
class IntentConstant {

    /**
     * Keys are matched as exact strings, so sender and receiver must use these same constants.
     */
    companion object{
        const val KEY_TYPE = "type"
        const val KEY_URL = "url"
        const val KEY_LOGIN_TYPE = "loginType"
        const val KEY_POSITION = "position"
        const val KEY_ID = "id"
        const val EVENT_ID = "EventId"
        const val EVENT_TYPE = "Event_type"
        const val KEY_WEB_VIEW_TYPE = "webViewType"
        const val KEY_MODEL = "model"
        const val KEY_IS_MESSAGE_ACTIVE = "isMessageActive"


        /**
         * Each request code must differ from any other code whose result the same screen receives.
         */
        const val REQUEST_CODE_ACTIVITY_RESULT = 100
        const val REQUEST_CODE_EVENT_ATTENDED = 400
        const val REQUEST_CODE_CAMERA = 1
        const val REQUEST_CODE_GALLERY = 2
        const val REQUEST_CODE_CHAT = 3


    }

}

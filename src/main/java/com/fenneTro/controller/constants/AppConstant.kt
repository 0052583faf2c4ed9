/*
 * Holds shared string values and numeric codes in a companion object; the const entries are fixed
 * at compile time, while the var entries can be reassigned at run time.
 */
package com.fenneTro.controller.constants

class AppConstant {

    companion object {

        const val DEVICE_TYPE = "android"
        const val INTENT_FILTER_NAME = "com.rhoChapterAlphas"
        const val GUEST_LOGIN_USER = "Guest"
        const val LOGIN_USER = "loginUser"


        var ADVERTISEMENT_KEY = "YOUR_ADVERTISEMENT_KEY"

        //Variable
        var CHOOSE_PHOTO_INTENT = 1
        var ORDER_BY_UPCOMING = "upcoming"
        var ORDER_BY_PAST = "past"
        var COUNT = "count"

        //Permission Setting Request Code
        var PERMISSION_SETTING_REQUEST_CODE = 2
        var RESULT_CODE = 0
    }
}

/*
 * Maps each notification kind to a targetType text label, held in a mutable var.
 */
package com.fenneTro.controller.enumClasses

enum class NotificationsEnum(var targetType: String = "") {


    ALPHA_LINK("Alpha link"),
    NEWS("News"),
    MESSAGE_ALERT("Message"),
    DOCUMENT("Document"),
    /**
     * The only entry whose label is empty.
     */
    DIRECTORY(""),
    EVENT("Event"),
    CHAT("Chat"),
    CHAT_REPLY("Reply"),
    GUEST_MESSAGE("Guest_Message"),
    BIRTHDAY_MESSAGE("Birthday Message"),
    SCHEDULE_MESSAGE("Schedule Messages")

}

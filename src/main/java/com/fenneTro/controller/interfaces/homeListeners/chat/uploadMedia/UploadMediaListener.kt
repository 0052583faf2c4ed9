package com.fenneTro.controller.interfaces.homeListeners.chat.uploadMedia

/**
 * A Listener that upload media.
 */
interface UploadMediaListener {
    /**
     * Both arguments are non-null by type; implementations need not guard against null.
     */
    fun getUploadMediaListener(mMediaName: String, msg: String)
}

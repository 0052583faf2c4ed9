/*
 * Callbacks for the three outcomes of a camera permission check.
 */
package com.fenneTro.controller.interfaces

/**
 * Listener Interface
 */
interface OnCameraPermissionListener {
    fun onGranted()
    fun onRequest()
    fun onPermissionPermanentlyDenied()
}

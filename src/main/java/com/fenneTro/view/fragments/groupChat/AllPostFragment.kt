/*
 * Runs a group chat screen inside GroupChatActivity. On first view creation it loads the stored
 * user, registers itself with ChatServicesClass for history and upload callbacks and with the
 * socket held by Singleton for live messages, then fetches history on a background thread. Typed
 * text goes out as a JSON message through Singleton.sendMessage, and socket messages are appended
 * to the list the adapter shows. Images pass from the permission check to the bottom sheet, then
 * camera or gallery, a square crop, an EXIF-corrected bitmap and an AttachmentDialog preview. The
 * fields file, uri, mBitmapImage and imageName carry state between these steps, so they only work
 * in that order.
 */
package com.fenneTro.view.fragments.groupChat

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.fenneTro.controller.retrofit.parametersConstants.ApiParameters
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.singleton.Singleton
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.controller.utils.imageUtil.ExifUtil
import com.fenneTro.model.chatModel.GroupChatModel
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * Receives callbacks from five sources: view clicks, connectivity retries, the history fetch, the
 * socket and media upload.
 */
class AllPostFragment : Fragment(), View.OnClickListener,
    NetworkListener,
    GetGroupChatListener,
    GetSocketChatListener,
    UploadMediaListener {

    /**
     * Cached so onCreateView inflates and wires listeners only once per fragment instance; later
     * calls return the same view.
     */
    private var mRootView: View? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mSendLay: LinearLayout? = null
    private var mAttachment: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: GroupChatAdapter? = null
    /**
     * Caption passed to getUploadImageApi, kept until getUploadMediaListener puts it into the
     * attachment message; the text send in onClick uses its own local value instead.
     */
    private var mMessage: String = ""
    private var mEmailEdit: EditText? = null
    /**
     * Null until setAdapter; then replaced by the fetched list in getGroupChatListener and
     * appended to by socket messages.
     */
    private var mArraylist: ArrayList<GroupChatModel>? = null
    private var mChatServiceClass: ChatServicesClass? = null
    private var userModel: User? = null
    private var attachmentDialog: AttachmentDialog? = null
    /**
     * Request code that onRequestPermissionsResult matches to reopen the attachment flow.
     */
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private var destinationRoot: File? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by cropImage after a successful crop and read with !! by getUploadImageApi, so an upload
     * requested before any crop throws.
     */
    private var mBitmapImage: Bitmap? = null
    /**
     * Timestamp name such as "1700000000000.jpg", set in handleCrop and passed to uploadMediaApi.
     */
    private var imageName: String = ""

    /**
     * Output target for the camera and then for the crop; makeDirectory and beginCrop each
     * reassign it, and handleCrop reads and deletes it.
     */
    var file: File? = null
    var uri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_all_post, container, false)
            // Any setup exception, for example when the host is not a GroupChatActivity, is only
            // printed and the partly wired view is still returned.
            try {
                attachmentDialog = AttachmentDialog(activity as GroupChatActivity)
                NetworkConnectionUtil.getNetworkListener(this)
                userModel = PrefData.getUserDetailModel(
                    activity as GroupChatActivity,
                    PrefData.KEY_USER_DETAIL_MODEL
                )
                mChatServiceClass = ChatServicesClass(activity as GroupChatActivity)
                mChatServiceClass?.getGroupChatListener(this)
                mChatServiceClass?.getUploadMediaListener(this)

                initViews()
                // Registered after initViews, so the list and adapter exist before live messages
                // are handled.
                Singleton.webSocketClass?.getGroupChatListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView so the socket in Singleton stops delivering
        // to this fragment once it is destroyed.
        Singleton.webSocketClass?.removeGroupChatListener(this)
        super.onDestroy()
    }

    /**
     * Sets the spinner before setAdapter starts the fetch, so refreshing is already true when any
     * answer arrives.
     */
    private fun initViews() {
        mSendLay = mRootView?.findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mEmailEdit = mRootView?.findViewById(R.id.mEmailEdit)
        mAttachment = mRootView?.findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)

        mRefreshLayout = mRootView?.findViewById(R.id.mRefreshLayout)
        // Refreshing stays true until getGroupChatListener gets the fetch's answer, and text sends
        // are refused while it is true.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        // Must come after mRecyclerview is found, since setAdapter dereferences it with !!.
        setAdapter()
    }

    private fun setRefreshListener() {
        mRefreshLayout?.setOnRefreshListener {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSendLay -> {
                // Returns early whenever SClick.check reports false for a button click.
                if (!SClick.check(SClick.BUTTON_CLICK)) return
                // Shadows the mMessage field, so a text send never changes the caption kept for
                // uploads.
                val mMessage = mEmailEdit?.text.toString()
                // Only an empty box is skipped; text made only of spaces is still sent.
                if (mMessage != "") {
                    mEmailEdit?.setText("")

                    // The size check on mArraylist guards the index itemCount - 1, which would be
                    // -1 on an empty list.
                    if (mRecyclerview != null) {
                        if (mAdapter != null) {
                            if (mArraylist!!.size > 0) {
                                mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                            }
                        }

                    }
                    // Text is refused while the history fetch is pending, but the box has already
                    // been cleared above, so the typed text is lost.
                    if (!mRefreshLayout!!.isRefreshing) {

                        val jsonObject = JSONObject()
                        jsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
                        jsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
                        jsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
                        jsonObject.put(ApiParameters.TYPE, "text")
                        jsonObject.put(ApiParameters.ATTACHMENT, "")
                        jsonObject.put(ApiParameters.RECEIVER_ID, 0)
                        // Millisecond timestamp of the send, used as the client-side id of this
                        // message.
                        jsonObject.put(ApiParameters.LOCAL_MESSAGE_ID, System.currentTimeMillis())
                        jsonObject.put(ApiParameters.REPLY_ID, "0")
                        jsonObject.put(ApiParameters.MESSAGE, mMessage)
                        // Nothing is added to mArraylist here; in this fragment the list only
                        // grows through getGetSocketChatListener.
                        Singleton.sendMessage(jsonObject.toString())

                    } else {
                        Utils.showToast(
                            activity as GroupChatActivity,
                            "Please wait chat data is fetching"
                        )
                    }

                }
            }
            R.id.mAttachment -> {
                try {
                    // Checks all three permissions; one missing one triggers a request for the
                    // whole set.
                    if (!hasPermissions(activity as GroupChatActivity, *PERMISSIONS)) {
                        // Asked through the fragment, so the answer reaches onRequestPermissionsResult
                        // below rather than stopping at GroupChatActivity.
                        requestPermissions(PERMISSIONS, PERMISSION_ALL)
                    } else {
                        bottomSheetDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }

    /**
     * Creates a fresh list and hands that same instance to the adapter, then starts the history
     * fetch.
     */
    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter =
            GroupChatAdapter(activity as GroupChatActivity, mArraylist!!, attachmentDialog)
        val mLayoutManager = LinearLayoutManager(activity as GroupChatActivity)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter = mAdapter
        // Keep the last message visible when the list shrinks (e.g. keyboard opens)
        mRecyclerview?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (mArraylist!!.size > 0) {
                // A smaller bottom means the list got shorter, for example bottom 1100 against
                // oldBottom 1800 when the keyboard opens; growth is ignored.
                if (bottom < oldBottom) {
                    // Delayed 100 ms so the scroll runs after the new layout has settled.
                    mRecyclerview!!.postDelayed({
                        mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }, 100)
                }

            }
        }
        // Every call of setAdapter therefore also starts a history load.
        getGroupChatList()
    }

    /**
     * Refreshes the connection state first, then calls the service off the main thread; the answer
     * comes back through getGroupChatListener.
     */
    fun getGroupChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread(Runnable { mChatServiceClass?.getGroupChatList() }).start()
        } else {
            // Remembers which call failed so getNetworkListener can repeat it when the user
            // retries from the dialog.
            mApiType = "groupChatList"
            NetworkConnectionUtil.showInternetDialog(
                activity as GroupChatActivity,
                isForTry = false,
                isShowDialog = true
            )
        }
    }

    /**
     * The only value this fragment ever assigns is "groupChatList".
     */
    private var mApiType: String = ""
    /**
     * Stores the caption for the upload callback, then uploads the cropped bitmap under imageName.
     */
    fun getUploadImageApi(mMessage: String) {
        this.mMessage = mMessage
        mChatServiceClass?.uploadMediaApi(mBitmapImage!!, imageName)
    }

    override fun getUploadMediaListener(
        mMediaName: String,
        msg: String
    ) {
        // Any result other than "success" is ignored without a message to the user.
        if (msg == "success") {
            if (mRecyclerview != null) {
                if (mAdapter != null) {
                    if (mArraylist!!.size > 0) {
                        mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }

            }
            val jsonObject = JSONObject()
            jsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
            jsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
            jsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
            jsonObject.put(ApiParameters.TYPE, "attachment")
            // Media name returned by the upload, not the local imageName.
            jsonObject.put(ApiParameters.ATTACHMENT, mMediaName)
            jsonObject.put(ApiParameters.RECEIVER_ID, "")
            jsonObject.put(ApiParameters.REPLY_ID, "0")
            jsonObject.put(ApiParameters.LOCAL_MESSAGE_ID, System.currentTimeMillis())
            jsonObject.put(ApiParameters.MESSAGE, mMessage)
            Singleton.sendMessage(jsonObject.toString())

        }

    }

    /**
     * Acts only on a user retry, and only repeats the history fetch.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "groupChatList") {
                getGroupChatList()
            }
        }
    }

    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?) {
        // Any answer ends the loading. A null list throws here. An empty list keeps the previous
        // entries.
        mRefreshLayout?.isRefreshing = false
        // With refreshing false and the layout disabled, the pull gesture stays off for the rest
        // of the fragment's life.
        mRefreshLayout?.isEnabled = false
        if (dataList!!.size > 0) {
            if (mArraylist!!.size > 0) {
                // Empties the old list instance before mArraylist is pointed at dataList.
                mArraylist?.clear()
            }
            // From here on socket messages are appended to dataList itself, the instance handed to
            // updateArraylist.
            mArraylist = dataList
            mAdapter?.updateArraylist(dataList, mRecyclerview)

        }
    }

    /**
     * May be called off the main thread, so the list and adapter change inside runOnUiThread; when
     * the fragment has no activity the message is dropped.
     */
    override fun getGetSocketChatListener(groupChatModel: GroupChatModel) {
        activity?.runOnUiThread {
            // Messages arriving before setAdapter has created the list are dropped.
            if (mArraylist != null) {
                mArraylist?.add(groupChatModel)
                mAdapter!!.notifyDataSetChanged()
                if (mRecyclerview != null) {
                    if (mAdapter != null) {
                        if (mArraylist!!.size > 0) {
                            // Jumps without animation, unlike the smooth scrolls used after local
                            // sends.
                            mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }

                }

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The sheet opens for any answer to this request; grantResults is not read.
            PERMISSION_ALL -> {
                try {
                    bottomSheetDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns true below Android M or with a null context. Otherwise each permission must be
     * granted: with camera granted and storage denied it returns false at the second entry.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun bottomSheetDialog() {
        // A new sheet each time, stored in the field so handleCrop can dismiss it later.
        mBottomSheetDialog = BottomSheetDialog(activity as GroupChatActivity)
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog!!.setContentView(sheetView)
        val mTextButtonCancel =
            mBottomSheetDialog!!.findViewById<TextView>(R.id.mCancelClick)
        val mCameraLayout = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mCameraLay)
        val mGalleryLayout = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mGalleryLay)
        mCameraLayout?.setOnClickListener {
            try {
                openCamera()
                // If openCamera throws, the dismiss is skipped and the sheet stays open.
                mBottomSheetDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mGalleryLayout?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }
        mTextButtonCancel?.setOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }
        mBottomSheetDialog!!.show()
    }

    private fun openGallery() {
        val takePicture = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The picked image's content URI comes back as data.data in onActivityResult.
        startActivityForResult(takePicture, IntentConstant.REQUEST_CODE_GALLERY)
    }

    private fun openCamera() {
        // Sets file before it is used as the camera output below.
        makeDirectory()
        val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureImage.resolveActivity(requireActivity().packageManager) != null) {
            // Above API 22 the camera gets a content URI from the FileProvider with authority
            // packageName + ".provider"; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT > 22) {
                captureImage.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        requireActivity(),
                        requireActivity().packageName + ".provider",
                        file!!
                    )
                )
            } else {
                captureImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            startActivityForResult(captureImage, IntentConstant.REQUEST_CODE_CAMERA)
        } else {
            // With no camera app nothing starts and no result arrives.
            return
        }
    }

    /**
     * Names a new timestamp .jpg under "/ETA" on shared external storage; that file does not exist
     * yet, so the branch below usually replaces it with one under the app's external files
     * directory.
     */
    private fun makeDirectory() {
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/ETA")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            )
        } else {
            file = File(
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            )
        }
        if (!file!!.isFile) {
            // When the app has no external files directory, file keeps the shared-storage path.
            val externalFilesDir = requireActivity().getExternalFilesDir(null) ?: return
            val mPath: String =
                externalFilesDir.absolutePath + "/ETA"
            val mFileName: String = System.currentTimeMillis().toString() + ".jpg"
            val mFolder = File(mPath)
            if (!mFolder.mkdirs()) {
                Log.i("Test", "This path is already exist: " + mFolder.absolutePath)
            }
            val mFile = File(mPath + mFileName)
            try {
                val result = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // The empty file is created only with write permission, but file is reassigned
                // either way.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (!mFile.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + mFile.absolutePath)
                    }
                }
                file = mFile
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Camera output counts only with RESULT_OK, and is read from file, so file must not change
        // between openCamera and here.
        if (requestCode == IntentConstant.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == IntentConstant.REQUEST_CODE_GALLERY) {
            // A cancelled pick arrives with null data and is skipped.
            if (data != null) {
                uri = data.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Crop results pass on with any result code; handleCrop sorts them.
            handleCrop(resultCode, data)
        }
    }

    /**
     * Picks a fresh output file by the same rules as makeDirectory, overwriting file, then starts
     * a square crop from source into it; handleCrop later reads that file.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/ETA")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(
                destinationRoot.toString() + "/" + System.currentTimeMillis()
                    .toString() + ".jpg"
            )
        } else {
            file = File(
                destinationRoot.toString() + "/" + System.currentTimeMillis()
                    .toString() + ".jpg"
            )
        }

        if (!file!!.isFile) {
            val externalFilesDir = requireActivity().getExternalFilesDir(null) ?: return
            val mPath: String = externalFilesDir.absolutePath + "/ETA"
            val mFileName: String = System.currentTimeMillis().toString() + ".jpg"
            val mFolder = File(mPath)
            if (!mFolder.mkdirs()) {
                Log.i("Test", "This path is already exist: " + mFolder.absolutePath)
            }
            val mFile = File(mPath + mFileName)
            try {
                val result = ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (!mFile.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + mFile.absolutePath)
                    }
                }
                file = mFile
                // android-crop's start(context, fragment) takes the old support Fragment, so the
                // fragment starts the crop itself and gets the result in onActivityResult.
                startActivityForResult(Crop.of(
                    source,
                    Uri.fromFile(mFile)
                ).asSquare().getIntent(requireContext()), Crop.REQUEST_CROP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Runs only when the "/ETA" timestamp file already exists as a file, and crops
            // straight into it.
            startActivityForResult(Crop.of(
                source,
                Uri.fromFile(file)
            ).asSquare().getIntent(requireContext()), Crop.REQUEST_CROP)
        }
    }


    /**
     * Decodes the cropped image through the content resolver and rotates it by its EXIF
     * orientation; an IOException leaves mBitmapImage null.
     */
    private fun cropImage(imageUrl: String) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, Uri.parse(imageUrl))
            val exifOrientation = ExifUtil.getExifOrientation(requireContext(), Uri.parse(imageUrl))
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, exifOrientation)

        } catch (e: IOException) {
            e.printStackTrace()
            mBitmapImage = null
        }
    }

    private fun handleCrop(resultCode: Int, data: Intent?) {
        when (resultCode) {
            RESULT_OK -> {
                // Closes the attachment sheet, which is still held in mBottomSheetDialog after the
                // camera or gallery step.
                mBottomSheetDialog!!.dismiss()

                val imageUrl = Uri.fromFile(file).toString()

                // The image is decoded into memory before the file is deleted; the later upload
                // uses mBitmapImage, not the file.
                cropImage(imageUrl)
                if (file!!.exists()) {
                    file!!.delete()
                }
                // A new timestamp name, separate from the deleted crop file's name.
                imageName = System.currentTimeMillis().toString() + ".jpg"
                // An image that could not be read opens no preview, so nothing is sent.
                attachmentDialog?.attachmentDialog(mBitmapImage ?: return)
            }
            Crop.RESULT_ERROR -> {
                // Shows the crop library's exception message; other result codes, such as a
                // cancelled crop, do nothing.
                Toast.makeText(
                    requireActivity(),
                    Crop.getError(data!!).message,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {

            }
        }
    }
}

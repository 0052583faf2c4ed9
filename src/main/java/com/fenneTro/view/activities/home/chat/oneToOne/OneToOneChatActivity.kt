/*
 * Shows a one-to-one chat with the user whose id and name arrive in the intent extras. History is
 * requested from ChatServicesClass on a background thread and returned through
 * getOneToOneListener. Live messages arrive from the socket through getGetSocketChatListener, and
 * outgoing text is sent as JSON through Singleton.sendMessage. An image attachment goes through a
 * permission check, a bottom sheet, the camera or gallery, a square crop, decoding and EXIF
 * rotation, and a preview in AttachmentDialog; getUploadImageApi then uploads it, and on success
 * getUploadMediaListener sends an attachment message over the socket. On back the activity returns
 * the latest conversation message to its caller, unless it was opened from a notification.
 */
package com.fenneTro.view.activities.home.chat.oneToOne

import android.Manifest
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
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
import com.fenneTro.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.fenneTro.controller.retrofit.parametersConstants.ApiParameters
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.singleton.Singleton
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.controller.utils.imageUtil.ExifUtil
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.OneToOneChatAdapter
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException
import java.io.Serializable

import org.json.JSONObject

/**
 * One instance serves as the click handler, the offline-retry target, and the receiver for
 * history, socket and upload callbacks; onCreate registers it with each source.
 */
class OneToOneChatActivity : AppCompatActivity(), View.OnClickListener, NetworkListener,
    OneToOneListener, GetSocketOneToOneListener, UploadMediaListener {
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    /**
     * Must be assigned before setAdapter, which hands it to the adapter, and before handleCrop
     * shows a preview in it.
     */
    private lateinit var attachmentDialog: AttachmentDialog
    /**
     * Its refreshing state doubles as a loading flag: initViews turns it on, getOneToOneListener
     * turns it off, and sending text is refused while it is on.
     */
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mSendLay: LinearLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mEmailEdit: EditText? = null
    /**
     * Backing list shared with the adapter; history replaces its contents and socket messages
     * append to it.
     */
    private var mArrayList: ArrayList<ChatModel>? = null
    private var mOneToOneChatAdapter: OneToOneChatAdapter? = null

    private var mAttachment: ImageView? = null
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Target of the camera output and later of the crop output; makeDirectory and beginCrop
     * reassign it, and handleCrop decodes and then deletes it.
     */
    private var file: File? = null
    private var destinationRoot: File? = null
    /**
     * Decoded, EXIF-rotated crop result; getUploadImageApi uploads it, so it must be non-null by
     * then.
     */
    private var mBitmapImage: Bitmap? = null
    private var imageName = ""
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var uri: Uri? = null
    private var mChatServicesClass: ChatServicesClass? = null
    /**
     * Caption stored by getUploadImageApi and sent only later, once the upload reports success.
     */
    private var mMessage: String = ""
    private var userModel: User? = null
    /**
     * Records which request was attempted offline so getNetworkListener can retry it; it holds
     * only the most recent one.
     */
    private var mApiType: String = ""
    /**
     * The other participant's id; used as the receiver id, as the history key and to filter socket
     * messages.
     */
    private var id: String = ""
    /**
     * Calling toString on a missing extra gives the text "null", which is why initViews compares
     * against that string.
     */
    private var name: String = ""
    private var mScreenType: String = ""
    /**
     * Set only in the default branch of getIntentData, and handed back unchanged in onBackPressed.
     */
    private var position: Int? = null
    private var mChatModel: ChatModel? = null
    /**
     * Becomes true once any socket message for this conversation arrives; onBackPressed reports it
     * to the caller.
     */
    private var isMessageActive: Boolean = false
    /**
     * limit and page are never changed in this class, so history is always requested as page 1
     * with 50 items.
     */
    private var limit = 50
    private var page = 1


    /**
     * Order matters: the user model and intent data are read before the services and views,
     * because initViews uses name and getChatList uses id. The listeners are also registered
     * before initViews starts the history request. Any exception is only printed, which leaves the
     * screen partly set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_to_one_chat)
        try {
            PrefData.setBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_CHAT, false)
            attachmentDialog = AttachmentDialog(this)
            userModel = PrefData.getUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL)
            getIntentData()
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getOneToOneListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            attachmentDialog = AttachmentDialog(this)
            // If the socket wrapper is null, no live messages reach this screen; onDestroy removes
            // the registration.
            Singleton.webSocketClass?.getOneToOneChatListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All three branches read the same target_id and target_name keys; only the default branch
     * also reads the position. For example, with no target_name extra, name becomes "null".
     */
    private fun getIntentData() {
        if (intent?.extras != null) {
            mScreenType = intent?.extras?.getString(IntentConstant.KEY_TYPE).toString()
            if (mScreenType == "notificationService") {
                id = intent?.extras?.getString("target_id").toString()
                name = (intent?.extras?.getString("target_name")).toString()
            } else if (mScreenType == "chat") {
                id = intent?.extras?.getString("target_id").toString()
                name = (intent?.extras?.getString("target_name")).toString()
            } else {
                val mExtras = intent?.extras
                name = (mExtras?.getString("target_name")).toString()
                id = (mExtras?.getString("target_id")).toString()
                position = mExtras?.getInt(IntentConstant.KEY_POSITION)
            }
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mAttachment = findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        // Matches the text produced by toString on a missing target_name.
        if (name == "null") {
            mToolbarText?.text = getString(R.string.wboro_brother_str)
        } else {
            mToolbarText?.text = name
        }
        mToolbarText?.isAllCaps = false
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // Blocks sending in onClick until history arrives.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mEmailEdit = findViewById(R.id.mEmailEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    /**
     * A fresh list and adapter are made before either request starts, so the history callback's
     * notifyDataSetChanged reaches this adapter.
     */
    private fun setAdapter() {
        mArrayList = ArrayList()
        mOneToOneChatAdapter = OneToOneChatAdapter(this, mArrayList!!, attachmentDialog)
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.adapter = mOneToOneChatAdapter
        getChatList()
        getReadNotification()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
            R.id.mAttachment -> {
                try {
                    // If any of the three permissions is missing, all three are requested; the
                    // answer arrives in onRequestPermissionsResult, which then opens the sheet.
                    if (!hasPermissions(this, *PERMISSIONS))
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
                    else
                        bottomSheetDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mSendLay -> {
                // Clicks that SClick.check rejects are ignored, so nothing is sent for them.
                if (!SClick.check(SClick.BUTTON_CLICK)) {
                    return
                }
                val mMsg: String = mEmailEdit?.text.toString()
                // Only an empty string is skipped; text of spaces alone is still sent.
                if (mMsg != "") {
                    // The input is cleared before the loading check, so text entered while history
                    // loads is lost and only the toast appears.
                    mEmailEdit?.setText("")
                    if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                        if (mArrayList?.size!! > 0) {
                            // Scrolls to the last item, and only when the list is not empty, so
                            // the index is never -1.
                            mRecyclerview!!.smoothScrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                        }
                    }
                    if (!mRefreshLayout?.isRefreshing!!) {
                        // The message is not added to mArrayList here; the list grows only in
                        // getGetSocketChatListener, whose filter also accepts messages sent by
                        // this user.
                        val mJsonObject = JSONObject()
                        mJsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
                        mJsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
                        mJsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
                        mJsonObject.put(ApiParameters.TYPE, "text")
                        mJsonObject.put(ApiParameters.ATTACHMENT, "")
                        mJsonObject.put(ApiParameters.RECEIVER_ID, id)
                        // The current time in milliseconds serves as the local message id.
                        mJsonObject.put(ApiParameters.LOCAL_MESSAGE_ID, System.currentTimeMillis())
                        mJsonObject.put(ApiParameters.MESSAGE, mMsg)
                        Singleton.sendMessage(mJsonObject.toString())
                    } else {
                        Utils.showToast(this, "Please wait chat data is fetching")
                    }
                }

            }
        }
    }

    /**
     * A new sheet is built on each call and kept in a field so that handleCrop can dismiss it.
     */
    private fun bottomSheetDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog?.setContentView(sheetView)
        val mCancelClick: TextView? = mBottomSheetDialog?.findViewById(R.id.mCancelClick)
        val mCamera: LinearLayout? = mBottomSheetDialog?.findViewById(R.id.mCameraLay)
        val mGallery: LinearLayout? = mBottomSheetDialog?.findViewById(R.id.mGalleryLay)

        mCamera?.setOnClickListener {
            try {
                openCamera()
                mBottomSheetDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mGallery?.setOnClickListener {
            openGallery()
            mBottomSheetDialog?.dismiss()
        }

        mCancelClick?.setOnClickListener { mBottomSheetDialog?.dismiss() }

        mBottomSheetDialog?.show()
    }

    /**
     * The picked image comes back in onActivityResult under REQUEST_CODE_GALLERY.
     */
    private fun openGallery() {
        val intent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        startActivityForResult(intent, IntentConstant.REQUEST_CODE_GALLERY)
    }

    /**
     * makeDirectory must run first because it sets file, the output target. If no app handles
     * image capture, the method returns and nothing happens.
     */
    private fun openCamera() {
        makeDirectory()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            return
        }
        // From API 23 up, a FileProvider content URI with authority packageName + ".provider" is
        // passed (for package com.example that is com.example.provider); older versions pass a
        // plain file URI.
        if (Build.VERSION.SDK_INT > 22) {
            val mFileUri = FileProvider.getUriForFile(
                this, applicationContext.packageName
                        + ".provider", file!!
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri)
        } else {
            val mFileUri = Uri.fromFile(file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri)
        }
        startActivityForResult(intent, IntentConstant.REQUEST_CODE_CAMERA)
    }

    /**
     * Both branches build the same path, <external storage>/ETA/<millis>.jpg; they differ only in
     * creating the folder first.
     */
    private fun makeDirectory() {
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/ETA")
        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val timeStamp = System.currentTimeMillis().toString()
            val imageNameStr = "$timeStamp.jpg"
            File(destinationRoot.toString() + "/" + imageNameStr)
        } else {
            val timeStamp = System.currentTimeMillis().toString()
            val imageNameStr = "$timeStamp.jpg"
            File(destinationRoot.toString() + "/" + imageNameStr)
        }

        // Fall back to the app-specific external directory
        if (!file!!.isFile) {
            // With no app-specific external directory, file keeps the public-storage path built
            // above.
            val externalFilesDir = getExternalFilesDir(null) ?: return
            val root = externalFilesDir.absolutePath + "/ETA"
            val fileName = System.currentTimeMillis().toString() + ".jpg"

            val myDir = File(root)
            // mkdirs also returns false when the folder already exists, which is the case this log
            // covers.
            if (!myDir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + myDir.absolutePath)
            }
            val newFile = File(myDir, fileName)
            try {
                // The file is created on disk only with write permission, but file is reassigned
                // to newFile either way.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (!newFile.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + newFile.absolutePath)
                    }
                }
                file = newFile
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Camera results count only with RESULT_OK. Gallery results count whenever data is present.
     * Crop results, success or failure, go to handleCrop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentConstant.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                // file still points to where makeDirectory told the camera to write.
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == IntentConstant.REQUEST_CODE_GALLERY) {
            if (data != null) {
                uri = data.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data)
        }
    }

    /**
     * Picks a new output file by the same scheme as makeDirectory and starts a square crop from
     * source into it; the result returns with Crop.REQUEST_CROP. If no app-specific directory
     * exists, no crop starts.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/ETA")
        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val timeStamp = System.currentTimeMillis().toString() + ".jpg"

            File(destinationRoot.toString() + "/" + timeStamp)
        } else {
            val timeStamp = System.currentTimeMillis().toString() + ".jpg"
            File(destinationRoot.toString() + "/" + timeStamp)
        }
        // As in makeDirectory, this is true only if a file with that name already exists, so the
        // app-specific fallback usually runs.
        if (file!!.isFile) {
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        } else {
            val externalFilesDir = getExternalFilesDir(null) ?: return
            val root = externalFilesDir.absolutePath + "/ETA"
            val fileName = System.currentTimeMillis().toString() + ".jpg"

            val myDir = File(root)
            if (!myDir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + myDir.absolutePath)
            }
            val newFile = File(myDir, fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (!newFile.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + newFile.absolutePath)
                    }
                }
                file = newFile
                Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decodes the crop output, reads its EXIF orientation and rotates the bitmap to match. An
     * IOException leaves mBitmapImage null, and other exceptions propagate.
     */
    private fun cropImage(imagePath: String) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(
                contentResolver,
                Uri.parse(imagePath)
            )
            val orientation = ExifUtil.getExifOrientation(
                this,
                Uri.parse(imagePath)
            )
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, orientation)
        } catch (e: IOException) {
            e.printStackTrace()
            mBitmapImage = null
        }
    }

    /**
     * On success, decodes the crop, removes the crop file, names the upload and shows the preview.
     * On a crop error, shows the library's message. A cancel does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == RESULT_OK) {
            mBottomSheetDialog!!.dismiss()
            val imagePath = (Uri.fromFile(file)).toString()
            cropImage(imagePath)
            // Deleting before the attachment dialog opens is fine because the bitmap is already
            // decoded, or is null if cropImage failed.
            if (file!!.exists()) {
                file!!.delete()
            }
            // Upload name is <current millis>.jpg, unrelated to the deleted crop file's name.
            imageName = "${System.currentTimeMillis()}.jpg"
            // A null bitmap opens no preview, so nothing is sent.
            attachmentDialog.attachmentDialog(mBitmapImage ?: return)
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * grantResults are not inspected, so for PERMISSION_ALL the sheet opens after the system
     * dialog closes whether or not access was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_ALL -> try {
                bottomSheetDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true below API 23 or for a null context; otherwise every permission must be granted,
     * so camera granted but read storage denied gives false.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            permissions.all {
                ActivityCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        } else true

    /**
     * Requires a decoded bitmap from handleCrop, since mBitmapImage!! throws when it is null. The
     * upload result arrives in getUploadMediaListener, which sends the stored caption.
     */
    fun getUploadImageApi(mMessage: String) {
        this.mMessage = mMessage
        mChatServicesClass?.uploadMediaApi(mBitmapImage!!, imageName)
    }

    /**
     * The request runs on a new thread and its result comes back through getOneToOneListener. When
     * offline, it records "list" and shows the internet dialog.
     */
    private fun getChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            object : Thread() {
                override fun run() {
                    mChatServicesClass?.getOneToOneChatList(this@OneToOneChatActivity.id, limit, page)
                }
            }.start()
        } else {
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Same pattern as getChatList. Because setAdapter calls both back to back, mApiType ends as
     * "readNotification" when offline.
     */
    private fun getReadNotification() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {

            object : Thread() {
                override fun run() {
                    mChatServicesClass?.getReadChatNotification(this@OneToOneChatActivity.id)
                }
            }.start()
        } else {
            mApiType = "readNotification"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Retries the recorded request only when isEventClick is true.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            when (mApiType) {
                "list" -> getChatList()
                "readNotification" -> getReadNotification()
            }
        }
    }

    /**
     * Ends the loading state and disables pull-to-refresh, which allows sending. A non-empty
     * result replaces the list and jumps to the newest item, while an empty one leaves existing
     * items in place.
     */
    override fun getOneToOneListener(dataList: ArrayList<ChatModel>?) {
        mRefreshLayout?.isRefreshing = false
        mRefreshLayout?.isEnabled = false
        if (dataList!!.size > 0) {
            if (mArrayList?.size!! > 0) {
                mArrayList?.clear()
            }
            mArrayList?.addAll(dataList)
            mOneToOneChatAdapter?.notifyDataSetChanged()
            if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                if (mArrayList?.size!! > 0) {
                    mRecyclerview!!.scrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                }
            }
        }
    }

    /**
     * Runs on the UI thread because it changes the adapter's list. A message belongs here if it
     * goes between this user and id in either direction. For example, with own id 5 and id "9":
     * sender 9 to receiver 5 is kept, 5 to 9 is kept, and 7 to 5 is dropped.
     */
    override fun getGetSocketChatListener(chatModel: ChatModel) {
        runOnUiThread {
            if (mArrayList != null) {
                if (chatModel.receiverId == userModel?.id && chatModel.senderId.toString() == id ||
                    chatModel.senderId == userModel?.id && chatModel.receiverId.toString() == id
                ) {
                    isMessageActive = true
                    mChatModel = chatModel
                    mArrayList?.add(chatModel)
                    mOneToOneChatAdapter!!.notifyDataSetChanged()
                    if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                        if (mArrayList?.size!! > 0) {
                            mRecyclerview!!.scrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                        }
                    }
                    // Only messages from the other user trigger a read notification.
                    if (chatModel.senderId.toString() == id) {
                        getReadNotification()
                    }
                }
            }
        }
    }

    /**
     * Runs only when msg is "success". It then sends an attachment message carrying the server
     * media name and the caption stored by getUploadImageApi.
     */
    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        if (msg == "success") {
            if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                if (mArrayList?.size!! > 0) {
                    mRecyclerview!!.smoothScrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                }
            }
            val mJsonObject = JSONObject()
            mJsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
            mJsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
            mJsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
            mJsonObject.put(ApiParameters.TYPE, "attachment")
            mJsonObject.put(ApiParameters.ATTACHMENT, mMediaName)
            mJsonObject.put(ApiParameters.RECEIVER_ID, id)
            mJsonObject.put(ApiParameters.LOCAL_MESSAGE_ID, System.currentTimeMillis())
            mJsonObject.put(ApiParameters.MESSAGE, mMessage)
            Singleton.sendMessage(mJsonObject.toString())
        }
    }

    private fun setRefreshListener() {

    }

    /**
     * Unregisters so the socket stops calling into a destroyed activity.
     */
    override fun onDestroy() {
        Singleton.webSocketClass?.removeOneToOneChatListener(this)
        super.onDestroy()
    }

    /**
     * When opened from a notification, goes to HomeActivity. Otherwise it returns result code 3
     * with the active flag, the last socket message marked read "1", and the position.
     */
    override fun onBackPressed() {
        if (mScreenType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            val informIntent = Intent()
            informIntent.putExtra(IntentConstant.KEY_IS_MESSAGE_ACTIVE, isMessageActive)
            if (isMessageActive) {
                mChatModel?.read = "1"
                informIntent.putExtra(IntentConstant.KEY_MODEL, mChatModel)
            }
            // The cast selects the Serializable overload of putExtra, so a null position can still
            // be passed.
            informIntent.putExtra(IntentConstant.KEY_POSITION, position as Serializable?)
            setResult(3, informIntent)
            CommonUtils.backPress(this)
        }
    }
}

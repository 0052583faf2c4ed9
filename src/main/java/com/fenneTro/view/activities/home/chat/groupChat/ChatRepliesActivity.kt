/*
 * Shows the replies under one group-chat message and lets the user post a text or a cropped image
 * reply to it. onCreate reads the thread id from the intent and registers this activity with
 * ChatServicesClass, the network listener and the shared web socket. It then builds the list and
 * fetches the replies on a background thread, and getGroupChatListener fills the list and ends the
 * loading state. New replies arrive through the socket callback and are added only when their
 * replyId matches id. An image reply goes camera or gallery, then crop, then mBitmapImage, then
 * the attachment dialog, and getUploadImageApi uploads it; the upload callback then sends a socket
 * message with the media name and the stored caption.
 */
package com.fenneTro.view.activities.home.chat.groupChat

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
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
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
import com.fenneTro.model.chatModel.GroupChatModel
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.RepliesChatAdapter
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * The activity is its own listener for clicks, reply-list results, socket messages, upload results
 * and connectivity prompts, and onCreate registers each of these.
 */
class ChatRepliesActivity : AppCompatActivity(), View.OnClickListener, GetGroupChatListener,NetworkListener,
    GetSocketChatListener,UploadMediaListener {
    private var mBackImg : ImageView ? = null
    private var mToolbarText : TextView ? = null
    private var mEmailEdit : EditText ? = null
    private var mSendLay : LinearLayout ? = null
    private var mAttachment : ImageView ? = null
    private var mRecyclerview : RecyclerView ? = null
    private var mRefreshLayout : SwipeRefreshLayout ? = null
    /**
     * The same instance is handed to RepliesChatAdapter in setAdapter, so a change here shows on
     * screen after notifyDataSetChanged.
     */
    private val mArraylist : ArrayList<GroupChatModel> = ArrayList()
    private var mAdapter : RepliesChatAdapter ? = null
    private var mChatServicesClass :  ChatServicesClass ? = null
    private var userModel : User ? = null
    /**
     * Set to "list" only when a fetch is skipped for lack of a connection, so getNetworkListener
     * knows what to retry.
     */
    private var mApiType  = ""
    private var model : GroupChatModel? = null
    /**
     * The thread id is used to fetch replies, to filter socket messages and as REPLY_ID on
     * attachment sends. It stays empty when the intent has no extras, and becomes the text "null"
     * when the expected extra is missing, because toString() is called on a null String.
     */
    private var id  = ""
    private var mScreenType  = ""
    private var mBottomSheetDialog : BottomSheetDialog? = null
    /**
     * file is the current camera output or crop destination. makeDirectory and beginCrop replace
     * it and onActivityResult and handleCrop read it, so these steps must run in that order.
     */
    private var uri: Uri? = null
    private var file: File? = null
    private var destinationRoot: File? = null
    /**
     * Holds the cropped and rotated image until upload, and is null after a failed read.
     */
    private var mBitmapImage : Bitmap ? = null
    private var attachmentDialog : AttachmentDialog ? = null
    /**
     * The caption is kept here between getUploadImageApi and the upload callback that sends it.
     */
    private var mMessage = ""
    private var imageName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_replies)
        try {
            // This is created first because setAdapter passes it on with !!, which would throw if
            // it were still null.
            attachmentDialog = AttachmentDialog(this)
            userModel = PrefData.getUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL)
            // The intent is read before initViews, because initViews leads through setAdapter to
            // getGroupChatList, which uses id.
            getIntentData()
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getGroupChatListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            Singleton.webSocketClass?.getReplyChatListener(this)
            initViews()
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * There are two ways in: from a notification, where the thread id comes as the "target_id"
     * extra, or with a parcelled GroupChatModel whose id becomes the thread id.
     */
    private fun getIntentData(){
        if (intent?.extras != null){
            mScreenType = intent?.extras?.getString(IntentConstant.KEY_TYPE).toString()
            if (mScreenType == "notificationService"){
                id = intent?.extras?.getString("target_id").toString()
            }else{
                model = intent?.extras?.getParcelable(IntentConstant.KEY_MODEL)
                id = model?.id.toString()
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
        mToolbarText?.text = getString(R.string.Replies)

        mEmailEdit = findViewById(R.id.mEmailEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The list stays in the refreshing state until the first list answer arrives, and the send
        // button reads this flag to hold text messages back meanwhile.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setRefreshListener(){
        mRefreshLayout?.setOnRefreshListener { }
    }

    /**
     * Needs attachmentDialog and mRecyclerview to be set before it runs, and starts the first
     * fetch once the adapter is attached.
     */
    private fun setAdapter(){
        mAdapter = RepliesChatAdapter(this, mArraylist,attachmentDialog!!)
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.adapter = mAdapter
        getGroupChatList()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBackImg -> onBackPressed()
            R.id.mAttachment->{
                try {
                    // PERMISSIONS is spread into the vararg. If any one of the three is missing,
                    // all three are requested and the sheet opens later from
                    // onRequestPermissionsResult.
                    if (!hasPermissions(this, *PERMISSIONS)) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
                    } else {
                        bottomSheetDialog()
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
            R.id.mSendLay->{
                if (!SClick.check(SClick.BUTTON_CLICK)) return
                val message = mEmailEdit?.text.toString()
                // Only a non-empty string is sent, though a string of spaces still counts as text.
                if (message != ""){
                    // The field is cleared before the loading check, so text typed during loading
                    // is not kept after the toast.
                    mEmailEdit?.setText("")
                    if (mRecyclerview != null && mAdapter != null) {
                        if (mArraylist.size > 0) {
                            mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                    // The flag stays true from initViews until getGroupChatListener turns it off.
                    val isRefresh = mRefreshLayout!!.isRefreshing
                    if (!isRefresh) {
                        val jsonObject = JSONObject()
                        jsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
                        jsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
                        jsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
                        jsonObject.put(ApiParameters.TYPE, "text")
                        jsonObject.put(ApiParameters.ATTACHMENT, "")
                        jsonObject.put(ApiParameters.RECEIVER_ID, "")
                        // The local id is the current time in milliseconds.
                        jsonObject.put(ApiParameters.LOCAL_MESSAGE_ID,System.currentTimeMillis())
                        // From a notification the thread id is the target_id extra. Otherwise
                        // model?.id.toString() is used, which is the same value that getIntentData
                        // stored in id.
                        if (mScreenType == "notificationService"){
                            jsonObject.put(ApiParameters.REPLY_ID, id)
                        }else{
                            jsonObject.put(ApiParameters.REPLY_ID, model?.id.toString())
                        }
                        jsonObject.put(ApiParameters.MESSAGE, message)
                        // Nothing is added to mArraylist here. The list grows only in
                        // getGetSocketChatListener or getGroupChatListener.
                        Singleton.sendMessage(jsonObject.toString())
                    } else {
                        Utils.showToast(this, "Please wait chat data is fetching")
                    }
                }
            }
        }
    }

    /**
     * When the screen was opened from a notification, back goes to HomeActivity through
     * performIntentFinish instead of the usual CommonUtils.backPress.
     */
    override fun onBackPressed() {
        if (mScreenType == "notificationService"){
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        }else{
            CommonUtils.backPress(this)
        }
    }

    /**
     * The fetch runs on a new plain Thread and its result comes back through getGroupChatListener.
     * When offline, it records mApiType so that the dialog's retry can call it again.
     */
    fun getGroupChatList(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()){
            val thread = Thread {
                mChatServicesClass?.getChatReplyList(id)
            }
            thread.start()
        }else{
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }

    /**
     * The caption is stored before the upload so the upload callback can send it. mBitmapImage
     * must not be null here, or the !! throws.
     */
    fun getUploadImageApi(mMessage : String){
        this.mMessage = mMessage
        mChatServicesClass?.uploadMediaApi(mBitmapImage!!,imageName)
    }

    /**
     * Any msg other than "success" sends nothing. Unlike text sends, RECEIVER_ID is the number 0
     * here and no loading check is made.
     */
    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        if (msg == "success"){
            if (mRecyclerview != null && mAdapter != null) {
                if (mArraylist.size > 0) {
                    mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                }
            }

            val jsonObject = JSONObject()
            jsonObject.put(ApiParameters.SENDER_NAME, userModel?.name)
            jsonObject.put(ApiParameters.SENDER_ID, userModel?.id)
            jsonObject.put(ApiParameters.DEVICE_TYPE, AppConstant.DEVICE_TYPE)
            jsonObject.put(ApiParameters.TYPE, "attachment")
            jsonObject.put(ApiParameters.ATTACHMENT, mMediaName)
            jsonObject.put(ApiParameters.RECEIVER_ID, 0)
            jsonObject.put(ApiParameters.LOCAL_MESSAGE_ID, System.currentTimeMillis())
            // id is the thread id whichever way the screen was opened.
            jsonObject.put(ApiParameters.REPLY_ID, id)
            jsonObject.put(ApiParameters.MESSAGE, mMessage)
            Singleton.sendMessage(jsonObject.toString())
        }
    }

    /**
     * Retries only when isEventClick is true and the skipped call was the list fetch. mApiType is
     * not reset afterwards.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "list") {
                getGroupChatList()
            }
        }
    }

    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?) {
        // Any answer, an empty or refused one too, ends the loading, so text sends go through.
        mRefreshLayout?.isRefreshing = false
        // Pull-to-refresh is switched off after the first answer, so the gesture cannot restart
        // loading.
        mRefreshLayout?.isEnabled = false
        // dataList must not be null. An empty list leaves the items already shown in place.
        if (dataList!!.size > 0){
            // A non-empty answer replaces the whole list rather than merging it with replies
            // already added from the socket.
            if (mArraylist.size > 0){
                mArraylist.clear()
            }
            mArraylist.addAll(dataList)
            mAdapter?.notifyDataSetChanged()
            if (mRecyclerview != null) {
                if (mArraylist.size > 0) {
                    // Jumps to the last row without animation; with 30 items, for example, it
                    // scrolls to position 29.
                    mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                }
            }
        }
    }

    /**
     * Work moves to the UI thread because the list and adapter are touched. Messages for other
     * threads are skipped by comparing replyId as text with id, so a replyId of 57 matches an id
     * of "57".
     */
    override fun getGetSocketChatListener(groupChatModel: GroupChatModel) {
        runOnUiThread {
            if (groupChatModel.replyId.toString() == id){
                mArraylist.add(groupChatModel)
                mAdapter!!.notifyDataSetChanged()
                if (mRecyclerview != null && mAdapter != null) {
                    if (mArraylist.size > 0) {
                        mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }
            }

        }
    }

    /**
     * A new sheet is built on each call and kept in mBottomSheetDialog, because handleCrop
     * dismisses it again after a successful crop.
     */
    private fun bottomSheetDialog(){
        mBottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog!!.setContentView(view)
        val mCancelClick : TextView ? = mBottomSheetDialog!!.findViewById(R.id.mCancelClick)
        val mCameraLay : LinearLayout ? = mBottomSheetDialog!!.findViewById(R.id.mCameraLay)
        val mGalleryLay : LinearLayout ? = mBottomSheetDialog!!.findViewById(R.id.mGalleryLay)

        mCameraLay?.setOnClickListener {
            try {
                openCamera()
                // The sheet is dismissed only after openCamera returns without throwing.
                mBottomSheetDialog!!.dismiss()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        mGalleryLay?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }
        mCancelClick?.setOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }
        mBottomSheetDialog!!.show()
    }

    /**
     * The picked image comes back in onActivityResult under REQUEST_CODE_GALLERY.
     */
    private fun openGallery() {
        val pickPhoto = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(pickPhoto, IntentConstant.REQUEST_CODE_GALLERY)
    }

    /**
     * makeDirectory must run first, because it sets file, which becomes the EXTRA_OUTPUT target.
     * Above API 22 a FileProvider content URI with the authority packageName + ".provider" is
     * passed; otherwise a plain file URI is used. When no app resolves the intent, nothing
     * happens.
     */
    private fun openCamera() {
        makeDirectory()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            if (Build.VERSION.SDK_INT > 22) {
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        this, applicationContext.packageName + ".provider",
                        file!!
                    )
                )
            } else {
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                        file
                    )
                )
            }
            startActivityForResult(intent, IntentConstant.REQUEST_CODE_CAMERA)
        }
    }

    /**
     * Picks a timestamp-named .jpg path under the external storage ETA folder. Both branches build
     * the same name, and the first branch only creates the folder beforehand.
     */
    private fun makeDirectory() {
        destinationRoot = File((Environment.getExternalStorageDirectory().toString() + "/ETA"))
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        } else {
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        }
        if (!file!!.isFile()) {
            // Fall back to the app's own external files directory
            val mediaPath = getExternalFilesDir(null) ?: return
            val path = mediaPath.absolutePath + "/ETA"
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            val dir = File(path)
            if (!dir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + dir.absolutePath)
            }
            val photoFile = File(path + fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val isFileCreated = photoFile.createNewFile()
                    if (!isFileCreated) {
                        Log.i("Test", "This file is already exist: " + photoFile.absolutePath)
                    }
                }
                file = photoFile
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The camera branch needs RESULT_OK and reads the same file that openCamera passed out, so
     * file must not change in between. The gallery branch goes on whenever data is present, and a
     * crop result goes to handleCrop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, dataIntent)
        if (requestCode == IntentConstant.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                uri = Uri.fromFile(file)
                beginCrop(uri!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == IntentConstant.REQUEST_CODE_GALLERY) {
            if (dataIntent != null) {
                uri = dataIntent.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, dataIntent)
        }
    }

    /**
     * Chooses a new crop destination, replacing file, then starts a square crop. handleCrop later
     * reads the cropped image from this same file.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File((Environment.getExternalStorageDirectory().absolutePath + "/ETA"))
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        } else {
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        }
        if (file!!.isFile) {
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        } else {
            // Fall back to the app's own external files directory
            val mediaPath = getExternalFilesDir(null) ?: return
            val path = mediaPath.absolutePath + "/ETA"
            val fileName = System.currentTimeMillis().toString() + "" + ".jpg"
            val dir = File(path)
            if (!dir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + dir.absolutePath)
            }
            val photoFile = File(path + fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val isFileCreated = photoFile.createNewFile()
                    if (!isFileCreated) {
                        Log.i("Test", "This file is already exist: " + photoFile.absolutePath)
                    }
                }
                file = photoFile
                Crop.of(source, Uri.fromFile(photoFile)).asSquare().start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The file URI is read into a bitmap and turned upright by its EXIF orientation.
     */
    private fun cropImage(path: String) {
        try {
            // Load the cropped image and rotate it according to its EXIF orientation
            mBitmapImage = MediaStore.Images.Media.getBitmap(this.contentResolver, Uri.parse(path))
            val orientation = ExifUtil.getExifOrientation(this, Uri.parse(path))
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, orientation)
        } catch (e: IOException) {
            e.printStackTrace()
            // A null bitmap here is what makes handleCrop stop before the preview.
            mBitmapImage = null
        }
    }

    /**
     * Codes other than RESULT_OK and Crop.RESULT_ERROR, such as a cancel, do nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == RESULT_OK) {
            mBottomSheetDialog!!.dismiss()
            val cropUri = Uri.fromFile(file)
            val cropUrl = cropUri.toString()
            // The crop file is read into memory and then deleted, so the bitmap is the only copy
            // left.
            cropImage(cropUrl)
            if (file!!.exists()) {
                file!!.delete()
            }
            // A fresh timestamp name is used for the upload, separate from the deleted file's
            // name.
            imageName = System.currentTimeMillis().toString() + "" + ".jpg"
            // An image that could not be read opens no preview, so nothing is sent.
            attachmentDialog?.attachmentDialog(mBitmapImage ?: return)

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The sheet opens for PERMISSION_ALL whatever grantResults holds.
        if (requestCode == PERMISSION_ALL) {
            try {
                bottomSheetDialog()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Below Android M, or with a null context, it returns true without checking. Otherwise it
     * returns false at the first permission not granted.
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

    /**
     * The request code ties requestPermissions in onClick to onRequestPermissionsResult. Like
     * PERMISSIONS, it is set when the activity is built, so it exists before any click.
     */
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}

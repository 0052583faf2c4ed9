package com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.parametersConstants.ApiParameters
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.fenneTro.controller.retrofit.retrofitModel.common.DataResponse
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.model.chatModel.GroupChatModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.net.UnknownHostException

/**
 * Chat history over REST: the group feed, reply threads, one-to-one threads, the recent chat
 * list, gallery attachments, media upload and read receipts. New messages travel over the
 * socket (Singleton), not through this class. Results reach the listeners on the UI thread.
 */
class ChatServicesClass(val mActivity: Activity) : NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null

    //Listeners
    private var mRecentChatListener: RecentChatListener? = null
    private var mGroupChatListener: GetGroupChatListener? = null
    private var mUploadMediaListener: UploadMediaListener? = null
    private var mOneToOneListener: OneToOneListener? = null
    private var mGalleryAttachmentListener: GetGalleryAttachmentListener? = null

    //Variables
    /**
     * Names the request that getNetworkListener should repeat; "" means none.
     */
    private var mApiType = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0
    private var mRecentLimit = 0
    private var mRecentPage = 0
    private var mReplyId = ""
    private var mOneToOneId = ""
    private var mOneToOneLimit = 0
    private var mOneToOnePage = 0
    private var mReadId = ""
    private var mAttachmentType = ""
    private var mBitmap: Bitmap? = null
    private var mImageName = ""

    //Constructor
    init {
        mAPIServiceInterface = ApiUtils.getApiService()

        // Registers this object so the internet dialog can call getNetworkListener here.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    //function returns the Authorization header value
    private fun getToken(): String {
        return "Bearer ${PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN, "")}"
    }

    /*Recent chat list api: the latest message of every one-to-one thread*/
    fun getRecentChatListApi(limit: Int, page: Int) {
        mRecentLimit = limit
        mRecentPage = page
        val call: Call<DataResponse<ArrayList<ChatModel>>>? =
            mAPIServiceInterface?.getRecentChatList(getToken(), "$limit", "$page")
        call?.enqueue(object : Callback<DataResponse<ArrayList<ChatModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<ChatModel>>>,
                response: Response<DataResponse<ArrayList<ChatModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // Anything but a 200 answer arrives as an empty list, so the screens stop waiting.
                    val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                    mActivity.runOnUiThread { mRecentChatListener?.getRecentChatList(list) }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<ChatModel>>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "recentChat", { getRecentChatListApi(limit, page) },
                    { mRecentChatListener?.getRecentChatList(ArrayList()) })
            }
        })
    }

    /*Group chat list api: the whole feed, oldest first*/
    fun getGroupChatList() {
        val call: Call<DataResponse<ArrayList<GroupChatModel>>>? =
            mAPIServiceInterface?.getGroupChatList(getToken())
        call?.enqueue(getGroupChatCallback("groupChat") { getGroupChatList() })
    }

    /*Chat reply list api: the parent post first, then its replies*/
    fun getChatReplyList(id: String) {
        mReplyId = id
        val call: Call<DataResponse<ArrayList<GroupChatModel>>>? =
            mAPIServiceInterface?.getChatReplyList(getToken(), id)
        call?.enqueue(getGroupChatCallback("replyChat") { getChatReplyList(id) })
    }

    //function builds the callback shared by the feed and the reply thread
    private fun getGroupChatCallback(
        apiType: String,
        retry: () -> Unit
    ): Callback<DataResponse<ArrayList<GroupChatModel>>> {
        return object : Callback<DataResponse<ArrayList<GroupChatModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<GroupChatModel>>>,
                response: Response<DataResponse<ArrayList<GroupChatModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // Anything but a 200 answer arrives as an empty list.
                    val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                    mActivity.runOnUiThread { mGroupChatListener?.getGroupChatListener(list) }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<GroupChatModel>>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, apiType, retry) { mGroupChatListener?.getGroupChatListener(ArrayList()) }
            }
        }
    }

    /*Upload media api: the picture goes up as a JPEG part named "media"*/
    fun uploadMediaApi(bitmap: Bitmap, imageName: String) {
        mBitmap = bitmap
        mImageName = imageName
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val imageData = byteArrayOutputStream.toByteArray()
        val requestFile = imageData.toRequestBody("image/jpg".toMediaTypeOrNull(), 0, imageData.size)
        val media = MultipartBody.Part.createFormData(ApiParameters.UPLOADED_FILE_CHAT, imageName, requestFile)

        val call: Call<DataResponse<AttachmentModel>>? =
            mAPIServiceInterface?.uploadMediaApi(getToken(), media)
        call?.enqueue(object : Callback<DataResponse<AttachmentModel>> {
            override fun onResponse(
                call: Call<DataResponse<AttachmentModel>>,
                response: Response<DataResponse<AttachmentModel>>
            ) {
                mRetryCount = 0
                val body = response.body()
                val attachment = body?.data?.attachment
                // The stored file name goes back to the screen, which sends it over the socket.
                if (body?.code == 200 && body.status == true && !attachment.isNullOrEmpty()) {
                    mActivity.runOnUiThread {
                        mUploadMediaListener?.getUploadMediaListener(attachment, "success")
                    }
                } else {
                    mActivity.runOnUiThread {
                        mUploadMediaListener?.getUploadMediaListener("", "failure")
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<AttachmentModel>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "uploadMedia", { uploadMediaApi(bitmap, imageName) }) {
                    mUploadMediaListener?.getUploadMediaListener("", "failure")
                }
            }
        })
    }

    /*One to one chat list api: the thread with one member, oldest first*/
    fun getOneToOneChatList(id: String, limit: Int, page: Int) {
        mOneToOneId = id
        mOneToOneLimit = limit
        mOneToOnePage = page
        val call: Call<DataResponse<ArrayList<ChatModel>>>? =
            mAPIServiceInterface?.getOneToOneChatList(getToken(), id, "$limit", "$page")
        call?.enqueue(object : Callback<DataResponse<ArrayList<ChatModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<ChatModel>>>,
                response: Response<DataResponse<ArrayList<ChatModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // The screen stops its spinner on every answer, so a refused one arrives empty.
                    val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                    mActivity.runOnUiThread { mOneToOneListener?.getOneToOneListener(list) }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<ChatModel>>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "oneToOne", { getOneToOneChatList(id, limit, page) }) {
                    mOneToOneListener?.getOneToOneListener(ArrayList())
                }
            }
        })
    }

    /*Read chat api: marks the thread with member id as read; the answer is not used*/
    fun getReadChatNotification(id: String) {
        mReadId = id
        val call: Call<DataResponse<Any>>? = mAPIServiceInterface?.readChatApi(getToken(), id)
        call?.enqueue(object : Callback<DataResponse<Any>> {
            override fun onResponse(call: Call<DataResponse<Any>>, response: Response<DataResponse<Any>>) {
                mRetryCount = 0
            }

            override fun onFailure(call: Call<DataResponse<Any>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "readChat", { getReadChatNotification(id) })
            }
        })
    }

    /*Attachments api: every picture sent in the group chat*/
    fun getAttachmentsList(type: String, listener: GetGalleryAttachmentListener) {
        mAttachmentType = type
        mGalleryAttachmentListener = listener
        val call: Call<DataResponse<ArrayList<AttachmentModel>>>? =
            mAPIServiceInterface?.getAttachmentsList(getToken(), type)
        call?.enqueue(object : Callback<DataResponse<ArrayList<AttachmentModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<AttachmentModel>>>,
                response: Response<DataResponse<ArrayList<AttachmentModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        val list = it.data ?: ArrayList()
                        mActivity.runOnUiThread { listener.getAttachmentListener(list) }
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<AttachmentModel>>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "attachments", { getAttachmentsList(type, listener) })
            }
        })
    }

    /**
     * Shared failure handling: the progress dialog is hidden; a lost host with no connection
     * marks the request for getNetworkListener and shows the internet dialog; any other failure
     * is retried at once, at most MAX_RETRY times in a row. onStop runs on the UI thread whenever
     * no immediate retry follows.
     */
    private fun onApiFailure(t: Throwable, apiType: String, retry: () -> Unit, onStop: () -> Unit = {}) {
        Log.e("ChatServicesClass", "$apiType failed: ${t.message}")
        mActivity.runOnUiThread { Utils.hideProgressDialog() }
        if (t is UnknownHostException) {
            NetworkConnectionUtil.checkConnection()
            if (!NetworkConnectionUtil.isConnected()) {
                mRetryCount = 0
                // Marks this request as pending, so only a later dialog click re-sends it.
                mApiType = apiType
                mActivity.runOnUiThread {
                    NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                    onStop()
                }
                return
            }
        }
        if (mRetryCount < MAX_RETRY) {
            mRetryCount++
            retry()
        } else {
            mRetryCount = 0
            mActivity.runOnUiThread { onStop() }
        }
    }

    /**
     * Re-sends the request marked pending when the internet dialog reports a click.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            val apiType = mApiType
            mApiType = ""
            when (apiType) {
                "recentChat" -> getRecentChatListApi(mRecentLimit, mRecentPage)
                "groupChat" -> getGroupChatList()
                "replyChat" -> getChatReplyList(mReplyId)
                "uploadMedia" -> mBitmap?.let { uploadMediaApi(it, mImageName) }
                "oneToOne" -> getOneToOneChatList(mOneToOneId, mOneToOneLimit, mOneToOnePage)
                "readChat" -> getReadChatNotification(mReadId)
                "attachments" -> mGalleryAttachmentListener?.let { getAttachmentsList(mAttachmentType, it) }
            }
        }
    }

    //Listeners setters
    fun getRecentChatList(recentChatListener: RecentChatListener) {
        mRecentChatListener = recentChatListener
    }

    fun getGroupChatListener(groupChatListener: GetGroupChatListener) {
        mGroupChatListener = groupChatListener
    }

    fun getUploadMediaListener(uploadMediaListener: UploadMediaListener) {
        mUploadMediaListener = uploadMediaListener
    }

    fun getOneToOneListener(oneToOneListener: OneToOneListener) {
        mOneToOneListener = oneToOneListener
    }

    companion object {
        private const val MAX_RETRY = 3
    }
}

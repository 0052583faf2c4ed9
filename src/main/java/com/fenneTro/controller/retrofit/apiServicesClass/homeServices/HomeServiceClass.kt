/*
 * Sends the home and drawer requests through Retrofit and turns each answer into a listener call
 * or a stored preference. Each public get...Api method saves its arguments, builds a Call with the
 * bearer token and enqueues it. On an answer the shared retry counter is reset and the body is
 * checked for code 200 with status true. Every failure goes through onApiFailure, which either
 * re-sends the request at once or, when offline, records its name in mApiType so
 * getNetworkListener can replay it later with the saved arguments. All requests share one retry
 * counter and one pending slot, and a listener must be set before its request is sent for its
 * result to be received.
 */
package com.fenneTro.controller.retrofit.apiServicesClass.homeServices

import android.app.Activity
import android.util.Log
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.interfaces.homeListeners.HomeListener
import com.fenneTro.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.fenneTro.controller.interfaces.homeListeners.directory.DirectoryListListener
import com.fenneTro.controller.interfaces.homeListeners.documentListener.DocumentListListener
import com.fenneTro.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.fenneTro.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.fenneTro.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.fenneTro.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.common.DataResponse
import com.fenneTro.controller.retrofit.retrofitModel.common.PageResponse
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.fenneTro.model.homeModel.configurationModel.ConfigurationModel
import com.fenneTro.model.homeModel.configurationModel.OwnerConfigurationModel
import com.fenneTro.model.homeModel.directoryModel.DirectoryModel
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import com.fenneTro.model.homeModel.messageModel.MessageAlertModel
import com.fenneTro.model.homeModel.newsModel.NewsListModel
import com.fenneTro.model.homeModel.socialLinkModel.SocialLinksModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Home and drawer data: the user, both configurations, social links, message alerts, news,
 * alpha links, the directory and documents. Every result is handed to its listener on the UI
 * thread, whichever thread Retrofit answers on.
 */
class HomeServiceClass(val mActivity: Activity) : NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null
    /**
     * Kept separate from mAPIServiceInterface. Only getOwnerConfigurationApi uses it.
     */
    private var mOwnerServiceInterface: ApiServiceInterface? = null

    //Listeners
    private var mHomeListener: HomeListener? = null
    /**
     * Each listener is nullable and read at delivery time. A result for a listener that was never
     * set is dropped without error.
     */
    private var mSocialLinkListener: GetSocialLinkListener? = null
    private var mMessageAlertListener: MessageAlertListener? = null
    private var mNewsDetailListener: NewsDetailListener? = null
    private var mNewsListListener: NewsListListener? = null
    private var mAlphaListListener: GetAlphaListListener? = null
    private var mDirectoryListListener: DirectoryListListener? = null
    private var mDocumentListListener: DocumentListListener? = null

    //Variables
    /**
     * Names the request that getNetworkListener should repeat; "" means none.
     */
    private var mApiType = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0
    /**
     * The arguments of the last message list call, kept so getNetworkListener can replay it. The
     * retry lambdas capture their own copies instead.
     */
    private var mMessageLimit = ""
    private var mMessagePage = ""
    private var mMessageSearch = ""
    /**
     * The last message detail id, used only by the "messageDetail" replay.
     */
    private var mMessageId = ""
    /**
     * The news detail id and the news page arguments, used only by the "newsDetail" and "newsList"
     * replays.
     */
    private var mNewsId = ""
    private var mNewsLimit = ""
    private var mNewsPage = ""
    /**
     * The alpha link and directory paging arguments for their replays. A later call overwrites
     * them even if an earlier request is still pending.
     */
    private var mAlphaLimit = ""
    private var mAlphaPage = ""
    private var mDirectorySearch = ""
    private var mDirectoryLimit = ""
    private var mDirectoryPage = ""
    /**
     * The last category sent to getDocumentsApi. The "documents" replay reads it, so a newer call
     * changes which category is re-sent.
     */
    private var mCategoryId = ""

    //Constructor
    init {
        mAPIServiceInterface = ApiUtils.getApiService()
        // The owner configuration lives on the owner server, so it has its own client.
        mOwnerServiceInterface = ApiUtils.getChapterOwneServicer()

        // Registers this object so the internet dialog can call getNetworkListener here.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    //function returns the Authorization header value
    private fun getToken(): String {
        // The token is read from preferences on each call, so a token saved later is used by the
        // next request without rebuilding this object.
        return "Bearer ${PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN, "")}"
    }

    /*Home api: the logged in user with role.permission*/
    fun getHomeApi() {
        // If the service interface is null, no call is made and no listener hears anything.
        val call: Call<DataResponse<User>>? = mAPIServiceInterface?.getHomeApi(getToken())
        call?.enqueue(object : Callback<DataResponse<User>> {
            override fun onResponse(call: Call<DataResponse<User>>, response: Response<DataResponse<User>>) {
                // The counter is shared by every request, so an answer to any of them resets the
                // retry budget for all.
                mRetryCount = 0
                // A non-2xx answer has a null body, so nothing is reported here and the listener
                // is not called.
                response.body()?.let {
                    val user = it.data
                    // Only a 200 answer that carries the user reaches the listener.
                    if (it.code == 200 && it.status == true && user != null) {
                        mActivity.runOnUiThread { mHomeListener?.getHomeListener(user) }
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<User>>, t: Throwable) {
                // A Retrofit Call cannot be enqueued twice, so the retry lambda calls the public
                // method again, which builds a fresh Call.
                call.cancel()
                onApiFailure(t, "homeApi", { getHomeApi() })
            }
        })
    }

    /*Configuration api: stored for the screens that read it*/
    fun getConfigurationApi() {
        val call: Call<DataResponse<ConfigurationModel>>? =
            mAPIServiceInterface?.getConfigurationApi(getToken())
        call?.enqueue(object : Callback<DataResponse<ConfigurationModel>> {
            override fun onResponse(
                call: Call<DataResponse<ConfigurationModel>>,
                response: Response<DataResponse<ConfigurationModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    val model = it.data
                    if (it.code == 200 && it.status == true && model != null) {
                        // No listener is called. The model only reaches screens that later read
                        // KEY_CONFIGURATION_MODEL from preferences.
                        PrefData.setConfigurationModel(mActivity, PrefData.KEY_CONFIGURATION_MODEL, model)
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<ConfigurationModel>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "configurationApi", { getConfigurationApi() })
            }
        })
    }

    /*Owner configuration api: owner server, identified by the app key, no token*/
    fun getOwnerConfigurationApi() {
        val call: Call<DataResponse<OwnerConfigurationModel>>? =
            mOwnerServiceInterface?.getOwnerConfigurationApi(AppConstant.ADVERTISEMENT_KEY)
        call?.enqueue(object : Callback<DataResponse<OwnerConfigurationModel>> {
            override fun onResponse(
                call: Call<DataResponse<OwnerConfigurationModel>>,
                response: Response<DataResponse<OwnerConfigurationModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    val model = it.data
                    if (it.code == 200 && it.status == true && model != null) {
                        // The owner model is stored under its own key, apart from the token-based
                        // configuration.
                        PrefData.setOwnerConfigurationModel(
                            mActivity, PrefData.KEY_OWNER_CONFIGURATION_MODEL, model
                        )
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<OwnerConfigurationModel>>, t: Throwable) {
                call.cancel()
                // No onStop is passed, so after the retries run out only the progress dialog is
                // hidden.
                onApiFailure(t, "ownerConfigurationApi", { getOwnerConfigurationApi() })
            }
        })
    }

    /*Social links api*/
    fun getSocialLinksApi() {
        val call: Call<DataResponse<ArrayList<SocialLinksModel>>>? =
            mAPIServiceInterface?.getSocialLinksApi(getToken())
        call?.enqueue(object : Callback<DataResponse<ArrayList<SocialLinksModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<SocialLinksModel>>>,
                response: Response<DataResponse<ArrayList<SocialLinksModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // A successful answer with no data still reports "success", but with an
                        // empty list.
                        val list = it.data ?: ArrayList()
                        mActivity.runOnUiThread {
                            mSocialLinkListener?.getSocialLinkListener("success", list)
                        }
                    } else {
                        // The text falls back from the first server error, to the body message, to
                        // "failure". See getErrorMessage.
                        val message = getErrorMessage(it.error?.errorMessage?.message, it.message)
                        mActivity.runOnUiThread {
                            mSocialLinkListener?.getSocialLinkListener(message, ArrayList())
                        }
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<SocialLinksModel>>>, t: Throwable) {
                call.cancel()
                // Like the home and configuration calls, giving up does not notify the social link
                // listener.
                onApiFailure(t, "socialLinks", { getSocialLinksApi() })
            }
        })
    }

    /*Message alert list api, one page at a time*/
    fun getMessageAlertApi(limit: String, page: String, search: String) {
        // These are stored before the call so a later dialog click can repeat this exact page and
        // search.
        mMessageLimit = limit
        mMessagePage = page
        mMessageSearch = search
        val call: Call<PageResponse<MessageAlertModel>>? =
            mAPIServiceInterface?.getMessageAlertApi(getToken(), limit, page, search)
        call?.enqueue(object : Callback<PageResponse<MessageAlertModel>> {
            override fun onResponse(
                call: Call<PageResponse<MessageAlertModel>>,
                response: Response<PageResponse<MessageAlertModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        val list = ArrayList<MessageAlertModel>()
                        // Every item passes through getFullImageModel, so the listener always gets
                        // image as a whole URL or as it came.
                        it.data?.data?.forEach { model -> list.add(getFullImageModel(model)) }
                        // True when there is no further page, so the screen stops asking.
                        val isLastPage = it.data?.nextPageUrl == null
                        mActivity.runOnUiThread {
                            mMessageAlertListener?.getMessageAlertListener("success", list, isLastPage)
                        }
                    } else {
                        // null is passed as the fallback, so the body message is never used here.
                        // Without a server error list the text is "failure".
                        val message = getErrorMessage(it.error?.errorMessage?.message, null)
                        mActivity.runOnUiThread {
                            mMessageAlertListener?.getMessageAlertListener(message, ArrayList(), true)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<MessageAlertModel>>, t: Throwable) {
                call.cancel()
                // Giving up still reaches the screen, so its loading indicators are hidden.
                onApiFailure(t, "messageAlert", { getMessageAlertApi(limit, page, search) }) {
                    mMessageAlertListener?.getMessageAlertListener("failure", ArrayList(), true)
                }
            }
        })
    }

    /*Message detail api: the one message as a list of one*/
    fun getMessageDetailApi(id: String) {
        // Kept only for the "messageDetail" replay.
        mMessageId = id
        val call: Call<DataResponse<MessageAlertModel>>? =
            mAPIServiceInterface?.getMessageDetailApi(getToken(), id)
        call?.enqueue(object : Callback<DataResponse<MessageAlertModel>> {
            override fun onResponse(
                call: Call<DataResponse<MessageAlertModel>>,
                response: Response<DataResponse<MessageAlertModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // This list stays empty on the error branch, so the listener gets the message
                    // with no items and isLastPage true.
                    val list = ArrayList<MessageAlertModel>()
                    val model = it.data
                    if (it.code == 200 && it.status == true && model != null) {
                        list.add(getFullImageModel(model))
                        mActivity.runOnUiThread {
                            mMessageAlertListener?.getMessageAlertListener("success", list, true)
                        }
                    } else {
                        val message = getErrorMessage(it.error?.errorMessage?.message, it.message)
                        mActivity.runOnUiThread {
                            // The detail reuses the list listener and always passes true, since a
                            // single item has no further page.
                            mMessageAlertListener?.getMessageAlertListener(message, list, true)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<MessageAlertModel>>, t: Throwable) {
                call.cancel()
                // No onStop is passed, so the message listener is not called when the retries run
                // out.
                onApiFailure(t, "messageDetail", { getMessageDetailApi(id) })
            }
        })
    }

    /*News ticker detail api*/
    fun getNewsTickerDetailApi(id: String) {
        mNewsId = id
        val call: Call<DataResponse<NewsListModel>>? =
            mAPIServiceInterface?.getNewsDetailApi(getToken(), id)
        call?.enqueue(object : Callback<DataResponse<NewsListModel>> {
            override fun onResponse(
                call: Call<DataResponse<NewsListModel>>,
                response: Response<DataResponse<NewsListModel>>
            ) {
                mRetryCount = 0
                // body is null for non-2xx answers. Unlike the other calls, that case reaches the
                // else branch, and getErrorMessage(null, null) gives "failure".
                val body = response.body()
                val model = body?.data
                // The screen hides its progress dialog in the listener, so every answer reaches it;
                // only "success" carries a model to show.
                if (body?.code == 200 && body.status == true && model != null) {
                    mActivity.runOnUiThread { mNewsDetailListener?.getNewsDetailListener("success", model) }
                } else {
                    val message = getErrorMessage(body?.error?.errorMessage?.message, body?.message)
                    mActivity.runOnUiThread {
                        // An empty NewsListModel is passed on error so the listener never gets
                        // null.
                        mNewsDetailListener?.getNewsDetailListener(message, NewsListModel())
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<NewsListModel>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "newsDetail", { getNewsTickerDetailApi(id) }) {
                    mNewsDetailListener?.getNewsDetailListener("failure", NewsListModel())
                }
            }
        })
    }

    /*News ticker list api, one page at a time*/
    fun getNewsTickerListApi(limit: String, page: String) {
        mNewsLimit = limit
        mNewsPage = page
        val call: Call<PageResponse<NewsListModel>>? =
            mAPIServiceInterface?.getNewsListApi(getToken(), limit, page)
        call?.enqueue(object : Callback<PageResponse<NewsListModel>> {
            override fun onResponse(
                call: Call<PageResponse<NewsListModel>>,
                response: Response<PageResponse<NewsListModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // If data or its page list is null, an empty list is sent. nextPageUrl is
                        // then null too, so isLastPage is true.
                        val list = it.data?.data ?: ArrayList()
                        val isLastPage = it.data?.nextPageUrl == null
                        mActivity.runOnUiThread {
                            mNewsListListener?.getNewsListListener("success", list, isLastPage)
                        }
                    } else {
                        val message = getErrorMessage(it.error?.errorMessage?.message, null)
                        mActivity.runOnUiThread {
                            mNewsListListener?.getNewsListListener(message, ArrayList(), true)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<NewsListModel>>, t: Throwable) {
                call.cancel()
                // The news list listener gets "failure" with an empty last page, so paging stops.
                onApiFailure(t, "newsList", { getNewsTickerListApi(limit, page) }) {
                    mNewsListListener?.getNewsListListener("failure", ArrayList(), true)
                }
            }
        })
    }

    /*Alpha links api, one page at a time*/
    fun getAlphaLinksApi(limit: String, page: String) {
        mAlphaLimit = limit
        mAlphaPage = page
        val call: Call<PageResponse<AlphaLinkModel>>? =
            mAPIServiceInterface?.getAlphaLinksApi(getToken(), limit, page)
        call?.enqueue(object : Callback<PageResponse<AlphaLinkModel>> {
            override fun onResponse(
                call: Call<PageResponse<AlphaLinkModel>>,
                response: Response<PageResponse<AlphaLinkModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // The alpha listener gets no status text. An empty list with true marks
                        // both the end and any error.
                        val list = it.data?.data ?: ArrayList()
                        val isLastPage = it.data?.nextPageUrl == null
                        mActivity.runOnUiThread { mAlphaListListener?.getAlphaLinks(list, isLastPage) }
                    } else {
                        // A 2xx answer that is not code 200 with status true looks the same to the
                        // screen as an empty last page.
                        mActivity.runOnUiThread { mAlphaListListener?.getAlphaLinks(ArrayList(), true) }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<AlphaLinkModel>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "alphaLinks", { getAlphaLinksApi(limit, page) }) {
                    mAlphaListListener?.getAlphaLinks(ArrayList(), true)
                }
            }
        })
    }

    /*Directory api, searched and one page at a time*/
    fun getDirectoryApi(search: String, limit: String, page: String) {
        mDirectorySearch = search
        mDirectoryLimit = limit
        mDirectoryPage = page
        val call: Call<PageResponse<DirectoryModel>>? =
            mAPIServiceInterface?.getDirectoriesApi(getToken(), search, limit, page)
        call?.enqueue(object : Callback<PageResponse<DirectoryModel>> {
            override fun onResponse(
                call: Call<PageResponse<DirectoryModel>>,
                response: Response<PageResponse<DirectoryModel>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        val list = it.data?.data ?: ArrayList()
                        val isLastPage = it.data?.nextPageUrl == null
                        mActivity.runOnUiThread {
                            // Like the alpha links, no message is passed. Errors show up only as
                            // an empty list with isLastPage true.
                            mDirectoryListListener?.getDirectoryListListener(list, isLastPage)
                        }
                    } else {
                        mActivity.runOnUiThread {
                            mDirectoryListListener?.getDirectoryListListener(ArrayList(), true)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<DirectoryModel>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "directory", { getDirectoryApi(search, limit, page) }) {
                    mDirectoryListListener?.getDirectoryListListener(ArrayList(), true)
                }
            }
        })
    }

    /*Document categories api*/
    fun getDocumentCategoriesApi() {
        val call: Call<DataResponse<ArrayList<DocumentModel>>>? =
            mAPIServiceInterface?.getDocumentCategoriesApi(getToken())
        // Both document calls share one callback and one listener, so the screen cannot tell which
        // call an answer belongs to.
        call?.enqueue(getDocumentCallback("documentCategories") { getDocumentCategoriesApi() })
    }

    /*Documents of one category api*/
    fun getDocumentsApi(categoryId: String) {
        mCategoryId = categoryId
        val call: Call<DataResponse<ArrayList<DocumentModel>>>? =
            mAPIServiceInterface?.getDocumentsApi(getToken(), categoryId)
        // The retry lambda captures categoryId, but the dialog replay reads mCategoryId, which a
        // newer call may have changed.
        call?.enqueue(getDocumentCallback("documents") { getDocumentsApi(categoryId) })
    }

    //function builds the callback shared by both document calls
    private fun getDocumentCallback(
        apiType: String,
        retry: () -> Unit
    ): Callback<DataResponse<ArrayList<DocumentModel>>> {
        // apiType is only the name recorded for the replay. retry is the immediate re-send used by
        // onApiFailure.
        return object : Callback<DataResponse<ArrayList<DocumentModel>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<DocumentModel>>>,
                response: Response<DataResponse<ArrayList<DocumentModel>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // Any answer other than code 200 with status true, or one with null data,
                    // gives an empty list.
                    val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                    // A null body still sends nothing here, so the document listener stays silent
                    // on non-2xx answers.
                    mActivity.runOnUiThread { mDocumentListListener?.getDocumentListListener(list) }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<DocumentModel>>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, apiType, retry) {
                    // When the retries run out, or the app is offline, an empty list is sent so
                    // the screen can leave its loading state.
                    mDocumentListListener?.getDocumentListListener(ArrayList())
                }
            }
        }
    }

    /**
     * The detail screen loads image as a whole URL, so a bare file name from the server is put
     * under the message uploads folder.
     */
    private fun getFullImageModel(model: MessageAlertModel): MessageAlertModel {
        val image = model.image
        return if (!image.isNullOrBlank() && !image.startsWith("http://") && !image.startsWith("https://")) {
            // copy returns a new model, so the server's model object is left unchanged.
            model.copy(image = ApiUtils.BASE_MESSAGE_URL + image)
        } else {
            model
        }
    }

    //function returns the first server message, or "failure"
    private fun getErrorMessage(messages: List<String?>?, message: String?): String {
        // For example, ["Bad id"] with "x" gives "Bad id". An empty list, or a list whose first
        // entry is null, gives "x". null with null gives "failure".
        return messages?.firstOrNull() ?: message ?: "failure"
    }

    /**
     * Shared failure handling: the progress dialog is hidden; a lost host with no connection
     * marks the request for getNetworkListener and shows the internet dialog; any other failure
     * is retried at once, at most MAX_RETRY times in a row. onStop runs on the UI thread whenever
     * no immediate retry follows.
     */
    private fun onApiFailure(t: Throwable, apiType: String, retry: () -> Unit, onStop: () -> Unit = {}) {
        // The log records the request name and the exception message for every failure, including
        // the ones that are retried.
        Log.e("HomeServiceClass", "$apiType failed: ${t.message}")
        // The dialog is hidden even when a retry follows at once.
        mActivity.runOnUiThread { Utils.hideProgressDialog() }
        if (t is UnknownHostException) {
            // The connection is checked again before isConnected is read. A host lookup failure
            // while connected falls through to the normal retry path.
            NetworkConnectionUtil.checkConnection()
            if (!NetworkConnectionUtil.isConnected()) {
                // Resetting here gives the dialog replay a full retry budget.
                mRetryCount = 0
                // Marks this request as pending, so only a later dialog click re-sends it.
                mApiType = apiType
                mActivity.runOnUiThread {
                    NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                    // onStop runs after the dialog is shown, on the same UI pass, so the screen
                    // clears its loading state.
                    onStop()
                }
                return
            }
        }
        // With MAX_RETRY = 3 and the counter at 0, the first three failures re-send the request
        // (the counter goes to 1, 2, then 3). The fourth finds 3 < 3 false and stops, so there are
        // four attempts in all. There is no delay between them.
        if (mRetryCount < MAX_RETRY) {
            mRetryCount++
            retry()
        } else {
            // The count is reset so the next request, of any kind, starts with a full budget.
            mRetryCount = 0
            mActivity.runOnUiThread { onStop() }
        }
    }

    /**
     * Re-sends the request marked pending when the internet dialog reports a click.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        // When isEventClick is false nothing is re-sent and mApiType stays set.
        if (isEventClick) {
            val apiType = mApiType
            // The slot is cleared before dispatch, so a replay that fails offline again can mark
            // itself anew.
            mApiType = ""
            // An empty or unknown name matches no branch, so a click with nothing pending does
            // nothing.
            when (apiType) {
                "homeApi" -> getHomeApi()
                "configurationApi" -> getConfigurationApi()
                "ownerConfigurationApi" -> getOwnerConfigurationApi()
                "socialLinks" -> getSocialLinksApi()
                "messageAlert" -> getMessageAlertApi(mMessageLimit, mMessagePage, mMessageSearch)
                "messageDetail" -> getMessageDetailApi(mMessageId)
                "newsDetail" -> getNewsTickerDetailApi(mNewsId)
                "newsList" -> getNewsTickerListApi(mNewsLimit, mNewsPage)
                "alphaLinks" -> getAlphaLinksApi(mAlphaLimit, mAlphaPage)
                "directory" -> getDirectoryApi(mDirectorySearch, mDirectoryLimit, mDirectoryPage)
                "documentCategories" -> getDocumentCategoriesApi()
                "documents" -> getDocumentsApi(mCategoryId)
            }
        }
    }

    //Listeners setters
    fun getHomeListener(homeListener: HomeListener) {
        // Each setter replaces the previous listener of its kind, so only one screen receives each
        // result at a time.
        mHomeListener = homeListener
    }

    fun getSocialLinkListener(socialLinkListener: GetSocialLinkListener) {
        mSocialLinkListener = socialLinkListener
    }

    fun getMessageAlertListener(messageAlertListener: MessageAlertListener) {
        mMessageAlertListener = messageAlertListener
    }

    /**
     * This sets the news detail listener, which gets a status text and a model on every outcome,
     * even a failure.
     */
    fun getNewsTickerDetailListener(newsDetailListener: NewsDetailListener) {
        mNewsDetailListener = newsDetailListener
    }

    fun getNewsTickerListener(newsListListener: NewsListListener) {
        mNewsListListener = newsListListener
    }

    fun getAlphaListListener(alphaListListener: GetAlphaListListener) {
        mAlphaListListener = alphaListListener
    }

    fun getDirectoryListener(directoryListListener: DirectoryListListener) {
        mDirectoryListListener = directoryListListener
    }

    /**
     * Both document calls deliver through this one listener.
     */
    fun getDocumentListener(documentListListener: DocumentListListener) {
        mDocumentListListener = documentListListener
    }

    companion object {
        /**
         * The count of immediate re-sends after the first attempt, shared by all requests through
         * mRetryCount.
         */
        private const val MAX_RETRY = 3
    }
}

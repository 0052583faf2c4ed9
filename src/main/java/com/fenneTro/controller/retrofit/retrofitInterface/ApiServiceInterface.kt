/*
 * Declares the Retrofit endpoints as annotated methods, and ApiUtils.getApiService supplies the
 * object that implements them. Each method only builds a Call; nothing is sent until a caller
 * enqueues it, as PaymentServiceClass does for the donation list and the charge. Paths come from
 * ApiConstant and field, part and query keys from ApiParameters, with a few literal keys. Answers
 * come back in one of three shapes: DataResponse for a single object or a whole list, PageResponse
 * for one page, or a dedicated type such as LoginResponse. Callers judge success by the body's
 * code and status.
 */
package com.fenneTro.controller.retrofit.retrofitInterface

import com.fenneTro.controller.retrofit.parametersConstants.ApiConstant
import com.fenneTro.controller.retrofit.parametersConstants.ApiParameters
import com.fenneTro.controller.retrofit.retrofitModel.advertisement.DataItem
import com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.fenneTro.controller.retrofit.retrofitModel.common.DataResponse
import com.fenneTro.controller.retrofit.retrofitModel.common.PageResponse
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.fenneTro.controller.retrofit.retrofitModel.events.eventDetail.EventDetail
import com.fenneTro.controller.retrofit.retrofitModel.login.LoginResponse
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.fenneTro.controller.retrofit.retrofitModel.notification.NotificationResponse
import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.fenneTro.controller.retrofit.retrofitModel.password.Password
import com.fenneTro.controller.retrofit.retrofitModel.requestAccount.RequestResponse
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.model.chatModel.GroupChatModel
import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.fenneTro.model.homeModel.configurationModel.ConfigurationModel
import com.fenneTro.model.homeModel.configurationModel.OwnerConfigurationModel
import com.fenneTro.model.homeModel.directoryModel.DirectoryModel
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import com.fenneTro.model.homeModel.donationPaymentModel.PaymentModel
import com.fenneTro.model.homeModel.messageModel.MessageAlertModel
import com.fenneTro.model.homeModel.newsModel.NewsListModel
import com.fenneTro.model.homeModel.socialLinkModel.SocialLinksModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every call of both servers. The token parameters take the whole header value, "Bearer <token>".
 */
interface ApiServiceInterface {

    //User detail
    @FormUrlEncoded
    @POST(ApiConstant.SIGN_UP_API)
    fun signUpApi(
        @Field(ApiParameters.NAME) name: String,
        @Field(ApiParameters.EMAIL) email: String,
        @Field(ApiParameters.PASSWORD) password: String,
        @Field(ApiParameters.C_PASSWORD) c_password: String,
        @Field(ApiParameters.APLHA_ID) alphaID: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String
    ): Call<RequestResponse>

    /**
     * Sends no Authorization header, because the member has no token yet. The password goes under
     * LOGIN_PASSWORD, not the PASSWORD key used by signUpApi, so the two keys cannot be swapped.
     */
    @FormUrlEncoded
    @POST(ApiConstant.LOGIN_API)
    fun loginApi(
        @Field(ApiParameters.EMAIL) email: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String,
        @Field(ApiParameters.LOGIN_PASSWORD) password: String
    ): Call<LoginResponse>

    /**
     * Takes only the email and no bearer header; the answer is read as Password, the same type
     * changePasswordApi returns.
     */
    @FormUrlEncoded
    @POST(ApiConstant.FORGOT_PASSWORD_API)
    fun forgotPasswordApi(@Field(ApiParameters.EMAIL) email: String): Call<Password>

    /**
     * The new password and its confirmation go to the server as two separate fields; nothing here
     * checks that they match.
     */
    @FormUrlEncoded
    @POST(ApiConstant.CHNAGE_PASSWORD_API)
    fun changePasswordApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.OLD_PASSWORD) oldPassword: String,
        @Field(ApiParameters.USER_PASSWORD) password: String,
        @Field(ApiParameters.CONFIRM_PASSWORD) passwordConfirmation: String
    ): Call<Password>

    /**
     * Sends the device token and type with the bearer header. LogoutResponse has no data field, so
     * only code, status and error can be read back.
     */
    @FormUrlEncoded
    @POST(ApiConstant.LOGOUT_API)
    fun logoutApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String
    ): Call<LogoutResponse>

    /**
     * Carries no field at all, so the request names no on or off value. The new state can only be
     * learned from the server, for example through User.isNotify.
     */
    @POST(ApiConstant.NOTIFICATION)
    fun notificationOnOffApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<NotificationResponse>

    /**
     * Each text value must be wrapped in a RequestBody. Multipart is used even without a file, so
     * both profile updates reach UPDATE_PROFILE in the same encoding. Keys mix ApiParameters
     * constants with literals such as "dob".
     */
    @Multipart
    @POST(ApiConstant.UPDATE_PROFILE)
    fun getUpdateProfileWithoutImage(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Part(ApiParameters.NAME) name: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part(ApiParameters.APLHA_ID) alphaId: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("city") city: RequestBody,
        @Part("state") state: RequestBody,
        @Part("website") website: RequestBody,
        @Part("description") description: RequestBody
    ): Call<LoginResponse>

    /**
     * The image part has no name in its annotation, so the MultipartBody.Part must carry its own
     * form name and file name. The other part keys match the variant without an image, and a key
     * renamed in one must be renamed in the other.
     */
    @Multipart
    @POST(ApiConstant.UPDATE_PROFILE)
    fun getUpdateProfile(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Part image: MultipartBody.Part,
        @Part(ApiParameters.NAME) name: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part(ApiParameters.APLHA_ID) alphaId: RequestBody,
        @Part("mobile") phone: RequestBody,
        @Part("city") addrCity: RequestBody,
        @Part("state") addrState: RequestBody,
        @Part("website") website: RequestBody,
        @Part("description") description: RequestBody
    ): Call<LoginResponse>

    /**
     * The member's id travels as a form field under USER_ID, not as a query value.
     */
    @FormUrlEncoded
    @POST(ApiConstant.OTHER_USER_PROFILE)
    fun getOtherUserProfile(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.USER_ID) id: String
    ): Call<OtherUserProfileResponse>

    //Home
    @GET(ApiConstant.HOME_API)
    fun getHomeApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<User>>

    /**
     * Uses the member's bearer header, while the owner configuration below is fetched with a key
     * query and no header.
     */
    @GET(ApiConstant.GET_CONFIGURATION)
    fun getConfigurationApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<ConfigurationModel>>

    /** Owner server. */
    @GET(ApiConstant.GET_OWNER_CONFIGURATION)
    fun getOwnerConfigurationApi(@Query(ApiParameters.ADVERTISEMENT_KEY) key: String): Call<DataResponse<OwnerConfigurationModel>>

    /** Owner server, called before login. */
    @GET(ApiConstant.ADVERTISEMENT_API)
    fun getAdvertisementApi(@Query(ApiParameters.ADVERTISEMENT_KEY) key: String): Call<PageResponse<DataItem>>

    /** Owner server; the token is the chapter's. */
    @GET(ApiConstant.VIP_PARTNER)
    fun getVipPartnersApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.ADVERTISEMENT_KEY) key: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<VipPartnerResponse>

    /**
     * The whole list comes in one DataResponse with no paging parameters.
     */
    @GET(ApiConstant.SOCIAL)
    fun getSocialLinksApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<ArrayList<SocialLinksModel>>>

    /**
     * Paged by limit and page, both passed as strings. An empty search is still sent, as
     * "search=". The parameter order here is limit, page, search, which differs from
     * getDirectoriesApi, so callers must match positions.
     */
    @GET(ApiConstant.MESSAGE_ALERT_API)
    fun getMessageAlertApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<PageResponse<MessageAlertModel>>

    /**
     * Fetches one alert by the ID query and returns the same MessageAlertModel used for list rows.
     */
    @GET(ApiConstant.MESSAGE_ALERT_DETAIL_API)
    fun getMessageDetailApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.ID) id: String
    ): Call<DataResponse<MessageAlertModel>>

    /**
     * Paged like the alerts but without a search value; the last page is the one whose
     * Page.nextPageUrl is null.
     */
    @GET(ApiConstant.NEWS_TICKER_LIST)
    fun getNewsListApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<PageResponse<NewsListModel>>

    /**
     * Detail of a single news item, looked up by the ID query and wrapped in DataResponse rather
     * than PageResponse.
     */
    @GET(ApiConstant.NEWS_TICKER_DETAIL)
    fun getNewsDetailApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.ID) id: String
    ): Call<DataResponse<NewsListModel>>

    /**
     * Paged by limit and page only; the answer's Page.currentPage tells which page arrived.
     */
    @GET(ApiConstant.ALPHA_LINKS_API)
    fun getAlphaLinksApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<PageResponse<AlphaLinkModel>>

    /**
     * Takes search first, then limit, then page. All three are String, so swapped arguments still
     * compile and send the wrong values.
     */
    @GET(ApiConstant.DIRECTORIES_API)
    fun getDirectoriesApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<PageResponse<DirectoryModel>>

    /**
     * Returns every category at once as DocumentModel, the same model getDocumentsApi uses for the
     * documents themselves.
     */
    @GET(ApiConstant.DOCUMENT_CATEGORIES)
    fun getDocumentCategoriesApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<ArrayList<DocumentModel>>>

    /**
     * Same model as the categories, filtered on the server by the DOCUMENT_CATEGORY_ID query.
     */
    @GET(ApiConstant.DOCUMENT)
    fun getDocumentsApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.DOCUMENT_CATEGORY_ID) categoryId: String
    ): Call<DataResponse<ArrayList<DocumentModel>>>

    //Chat
    @GET(ApiConstant.CHAT)
    fun getGroupChatList(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<ArrayList<GroupChatModel>>>

    /**
     * Shares the ApiConstant.CHAT path with getGroupChatList. Only the CHAT_TYPE query tells the
     * two apart, and here the answer is read as attachments instead of posts.
     */
    @GET(ApiConstant.CHAT)
    fun getAttachmentsList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.CHAT_TYPE) type: String
    ): Call<DataResponse<ArrayList<AttachmentModel>>>

    /** data.attachment is the stored file name under uploads/user/chat/media/. */
    @Multipart
    @POST(ApiConstant.CHAT_UPLOAD_MEDIA)
    fun uploadMediaApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Part media: MultipartBody.Part
    ): Call<DataResponse<AttachmentModel>>

    /** The parent post first, then its replies. */
    @GET(ApiConstant.CHAT_REPLY_LIST)
    fun getChatReplyList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.CHAT_ID) id: String
    ): Call<DataResponse<ArrayList<GroupChatModel>>>

    /**
     * Takes limit and page, yet the answer is a plain list in DataResponse and not a PageResponse.
     * There is no nextPageUrl, so callers must detect the end some other way, such as a short
     * page.
     */
    @GET(ApiConstant.ONE_TO_ONE_CHAT)
    fun getOneToOneChatList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.ID) id: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<DataResponse<ArrayList<ChatModel>>>

    /**
     * Paged the same way as the one-to-one list and answered as a plain DataResponse list.
     */
    @GET(ApiConstant.RECENT_CHAT_LIST)
    fun getRecentChatList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<DataResponse<ArrayList<ChatModel>>>

    /**
     * Sends the ID as a form field. data is typed Any, so only code, status and message are
     * meaningful to callers.
     */
    @FormUrlEncoded
    @POST(ApiConstant.MARK_READ_CHAT)
    fun readChatApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.ID) id: String
    ): Call<DataResponse<Any>>

    //Events
    @GET(ApiConstant.EVENTS)
    fun getEventsApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.ORDER_BY) orderBy: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<PageResponse<EventList>>

    /**
     * The EventDetail returned has attendees, which says whether the signed-in member is going,
     * and attendeesCnt, the total going.
     */
    @GET(ApiConstant.EVENT_DETAIL)
    fun getEventDetailApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.EVENT_ID) eventId: String
    ): Call<DataResponse<EventDetail>>

    /**
     * Returns every attendee in one list with no paging; each row's user.name is what the lists
     * display.
     */
    @GET(ApiConstant.EVENT_ATTENDIES)
    fun getEventAttendiesApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Query(ApiParameters.EVENT_ID) eventId: String
    ): Call<DataResponse<ArrayList<AttendiesList>>>

    /**
     * The answer's data is untyped. setAttendees, the only setter in EventDetail, lets a screen
     * mark the member as going without fetching the detail again.
     */
    @FormUrlEncoded
    @POST(ApiConstant.EVENT_ATTEND)
    fun eventAttendApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.EVENT_ID) eventId: String
    ): Call<DataResponse<Any>>

    //Payments
    @GET(ApiConstant.DONATION_API_NEW)
    fun getDonationLinksApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) token: String): Call<DataResponse<ArrayList<PaymentModel>>>

    /** Card billing: the answer's message says whether the charge went through. */
    @FormUrlEncoded
    @POST(ApiConstant.DONATION_API)
    fun chargeDonationApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) token: String,
        @Field(ApiParameters.NONCE) nonce: String,
        @Field(ApiParameters.ID) id: String
    ): Call<DataResponse<Any>>
}

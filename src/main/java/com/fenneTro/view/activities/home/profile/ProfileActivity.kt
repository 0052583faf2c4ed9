/*
 * Shows the signed-in user's stored profile in editable fields and sends edits to the server as
 * multipart form parts, with or without a new photo. onCreate sets up the image loader and the
 * service, then initView binds the views and reads the user model from PrefData, which setData
 * renders. Changing the photo runs a chain: a permission check, a bottom sheet offering camera or
 * gallery, the picker's result in onActivityResult, a square crop into the shared file field, then
 * handleCrop decoding and rotating the bitmap. The update click chooses updateProfile or
 * updateProfileWithoutImage by whether uri and the cropped bitmap are set. getProfileListener
 * re-reads and re-renders the stored model once the service calls back.
 */
package com.fenneTro.view.activities.home.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.profileListener.GetProfileListener
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.Utils
import com.fenneTro.controller.utils.imageUtil.ExifUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.soundcloud.android.crop.Crop

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

/**
 * Implements GetProfileListener so that UserDetailServices can call getProfileListener on this
 * activity after an update. Both update methods pass the activity itself as that listener.
 */
class ProfileActivity : AppCompatActivity(), GetProfileListener {

    /**
     * Created in onCreate with this activity as its context; both update methods send their
     * requests through it.
     */
    private var userDetailService: UserDetailServices? = null
    private var mProgressLay: LinearLayout? = null;
    private var mBack: ImageView? = null
    private var mUserProfile: ImageView? = null
    private var mEditProfile: RelativeLayout? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Target path for the camera photo and then for the crop output. makeDirectory and beginCrop
     * each replace it with a new timestamped path, so its value depends on which of them ran last.
     */
    var file: File? = null
    /**
     * Non-null once an image has been picked or captured; with a cropped bitmap, selects the
     * upload path in the update click.
     */
    var uri: Uri? = null
    /**
     * Folder named ETA under the external storage root, rebuilt by makeDirectory and beginCrop
     * before each new file path.
     */
    private var destinationRoot: File? = null
    /**
     * Cropped, EXIF-rotated photo, set only by cropImage and compressed to JPEG in updateProfile.
     */
    private var mBitmapImage: Bitmap? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    /**
     * Request code for the single permission request; onRequestPermissionsResult matches on it.
     */
    private val PERMISSION_ALL = 1
    /**
     * hasPermissions must find all three granted before the edit click opens the bottom sheet
     * directly.
     */
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * File name sent with the photo part; handleCrop sets it to the current milliseconds followed
     * by .jpg.
     */
    private var imageName = ""
    private var mUpdate: TextView? = null
    private var mQRCode: ImageView? = null
    private var mIdNoLay: RelativeLayout? = null;
    private var mLifeTimeLay: RelativeLayout? = null;
    private var mIdNoText: TextView? = null;
    private var mLifeTimeText: TextView? = null;
    private var mName: EditText? = null
    private var mEmail: EditText? = null
    private var mDob: TextView? = null
    private var mPhone: EditText? = null
    private var mCity: EditText? = null
    private var mState: EditText? = null
    private var mWebsite: EditText? = null
    private var mDescription: EditText? = null
    private var mAlphaIDEdit: EditText? = null
    /**
     * User record read from PrefData; setData renders it and the QR click reads its id.
     */
    private var userModel: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Order matters: the loader and display options must exist before initView, because
        // initView calls setData, which uses them. An exception anywhere is printed and leaves the
        // screen partly set up.
        try{
            //Initialize the UniversalImageLoader
            imageLoader = Utils.getImageLoader(this)

            //set imageDisplay options
            imgDisplayOptions = Utils.getDisplayImageOptions()

            userDetailService = UserDetailServices(this)
            initView()
            onClickListener()
        }catch(e:Exception){e.printStackTrace()}
    }

    private fun initView() {
            mQRCode = findViewById(R.id.mQRCode)
            mBack = findViewById(R.id.mBackImg)
            mUserProfile = findViewById(R.id.mUserProfile)
            mEditProfile = findViewById(R.id.mEditProfile)
            mProgressLay = findViewById(R.id.mProgressLay)
            mIdNoLay = findViewById(R.id.mIdNoLay)
            mLifeTimeLay = findViewById(R.id.mLifeTimeLay)
            mUpdate = findViewById(R.id.mUpdate)
            mIdNoText = findViewById(R.id.mIdNoText)
            mLifeTimeText = findViewById(R.id.mLifeTimeText)
            mName = findViewById(R.id.mName)
            mEmail = findViewById(R.id.mEmail)
            mDob = findViewById(R.id.mDob)
            mPhone = findViewById(R.id.mPhone)
            mCity = findViewById(R.id.mCity)
            mState = findViewById(R.id.mState)
            mWebsite = findViewById(R.id.mWebsite)
            mDescription = findViewById(R.id.mDescription)
            mAlphaIDEdit = findViewById(R.id.mAlphaIDEdit)
            // Reads the user saved under KEY_USER_DETAIL_MODEL; setData then reads every field of
            // it through safe calls.
            userModel = PrefData.getUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL)
            setData()
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
            // Only the exact text "null" in profileImage selects the placeholder drawable; any
            // other value is appended to BASE_USER_IMAGE_URL and fetched by the image loader.
            var url = ApiUtils.BASE_USER_IMAGE_URL + userModel?.profileImage
            if (userModel?.profileImage == "null") {
                mUserProfile?.setImageResource(R.drawable.dummy_user)
                mUserProfile?.visibility = View.VISIBLE
                mProgressLay?.visibility = View.GONE
            }
            else {
                // The listener keeps the progress layout and the image view from showing together.
                // On start the progress shows and the image hides; complete, failed and cancelled
                // all hide the progress and show either the loaded bitmap or the placeholder.
                imageLoader?.displayImage(url, mUserProfile, imgDisplayOptions,
                    object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String, view: View) {

                            mProgressLay?.visibility = View.VISIBLE
                            mUserProfile?.visibility = View.GONE
                            mUserProfile?.setImageResource(R.drawable.dummy_user)
                        }

                        override fun onLoadingFailed(
                            imageUri: String,
                            view: View,
                            failReason: FailReason
                        ) {

                            mProgressLay?.visibility = View.GONE
                            mUserProfile?.visibility = View.VISIBLE
                            mUserProfile?.setImageResource(R.drawable.dummy_user)
                        }

                        override fun onLoadingComplete(
                            imageUri: String,
                            view: View,
                            loadedImage: Bitmap
                        ) {
                            mProgressLay?.visibility = View.GONE
                            mUserProfile?.visibility = View.VISIBLE
                            mUserProfile?.setImageBitmap(loadedImage)
                        }

                        override fun onLoadingCancelled(imageUri: String, view: View) {

                            mUserProfile?.setImageResource(R.drawable.dummy_user)
                            mUserProfile?.visibility = View.VISIBLE
                            mProgressLay?.visibility = View.GONE
                        }
                    })
            }
            if(userModel?.alphaId!=null){
                mAlphaIDEdit?.setText(userModel?.alphaId)
            }
            if (userModel?.name != null) {
                mName?.setText(userModel?.name)
            }
            // Places the cursor after the last character of the name; for example, a five-letter
            // name puts it at index 5.
            mName?.text?.toString()?.length?.let { mName?.setSelection(it) }
            if (userModel?.email != null) {
                mEmail?.setText(userModel?.email)
            }
            // Email is display-only; neither update method reads mEmail, so it is never sent.
            mEmail?.isEnabled = false

            // An empty or absent dob leaves mDob's text as it is; otherwise the stored value goes
            // through Utils.convertDob for display.
            if (userModel?.dob == null || userModel?.dob == "") {
            } else {
                val dob = Utils.convertDob(userModel?.dob.toString())
                mDob?.text = dob
            }
            if (userModel?.mobile != null) {
                mPhone?.setText(userModel?.mobile)
            }
            if (userModel?.city != null) {
                mCity?.setText(userModel?.city)
            }

            if (userModel?.state != null) {
                mState?.setText(userModel?.state)
            }
            if (userModel?.website != null) {
                mWebsite?.setText(userModel?.website)
            }
            if (userModel?.description != null) {
                mDescription?.setText(userModel?.description.toString())
            }
            // The lifetime number and ID rows are shown only when the model has a value and are
            // hidden otherwise.
            if(userModel?.lifetimeNumber!=null){
                mLifeTimeLay?.visibility=View.VISIBLE
                mLifeTimeText?.text=userModel?.lifetimeNumber
            }else{
                mLifeTimeLay?.visibility=View.GONE
            }
            if(userModel?.idNumber!=null){
                mIdNoLay?.visibility=View.VISIBLE
                mIdNoText?.text=userModel?.idNumber
            }else{
                mIdNoLay?.visibility=View.GONE
            }
    }

    /**
     * Wires all click handlers; onCreate calls it once, after initView, so the view fields are
     * already bound.
     */
    private fun onClickListener() {

        mUpdate?.setOnClickListener {
            // uri is set by both the camera and gallery results and never cleared; the photo part
            // is sent once a crop has given a bitmap, and is the image the screen shows.
            if(uri!=null && mBitmapImage!=null){
                updateProfile()
            }else{
                updateProfileWithoutImage()
            }
        }
        mBack?.setOnClickListener {
            finish()
        }
        mEditProfile?.setOnClickListener {
            try {
                // If any one of the three permissions is missing, all three are requested and the
                // sheet is opened from onRequestPermissionsResult instead.
                if (!hasPermissions(this, *PERMISSIONS))
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
                else
                    bottomSheetDialog()
            }catch(e:Exception){e.printStackTrace()}
        }
        mQRCode?.setOnClickListener {
            val intent = Intent(this,QrCodeGeneratorActivity::class.java)
            // QrCodeGeneratorActivity receives the user's id as text under the key userId.
            intent.putExtra("userId",userModel?.id.toString())
            startActivity(intent)
        }
        mDob?.setOnClickListener(View.OnClickListener {

            // calender class's instance and get current date , month and year from calender
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR) // current year
            val month = c.get(Calendar.MONTH) // current month
            val day = c.get(Calendar.DAY_OF_MONTH) // current day

            val dpDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    //the picker's month is zero-based, so it is shown +1
                    var pickedDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                    // Example: picking the 5th day of the third month in year Y gives monthOfYear
                    // 2 and the string "Y-3-5", which convertDob formats for display. The update
                    // methods convert it back with convertDobToServer.
                    val date = Utils.convertDob(pickedDate)
                    mDob?.text = date
                },year,month,day
            )
            dpDialog.show()
        })
    }

    /**
     * Builds one text part per editable field, each trimmed and typed multipart/form-data, then
     * shows a progress dialog and calls the service. The argument order must match
     * getUpdateProfileWithoutImageApi: name, dob, alpha id, phone, city, state, listener, website,
     * description.
     */
    private fun updateProfileWithoutImage() {
            var name = mName?.text.toString()
            val profileName = name.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var dobd = mDob?.text.toString()
            // mDob holds the display format, so it is converted back with convertDobToServer
            // before sending.
            val dobFormat = Utils.convertDobToServer(dobd.trim())
            val dob = dobFormat.toRequestBody("multipart/form-data".toMediaTypeOrNull())

            var phone = mPhone?.text.toString();
            val phoneNumber = phone.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var city = mCity?.text.toString();
            val cit = city.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var state = mState?.text.toString();
            val states = state.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var website = mWebsite?.text.toString();
            val webs = website.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var description = mDescription?.text.toString();
            val desc = description.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var alphaId = mAlphaIDEdit?.text.toString();
            val alpha = alphaId.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            Utils.showProgressDialog(this)
            userDetailService?.getUpdateProfileWithoutImageApi(
                profileName,dob, alpha,phoneNumber, cit,
                states, this, webs, desc
            )
    }

    /**
     * Sends the same text parts as updateProfileWithoutImage, plus a photo part passed first to
     * getUpdateProfileApi.
     */
    private fun updateProfile() {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // The cropped bitmap is re-encoded in memory as JPEG at quality 100; nothing is read
            // from the crop file, which handleCrop has already deleted.
            mBitmapImage?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            val targetBitmapData = byteArrayOutputStream.toByteArray()
            val requestFileToUpload = targetBitmapData.toRequestBody(
                "image/jpg".toMediaTypeOrNull(),
                0, targetBitmapData.size
            )

            // MultipartBody.Part is used to send also the actual file name
            var profilePhoto= MultipartBody.Part.createFormData(
                "profile_image", imageName,
                requestFileToUpload
            )
            var name = mName?.text.toString()
            val profileName = name.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var dobd = mDob?.text.toString()
            val dobFormat = Utils.convertDobToServer(dobd.trim())
            val dob = dobFormat.toRequestBody("multipart/form-data".toMediaTypeOrNull())

            var phone = mPhone?.text.toString();
            val phoneNumber = phone.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var city = mCity?.text.toString();
            val cit = city.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var state = mState?.text.toString();
            val states = state.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var website = mWebsite?.text.toString();
            val webs = website.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var description = mDescription?.text.toString();
            val desc = description.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            var alphaId = mAlphaIDEdit?.text.toString();
            val alpha = alphaId.trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            Utils.showProgressDialog(this)
            userDetailService?.getUpdateProfileApi(
                profilePhoto,profileName,dob, alpha,phoneNumber, cit,
                states, this, webs, desc
            )
    }

    /**
     * UserDetailServices calls this back after an update. It re-reads the model from PrefData and
     * re-renders every field, so the screen shows whatever is now stored, then shows a success
     * toast; the message argument is not used.
     */
    override fun getProfileListener(message: String) {
            userModel = PrefData.getUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL)
            setData()
            Utils.showToast(this, "Your profile has been successfully updated")
    }

    /**
     * Creates a new dialog on every call and keeps it in mBottomSheetDialog, which handleCrop also
     * dismisses. Each option dismisses the sheet after launching its picker.
     */
    private fun bottomSheetDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(
            R.layout.bottom_sheet_dialog_file_chooser,
            null
        )
        mBottomSheetDialog!!.setContentView(sheetView)

        val cancelClick = mBottomSheetDialog!!.findViewById<TextView>(R.id.mCancelClick)
        val cameraLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mCameraLay)
        val galleryLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mGalleryLay)

        cameraLay?.setOnClickListener {
            try {
                // openCamera runs first, so file is set before the capture intent is sent; the
                // sheet is dismissed only if that call does not throw.
                openCamera()
                mBottomSheetDialog!!.dismiss()
            }catch(e:Exception){e.printStackTrace()}
        }
        galleryLay?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }
        cancelClick?.setOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }
        mBottomSheetDialog!!.show()
    }

    /**
     * Gallery results arrive in onActivityResult, which handles them without checking resultCode.
     */
    private fun openGallery() {
        val pickPhoto =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // request code 2: picked from gallery
        startActivityForResult(pickPhoto, IntentConstant.REQUEST_CODE_GALLERY)
    }

    /**
     * makeDirectory must run first, because the capture intent's EXTRA_OUTPUT is built from file.
     * When no app resolves the capture intent, nothing is launched.
     */
    private fun openCamera() {
        makeDirectory()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(this.packageManager) != null) {

            // Above API 22 the path is shared as a content URI through the FileProvider whose
            // authority is the package name plus ".provider"; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT > 22) {
                val FILEPROVIDER = this.applicationContext.packageName + ".provider"
                val photoURI = FileProvider.getUriForFile(
                    this@ProfileActivity,
                    FILEPROVIDER,
                    file!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            // request code 1: captured with the camera
            startActivityForResult(
                takePictureIntent,
                IntentConstant.REQUEST_CODE_CAMERA
            )
        }
    }

    /**
     * Sets file to a timestamped JPEG path, first under ETA on external storage. It falls back to
     * an ETA folder in the app's external files dir when that path is not an existing file.
     */
    private fun makeDirectory() {
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/ETA")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()

            val mediaFile =
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            file = File(mediaFile)
        } else {

            val mediaFile =
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            file = File(mediaFile)
        }

        // isFile is true only when a file already exists at that exact timestamped path; otherwise
        // this fallback runs.
        if (!file?.isFile!!) {
            // If the app's external files dir is unavailable, the method returns with file left at
            // the ETA path built above.
            val externalFilesDir = getExternalFilesDir(null) ?: return
            val folderName = externalFilesDir.absolutePath + "/ETA"
            val fileNAme = System.currentTimeMillis().toString() + ".jpg"
            val folder = File(folderName)
            if (!folder.mkdirs()) {
                Log.i("Test", "This path is already exist: " + folder.absolutePath)
            }
            val file = File(folderName, fileNAme)
            try {
                // The empty file is created only when WRITE_EXTERNAL_STORAGE is granted; file is
                // reassigned to the new path either way.
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && !file.createNewFile()) {
                    Log.i("Test", "This file is already exist: " + file.absolutePath)
                }
                this.file = file
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Three request codes feed one chain: camera and gallery results start a crop, and the crop
     * result goes to handleCrop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == IntentConstant.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
                try {
                    // uri is taken from file before beginCrop replaces file with the crop target,
                    // so the crop reads the captured photo and writes to a different path.
                    val result = Uri.fromFile(file)
                    uri = result
                    beginCrop(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == IntentConstant.REQUEST_CODE_GALLERY) {
                // A null data intent, as on a cancelled pick, skips the crop; resultCode is not
                // checked here.
                if (data != null ) {
                    val imageUri = data.data
                    uri = imageUri
                    beginCrop(imageUri)
                }
            }else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data)
            }
    }

    /**
     * Picks the crop destination the same way makeDirectory picks the camera path, then starts a
     * square crop from source into it. The crop activity's result comes back under
     * Crop.REQUEST_CROP.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/ETA")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()

            val mediaFile =
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            file = File(mediaFile)
        } else {

            val mediaFile =
                destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
            file = File(mediaFile)
        }
        if (file?.isFile!!) {
            Crop.of(source, Uri.fromFile(file))
                .asSquare()
                .start(this)

        } else {
            val externalFilesDir = getExternalFilesDir(null) ?: return
            val folderName = externalFilesDir.absolutePath + "/ETA"
            val fileNAme = System.currentTimeMillis().toString() + ".jpg"
            val folder = File(folderName)
            if (!folder.mkdirs()) {
                Log.i("Test", "This path is already exist: " + folder.absolutePath)
            }
            // This local shadows the field; this.file is set to it below, so handleCrop later
            // reads the crop output from the same path.
            val file = File(folderName, fileNAme)
            try {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && !file.createNewFile()) {
                    Log.i("Test", "This file is already exist: " + file.absolutePath)
                }
                this.file = file
                Crop.of(source, Uri.fromFile(file))
                    .asSquare()
                    .start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decodes the image at uri into mBitmapImage and rotates it by its EXIF orientation. On an
     * IOException from the decode, the bitmap keeps whatever value it had before.
     */
    private fun cropImage(
        uri: String
    ) {

        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(this.contentResolver, Uri.parse(uri))
            val exifOrientation: Int =
                ExifUtil.getExifOrientation(this, Uri.parse(uri))
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, exifOrientation)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * On RESULT_OK the crop output in file is decoded before the file is deleted, so the bitmap
     * must be read first; then a new imageName is made and the preview shows the bitmap.
     * RESULT_ERROR shows the crop library's error message, and any other code, such as a cancelled
     * crop, does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                mBottomSheetDialog?.dismiss()
                val imageUri = Uri.fromFile(file).toString()
                cropImage(imageUri)

                if (file?.exists()!!) file?.delete()
                imageName = System.currentTimeMillis().toString() + ".jpg"
                mUserProfile?.setImageBitmap(mBitmapImage)
            }
            Crop.RESULT_ERROR -> Toast.makeText(this, Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For PERMISSION_ALL the sheet is opened whatever grantResults holds, and any exception from
     * opening it is printed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            PERMISSION_ALL->{
                try {
                bottomSheetDialog()
                }catch(e:Exception){e.printStackTrace()}
            }
        }

    }
    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context, it
     * returns true without checking.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
}

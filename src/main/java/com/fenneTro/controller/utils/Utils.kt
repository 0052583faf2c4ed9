/*
 * Groups stateless helpers that activities call directly: date and time string conversions with
 * SimpleDateFormat, dialogs, toasts and snackbars, keyboard and EditText toggles, intents that
 * share, browse, mail or dial, and media timer arithmetic. Shared state lives only in the
 * companion object. One progress Dialog reference is written by showProgressDialog and read by
 * hideProgressDialog. An image loader and display options are built lazily and then reused. Most
 * parsing helpers catch ParseException, print it, and return null, an empty string, zero or a
 * default instead of throwing.
 */
package com.fenneTro.controller.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.fenneTro.R
import com.google.android.material.snackbar.Snackbar
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import java.io.ByteArrayOutputStream
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class Utils {

    internal var mContext: Context? = null
    internal var activity: Activity? = null

    /**
     * Parses with day first, using the default time zone, so the result is local midnight of that
     * day, or null when parsing fails. SimpleDateFormat is lenient by default, so day 32 of month
     * 01 rolls over into day 1 of month 02 rather than failing.
     */
    fun ChangeInDateObject(dateString: String): Date? {
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
        var convertedDate: Date? = null
        try {
            convertedDate = simpleDateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return convertedDate
    }

    // converts a progress percentage into a position in milliseconds, rounded down to whole seconds
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        val totalSeconds = totalDuration / 1000
        // Worked example: progress 50 with totalDuration 125500 gives totalSeconds 125, then 0.5 *
        // 125 = 62.5 truncates to 62, so the result is 62000.
        val currentSeconds = (progress.toDouble() / 100 * totalSeconds).toInt()
        return currentSeconds * 1000
    }

    companion object {

        /**
         * Each showProgressDialog call replaces this reference with a new Dialog, so
         * hideProgressDialog can only dismiss the one created most recently.
         */
        var progressbarDialog: Dialog? = null
        var alertDialog: AlertDialog.Builder? = null
        /**
         * Filled once by getImageLoader and returned on every later call.
         */
        var imageLoader: ImageLoader? = null
        /**
         * Written by whichever of getImageLoader or getDisplayImageOptions runs first;
         * getDisplayImageOptions never overwrites an existing value.
         */
        var imgDisplayOptions: com.nostra13.universalimageloader.core.DisplayImageOptions? = null

        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }


        /**
         * Builds the dialog before adding the button so the click listener can capture the dialog
         * and dismiss it. The title is fixed, the message is the argument, and the single button
         * label comes from R.string.ok.
         */
        fun showAttentiionAlertDialog(context: Context, emptyFieldName: String) {
            var mAlertDialog: AlertDialog = AlertDialog.Builder(context).create()
            mAlertDialog.setTitle("Alert")
            mAlertDialog.setMessage(emptyFieldName)
            mAlertDialog.setButton(
                context.resources.getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> mAlertDialog.dismiss() })
            mAlertDialog.show()
        }

        /**
         * Touches outside the dialog are ignored, but the dialog stays cancelable, so the back key
         * closes it without finishing the activity. Only the OK button also calls finish.
         */
        fun showDialogFinishActivity(activity: Activity, emptyFieldName: String) {
            val alertDialog = AlertDialog.Builder(activity).create()
            alertDialog.setMessage(emptyFieldName)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which ->
                    alertDialog.dismiss()
                    activity.finish()
                })
            alertDialog.show()
        }

        /**
         * Same as showAttentiionAlertDialog but without a title and with a literal OK label.
         */
        fun showDialog(context: Context, emptyFieldName: String) {
            val alertDialog = AlertDialog.Builder(context).create()
            alertDialog.setMessage(emptyFieldName)
            alertDialog.setButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which -> alertDialog.dismiss() })
            alertDialog.show()
        }

        /**
         * The positive slot carries the R.string.no label and only dismisses. The negative slot
         * carries R.string.yes and finishes the activity, so the exit action is wired to the
         * negative button.
         */
        fun showDialogForExit(activity: Activity, message: String) {
            try {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(message)
                // setCancelable returns the Builder, so the button calls below chain onto the same
                // builder.
                builder.setCancelable(true)


                    .setPositiveButton(
                        activity.getString(R.string.no)
                    ) { dialog, which -> dialog.dismiss() }
                    .setNegativeButton(activity.getString(R.string.yes)
                    ) { dialog, which ->
                        dialog.dismiss()
                        activity.finish()
                    }

                val dialog = builder.create()
                dialog.show() // show dialog
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        // function to show progress dialog
        fun showProgressDialog(activity: Activity) {
            progressbarDialog = Dialog(activity)
            // requestWindowFeature must run before setContentView. Android throws if the window
            // feature is requested after content has been set.
            progressbarDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressbarDialog!!.setContentView(R.layout.custom_progress_bar)
            // The transparent window background and full-size layout leave only the
            // custom_progress_bar content visible over the whole screen.
            progressbarDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressbarDialog?.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Back presses cannot close the dialog, so hideProgressDialog is the only way this
            // code dismisses it.
            progressbarDialog!!.setCancelable(false)
            progressbarDialog?.show()
        }

        // function to hide the progress dialog
        fun hideProgressDialog() {
            // Does nothing when no dialog has been created yet or the current one is already
            // dismissed.
            if (progressbarDialog != null) {
                if (progressbarDialog!!.isShowing) {
                    progressbarDialog!!.dismiss()
                }
            }
        }

        // function to check internet connectivity
        fun isNetworkConnected(activity: Activity): Boolean {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Returns true whenever any active network record exists. Its connection state is not
            // inspected.
            return cm.activeNetworkInfo != null
        }

        /*
         * fun to get bitmap into base64
         */
        fun encodeToBase64(
            image: Bitmap,
            compressFormat: Bitmap.CompressFormat,
            quality: Int
        ): String {
            val byteArrayOS = ByteArrayOutputStream()
            // The bitmap is compressed into memory first. PNG ignores the quality value, while
            // JPEG and WEBP use it on the usual 0 to 100 scale.
            image.compress(compressFormat, quality, byteArrayOS)
            // Base64.DEFAULT wraps the output with line breaks every 76 characters, so the string
            // is multi-line for any image of real size.
            return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
        }

        /*
         * fun to get base64 into bitmap
         */
        fun decodeBase64(input: String): Bitmap {
            // Flag 0 is Base64.DEFAULT. decode throws IllegalArgumentException on bad padding, and
            // decodeByteArray yields null when the bytes are not a decodable image.
            val decodedBytes = Base64.decode(input, 0)
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        }

        /**
         * Converts a 24-hour time string to a 12-hour string with a marker, for example 14:05:00
         * becomes 02:05 followed by the default locale's PM text. Returns null when parsing fails.
         */
        fun timeConversion(dateString: String): String? {
            var sendTime: String? = null
            val formatFrom = SimpleDateFormat("HH:mm:ss")
            val formatTo = SimpleDateFormat("hh:mm aaa")
            try {
                val date = formatFrom.parse(dateString)
                sendTime = formatTo.format(date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return sendTime
        }

        /**
         * Year-month-day input becomes the full month name, a two-digit day, a comma and the year
         * with no space after the comma. Month names follow the default locale. Returns null on
         * parse failure.
         */
        fun dateFormatter(date: String): String? {
            var dateFormat: String? = null
            val formatFrom = SimpleDateFormat("yyyy-MM-dd")
            val formatTo = SimpleDateFormat("MMMM dd,yyyy")
            try {
                val fetchedDate = formatFrom.parse(date)
                dateFormat = formatTo.format(fetchedDate)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return dateFormat
        }

        //fun for converting the html  tags
        fun convertHtmlToString(html: String): Spanned {
            val outputHtml: Spanned
            // Both branches give legacy HTML handling. The flag overload exists only from API 24,
            // so older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                outputHtml = Html.fromHtml(html)
            }
            return outputHtml
        }

        // Function for converting a date string to date
        fun ConvertToDateFromString(dateString: String): Date {
            // The day name and the AM/PM text must match the default locale. When parsing fails,
            // the method returns the Date created on the next line, which is the current time, not
            // null.
            val format = SimpleDateFormat("EEE dd-MM-yyyy hh:mm aaa")
            var convertedDate = Date()
            try {
                convertedDate = format.parse(dateString)!!
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return convertedDate
        }

        fun convertDateNextGame(dateString:String): String {
            // Only the month and day are read from the parsed date. The label comes from
            // compareTwoDates, which reparses the same string. A ParseException thrown there is
            // caught below, and the empty string is returned.
            var format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
            var convertedDate: Date?
            var formattedDate =
                ""
            try {
                convertedDate = format.parse(dateString)
                val month = DateFormat.format("MM", convertedDate)
                val day = DateFormat.format("dd", convertedDate)
                // The result is "<label> dd/MM". With an empty label from compareTwoDates the
                // string starts with a space.
                formattedDate =
                    Utils.compareTwoDates(dateString) + " " + day + "/" + month
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return formattedDate
        }

        @Throws(ParseException::class)
        fun compareTwoDates(dateString: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val c = Calendar.getInstance().time
            val currentDate = sdf.format(c)
            val strCurrentDate =sdf.parse(currentDate)!!

            val datec = Calendar.getInstance()
            datec.time = strCurrentDate

            val strDate = sdf.parse(dateString)!!
            val newCalendar = Calendar.getInstance()
            newCalendar.time = strDate
            var dayOfTheWeek = ""
            if (newCalendar.after(datec)){
                // The end date comes first, so future days give a positive count. Both values are
                // local midnights, which means a next-day target normally yields exactly 1.
                val dayDifference = Utils.differenceInDays(strDate, strCurrentDate)
                if (dayDifference==1){
                    dayOfTheWeek = "mañana a las"
                }else{
                    dayOfTheWeek = DateFormat.format("EEEE", strDate).toString()
                }

            }
            if (newCalendar.equals(datec)){
                dayOfTheWeek = "Hoy a las"
            }
            return dayOfTheWeek
        }

        /**
         * Parses a 24-hour local timestamp into epoch milliseconds using the device time zone.
         * Returns 0 when parsing fails.
         */
        fun ConvertDateInMillis(date:String): Long {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var timeStampDate :Long = 0
            try {
                val mDate = sdf.parse(date)
                timeStampDate = mDate.time

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return timeStampDate
        }

        /**
         * Divides the millisecond gap by 86,400,000 and truncates toward zero, so 36 hours gives 1
         * and a start after the end gives a negative count.
         */
        fun differenceInDays(dateEnd: Date,datestart: Date): Int{
            val days = (dateEnd.time - datestart.time)/(24 * 60 * 60 * 1000)
            return days.toInt()
        }
        /**
         * Calendar.add carries across month and year ends; for example, adding 3 days to day 30 of
         * a 31-day month gives day 2 of the next month. A negative noOfDays moves backwards. The
         * output uses the day-first dashed pattern.
         */
        fun addDaysInDate(date: Date, noOfDays: Int):String {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val c = Calendar.getInstance()
            c.time = date
            c.add(Calendar.DATE, noOfDays)
        return sdf.format(c.time)
        }

        //fun to convert the register date into particular format
        fun convertDateToParticularFromat(mString: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd")
            var convertedDate = ""
            try {
                val newDate = format.parse(mString)
                val singleYearFormat = SimpleDateFormat("dd MMM yyyy")
                convertedDate = singleYearFormat.format(newDate!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return convertedDate
        }

        //fun for conveting milliseconds into days hours minutes and seconds
        fun getDurationBreakdown(millis: Long): String {
            // Each unit is taken off the remainder before the next one is computed. For example,
            // 90061000 ms is 1 day plus 3661000, which is 1 hour plus 61000, which is 1 minute
            // plus 1000, so the result reads 1 Days 1 Hours 1 Minutes 1 Seconds. Zero is accepted
            // despite the message, and leftover milliseconds under one second are dropped.
            var millis = millis
            if (millis < 0) {
                throw IllegalArgumentException("Duration must be greater than zero!")
            }

            val days = TimeUnit.MILLISECONDS.toDays(millis)
            millis -= TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millis)
            millis -= TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            millis -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

            val sb = StringBuilder(64)
            sb.append(days)
            sb.append(" Days ")
            sb.append(hours)
            sb.append(" Hours ")
            sb.append(minutes)
            sb.append(" Minutes ")
            sb.append(seconds)
            sb.append(" Seconds")

            return (sb.toString())
        }

        //fun to hide the app status bar
        fun hideStatusBar(activity: Activity) {
            // Applies FLAG_FULLSCREEN to this activity's window only, so other activities keep
            // their status bar.
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        fun hideSoftKeyboard(activity: Activity) {
            // The keyboard is closed through the focused view's window token. With no focused
            // view, nothing happens.
            val view = activity.currentFocus
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun showSoftKeyboard(activity: Activity) {
            val view = activity.currentFocus
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Requires a currently focused view; with none, the non-null assertion throws
            // NullPointerException before the keyboard is asked to show.
            view!!.requestFocus()
            imm.showSoftInput(view, 0)
        }

        fun getMonth(month: Int): String {
            // The index is zero-based, like Calendar.MONTH, so 0 gives the first month name in the
            // default locale. Indexes past the array end throw ArrayIndexOutOfBoundsException.
            return DateFormatSymbols().months[month]
        }

        /**
         * Returns the abbreviated weekday name in the default locale for a day-first dashed date,
         * or an empty string when parsing fails.
         */
        fun getDayName(input: String): String {
            val format = SimpleDateFormat("dd-MM-yyyy")
            var date: Date? = null
            try {
                date = format.parse(input)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return if (date == null) "" else SimpleDateFormat("EEE").format(date)


        }

        fun getCurrentDate(): String {
            val currentDate = Calendar.getInstance()
            // Current local time with a slash-separated abbreviated month and a 12-hour clock with
            // marker, the same pattern getDateTimeFromMillis uses.
            val dateFormat = SimpleDateFormat("dd/MMM/yyyy,hh:mm aaa")
            return dateFormat.format(currentDate.time)
        }

        fun getCurrentDatePolicy(): String {
            val currentDate = Calendar.getInstance()
            // Current local time as day-first dashed date, a space, then a 24-hour clock.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            return dateFormat.format(currentDate.time)
        }
        fun getLastModifiedDate(): String {
            var currentDate = Calendar.getInstance()
            // Like getCurrentDatePolicy but with a hyphen instead of a space between date and
            // time, so the result contains no spaces.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy-HH:mm:ss")
            return dateFormat.format(currentDate.time)
        }

        fun parseDateString(date: String): Date? {
            // Same pattern and null-on-failure result as ChangeInDateObject.
            val sdf1 = SimpleDateFormat("dd-MM-yyyy")
            var dateObj: Date? = null
            try {
                dateObj = sdf1.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return dateObj
        }

        fun getCurrentYear(): String {
            val currentDate = Calendar.getInstance()
            // Four-digit year of the current local date.
            val dateFormat = SimpleDateFormat("yyyy")
            return dateFormat.format(currentDate.time)
        }

        //fun to get user current country
        private fun getCurrentCountry(): String {
            val locale: Locale
            // Reads the system Resources, so it reflects the device language setting, not any
            // locale override applied to the app's own resources. On API 24 and later, the first
            // entry of the locale list is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = Resources.getSystem().configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                locale = Resources.getSystem().configuration.locale
            }
            return locale.country

        }

        /**
         * Tries the SIM country first, then the network country, and accepts each only when it is
         * exactly two characters. The network value is skipped on CDMA phones. Returns an empty
         * string when neither applies. A missing telephony service makes the cast throw, and that
         * exception is caught and printed here.
         */
        fun getUserCountry(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE)
                        as TelephonyManager
                val simCountry = tm.simCountryIso
                if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                    // Lower-casing in Locale.US and then upper-casing with the default locale
                    // yields the usual two-letter upper-case code for the Latin letters these
                    // values contain.
                    return simCountry.toLowerCase(Locale.US).toUpperCase()
                } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                    val networkCountry = tm.networkCountryIso
                    if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                        return networkCountry.toLowerCase(Locale.US).toUpperCase()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

        fun requestFocus(view: View, activity: Activity) {
            // The keyboard is forced visible only when the view actually accepted focus.
            if (view.requestFocus()) {
                activity.window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        /**
         * Turns off focus, touch focus, clicks and the cursor so the field cannot be edited. The
         * background is cleared so the field reads like plain text.
         */
        fun disableEditText(editText: EditText) {
            editText.setFocusable(false)
            editText.setFocusableInTouchMode(false)
            editText.setClickable(false)
            editText.setCursorVisible(false)
            editText.setBackgroundColor(Color.TRANSPARENT)
        }

        /**
         * Reverses disableEditText. It sets the same transparent background, so the two states
         * look alike and differ only in interaction.
         */
        fun enableEditText(editText: EditText) {
            editText.setFocusable(true)
            editText.setFocusableInTouchMode(true)
            editText.setClickable(true)
            editText.setCursorVisible(true)
            editText.setBackgroundColor(Color.TRANSPARENT)
        }

        /**
         * Formats an epoch millisecond value in the device time zone with the same pattern as
         * getCurrentDate.
         */
        fun getDateTimeFromMillis(milliSeconds: Long): String {
            val sdf = SimpleDateFormat("dd/MMM/yyyy,hh:mm aaa")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return sdf.format(calendar.time)
        }

        //fun for converting float value upto 8
        fun getFloatValueUpToEight(value: Float): Float {
            val df: DecimalFormat
            // Locale.US symbols guarantee a dot as the decimal separator, so Float.valueOf can
            // parse the text back. The pattern has no grouping, so no thousands separators appear.
            // DecimalFormat rounds half-even to at most eight decimals, and float precision may
            // still blur the last digits.
            df = DecimalFormat("##.########", DecimalFormatSymbols(Locale.US))
            return java.lang.Float.valueOf(df.format(value))
        }

        //fun to instantiate the image loader for caching the images
        fun getImageLoader(context: Context): ImageLoader {

            // The loader is built only on the first call. The context passed on any later call is
            // ignored.
            if (imageLoader == null) {
                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. These options become
                // the loader's defaults and also fill imgDisplayOptions.
                imgDisplayOptions = com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

                // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and the disk
                // cache at 300 * 1024 * 1024 = 314,572,800 bytes. Cached images are held to at
                // most 480 by 800, with no extra processor for disk saves.
                val configuration =
                    ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(imgDisplayOptions)
                        .memoryCacheExtraOptions(480, 800)
                        .diskCacheExtraOptions(480, 800, null)
                        .memoryCache(WeakMemoryCache())
                        .memoryCache(LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .diskCacheSize(300 * 1024 * 1024)

                        .build()

                // init configures the library's global singleton, so every
                // ImageLoader.getInstance() user in the process shares this configuration.
                ImageLoader.getInstance().init(configuration)

                imageLoader = ImageLoader.getInstance()
            }
            return imageLoader!!
        }

        fun getDisplayImageOptions(): com.nostra13.universalimageloader.core.DisplayImageOptions {
            // When getImageLoader has already run, the RGB_565 options it stored are returned, and
            // the ARGB_8888 options below are never built.
            if (imgDisplayOptions == null) {
                imgDisplayOptions = com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build()
            }

            return Utils.imgDisplayOptions!!
        }

        //fun to get youtube Id from the youtube link
        fun getYoutubeFromLink(url: String?): String {
            var vId = ""
            // Requires a non-null string that is not blank after trimming control characters and
            // spaces, and that starts with http. Any other input returns an empty string.
            if (url != null && url.trim { it <= ' ' }.length > 0 && url.startsWith("http")) {

                // Matching is case-insensitive. Group 7 captures the characters after the last
                // recognised marker and an optional question mark, v and equals sign, stopping at
                // #, & or ?. For a watch link whose query begins with v= followed by an
                // 11-character id and then &t=5, group 7 is exactly that id.
                val pattern = Pattern.compile(
                    "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*",
                    Pattern.CASE_INSENSITIVE
                )
                val matcher = pattern.matcher(url)
                if (matcher.matches()) {
                    vId = matcher.group(7)

                    // Only a captured value of exactly 11 characters is accepted; any other length
                    // falls through to an empty string.
                    if (vId != null && vId.length == 11) {
                        // check has length of 11
                        return vId
                    }
                    return ""
                }
                return ""
            }
            return ""
        }

        //get device id
        fun deviceId(activity: Activity): String {
            // Returns Settings.Secure.ANDROID_ID, a hex string that on Android 8 and later is
            // scoped to the app signing key and user. getDeviceID and device_id return the same
            // value from other receiver types.
            return Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getDeviceID(context: Context): String {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        }


        fun milliSecondsToTimer(milliseconds: Long): String {
            var finalTimerString = ""
            var minutesString = ""
            var secondsString = ""

            // Convert total duration into time
            var hours = (milliseconds / (1000 * 60 * 60)).toInt()
            // A negative input makes every component negative because Kotlin division and
            // remainder truncate toward zero. Each component is then flipped to positive, so
            // -65000 ms gives minutes -1 and seconds -5, and the result is 01:05.
            if (hours.toString().contains("-")) {
                hours = -hours
            }
            var minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
            if (minutes.toString().contains("-")) {
                minutes = -minutes
            }
            var seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
            if (seconds.toString().contains("-")) {
                seconds = -seconds
            }
            // The hour field appears only when non-zero and is never zero-padded.
            if (hours > 0) {
                finalTimerString = "$hours:"
            }

            // Prepending 0 to minutes and seconds if they are one digit
            if (minutes < 10) {
                minutesString = "0$minutes"
            } else {
                minutesString = "" + minutes
            }

            if (seconds < 10) {
                secondsString = "0$seconds"
            } else {
                secondsString = "" + seconds
            }

            finalTimerString = "$finalTimerString$minutesString:$secondsString"

            // return timer string
            return finalTimerString
        }

        /**
         * Function to get Progress percentage
         * @param currentDuration
         * @param totalDuration
         */
        fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
            val percentage: Double

            // Both durations are truncated to whole seconds before dividing. For example, 30500 of
            // 61000 ms gives 30 / 61 * 100 = 49.18, which returns 49. A total under one second
            // makes the divisor 0. A zero current value then gives NaN, which converts to 0, and a
            // positive one gives Infinity, which converts to Int.MAX_VALUE.
            val currentSeconds = (currentDuration / 1000).toInt()
            val totalSeconds = (totalDuration / 1000).toInt()
            // calculating percentage
            percentage = currentSeconds.toDouble() / totalSeconds * 100

            // return percentage
            return percentage.toInt()
        }

        fun shareAppUrl(mActivity: Activity) {

            // The package name becomes the id query parameter of the store link placed in the
            // shared text.
            val applink =  mActivity.packageName

            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name))
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Let me recommend you this apphttps://play.google.com/store/apps/details?id=$applink\n\n"
                )
                // The chooser lets the user pick any app that accepts plain text. Any exception,
                // such as no activity being found, is swallowed without feedback.
                mActivity.startActivity(Intent.createChooser(intent, "Choose one"))
            } catch (e: Exception) {
            }
        }


        /*
      fun to share the url
      */
        fun shareUrl(mUrl: String, mActivity: Activity) {

            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name))
                intent.putExtra(Intent.EXTRA_TEXT, mUrl)
                mActivity.startActivity(Intent.createChooser(intent, "Choose one"))
            } catch (e: Exception) {
            }
        }

        fun parseMemberActiveTime(dateTime: String):String{
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
            var strDate = ""
            try {
                // Parses in the device zone with a 12-hour hour field. The gmttoLocalDate shift is
                // then undone by getDate's UTC formatting. For a local reading W with offset O,
                // the instant is W minus O, the shift adds O, and formatting in UTC shows W. The
                // result is therefore the input's own calendar date in month-first form.
                val date = sdf.parse(dateTime)

                strDate = Utils.getDate(Utils.gmttoLocalDate(date!!).time, "MM/dd/yyyy")
                Log.e("","")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
                return strDate
        }

        fun getDate(milliSeconds: Long, dateFormat: String): String {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter =
                SimpleDateFormat(dateFormat, Locale.US)
            // Formatting always uses UTC, whatever the device zone. The Calendar below only
            // carries the millisecond value.
            formatter.timeZone = TimeZone.getTimeZone("UTC")

            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }
        /**
         * Reads the timestamp as UTC and returns its epoch milliseconds as a decimal string, or an
         * empty string when parsing fails.
         */
        fun convertDate(dateString: String):String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            var newTime = ""
            try {
                val date: Date? = sdf.parse(dateString)
                newTime = date?.time.toString()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return newTime
        }

        fun getDatetTimeInHours(dateFormat: String): String {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat(dateFormat)

            val calendar = Calendar.getInstance()
            return formatter.format(calendar.time)
        }

        /*
      fun to convert a date to local date
       */
        fun gmttoLocalDate(date: Date): Date {
            val timeZone = Calendar.getInstance().timeZone.id
            // Adds the device zone's offset at that instant, including any daylight saving, to the
            // raw time. For example, a zone at UTC+5:30 adds 19,800,000 ms. The returned Date is a
            // shifted instant, which reads as local wall time only when it is formatted in UTC.
            return Date(date.time + TimeZone.getTimeZone(timeZone).getOffset(date.time))
        }

        /*
      fun to get the device id
       */
        fun device_id(mActivity: Activity): String {
            return Settings.Secure.getString(
                mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        }

        //fun to open url in browser
        fun openInWeb(mWebLink: String, mActivity: Activity) {

            // An empty link is ignored. Anything else is parsed as given and offered through a
            // chooser, with no scheme added, unlike openUrl.
            if (mWebLink != "") {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(mWebLink))
                mActivity.startActivity(Intent.createChooser(i, "Choose one"))
            }
        }

        fun validateEmail(editText: EditText, activity: Activity):Boolean {
            // Leading and trailing spaces are ignored. An invalid address sets the
            // R.string.error_email error and, through requestFocus, focuses the field with the
            // keyboard forced visible. A valid one clears any earlier error.
            val email = editText.text.toString().trim()
            if (email.isEmpty() || !isValidEmail(email)) {
                editText.error = activity.getResources().getString(R.string.error_email)
                requestFocus(editText, activity)
                return false
            } else {

                editText.error = null
            }
            return true;
        }
        fun isValidEmail(email: String): Boolean {
            // Patterns.EMAIL_ADDRESS must match the whole string, not just part of it.
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun getLocalToUTC(): String {
            //date output format
            val currentTime = System.currentTimeMillis()
            val time = Date(currentTime)

            val sdf: SimpleDateFormat =
                SimpleDateFormat("yyyy/MM/dd hh:mm:ss a", Locale.US)
            // Formatting now in UTC and then reading that text with the Date string constructor,
            // which uses the device zone, gives an instant whose local reading equals the UTC
            // clock. The final format therefore shows UTC wall time. For example, 14:00 local at
            // UTC+2 yields a 12:00:00 PM reading. Locale.US keeps the AM/PM text in a form that
            // Date's parser accepts.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
            val date: Date = Date(sdf.format(time))
            return SimpleDateFormat("yyyy/MM/dd hh:mm:ss a", Locale.US).format(date)
        }

        /**
         * Parses as UTC, then applies gmttoLocalDate's offset shift and returns the resulting
         * milliseconds. Returns 0 on parse failure. A null argument throws NullPointerException
         * because only ParseException is caught.
         */
        fun getUTCToLocalDate(dateTime: String?) :Long{

            var strDate:Long= 0
            try {
                var sdf: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd hh:mm:ss ", Locale.US)
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
                val utcDate =sdf.parse(dateTime!!)
                strDate = Utils.gmttoLocalDate(utcDate!!).time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return strDate
        }

        fun showSnackbar(coordinatorLayout: CoordinatorLayout, message: String,mActivity:Activity) {
            val snackbar =
                Snackbar
                    .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)

            // The background comes from colorPrimaryDark, and the message text is found by the
            // Material snackbar_text id and recoloured. The snackbar shows for LENGTH_LONG.
            snackbar.getView().setBackgroundColor(mActivity.resources.getColor(R.color.colorPrimaryDark))
            val snackbarView = snackbar.getView()
            val textView =
                snackbarView.findViewById(R.id.snackbar_text) as TextView
            textView.setTextColor(mActivity.resources.getColor(R.color.color_ffffff))
            snackbar.show()
        }

        @Throws(Exception::class)
        fun convertTimeToMoments(dateTime: String): String {

            var time = ""
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // The timestamp is read as UTC and compared with the current time. Under 60
                // seconds gives a moment ago, under 60 minutes gives a minute count, and under 24
                // hours gives an hour count, each singular only at exactly 1. Anything older is
                // shown as a local 12-hour date and time. For example, a 90-minute gap passes the
                // minute check, since 90 is not under 60, and gives 1 hr ago. A future timestamp
                // gives a negative gap and also reads as a moment ago.
                val date = sdf.parse(dateTime)


                // times are in millis, so we make a diff of it
                val diff = Date().time - date?.time!!

                var seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
                var minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                var hours = TimeUnit.MILLISECONDS.toHours(diff)

                if (seconds < 60) {
                    time = "a moment ago"

                } else if (minutes < 60) {
                    if (minutes.toInt() == 1) {
                        time = "$minutes minute ago"
                    } else {
                        time = "$minutes minutes ago"
                    }

                } else if (hours < 24) {
                    if (hours.toInt() == 1) {
                        time = "$hours hr ago"
                    } else {
                        time = "$hours hrs ago"
                    }

                } else {
                    val myFormat = SimpleDateFormat("MM/dd/yyyy hh:mm aaa")
                    time=myFormat.format(date)
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return time
        }
        /**
         * Parses as UTC but formats in the device zone, so the displayed day can differ from the
         * stored one near midnight. For example, 23:30:00 UTC shows the next day on a device at
         * UTC+1. The month name follows the default locale.
         */
        fun converDateTime(dateTime: String): String {

            var newTime = ""
            try {
                var sdf: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
                val date: Date? = sdf.parse(dateTime)
                val sdfs = SimpleDateFormat("MMMM dd, yyyy")
                newTime = sdfs.format(date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return newTime
        }
        /**
         * Neither format sets a zone, so the calendar day never shifts. The output month name uses
         * the default locale.
         */
        fun convertDob(dateTime: String): String {

            var newTime = ""
            try {
                var sdf: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val date: Date? = sdf.parse(dateTime)
                val sdfs = SimpleDateFormat("MMMM dd, yyyy")
                newTime = sdfs.format(date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return newTime
        }
        /**
         * Parses month names with Locale.US, so this reverses convertDob only when the device
         * locale produces English month names. Returns an empty string on failure.
         */
        fun convertDobToServer(dateTime: String): String {

            var newTime = ""
            try {
                var sdf: SimpleDateFormat =
                    SimpleDateFormat("MMMM dd, yyyy", Locale.US)
                val date: Date? = sdf.parse(dateTime)
                val sdfs = SimpleDateFormat("yyyy-MM-dd")
                newTime = sdfs.format(date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return newTime
        }

        /**
         * Parses as UTC and returns the device-local 12-hour time with marker, or an empty string
         * on parse failure.
         */
        fun getTime(dateTime: String):String{
            var newTime = ""
            try {
                var sdf: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
                val date: Date? = sdf.parse(dateTime)
                val sdfs = SimpleDateFormat("hh:mm aaa")
                newTime = sdfs.format(date!!)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return newTime
        }

        fun sendEmail(mEmail: String, mActivity: Activity) {
            // The mailto data URI decides which apps can handle the intent. startActivity throws
            // ActivityNotFoundException when none can, and it is not caught here.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$mEmail")

            intent.putExtra(
                Intent.EXTRA_EMAIL,
                mEmail
            )
            mActivity.startActivity(intent)
        }
        fun intentPhone(mPhone: String, mActivity: Activity) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mPhone"))
            mActivity.startActivity(phoneIntent)

        }

        fun openUrl(url:String, mActivity: Activity){
            var url = url
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://$url"

            val callUrlIntent = Intent(Intent.ACTION_VIEW)
            callUrlIntent.data = Uri.parse(url)
            mActivity.startActivity(callUrlIntent)
        }
    }
}

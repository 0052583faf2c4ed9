/*
 * Stores app settings and cached API models in Android SharedPreferences through static helpers on
 * a companion object. The primitive getters and setters, clearWholePreference and remove use one
 * private file named by PREFERENCE. The Def string helpers and the User, ConfigurationModel and
 * OwnerConfigurationModel pairs use the context's default preferences instead. Each model pair
 * writes its object as a Gson JSON string and parses it back on read, so a getter only returns an
 * object after the matching setter has stored one under the same key.
 */
package com.fenneTro.controller.sharedPreferences

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.preference.PreferenceManager
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.model.homeModel.configurationModel.ConfigurationModel
import com.fenneTro.model.homeModel.configurationModel.OwnerConfigurationModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PrefData
{
    companion object {
        /**
         * These are key names for callers; the methods below accept any key string and never check
         * it against these constants.
         */
        const val KEY_IS_GUEST = "key_is_guest"
        const val KEY_IS_LOGIN = "key_is_login"
        const val KEY_NOTIFICATION_IS_CHAT = "key_is_notification"
        const val KEY_NOTIFICATION_IS_MESSAGE = "key_is_message"
        const val KEY_BEARER_TOKEN = "key_bearer_token"
        const val KEY_USER_DETAIL_MODEL = "key_user_detail_model"
        const val KEY_CONFIGURATION_MODEL = "key_configuration_model"
        const val KEY_OWNER_CONFIGURATION_MODEL = "key_owner_configuration_model"
        /**
         * The file name passed to getSharedPreferences by every primitive helper; renaming it
         * points them at another file, so values saved under the old name are no longer read.
         */
        private const val PREFERENCE = "W'boros Aplhas"

        /**
         * Uses commit(), which blocks until the write finishes and returns true on success; the
         * model setters use apply() and return nothing.
         */
        fun setBooleanPrefs(context: Context, prefKey: String, prefValue: Boolean): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putBoolean(prefKey, prefValue).commit()
        }

        /**
         * Returns false when the key is absent; SharedPreferences throws ClassCastException if the
         * key holds another type.
         */
        fun getBooleanPrefs(context: Context, prefKey: String): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getBoolean(prefKey, false)
        }

        /**
         * Returns the caller's prefValue when the key is absent, e.g. getBooleanPrefs(ctx,
         * KEY_IS_LOGIN, true) gives true before anything was stored.
         */
        fun getBooleanPrefs(context: Context, prefKey: String, prefValue: Boolean): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE)
                .getBoolean(prefKey, prefValue)
        }


        fun setStringPrefs(context: Context, prefKey: String, prefValue: String): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putString(prefKey, prefValue).commit()
        }

        fun getStringPrefs(context: Context, prefKey: String): String? {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getString(prefKey, null)
        }

        /**
         * toString() makes the platform result a non-null String, leaving a stored value or the
         * default unchanged.
         */
        fun getStringPrefs(context: Context, prefKey: String, prefValue: String): String {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getString(prefKey, prefValue).toString()
        }

        fun setIntPrefs(context: Context, prefKey: String, prefValue: Int): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putInt(prefKey, prefValue).commit()
        }

        /**
         * An absent key reads as 0, and getLongPrefs and getFloatPrefs below likewise fall back to
         * 0 and 0f.
         */
        fun getIntPrefs(context: Context, prefKey: String): Int {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getInt(prefKey, 0)
        }

        fun getIntPrefs(context: Context, prefKey: String, prefValue: Int): Int {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getInt(prefKey, prefValue)
        }

        fun setLongPrefs(context: Context, prefKey: String, prefValue: Long): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putLong(prefKey, prefValue).commit()
        }

        fun getLongPrefs(context: Context, prefKey: String): Long {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getLong(prefKey, 0)
        }

        fun getLongPrefs(context: Context, prefKey: String, prefValue: Long): Long {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getLong(prefKey, prefValue)
        }

        fun setFloatPrefs(context: Context, prefKey: String, prefValue: Float): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putFloat(prefKey, prefValue).commit()
        }

        fun getFloatPrefs(context: Context, prefKey: String): Float {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getFloat(prefKey, 0f)
        }

        /**
         * The default arrives as a Long and is converted with toFloat(), so an absent key with 5L
         * returns 5.0f.
         */
        fun getFloatPrefs(context: Context, prefKey: String, prefValue: Long): Float {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getFloat(prefKey, prefValue.toFloat())
        }

        /**
         * Clears only the PREFERENCE file; values written by the Def and model methods are in the
         * default preferences and remain.
         */
        fun clearWholePreference(context: Context): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().clear().commit()
        }


        fun remove(context: Context, prefKey: String): Boolean {
            return context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().remove(prefKey).commit()
        }

        /**
         * Writes to the default preferences, a separate store, so getStringPrefs with the same key
         * will not see this value.
         */
        fun setDefStringPrefs(context: Context, prefKey: String, prefValue: String): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, prefValue).commit()
        }

        fun getDefStringPrefs(context: Context, prefKey: String): String? {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, null)
        }


        /**
         * When the key is absent the string is null and Gson returns null; malformed JSON makes
         * Gson throw JsonSyntaxException.
         */
        fun getUserDetailModel(context: Context, prefKey: String): User? {
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, null)
            // The anonymous TypeToken subclass hands the User type to Gson, and the cast to User?
            // accepts a null result.
            return Gson().fromJson<Any>(json, object : TypeToken<User>() {

            }.type) as User?
        }

        /**
         * Writes one JSON string with apply(), which returns before the disk write, though later
         * reads in the same process already see it.
         */
        fun setUserDetailModel(context: Context, prefKey: String, model: User) {
            val json = Gson().toJson(model)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, json).apply()
        }

        /**
         * Behaves like getUserDetailModel, returning null for an absent key and parsing the stored
         * JSON into a ConfigurationModel.
         */
        fun getConfigurationModel(context: Context, prefKey: String): ConfigurationModel? {
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, null)
            return Gson().fromJson<Any>(json, object : TypeToken<ConfigurationModel>() {

            }.type) as ConfigurationModel?
        }

        fun setConfigurationModel(context: Context, prefKey: String, model: ConfigurationModel) {
            val json = Gson().toJson(model)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, json).apply()
        }

        fun getOwnerConfigurationModel(context: Context, prefKey: String): OwnerConfigurationModel? {
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, null)
            return Gson().fromJson<Any>(json, object : TypeToken<OwnerConfigurationModel>() {

            }.type) as OwnerConfigurationModel?
        }

        /**
         * Like the other model setters, this writes to the default preferences, so neither
         * clearWholePreference nor remove deletes it.
         */
        fun setOwnerConfigurationModel(context: Context, prefKey: String, model: OwnerConfigurationModel) {
            val json = Gson().toJson(model)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, json).apply()
        }
    }
}

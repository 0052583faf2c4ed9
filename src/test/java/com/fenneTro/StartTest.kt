/*
 * Checks where the splash leads: to login when no login is stored, and to home once a login has
 * succeeded, because the second startApp in the same test finds the login kept from the first.
 */
package com.fenneTro

import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.userDetail.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun splashLeadsToLoginWithoutAStoredLogin() {
        assertTrue(startApp() is LoginActivity)
    }

    @Test
    fun splashLeadsToHomeOnceLoggedIn() {
        val login = startApp()
        login.type(R.id.mEmailEdit, "member@example.com")
        login.type(R.id.mPwdEdit, "member123")
        login.click(R.id.mLoginLay)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertTrue(next(login) is HomeActivity)

        assertTrue(startApp() is HomeActivity)
    }
}

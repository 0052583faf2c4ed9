package com.fenneTro.controller.enumClasses

/**
 * An enum class that represents the login type.
 */
enum class LoginTypeEnum {

    /**
     * For Guest, name() equals AppConstant.GUEST_LOGIN_USER, so renaming it breaks that match.
     */
    Guest, Login
}

package com.fenneTro.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

/**
 * One feature the member may open, matched by id against the R.string.permission_id_* values.
 * HomeActivity also builds local rows (About, Settings, Helpdesk) with the no-arg constructor.
 * isChecked is the drawer row's selected state, not part of the answer.
 */
class PermissionItem {

    @field:SerializedName("id")
    var id: Int? = null

    @field:SerializedName("name")
    var name: String = ""

    var isChecked: Boolean = false
}

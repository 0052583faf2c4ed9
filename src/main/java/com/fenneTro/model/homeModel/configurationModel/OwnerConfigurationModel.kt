package com.fenneTro.model.homeModel.configurationModel

import com.google.gson.annotations.SerializedName

/**
 * The owner server's settings, kept in preferences as Gson text. helpline is the helpdesk page:
 * a file name under the owner's uploads/helpline/.
 */
data class OwnerConfigurationModel(

    @field:SerializedName("helpline")
    val helpline: String? = null
)

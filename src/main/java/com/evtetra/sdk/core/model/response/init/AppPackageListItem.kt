/*
 * Gson-mapped holder for one package name, read from JSON key "package".
 */
package com.evtetra.sdk.core.model.response.init

import com.google.gson.annotations.SerializedName

data class AppPackageListItem(
    @SerializedName("package") val packageName: String
)

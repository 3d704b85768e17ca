package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** The representatives answer: one group (tab) of officials per entry, titled by its key. */
class RepresentativeModel {
    @SerializedName("officials_data")
    var officialsData: ArrayList<Group>? = null

    class Group {
        var key: String? = null
        var values: ArrayList<RepresentativeListModel>? = null
    }
}

/*
 * Holds one form description that Gson maps from JSON: each @SerializedName key fills the property
 * below it, and @Expose marks it for Gson setups that skip unannotated fields. The fields come in
 * groups that share a prefix: a label text, the offered values, and the chosen value. Because the
 * class has a no-argument constructor, keys missing from the JSON keep the defaults shown. An
 * explicit JSON null is still written into the non-null Kotlin types by reflection.
 */
package lookingfor.dialog.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LookingForData {
    /**
     * Stays -1 when the JSON has no type_id key.
     */
    @Expose
    @SerializedName("type_id")
    var typeId: Int? = -1

    @Expose
    @SerializedName("type")
    var type: String? = ""

    @Expose
    @SerializedName("i_am_label_text")
    var iAmLabelText: String = ""

    @Expose
    @SerializedName("i_am_value_text")
    var iAmValueText: String = ""

    @Expose
    @SerializedName("what_label_text")
    var whatLabelText: String = ""

    @Expose
    @SerializedName("what_value_list")
    var whatValueList: List<String> = ArrayList()

    @Expose
    @SerializedName("where_label_text")
    var whereLabelText: String = ""

    @Expose
    @SerializedName("where_value_type")
    var whereValueType: String = ""

    @Expose
    @SerializedName("ground_label_text")
    var groundLabelText: String = ""

    @Expose
    @SerializedName("ground_value_type")
    var groundValueType: String = ""

    @Expose
    @SerializedName("when_label_text")
    var whenLabelText: String = ""

    @Expose
    @SerializedName("when_value_type")
    var whenValueType: String = ""

    @Expose
    @SerializedName("how_label_text")
    var howLabelText: String = ""

    @Expose
    @SerializedName("how_value_list")
    var howValueList: List<String> = ArrayList()

    @Expose
    @SerializedName("what_selected_value")
    var whatSelectedValue: String = ""

    /**
     * The where, ground and ball-type selections hold lists, while the what, when and how
     * selections are single strings.
     */
    @Expose
    @SerializedName("where_selected_value")
    var whereSelectedValue: List<String> = ArrayList()

    @Expose
    @SerializedName("when_selected_value")
    var whenSelectedValue: String = ""

    @Expose
    @SerializedName("how_selected_value")
    var howSelectedValue: String = ""

    @Expose
    @SerializedName("comment_label_text")
    var commentLabelText: String = ""

    @Expose
    @SerializedName("comment_selected_value")
    var commentSelectedValue: String = ""

    @Expose
    @SerializedName("ground_selected_value")
    var groundSelectedValue: List<String> = ArrayList()

    /**
     * This key is camelCase, unlike the snake_case keys around it, so the JSON must use exactly
     * "isActive".
     */
    @Expose
    @SerializedName("isActive")
    var isActive: Int? = -1

    @Expose
    @SerializedName("type_icon")
    var typeIcon: String = ""

    @Expose
    @SerializedName("type_color")
    var typeColor: String = ""

    @Expose
    @SerializedName("ball_type_label_text")
    var ballTypeLabelText: String = ""

    @Expose
    @SerializedName("ball_type_value_list")
    var ballTypeValueList: List<String> = ArrayList()

    /**
     * Holds integers, while ballTypeValueList holds strings, so the two lists are not
     * interchangeable.
     */
    @Expose
    @SerializedName("ball_type_selected_value")
    var ballTypeSelectedValue: List<Int> = ArrayList()
}

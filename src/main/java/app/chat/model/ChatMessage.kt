/*
 * Holds one chat message as Gson reads it from JSON and doubles as a list item for a multi-type
 * adapter. The type property and getItemType both read itemType, and the adapter uses that value
 * to choose between sent and received rows. fromPlayerId, toPlayerId and message read and write
 * the same backing fields as fromId, toId and text, so a write under either name is seen under
 * both.
 */
package app.chat.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class ChatMessage : MultiItemEntity {

    @SerializedName("_id")
    var messageId = ""

    @SerializedName("name")
    var userName = ""

    @SerializedName("text")
    var text: String? = ""

    @SerializedName("created_date")
    var createdDate: String? = ""

    @SerializedName("from_id")
    var fromId:Int? = 0

    @SerializedName("to_id")
    var toId:Int? = 0

    @SerializedName("conversation_id")
    var conversationId:Long? = 0

    @SerializedName("profile_photo")
    var profilePhoto:String = ""

    @SerializedName("is_read")
    var isRead:Int? = 0

    @SerializedName("is_deleted")
    var isDeleted:Int? = 0

    /**
     * sender, avatarUrl and displayName carry no SerializedName key, so the Gson naming policy in
     * use decides which JSON key fills them.
     */
    var sender: String = ""

    var avatarUrl: String = ""

    var displayName: String = ""

    @SerializedName("udid")
    var udid: String? = null

    @SerializedName("ip_address")
    var ipAddress: String? = null

    @SerializedName("topic")
    var topic: String? = null

    /** The sender, recipient and text under the names the chat screen uses (same JSON keys). */
    var fromPlayerId: Int?
        get() = fromId
        set(v) { fromId = v }
    var toPlayerId: Int?
        get() = toId
        set(v) { toId = v }
    var message: String?
        get() = text
        set(v) { text = v }
    var type: Int
        get() = itemType
        set(v) { itemType = v }

    companion object {
        /**
         * These are var, so getTypeSent and getTypeReceived return whatever value is held when
         * they are called: 1 and 2 unless reassigned.
         */
        var TYPE_SENT = 1
        var TYPE_RECEIVED = 2

        fun getTypeSent(): Int {
            return TYPE_SENT
        }

        fun getTypeReceived(): Int {
            return TYPE_RECEIVED
        }
    }

    /**
     * JvmField stops Kotlin generating a getItemType() getter for this property, which would clash
     * with the explicit override below.
     */
    @JvmField var itemType: Int = 0
    override fun getItemType(): Int = itemType
}

package com.evtetra.sdk.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data model for message dialogs.
 *
 * @property titleKey The localization key of the title.
 * @property messageKey The localization key of the message.
 * @property positiveButtonKey The localization key of the positive button.
 */
data class MessageDialogModel(
    val title: String? = null,
    val message: String? = null,
    val titleKey: String? = null,
    val messageKey: String? = null,
    val positiveButtonKey: String = "android.alert.general.btnpositive",
) : Parcelable {

    /**
     * Write order must match the read order in createFromParcel, or values land in the wrong
     * fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(message)
        out.writeString(titleKey)
        out.writeString(messageKey)
        out.writeString(positiveButtonKey)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageDialogModel> {
            override fun createFromParcel(parcel: Parcel): MessageDialogModel {
                // The fifth string was written from a non-null field, so it is asserted non-null;
                // a parcel missing it throws.
                return MessageDialogModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MessageDialogModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Defines a sealed family of SDK error values that can be passed between components through
 * Android's Parcel. Every type is a plain Parcelable holding an optional message, not a Throwable,
 * so callers hand these values around and branch on the subtype instead of throwing them. Types
 * use one of two parcel layouts. Those with a fixed message write one placeholder int and build a
 * fresh instance on read, while those carrying a caller-supplied message write only that string
 * and pass it back to the constructor; NotFoundMetaMessageException instead stores its HTTP code
 * and rebuilds its text. Each companion CREATOR must read exactly what the matching writeToParcel
 * wrote, in the same order.
 */
package com.evtetra.sdk.base

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
sealed class EvteTraError(
    open val message: String?
): Parcelable {

    // region CLIENT ERROR

    @Keep
    class ProcessCancelledByUserException : EvteTraError("Process cancelled by user") {

        /**
         * Zero because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int = 0

        /**
         * The message is fixed by the class, so no state needs to travel; a single int is still
         * written as a placeholder payload that createFromParcel consumes.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * Named CREATOR so the companion compiles to a static CREATOR field, which the Parcel
         * framework looks up by reflection when it restores an object of this class.
         */
        companion object CREATOR : Parcelable.Creator<ProcessCancelledByUserException> {
            override fun createFromParcel(parcel: Parcel): ProcessCancelledByUserException {
                // Reads the placeholder so the parcel position stays aligned with what
                // writeToParcel wrote; the value is ignored because the type has no state to
                // restore.
                parcel.readInt()
                return ProcessCancelledByUserException()
            }

            /**
             * Returns an array of the requested size with every slot null, as the Creator contract
             * expects when typed arrays are read.
             */
            override fun newArray(size: Int): Array<ProcessCancelledByUserException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same fixed-message layout as ProcessCancelledByUserException: a placeholder int
     * goes out, and a new instance comes back in.
     */
    @Keep
    class NotFoundProviderException : EvteTraError("No installed provider app") {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundProviderException> {
            override fun createFromParcel(parcel: Parcel): NotFoundProviderException {
                // This read must stay paired with the writeInt above; dropping either side shifts
                // every later value in a shared parcel.
                parcel.readInt()
                return NotFoundProviderException()
            }

            override fun newArray(size: Int): Array<NotFoundProviderException?> {
                return arrayOfNulls(size)
            }
        }
    }

    // endregion


    // region CLIENT EXCEPTION

    @Keep
    open class UnexpectedException(
        override val message: String? = ""
    ) : EvteTraError(message) {

        /**
         * Open base for the message-carrying errors, and its default empty message is what
         * ParseException inherits. Only the message string is written, and Parcel's
         * writeString/readString pair returns null for a null message, so null survives the round
         * trip instead of becoming empty.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        /**
         * Subclasses that do not override this, such as ApiExceptionException, ParseException and
         * NotFoundSessionIdException, inherit this zero.
         */
        override fun describeContents(): Int = 0

        /**
         * When an object is written with Parcel.writeParcelable, the class name is recorded and
         * the CREATOR of that runtime class is used on read, so a subclass with its own CREATOR is
         * restored as that subclass, not as this base.
         */
        companion object CREATOR : Parcelable.Creator<UnexpectedException> {
            override fun createFromParcel(parcel: Parcel): UnexpectedException {
                return UnexpectedException(parcel.readString())
            }

            override fun newArray(size: Int): Array<UnexpectedException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Has no state of its own and always keeps the empty default message, so it replaces the
     * inherited string layout with the placeholder-int layout. Its CREATOR therefore has to read
     * an int, not a string.
     */
    @Keep
    class ParseException : UnexpectedException() {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<ParseException> {
            override fun createFromParcel(parcel: Parcel): ParseException {
                parcel.readInt()
                return ParseException()
            }

            override fun newArray(size: Int): Array<ParseException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * As a data class, two instances are equal exactly when their messages are equal, and
     * toString, hashCode and copy are generated from message alone.
     */
    @Keep
    data class UnknowException(
        override val message: String?,
    ) : UnexpectedException(message) {

        /**
         * Writes the same single string as the parent layout; the matching createFromParcel reads
         * it back with readString.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<UnknowException> {
            override fun createFromParcel(parcel: Parcel): UnknowException {
                return UnknowException(parcel.readString())
            }

            override fun newArray(size: Int): Array<UnknowException?> {
                return arrayOfNulls(size)
            }
        }
    }

    // endregion


    // region NETWORK EXCEPTION

    // region COMMON HTTP ERROR CODE

    @Keep
    open class ApiExceptionException(
        override val message: String?,
    ) : UnexpectedException(message) {

        /**
         * Open base for the API error types that follow. It keeps the parent's message-only layout
         * and takes describeContents from UnexpectedException.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        /**
         * Restores only a plain ApiExceptionException; subtypes written by class name are read
         * through their own CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<ApiExceptionException> {
            override fun createFromParcel(parcel: Parcel): ApiExceptionException {
                return ApiExceptionException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ApiExceptionException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Second open level under ApiExceptionException and parent of NotFoundNetworkConstantException
     * and NotFoundMetaMessageException; it writes and reads only the message string.
     */
    @Keep
    open class UnexpectedApiExceptionException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<UnexpectedApiExceptionException> {
            override fun createFromParcel(parcel: Parcel): UnexpectedApiExceptionException {
                return UnexpectedApiExceptionException(parcel.readString())
            }

            override fun newArray(size: Int): Array<UnexpectedApiExceptionException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * From here to the end of this region, each data class writes only its caller-supplied message
     * and rebuilds itself from it. Generated equality checks the concrete type first, so two
     * different types with the same text are still unequal.
     */
    @Keep
    data class NotFoundGeneralException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundGeneralException> {
            override fun createFromParcel(parcel: Parcel): NotFoundGeneralException {
                return NotFoundGeneralException(parcel.readString())
            }

            override fun newArray(size: Int): Array<NotFoundGeneralException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the data classes around it, its message is fixed, so it uses the placeholder-int
     * layout. With no equals override anywhere in the chain, two instances compare by identity.
     */
    @Keep
    class NotFoundBundleIdException : ApiExceptionException("Bundle ID not found") {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundBundleIdException> {
            override fun createFromParcel(parcel: Parcel): NotFoundBundleIdException {
                parcel.readInt()
                return NotFoundBundleIdException()
            }

            override fun newArray(size: Int): Array<NotFoundBundleIdException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds whatever message the creating code passes, and both parceling and equality depend on
     * that text alone.
     */
    @Keep
    data class NotFoundNumberParseException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundNumberParseException> {
            override fun createFromParcel(parcel: Parcel): NotFoundNumberParseException {
                return NotFoundNumberParseException(parcel.readString())
            }

            override fun newArray(size: Int): Array<NotFoundNumberParseException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Message-only layout; a null message is written and read back as null.
     */
    @Keep
    data class NotFoundInvalidException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundInvalidException> {
            override fun createFromParcel(parcel: Parcel): NotFoundInvalidException {
                return NotFoundInvalidException(parcel.readString())
            }

            override fun newArray(size: Int): Array<NotFoundInvalidException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same single-string payload as its neighbours, restored through its own CREATOR.
     */
    @Keep
    data class NotFoundClientDeviceIdException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundClientDeviceIdException> {
            override fun createFromParcel(parcel: Parcel): NotFoundClientDeviceIdException {
                return NotFoundClientDeviceIdException(parcel.readString())
            }

            override fun newArray(size: Int): Array<NotFoundClientDeviceIdException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries only the supplied message; copy() can replace that text while keeping the type.
     */
    @Keep
    data class ForbiddenClientKeyNotFoundException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenClientKeyNotFoundException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenClientKeyNotFoundException {
                return ForbiddenClientKeyNotFoundException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenClientKeyNotFoundException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Single-string layout; the name is kept exactly as declared because the parcel machinery
     * resolves it by class name.
     */
    @Keep
    data class ForbiddenSignatureMismathException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenSignatureMismathException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenSignatureMismathException {
                return ForbiddenSignatureMismathException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenSignatureMismathException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Data class whose generated equality and hashCode cover message only.
     */
    @Keep
    data class ForbiddenValidationTypeException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenValidationTypeException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenValidationTypeException {
                return ForbiddenValidationTypeException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenValidationTypeException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes and reads one string, so the read and write sides stay symmetric.
     */
    @Keep
    data class ForbiddenNumberBannedException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenNumberBannedException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenNumberBannedException {
                return ForbiddenNumberBannedException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenNumberBannedException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Message-only payload, and like every type here it falls under the ApiExceptionException
     * branch.
     */
    @Keep
    data class ForbiddenNoWaitingOtpValidationException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenNoWaitingOtpValidationException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenNoWaitingOtpValidationException {
                return ForbiddenNoWaitingOtpValidationException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenNoWaitingOtpValidationException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stores nothing but the supplied message text.
     */
    @Keep
    data class ForbiddenOtpPasswordInvalidException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenOtpPasswordInvalidException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenOtpPasswordInvalidException {
                return ForbiddenOtpPasswordInvalidException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenOtpPasswordInvalidException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same layout as the types above: one string out, and the constructor rebuilds the object from
     * it.
     */
    @Keep
    data class ForbiddenMaxTryCountException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenMaxTryCountException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenMaxTryCountException {
                return ForbiddenMaxTryCountException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenMaxTryCountException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries the supplied message and parcels it as a single string, like its neighbours.
     */
    data class ForbiddenEncryptionRequiredException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenEncryptionRequiredException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenEncryptionRequiredException {
                return ForbiddenEncryptionRequiredException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenEncryptionRequiredException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Equality and toString are generated from message, and the parcel holds only that value.
     */
    @Keep
    data class ForbiddenNotFoundSuccessValidationException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenNotFoundSuccessValidationException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenNotFoundSuccessValidationException {
                return ForbiddenNotFoundSuccessValidationException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenNotFoundSuccessValidationException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One-string layout, restored by this type's own CREATOR.
     */
    @Keep
    data class ForbiddenExpiredValidationException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenExpiredValidationException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenExpiredValidationException {
                return ForbiddenExpiredValidationException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenExpiredValidationException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds only the creating code's message; nothing else is parceled.
     */
    @Keep
    data class ForbiddenApplicationNotFoundException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<ForbiddenApplicationNotFoundException> {
            override fun createFromParcel(parcel: Parcel): ForbiddenApplicationNotFoundException {
                return ForbiddenApplicationNotFoundException(parcel.readString())
            }

            override fun newArray(size: Int): Array<ForbiddenApplicationNotFoundException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Message-only data class under ApiExceptionException.
     */
    @Keep
    data class InsufficientBalanceException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<InsufficientBalanceException> {
            override fun createFromParcel(parcel: Parcel): InsufficientBalanceException {
                return InsufficientBalanceException(parcel.readString())
            }

            override fun newArray(size: Int): Array<InsufficientBalanceException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes just the message string; createFromParcel passes the read value straight to the
     * constructor.
     */
    @Keep
    data class LimitErrorException(
        override val message: String?,
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<LimitErrorException> {
            override fun createFromParcel(parcel: Parcel): LimitErrorException {
                return LimitErrorException(parcel.readString())
            }

            override fun newArray(size: Int): Array<LimitErrorException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same single-string parcel format and message-based equality as the other API data classes.
     */
    @Keep
    data class InternalServerErrorException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<InternalServerErrorException> {
            override fun createFromParcel(parcel: Parcel): InternalServerErrorException {
                return InternalServerErrorException(parcel.readString())
            }

            override fun newArray(size: Int): Array<InternalServerErrorException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Separate type from NotFoundBundleIdException. This one carries caller text and the string
     * layout, while the other has a fixed message and an int placeholder.
     */
    @Keep
    data class NotFoundBundleIdInServerException(
        override val message: String?
    ) : ApiExceptionException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundBundleIdInServerException> {
            override fun createFromParcel(parcel: Parcel): NotFoundBundleIdInServerException {
                return NotFoundBundleIdInServerException(parcel.readString())
            }

            override fun newArray(size: Int): Array<NotFoundBundleIdInServerException?> {
                return arrayOfNulls(size)
            }
        }
    }

    // endregion


    // region UNEXPECTED ERROR

    @Keep
    class NotFoundSessionIdException : UnexpectedException("Session ID not found") {

        /**
         * Sits directly under UnexpectedException, not under ApiExceptionException, so checks for
         * the API branch do not match it. It has a fixed message and uses the placeholder-int
         * layout.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundSessionIdException> {
            override fun createFromParcel(parcel: Parcel): NotFoundSessionIdException {
                parcel.readInt()
                return NotFoundSessionIdException()
            }

            override fun newArray(size: Int): Array<NotFoundSessionIdException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fixed-message type under ApiExceptionException; its parcel holds one placeholder int and
     * nothing else.
     */
    @Keep
    class NotFoundErrorCodeException : ApiExceptionException("Meta object is not null, but ErrorCode is null") {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundErrorCodeException> {
            override fun createFromParcel(parcel: Parcel): NotFoundErrorCodeException {
                parcel.readInt()
                return NotFoundErrorCodeException()
            }

            override fun newArray(size: Int): Array<NotFoundErrorCodeException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Also fixed-message under ApiExceptionException, so its message survives parceling without
     * being stored.
     */
    @Keep
    class NotFoundMetaException : ApiExceptionException("Meta object is null") {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundMetaException> {
            override fun createFromParcel(parcel: Parcel): NotFoundMetaException {
                parcel.readInt()
                return NotFoundMetaException()
            }

            override fun newArray(size: Int): Array<NotFoundMetaException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fixed-message type under UnexpectedApiExceptionException, from which it takes
     * describeContents. It swaps the inherited string layout for the placeholder int.
     */
    @Keep
    class NotFoundNetworkConstantException : UnexpectedApiExceptionException("Meta's ErrorCode not found in constants") {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundNetworkConstantException> {
            override fun createFromParcel(parcel: Parcel): NotFoundNetworkConstantException {
                parcel.readInt()
                return NotFoundNetworkConstantException()
            }

            override fun newArray(size: Int): Array<NotFoundNetworkConstantException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The message is built from httpCode at construction with String.format under the default
     * locale, so 500 gives "Http code is 500 but Error Message not found". Because httpCode is the
     * only constructor property, data-class equality, hashCode and copy use it alone, and two
     * instances with the same code are equal.
     */
    @Keep
    data class NotFoundMetaMessageException(
        val httpCode: Int
    ) : UnexpectedApiExceptionException(String.format("Http code is %d but Error Message not found", httpCode)) {

        /**
         * Writes the code instead of the formatted message; on read the constructor formats the
         * text again under the reading side's default locale.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(httpCode)
        }

        companion object CREATOR : Parcelable.Creator<NotFoundMetaMessageException> {
            override fun createFromParcel(parcel: Parcel): NotFoundMetaMessageException {
                // readInt must mirror the writeInt above. Reading a string here would misread the
                // payload and rebuild a different object.
                return NotFoundMetaMessageException(parcel.readInt())
            }

            override fun newArray(size: Int): Array<NotFoundMetaMessageException?> {
                return arrayOfNulls(size)
            }
        }
    }

    // endregion

    // endregion
}

package com.evtetra.sdk.core.util

/** Hex text to bytes: the client secret is an AES key written in hex. */
object EncodingUtils {
    fun hex2bin(hex: String?): ByteArray {
        val s = hex.orEmpty()
        return ByteArray(s.length / 2) { i -> s.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
    }
}

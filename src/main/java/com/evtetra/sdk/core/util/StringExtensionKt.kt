/*
 * Adds String helpers for AES encryption to and from Base64 text, HMAC-SHA256 signing and API URL
 * building. encrypt and decrypt rebuild the key on each call from the hex string that
 * EvteTra.getS() returns, so text encrypted here decrypts only under that same key; all byte
 * conversions use UTF-8.
 */
@file:JvmName("StringExtensionKt")

package com.evtetra.sdk.core.util

import com.evtetra.sdk.EvteTra
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.digest.HmacAlgorithms
import org.apache.commons.codec.digest.HmacUtils

private val charset: Charset = Charsets.UTF_8

/**
 * PKCS7 padding lets input of any length be encrypted, and the same string is also passed as the
 * key spec's algorithm name.
 */
private const val algorithm = "AES/ECB/PKCS7Padding"

@Throws(Exception::class)
fun String.decrypt(): String {
    val skeyspec = SecretKeySpec(EncodingUtils.hex2bin(EvteTra.getS()), algorithm)
    val cipher = Cipher.getInstance(algorithm)
    cipher.init(Cipher.DECRYPT_MODE, skeyspec)
    // Reverses encrypt by decoding Base64 first and then decrypting; a wrong key or damaged
    // padding makes doFinal throw.
    val decrypted = cipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(toByteArray(charset)))
    return String(decrypted, charset)
}

@Throws(Exception::class)
fun String.encrypt(): String {
    val skeyspec = SecretKeySpec(EncodingUtils.hex2bin(EvteTra.getS()), algorithm)
    val cipher = Cipher.getInstance(algorithm)
    cipher.init(Cipher.ENCRYPT_MODE, skeyspec)
    val encrypted = cipher.doFinal(toByteArray(charset))
    return String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted), charset)
}

fun String.encryptHmacSha256(signature: String): String {
    // signature is the HMAC key, not the data; the result is Base64 of a 32-byte digest, so it is
    // 44 characters long.
    val hmac = HmacUtils(HmacAlgorithms.HMAC_SHA_256, signature.toByteArray(charset))
    return String(org.apache.commons.codec.binary.Base64.encodeBase64(hmac.hmac(toByteArray(charset))), charset)
}

fun String.withBaseUrl(): String {
    // A JVM system property replaces the default base, and the receiver is appended with no
    // separator added, so it must be a path relative to that base.
    return System.getProperty("evtetra.api.url", "https://api.sdk-host.example/v1.1/") + this
}

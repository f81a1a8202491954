package com.brabevel.yesdk.base.utils

import java.security.MessageDigest

/**
 * Digests behind the request sign (HttpRequestBuilder.sign) and DeviceInfo.getSignedToken. The
 * ad server computes the same digests to check a request's sign. All return lower-case hex.
 */
object CipherUtils {

    fun md5(text: String): String = hex("MD5", text)

    /** The sign's key part, so the secret itself never travels. */
    fun encrypt(text: String): String = hex("SHA-256", text)

    fun sign(text: String): String = hex("SHA-1", text)

    private fun hex(algorithm: String, text: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}

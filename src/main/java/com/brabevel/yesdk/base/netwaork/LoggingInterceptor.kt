/*
 * Logs each request and response that passes through an OkHttp client, at debug level. intercept
 * formats the request headers, body, URL and method, lets the chain proceed, then logs the elapsed
 * time and the response body. Bodies are shown only when they look like text and carry no
 * Content-Encoding other than identity or gzip. Gzip responses are inflated from a copy, and the
 * response is read through clones, so the caller can still consume the body. formatText
 * pretty-prints JSON and splits form-encoded text into one pair per line.
 */
package com.brabevel.yesdk.base.netwaork

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class LoggingInterceptor : Interceptor {
    private val indentSpaces = 3
    private val lineSeparator = System.getProperty("line.separator")
    private val omittedMessage = "${lineSeparator}Output omitted because of Object size."
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The start time is taken before the request is logged, so receivedMs also counts the time
        // spent formatting the request.
        val t1 = System.nanoTime()
        HttpUtilsLog.debug(
            "\n" +
                    "请求 INFO::>>>>>>>>>\n" +
                    "--------------- Request ---------------\n" +
                    "Headers: ${request.headers()}\n" +
                    "Params: ${formatRequestBody(request.body(), request.headers())}\n" +
                    "URL: ${request.url()}\n" +
                    "Method: ${request.method()}\n"
        )
        val response = chain.proceed(request)
        HttpUtilsLog.debug(
            "\n" +
                    "响应 INFO::>>>>>>>>>\n" +
                    "--------------- Response ---------------\n" +
                    "receivedMs: ${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1)} ms\n" +
                    "URL: ${response.request().url()}\n" +
                    "Method: ${response.request().method()}\n" +
                    formatResponseBody(response)
        )
        return response
    }

    private fun formatRequestBody(body: RequestBody?, headers: Headers): String {
        body ?: return ""
        try {
            // Duplex and one-shot bodies can be written only once, so they are described rather
            // than copied into the log.
            if (isEncoded(headers)) {
                return "encoded body omitted)"
            } else if (body.isDuplex()) {
                return "duplex request body omitted"
            } else if (body.isOneShot()) {
                return "one-shot body omitted"
            } else {
                val buffer = Buffer()
                body.writeTo(buffer)
                // The charset comes from the Content-Type header when it names one; otherwise it
                // is UTF-8.
                var charset: Charset = StandardCharsets.UTF_8
                val contentType = body.contentType()
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                }

                return if (buffer.isPlainText())
                    formatText(buffer.readString(charset)).plus(lineSeparator).plus("${body.contentLength()}-byte body")
                else
                    "binary ${body.contentLength()}-byte body omitted"
            }
        } catch (e: IOException) {
            return """{"err": "${e.message}"}"""
        }
    }

    private fun formatResponseBody(response: Response): String {
        val responseBody = response.body()!!
        val headers = response.headers()
        val contentLength = responseBody.contentLength()

        return when {
            isEncoded(response.headers()) -> "encoded body omitted"
            else -> {
                val source = responseBody.source()
                // Buffers the whole body in memory; the later reads use clones of this buffer, so
                // the bytes remain for the caller.
                source.request(Long.MAX_VALUE)

                var buffer = source.getBuffer()
                val encoding = headers["Content-Encoding"]

                var gzippedLength: Long? = null
                if ("gzip".equals(encoding, true)) {
                    gzippedLength = buffer.size()
                    // The compressed copy is inflated into a fresh buffer, and gzippedLength keeps
                    // the compressed size for the summary line.
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }

                var charset: Charset = StandardCharsets.UTF_8
                val contentType = responseBody.contentType()
                contentType?.let { charset = it.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8 }

                when {
                    !buffer.isPlainText() -> "End request - binary ${buffer.size()}:byte body omitted"
                    // A declared length of zero logs only a size summary, for example 120:byte,
                    // 40-gzipped-byte body, instead of the text.
                    contentLength == 0L -> when {
                        gzippedLength != null -> "End request - ${buffer.size()}:byte, $gzippedLength-gzipped-byte body"
                        else -> "End request - ${buffer.size()}:byte body"
                    }

                    else -> formatText(buffer.clone().readString(charset))
                }
            }
        }
    }

    private fun formatText(msg: String): String {
        try {
            if (msg.startsWith("{")) {
                // JSON text is re-indented with three spaces per level.
                return JSONObject(msg).toString(indentSpaces)
            } else if (msg.startsWith("[")) {
                return JSONArray(msg).toString(indentSpaces)
            } else {
                try {
                    // Form-style text is URL-decoded and laid out one pair per line, so a=1&b=2
                    // becomes a = 1, then a line break, then b = 2.
                    return URLDecoder.decode(msg, "utf-8").replace("&", "\n\r   ").replace("=", " = ")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return msg.replace("&", "\n\r   ").replace("=", " = ")
                }

            }
        } catch (e: JSONException) {
            // Text that starts like JSON but does not parse gets the same pair layout, without URL
            // decoding.
            return msg.replace("&", "\n\r   ").replace("=", " = ")
        } catch (e: OutOfMemoryError) {
            return omittedMessage
        }
    }

    private fun isEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return if (contentEncoding == null) {
            false
        } else {
            // Encoded means a Content-Encoding other than identity or gzip, compared without
            // regard to case: br is encoded, while GZIP and a missing header are not.
            !(contentEncoding.equals("identity", true) || contentEncoding.equals("gzip", true))
        }
    }

    // 检查提供的字节数组是否直接展现string（或者说是纯文本）,比如这种二进制乱码数据就不解析
    fun Buffer.isPlainText(): Boolean {
        try {
            val prefix = Buffer()
            // Inspects at most the first 64 bytes, and at most 16 code points from them.
            val byteCount = if (this.size() < 64L) this.size() else 64L
            this.copyTo(prefix, 0L, byteCount)

            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }

                val codePoint = prefix.readUtf8CodePoint()
                // A control character other than whitespace, such as NUL, marks the data as
                // binary, while tab and newline pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }

            return true
        } catch (e: EOFException) {
            // A UTF-8 sequence cut off by the end of the sample raises EOFException, which counts
            // as not plain text.
            return false
        }

    }
}

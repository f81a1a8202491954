/*
 * Builds HTTP requests through OkHttp as a fluent chain held in shared singleton state. get, post
 * or download first calls reset, which empties the param, header and file collections in place.
 * addParam, addParams, addHeader and sign then fill them, and execute, getBitmap or downloadFile
 * turns that state into an enqueued call. Replies arrive on OkHttp's callback threads at
 * JsonCallback, BitmapCallback or DownloadCallback. These map transport, HTTP and parse failures
 * to error codes, and success to a parsed object, a Bitmap or a file in the disk cache.
 */
package com.brabevel.yesdk.base.netwaork

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.brabevel.yesdk.base.disk.AutoCleaner
import com.brabevel.yesdk.base.disk.CacheManager
import com.brabevel.yesdk.base.disk.WriteCallback
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.CODE_ERROR
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.CODE_FAILED
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.CODE_SUCCESS
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.KEY_CODE
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.KEY_DATA
import com.brabevel.yesdk.base.netwaork.ApiResponse.Companion.KEY_MSG
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.brabevel.yesdk.base.utils.CipherUtils
import com.brabevel.yesdk.base.utils.FileUtils
import com.brabevel.yesdk.base.utils.FoundationLog
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * All request state lives in this single object, so get/post/download start a chain that must be
 * finished with execute/getBitmap/downloadFile before another caller starts one.
 */
object HttpRequestBuilder {

    /**
     * These are internal flags only: execute compares method with the METHOD_ values and bodyType
     * with the BODY_ values.
     */
    private val METHOD_POST = 1001 //POST请求
    private val METHOD_GET = 1002 //GET请求
    private val BODY_JSON = 1101 //JSON请求体
    private val BODY_FORM = 1102 //表单请求体（默认）
    private val BODY_RAW = 1103  //纯文本 请求体

    /**
     * reset leaves bodyType and method unchanged, so they carry over from the previous chain.
     */
    private var bodyType = BODY_FORM //请求体格式
    private var method = METHOD_POST //请求方法
    private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")

    /**
     * Shared by execute and getBitmap; only the connect timeout is set, so read and write timeouts
     * keep OkHttp's defaults.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(2000, TimeUnit.MILLISECONDS)
        .build()
    private var requestUrl: String? = null //请求api路径
    private var downloadUrl: String? = null //下载地址
    private var downloadCall: Call? = null //下载请求
    private var downloadPath: String? = null //下载文件存储路径
    /**
     * params, files and headers stay null until the first get, post or download; until then the
     * safe calls in the add methods skip their values.
     */
    private var headers: MutableMap<String, Any>? = null //请求头
    private var params: HashMap<String, Any>? = null //请求参数
    private var files: MutableList<File>? = null //请求文件

    /**
     * Each collection is cleared in place when it exists and created otherwise, so a map obtained
     * from getParams is the same instance that the next chain empties.
     */
    private fun reset() {
        requestUrl = null
        downloadUrl = null
        downloadPath = null
        params = params?.apply {
            clear()
        } ?: hashMapOf()
        files = files?.apply {
            clear()
        } ?: arrayListOf()
        headers = headers?.apply {
            clear()
        } ?: hashMapOf()
    }

    fun getParams() = params

    /**
     * Values added here are Strings, but addParams may add any type; form and GET encoding call
     * toString or valueOf on each value.
     */
    fun addParam(key: String, value: String): HttpRequestBuilder {
        params?.let {
            it[key] = value
        }
        return this
    }

    /**
     * Whole seconds since the epoch, e.g. 12345678 ms gives "12345".
     */
    private fun timestamp(): String {
        return (System.currentTimeMillis() / 1000).toString()
    }

    fun get(url: String): HttpRequestBuilder {
        reset()
        method = METHOD_GET
        requestUrl = url
        return this
    }

    fun post(url: String): HttpRequestBuilder {
        reset()
        method = METHOD_POST
        requestUrl = url
        return this
    }


    fun addHeader(name: String, value: String): HttpRequestBuilder {
        headers?.put(name, value)
        return this
    }

    fun download(downUrl: String, path: String): HttpRequestBuilder {
        reset()
        downloadUrl = downUrl
        downloadPath = path
        return this
    }

    fun addParams(map: Map<String, Any>): HttpRequestBuilder {
        params?.putAll(map)
        return this
    }

    fun addFile(key: String, file: File): HttpRequestBuilder {
        files?.add(file)
        return this
    }

    /**
     * Call this after every other param is added, since it signs the map as it is now. For {b=2,
     * a=1} it adds time=T, builds "a=1&b=2&time=T&key=E", where E is CipherUtils.encrypt(secret +
     * randomCharacter), and stores the uppercased md5 of that text followed by randomCharacter. A
     * second call would include the first sign value in its hash.
     */
    fun sign(randomCharacter: String, secret: String): HttpRequestBuilder {
        params?.let {
            it["time"] = timestamp()
            it["sign"] = (CipherUtils.md5(
                buildQueryString(it).append("key=" + CipherUtils.encrypt(secret + randomCharacter)).toString()
            ).uppercase() + randomCharacter)
        }
        return this
    }

    /**
     * Keys are sorted in natural String order, so uppercase keys come before lowercase ones. Every
     * pair is followed by "&", so sign can append "key=" directly.
     */
    private fun buildQueryString(queryParams: HashMap<String, Any>): StringBuilder {
        val sortedMap = queryParams.toSortedMap()
        val queryStringBuilder = StringBuilder()
        for ((key, value) in sortedMap) {
            queryStringBuilder.append(key)
            queryStringBuilder.append("=")
            queryStringBuilder.append(value)
            queryStringBuilder.append("&")
        }
        return queryStringBuilder
    }

    /**
     * The callback's success/error run on the main looper (ResultCallback.onSuccess/onError).
     */
    fun <T> execute(httpCallback: ResultCallback<T>) {
        var request: Request? = null
        var requestBody: RequestBody? = null
        //JSON请求体
        if (bodyType == BODY_JSON) {
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, Gson().toJson(params))
        } else if (bodyType == BODY_FORM) {//表单请求体
            val formBodyBuilder = FormBody.Builder()
            // With null params, which means before any get, post or download, execute returns
            // without enqueuing a call or invoking the callback.
            if (null == params) return
            for (key in params!!.keys) {
                formBodyBuilder.add(key, params!![key].toString())
            }
            requestBody = formBodyBuilder.build()
        }
        // For GET the form body built above is not used: params go into the query string, and
        // headers are not added.
        if (method == METHOD_GET) {
            // requestUrl must parse as an http or https URL, because HttpUrl.parse returns null
            // otherwise and the !! below throws.
            val httpBuilder = HttpUrl.parse(requestUrl)?.newBuilder()
            for (key in params!!.keys) {
                httpBuilder!!.addQueryParameter(key, java.lang.String.valueOf(params!![key]))
            }
            val urlBuild = httpBuilder!!.build()
            //创建一个Request
            request = Request.Builder()
                .url(urlBuild)
                .get()
                .build()

        } else if (method == METHOD_POST) {
            val re = Request.Builder()
                .url(requestUrl).post(
                    requestBody
                )
            if (headers != null && headers!!.isNotEmpty()) {
                for (key in headers!!.keys) {
                    re.addHeader(key, headers!![key].toString())
                }
            }
            request = re.build()
        }
        // request is always set at this point because method only ever holds METHOD_GET or
        // METHOD_POST; the reply goes to JsonCallback.
        client.newCall(request!!).enqueue(JsonCallback(httpCallback))
    }

    /**
     * Uses only the URL from get/post. Params and headers are not sent.
     */
    fun getBitmap(httpCallback: ResultCallback<Bitmap>) {
        val request = Request.Builder().url(requestUrl).get().build()
        client.newCall(request).enqueue(BitmapCallback(httpCallback))
    }

    /**
     * The first onError argument is CODE_ERROR for transport, HTTP or parse trouble and
     * CODE_FAILED for a server code other than CODE_SUCCESS. The second is -200 for an IO failure,
     * -201 for an exception while reading, or else the HTTP status or the server code.
     */
    class JsonCallback<T> constructor(private val httpCallback: ResultCallback<T>) :
        Callback {

        override fun onFailure(call: Call, e: IOException) {
            httpCallback.onError(CODE_ERROR, -200, "网络异常，请求失败")
            e.printStackTrace()
        }

        override fun onResponse(call: Call, response: Response) {
            // Only status 200 is parsed; any other status, including other 2xx codes, goes to
            // onError with that status.
            if (response.code() == 200) {
                // An exception here is reported as -201 after the response is closed. Causes
                // include a missing code, msg or data key, a parse failure, or an exception thrown
                // by onSuccess.
                runCatching {
                    val string = response.body()?.string()
                    if (!string.isNullOrBlank()) {
                        val jsonObject = JSONObject(string)
                        val code = jsonObject.getInt(KEY_CODE)
                        val message = jsonObject.getString(KEY_MSG)
                        if (code == CODE_SUCCESS) {
                            // The cookie keeps the part before the first ";" of the last
                            // Set-Cookie value that starts with "ad_t". For example, "ad_t=abc;
                            // Path=/" gives "ad_t=abc". It stays empty when no value matches.
                            val cookies = response.headers().values("Set-Cookie")
                            var cookie = ""
                            if (cookies.size > 0) {
                                cookies.forEach {
                                    if (it.startsWith("ad_t")) {
                                        cookie = it.substring(0, it.indexOf(";"))
                                    }
                                }
                            }
                            // data is read as JSON text and converted to the callback's mType,
                            // which must be set, or the !! throws into the -201 path.
                            httpCallback.onSuccess(
                                GsonHelper.parseWithType(
                                    jsonObject.getString(
                                        KEY_DATA
                                    ), httpCallback.mType!!
                                ), cookie
                            )
                        } else {
                            httpCallback.onError(CODE_FAILED, code, message)
                        }
                    }
                    response.close()
                }.onFailure {
                    response.close()
                    httpCallback.onError(CODE_ERROR, -201, "网络数据异常")
                    it.printStackTrace()
                }
            } else {
                response.close()
                httpCallback.onError(CODE_ERROR, response.code(), "http error")
            }
        }
    }


    /**
     * A 200 body is decoded directly into a Bitmap; a stream BitmapFactory cannot decode yields
     * null and is reported as CODE_FAILED with -202.
     */
    class BitmapCallback constructor(private val httpCallback: ResultCallback<Bitmap>) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            httpCallback.onError(CODE_ERROR, -200, "网络异常，请求失败")
            e.printStackTrace()
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.code() == 200) {
                runCatching {
                    val bitmap = BitmapFactory.decodeStream(response.body()?.byteStream())
                    if (null != bitmap) {
                        httpCallback.onSuccess(bitmap)
                    } else {
                        httpCallback.onError(CODE_FAILED, -202, "Source load failed, Please retry")
                    }
                    response.close()
                }.onFailure {
                    response.close()
                    httpCallback.onError(CODE_ERROR, -201, "网络数据异常")
                    it.printStackTrace()
                }
            } else {
                response.close()
                httpCallback.onError(CODE_ERROR, response.code(), "http error")
            }
        }
    }

    /**
     * The handler gets sendTotal before writing starts; after that, progress, completion and write
     * errors come from the cache writer through WriteListener.
     */
    class DownloadCallback constructor(
        private val context: Context,
        private val listener: DownloadListener
    ) : Callback {
        private val handler = listener.DownloadHandler()
        private val dir = downloadPath

        /**
         * Completion passes false to sendFile to mark a freshly written file, while the reuse path
         * in onResponse passes true.
         */
        class WriteListener(listener: DownloadListener) : WriteCallback {
            private val handler = listener.DownloadHandler()

            override fun onProgress(progress: Long) {
                handler.sendProgress(progress)
            }

            override fun onComplete(file: File) {
                handler.sendFile(false, file)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                handler.sendError(errCode, errMsg)
            }
        }

        /**
         * A connection or IO failure before any response is reported as -200 with the exception's
         * message.
         */
        override fun onFailure(call: Call, e: IOException) {
            handler.sendError(-200, e.message)
            e.printStackTrace()
        }

        /**
         * dir is the downloadPath set when this call was made; a later chain does not change it.
         */
        override fun onResponse(call: Call, response: Response) {
            if (response.code() == 200) {
                // The cache file name comes from the final request URL. Names ending in .apk,
                // matched case-insensitively, get the hard size limit, and all other names get the
                // default limit.
                val fileName = FileUtils.urlToFileName(call.request().url().toString())
                val maxSize =
                    if (fileName.endsWith(".apk", true)) AutoCleaner.getHardMaxSize() else AutoCleaner.getDefaultMaxSize()
                if (dir.isNullOrBlank() || maxSize <= 0) {
                    FoundationLog.logger.log("filePath.isNullOrBlank() || maxSize <= 0")
                    response.close()
                    return
                }
                //判断本地文件是否存在
                val file = CacheManager.getInstance(context.applicationContext)
                    ?.getCache(dir, maxSize)?.getFile(fileName)
                // A matching length against Content-Length counts as the same file. For example, a
                // 1048576-byte cached file with Content-Length 1048576 is reused without reading
                // the body. An unknown length is -1 and never matches.
                if (null != file && file.exists()) {
                    //文件存在  则判断本地文件与api返回的文件是否为同一个文件
                    if (file.length() == response.body()?.contentLength()) {
                        response.close()
                        handler.sendFile(true, file)
                        return
                    }
                }
                // This point is reached for a missing file or a size mismatch; if createFile
                // fails, -202 is sent and nothing is written.
                if (!FileUtils.createFile(file)) {
                    FoundationLog.logger.log("文件删除或创建失败")
                    response.close()
                    handler.sendError(-202, "file create failed")
                    return
                }
                try {
                    val inputStream: InputStream = response.body()!!.byteStream()
                    // total is -1 when the server sends no Content-Length, and 0 only when the
                    // response has no body.
                    val total: Long = response.body()?.contentLength() ?: 0
                    handler.sendTotal(total)
                    CacheManager.getInstance(context.applicationContext)
                        ?.getCache(dir, maxSize)
                        ?.write(inputStream, file, WriteListener(listener))

                } catch (e: Exception) {
                    // Exceptions raised while starting the write, such as a null body, are
                    // reported as -201.
                    handler.sendError(-201, "file download failed")
                }
            } else {
                response.close()
                handler.sendError(response.code(), "file download failed")
            }
        }
    }

    /**
     * This works only after download() has set downloadUrl; otherwise it returns without any
     * callback. Each call builds a fresh client with the same 2000 ms connect timeout and stores
     * the new call in downloadCall, replacing any earlier one.
     */
    fun downloadFile(context: Context, fileCallback: DownloadListener) {
        if (null == downloadUrl) return
        val request = Request.Builder().url(downloadUrl).build()
        downloadCall = OkHttpClient.Builder()
            .connectTimeout(2000, TimeUnit.MILLISECONDS)
            .build().newCall(request)
        downloadCall?.enqueue(
            DownloadCallback(context, fileCallback)
        )
    }


}

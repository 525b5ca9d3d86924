/*
 * Publishes a community post with one image: buildUploadingItem fills an UploadingNewsItem,
 * uploadImagesThenPost uploads the image with OkHttp unless URLs from an earlier upload are kept,
 * and postNewsItem sends the item with those URLs through the news provider. OkHttp callbacks are
 * moved back with a Handler created in uploadImages, so that method needs a thread with a Looper.
 * uploadCall and uploadedImageUrls are shared state: cancelUpload and the dialog's cancel listener
 * abort the current call, and kept URLs let a later build skip the upload. onUploadingStart
 * signals that work has begun, and onUploadFinished gets the created item or null.
 */
package galvinex.com.news.detail.impl.publish

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Handler
import android.widget.Toast

import common.BitmapUtils
import com.galvinex.solat.common.ApiUrls
import galvinex.com.news.R
import galvinex.com.news.detail.comments.AbstractUser
import galvinex.com.news.detail.impl.community.CommunityNewsItemEvent
import galvinex.com.news.entity.v2.NewsItem
import galvinex.com.news.provider.NewsProviderHolder
import galvinex.com.news.provider.PostCreatedResponse

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.android.volley.VolleyError
import com.android.volley.Response.Listener
import com.android.volley.Response.ErrorListener

class PostUploader(
        val context: Context,
        private val newsItem: NewsItem,
        private val onUploadingStart: (DialogInterface.OnCancelListener) -> Unit,
        val onUploadFinished: (NewsItem?) -> Unit
) {

    // Images are already uploaded at this point, so cancelling has nothing to abort
    private object NoOpCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) = Unit
    }

    /**
     * The OkHttp upload in flight, replaced by each uploadImages call; cancelling it has no effect
     * on the later provider post.
     */
    private var uploadCall: Call? = null

    private var uploadingItem: UploadingNewsItem? = null

    /**
     * Null until an upload succeeds; while it is set, a later build posts with these URLs and does
     * not upload its own bitmap.
     */
    private var uploadedImageUrls: ArrayList<String>? = null

    fun cancelUpload() {
        uploadCall?.cancel()
    }

    interface UploadCallback {
        fun onUploadSucceeded(imageUrls: List<String>)
        fun onUploadFailed()
    }

    /**
     * The author id comes from the constructor's newsItem, while the author name and picture come
     * from the account; publishedAt is the device clock in milliseconds. The upload starts before
     * the item is returned, so the caller gets it while the upload is still in progress.
     */
    fun buildUploadingItem(postImage: Bitmap, account: AbstractUser, brief: String): UploadingNewsItem {
        uploadingItem = UploadingNewsItem(newsItem)
        uploadingItem!!.title = ""
        uploadingItem!!.cachedImage = BitmapHolder(postImage)
        uploadingItem!!.brief = brief
        uploadingItem!!.ugc = account.getUserName()
        uploadingItem!!.ugcId = account.getUserId()
        uploadingItem!!.ugcPicture = account.picture
        uploadingItem!!.type = NewsItem.NewsType.NEWS_TYPE_COMMON
        uploadingItem!!.publishedAt = System.currentTimeMillis()
        uploadingItem!!.subType = NewsItem.NewsType.SUB_TYPE_POSTS
        uploadingItem!!.authorId = newsItem.authorId
        uploadingItem!!.author = account.getUserName()
        uploadingItem!!.authorPicture = account.picture
        uploadImagesThenPost(uploadingItem!!)
        return uploadingItem!!
    }

    private fun uploadImagesThenPost(item: UploadingNewsItem) {
        if (uploadedImageUrls == null) {
            // onUploadFailed is left empty because uploadImages already reports the failure
            // through onUploadFinished(null).
            uploadImages(Arrays.asList(item.cachedImage!!.bitmap), object : UploadCallback {
                override fun onUploadSucceeded(imageUrls: List<String>) {
                    postNewsItem(imageUrls, item)
                }

                override fun onUploadFailed() {
                }
            })
        } else {
            onUploadingStart(NoOpCancelListener)
            postNewsItem(uploadedImageUrls!!, item)
        }
    }

    private fun postNewsItem(imageUrls: List<String>, item: NewsItem) {
        // The server URLs replace the item's media before it is sent.
        item.media = imageUrls.toTypedArray()
        NewsProviderHolder.create().createPost(item, object : Listener<PostCreatedResponse> {
            override fun onResponse(response: PostCreatedResponse?) {
                val responseData = response?.data
                // Success passes the item returned by the server, not the local one, and
                // broadcasts it on EventBus; a missing response or missing data passes null and
                // shows the server's message.
                if (responseData != null) {
                    onUploadFinished(responseData)
                    EventBus.getDefault().post(CommunityNewsItemEvent(responseData))
                } else {
                    onUploadFinished(null)
                    Toast.makeText(context, response?.msg, Toast.LENGTH_LONG).show()
                }
            }
        }, object : ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                onUploadFinished(null)
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
            }
        })
    }

    fun uploadImages(images: List<Bitmap>, callback: UploadCallback) {
        val handler = Handler()
        val url = ApiUrls.defaultApiUrl + "file/upload"
        // A new client is built for every upload.
        val client = OkHttpClient()
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.MIXED)

        for (image in images) {
            val baos = ByteArrayOutputStream()
            // Each image is resized with BitmapUtils.resize at 1000f and encoded as JPEG at
            // quality 100.
            BitmapUtils.resize(image, 1000f).compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val jpegBytes: ByteArray = baos.toByteArray()

            // These fields are added inside the loop, so each image adds its own function and type
            // parts next to its file part.
            requestBodyBuilder.addFormDataPart("function", "community")
            requestBodyBuilder.addFormDataPart("type", "image")
            requestBodyBuilder.addFormDataPart("files", "post.jpeg",
                    RequestBody.create(MediaType.parse("image/jpeg"), jpegBytes))

        }

        val requestBody = requestBodyBuilder.build()
        uploadCall = client.newCall(Request.Builder()
                .url(url)
                .post(requestBody)
                .build())
        // Callbacks arrive on an OkHttp worker thread, and each result is posted to the handler
        // before any listener runs.
        uploadCall!!.enqueue(object : Callback {

            // Cancelling the call through cancelUpload or the dialog also ends up here, which
            // finishes with null.
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        e?.printStackTrace()
                        callback.onUploadFailed()
                        onUploadFinished(null)
                    }
                })
            }

            override fun onResponse(call: Call?, response: Response?) {
                if (response != null && response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        try {
                            val responseText = responseBody.string()
                            val json = JSONObject(responseText)
                            // For a body like {"data":["u1","u2"]}, the list holds two URLs; a
                            // missing or null data field falls through to the failure path.
                            if (json.has("data") && !json.isNull("data")) {
                                uploadedImageUrls = ArrayList()
                                val array = json.getJSONArray("data")
                                for (i in 0 until array.length()) {
                                    uploadedImageUrls!!.add(array.getString(i))
                                }
                                handler.post(object : Runnable {
                                    override fun run() {
                                        callback.onUploadSucceeded(uploadedImageUrls!!)
                                    }
                                })
                                // string() has already read and closed the body, so returning here
                                // skips the close below.
                                return
                            }
                        } catch (e: JSONException) {
                            // A body that is not JSON, or whose data is not an array of URLs, is a
                            // failed upload; a half-filled list is not kept for the next post.
                            e.printStackTrace()
                            uploadedImageUrls = null
                        }
                    }
                }

                // Reached on an unsuccessful status, a missing body, or missing or unreadable data.
                // The body is closed so that its connection is released.
                response?.body()?.close()
                handler.post(object : Runnable {
                    override fun run() {
                        onUploadFinished(null)
                        callback.onUploadFailed()
                    }
                })
            }
        })

        // Runs right after the call is queued, on the calling thread; cancelling the dialog
        // cancels the call, which then fails through onFailure.
        onUploadingStart(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                uploadCall?.cancel()
            }
        })
    }


}

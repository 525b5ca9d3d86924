/*
 * Calls the wallet endpoints of the API to read the balance, pay for a user or post item, top up,
 * and page the transaction history. Each call builds a JSON body, wraps it in a Volley request and
 * hands it to DefaultApplication for dispatch. Every balance change takes one path: a
 * BalanceChangedEvent is posted on the EventBus, the value is cached in general storage under
 * "credit_balance", and the caller's callback receives it. Payments are signed with an MD5 digest
 * of selected body fields, so the body must be filled before sign runs.
 */
package unnamed

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galvinex.solat.common.ApiUrls
import common.config.PushManager
import csu.org.dependency.volley.DefaultApplication
import csu.org.dependency.volley.GsonRequest
import csu.org.dependency.volley.HttpRequest
import galvinex.com.common.BaseResponse
import galvinex.com.wallet.entity.TopUpResponse
import galvinex.com.wallet.entity.TransactionItem
import galvinex.com.wallet.entity.TransactionResponse
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

class WalletManager : PushManager() {

    interface Priced : Serializable {
        fun getPrice(): Int
    }

    interface Author : Serializable {
        fun getUserName(): String?
        fun getUserProfile(): String?
    }

    /**
     * payItem and buildItemJson test objects against UserItem and PostItem to choose which id and
     * descriptive fields go into the request.
     */
    interface UserItem : Author {
        fun getUserId(): String?
    }

    interface PostItem : Author {
        fun getNewsId(): String?
        fun getType(): Int
        fun getTitle(): String?
        fun getSubType(): Int
    }

    /**
     * This is the highest attempt number that topUp still retries from, as checked in its error
     * listener.
     */
    private val maxRetries = 10

    companion object {
        /**
         * The values double from 1 to 8, and the getters below each return a fixed one of them.
         */
        val PAYMENT_TYPE_1 = 1
        val PAYMENT_TYPE_2 = 2
        val PAYMENT_TYPE_4 = 4
        val PAYMENT_TYPE_8 = 8

        fun getUserPaymentType() = PAYMENT_TYPE_2
        fun getNewsPaymentType() = PAYMENT_TYPE_4
        fun getPaymentType() = PAYMENT_TYPE_8
    }

    object HexEncoder {
        private val HEX_DIGITS = "0123456789ABCDEF"

        fun toHexString(data: ByteArray, lowerCase: Boolean = false): String {
            val sb = StringBuilder(data.size * 2)
            for (byte in data) {
                // Masking with 0x0F undoes sign extension of negative bytes. For example, 0xFF is
                // -1, shr 4 stays -1, and the mask yields 15, so that byte prints as "FF".
                sb.append(HEX_DIGITS[(byte.toInt() shr 4) and 0x0F])
                sb.append(HEX_DIGITS[byte.toInt() and 0x0F])
            }
            // Digits come out uppercase, and lowerCase only lowercases the finished string.
            return if (lowerCase) sb.toString().lowercase() else sb.toString()
        }
    }

    fun loadBalance(lambda: (Int) -> Unit) {
        val url = ApiUrls.defaultApiUrl + "system/wallet/balance"
        val request = GsonRequest<TopUpResponse>(url, TopUpResponse::class.java, createRequestBody().toString(),
                object : Response.Listener<TopUpResponse> {
                    override fun onResponse(t: TopUpResponse) {
                        if (t.data != null) {
                            val balance = t.data!!.balance
                            EventBus.getDefault().post(BalanceChangedEvent(balance))
                            setCreditBalance(balance)
                            lambda.invoke(balance)
                        } else {
                            // A reply without data is reported as -1, the same value
                            // BalanceErrorListener passes on request errors.
                            lambda.invoke(-1)
                        }
                    }
                }, BalanceErrorListener(lambda))
        DefaultApplication.getInstance().onEvent(request)
    }

    fun payItem(type: Int, obj: Any, price: Int,
                userName: String, userPicture: String, flag: Boolean,
                lambda: (Int) -> Unit, failure: (BaseResponse?) -> Unit) {
        val requestBody = createRequestBody()
        requestBody.put("type", type)
        requestBody.put("price", price)

        // obj must be a UserItem or a PostItem, because sign reads "item" with getString, which
        // throws when the key is absent. An object implementing both ends up with the news id.
        if (obj is UserItem) {
            requestBody.put("item", obj.getUserId())
        }
        if (obj is PostItem) {
            requestBody.put("item", obj.getNewsId())
        }
        requestBody.put("quantity", 1)
        val author = JSONObject()
        author.put("name", userName)
        author.put("picture", userPicture)
        author.put("flag", if (flag) 1 else 0)
        requestBody.put("user", author)
        // The signature is computed before "data" is added, so the item JSON is not part of the
        // signed string.
        requestBody.put("sign", sign(requestBody, type, price))
        val jsonObject = buildItemJson(obj)
        jsonObject?.run {
            requestBody.put("data", this)
        }

        val url = ApiUrls.defaultApiUrl + "system/wallet/pay"
        val request = GsonRequest<TopUpResponse>(url, TopUpResponse::class.java, requestBody.toString(),
                object : Response.Listener<TopUpResponse> {
                    override fun onResponse(t: TopUpResponse) {
                        // A reply without data goes to failure as the whole response, while
                        // PayErrorListener passes null on request errors.
                        if (t.data == null) {
                            failure(t)
                        } else {
                            val balance = t.data!!.balance
                            EventBus.getDefault().post(BalanceChangedEvent(balance))
                            setCreditBalance(balance)
                            lambda(balance)
                        }
                    }
                },
                PayErrorListener(failure))
        DefaultApplication.getInstance().onEvent(request)
    }

    fun topUp(params: String, attempt: Int, lambda: (Int) -> Unit, failure: (String?) -> Unit) {
        val url = ApiUrls.defaultApiUrl + "system/wallet/top-up"

        val successListener = object : Response.Listener<TopUpResponse> {
            override fun onResponse(response: TopUpResponse) {
                // clearPurchaseJson runs on every server reply, success or not. On request errors
                // it runs only once retries are used up.
                clearPurchaseJson()

                if (response.data == null) {
                    failure(response.msg)
                    return
                }

                response.data?.let {
                    val balance = it.balance
                    EventBus.getDefault().post(TopUpEvent(balance))
                    EventBus.getDefault().post(BalanceChangedEvent(balance))
                    setCreditBalance(balance)
                    lambda.invoke(balance)
                }
            }
        }

        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // retry until the attempt limit is reached
                if (attempt >= maxRetries) {
                    clearPurchaseJson()
                    failure(null)
                } else {
                    topUp(params, attempt + 1, lambda, failure)
                }
            }
        }
        val request = GsonRequest<TopUpResponse>(url, TopUpResponse::class.java, params, successListener, errorListener)
        DefaultApplication.getInstance().onEvent(request)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sign(requestBody: JSONObject, type: Int, price: Int): String {
        // Fields are joined in a fixed order with the literal "Android" and "-" separators, so the
        // body must already hold "app_name_", "uid", "item", "quantity" and "biz_no". With
        // quantity 1 and price 50, the tail reads "item-1-50-" followed by biz_no.
        val paramStr = requestBody.getString("app_name_") +
                "Android" +
                requestBody.getString("uid") +
                type +
                requestBody.getString("item") + "-" +
                requestBody.getInt("quantity") + "-" +
                price + "-" +
                requestBody.getString("biz_no")
        Logger.log("WALLET", paramStr)
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(paramStr.toByteArray())
        // The 16-byte MD5 digest becomes 32 hex characters.
        return HexEncoder.toHexString(digest).uppercase()
    }

    fun loadHistory(timestamp: Long, listener: Response.Listener<TransactionResponse>, errorListener: Response.ErrorListener) {
        val url = ApiUrls.defaultApiUrl + "system/wallet/history"
        val requestBody = createRequestBody()
        requestBody.put("timestamp", timestamp)
        // History replies arrive as raw strings and are parsed in TransactionResponseListener, so
        // TransactionItem can use the custom deserializer.
        val responseListener = TransactionResponseListener(TransactionDeserializer, listener, errorListener)
        val request = HttpRequest(url, requestBody.toString(), responseListener, errorListener)
        DefaultApplication.getInstance().onEvent(request)
    }

    fun getCreditBalance(): Int {
        // Returns 0 until a balance has been stored.
        return getGeneralStorage().getInt("credit_balance", 0)
    }

    fun setCreditBalance(creditBalance: Int) {
        getGeneralStorage().put("credit_balance", creditBalance)
    }

    private fun buildItemJson(obj: Any?): JSONObject? {
        // Returns null only for null input, and an object that matches neither interface gives an
        // empty JSONObject.
        obj?.run {
            val jsonObject = JSONObject()
            if (obj is PostItem) {
                jsonObject.put("postId", obj.getNewsId())
                jsonObject.put("postTitle", obj.getTitle())
                jsonObject.put("postType", obj.getType())
                jsonObject.put("postSubType", obj.getSubType())
            }
            if (obj is UserItem) {
                jsonObject.put("authorId", obj.getUserId())
                jsonObject.put("authorName", obj.getUserName())
                jsonObject.put("authorPicture", obj.getUserProfile())
                jsonObject.put("authorType", "PGC")
            }
            return jsonObject
        }
        return null
    }

    private class BalanceErrorListener(private val callback: (Int) -> Unit) : Response.ErrorListener {
        override fun onErrorResponse(volleyError: VolleyError) {
            callback.invoke(-1)
        }
    }

    private class PayErrorListener(private val callback: (BaseResponse?) -> Unit) : Response.ErrorListener {
        override fun onErrorResponse(volleyError: VolleyError) {
            callback.invoke(null)
        }
    }

    private class TransactionResponseListener(val deserializer: JsonDeserializer<*>,
                                              val listener: Response.Listener<TransactionResponse>,
                                              val errorListener: Response.ErrorListener)
        : Response.Listener<String> {

        override fun onResponse(t: String) {
            // A new Gson with the item adapter is built for every response.
            val gson = GsonBuilder()
                    .registerTypeAdapter(TransactionItem::class.java, deserializer)
                    .create()
            try {
                val transactionResponse = gson.fromJson(t, TransactionResponse::class.java)
                listener.onResponse(transactionResponse)
            } catch (e: Exception) {
                e.printStackTrace()
                // Parse failures reach the caller through the same error listener as request
                // errors, as a VolleyError with the message "Parse error".
                errorListener.onErrorResponse(VolleyError("Parse error"))
            }
        }
    }

    private object TransactionDeserializer : JsonDeserializer<TransactionItem> {
        override fun deserialize(json: JsonElement, typeOfT: Type,
                                 context: JsonDeserializationContext): TransactionItem {
            // Each item receives the raw JSON text of its element, passed to the TransactionItem
            // constructor unparsed.
            return TransactionItem(json.toString())
        }
    }
}

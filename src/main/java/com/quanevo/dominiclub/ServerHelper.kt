/*
 * Sends calls to a cloud function server over HTTP through Volley. Each call names a function and
 * passes string parameters. Both request methods build the URL with constructUrl, take the shared
 * queue from getRequestQueue and attach the same retry policy before queueing. Results come back
 * only through the onComplete or onError callbacks. GET puts the parameters in the query string,
 * while POST leaves the URL bare and sends them as a form body.
 */
package com.quanevo.dominiclub

import android.content.Context
import android.net.Uri
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

class ServerHelper {
    /**
     * Server function names, in the form that constructUrl appends as one path segment.
     */
    enum class Func(val funcName: String) {
        GET_DOMINI_CLUB_CONFIG("getDominiClubConfig"),
        GET_USER_INFO("getUserInfo"),
        SET_START_RES("setStartRes"),
        ADD_RES("addRes"),
        SUB_RES("subRes")
    }

    enum class Events(val fieldName: String) {
        INVITE_FRIENDS("Invite_friends_new"),
        GET_COINS_FRIENDLINK("Get_coins_friendlink_new"),
        GET_COINS_INVITE("Get_coins_invite_new"),
        REGISTRATION_USER("Registration_user"),
        IS_FIRST_REGISTERED_GAME("isFirstRegisteredGame"),
        UNIQUE_ID_INSTALL_FRIENDLINK("uniqueIdInstallFriendlink"),
        INSTALL_FRIENDLINK("Install_friendlink_new")
    }

    enum class EventParam(val fieldName: String) {
        USER_ID("uid"),
        UNUQIE_ID("unique_id"),
    }

    companion object {
        /**
         * Each attempt times out after 10 s and a failed attempt is retried once; the multiplier
         * of 1 keeps the retry's timeout at 10 s instead of growing it.
         */
        private val m_retryPolicy: RetryPolicy = DefaultRetryPolicy(
            10_000, 1,
            1f
        )
        private val m_serverUrl: String = "https://functions.example"
        // One queue, with one set of dispatcher threads, serves every request.
        private var m_requestQueue: RequestQueue? = null

        /**
         * The queue is created on first use and then reused; it is built from the application
         * context so it does not keep an Activity alive.
         */
        private fun getRequestQueue(context: Context): RequestQueue {
            return m_requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { m_requestQueue = it }
        }

        private fun getServerUrl(): String{
            // A run can point the calls at another server, such as the stand-in on this machine.
            return System.getProperty("dominiclub.server.url") ?: m_serverUrl
        }
        /**
         * Example: funcName getUserInfo with uid=42 yields the server URL followed by
         * /getUserInfo?uid=42; appendQueryParameter encodes each key and value, and parameters
         * follow the map's iteration order.
         */
        private fun constructUrl(funcName: String, params: Map<String, String>): String {
            val builder = Uri.parse(getServerUrl()).buildUpon()
            builder.appendPath(funcName)
            for (entry in params) {
                builder.appendQueryParameter(entry.key, entry.value)
            }
            return builder.build().toString()
        }

        /**
         * Returns at once; the response body string or the error reaches the caller later through
         * one of the two callbacks.
         */
        fun getRequest(context: Context, funcName: String, params: Map<String, String>, onComplete: (String) -> Unit, onError: (VolleyError) -> Unit) {
            val url = constructUrl(funcName, params)

            val requestQueue = getRequestQueue(context)
            val getRequest = StringRequest(
                Request.Method.GET, url,
                { response -> onComplete(response) },
                { error -> onError(error) })

            getRequest.retryPolicy = m_retryPolicy
            requestQueue.add(getRequest)
        }

        fun postRequest(context: Context, funcName: String, params: Map<String, String>, onComplete: (String) -> Unit, onError: (VolleyError) -> Unit) {
            val url = constructUrl(funcName, mapOf())
            val requestQueue = getRequestQueue(context)

            // params are sent as the request body instead of the query string
            val postRequest = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener { response ->
                    Log.d("Response", response)
                    onComplete(response)
                },
                Response.ErrorListener { error ->
                    Log.d("Error.Response", error.localizedMessage ?: "Response error")
                    onError(error)
                }
            ) {
                // Volley reads this map to build the form-encoded body; the copy gives it a
                // mutable map and leaves the caller's map untouched.
                override fun getParams(): MutableMap<String, String> {
                    return params.toMutableMap()
                }
            }

            postRequest.retryPolicy = m_retryPolicy
            requestQueue.add(postRequest)
        }
    }
}

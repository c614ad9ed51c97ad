/*
 * Sends HTTP requests through a Volley queue and reports the outcome to a RequestCallback as text.
 * Each request carries an Authorization header built from a key stored in shared preferences. Both
 * request methods read the key again on every call, so a key saved after the loader was created is
 * still used. When the device is offline no request is queued: the loader dismisses its dialog if
 * it has one, opens the error screen, and never calls the callback.
 */
package com.belladex.kikuubo.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncWebServiceLoader {

    /**
     * Name of the shared preferences file that holds "AuthenticationKey".
     */
    private String Session = "SilverSpoon";
    private String AUTH_KEY = "Authorization";


    private RequestQueue requestQueue;
    private Context c;
    private Dialog progressDialog;
    private SharedPreferences preferences;

    /**
     * With no dialog, the offline path only opens the error screen.
     */
    public AsyncWebServiceLoader(Context context) {
        // Each loader creates its own request queue.
        requestQueue = Volley.newRequestQueue(context);
        c = context;
    }

    public AsyncWebServiceLoader(Context context, Dialog progressDialog) {
        c = context;
        requestQueue = Volley.newRequestQueue(context);
        this.progressDialog = progressDialog;
    }

    public void getStringResult(int method, String requestUrl, final Map<String, String> parameters, final RequestCallback callback) {
        preferences = c.getSharedPreferences(Session, Context.MODE_PRIVATE);
        // The header value is "amx " followed by the stored key; for example, a key abc gives "amx
        // abc".
        String AuthenticationKey = "amx " + preferences.getString("AuthenticationKey", "");
        if (Utils.isOnline(c)) {
            StringRequest stringRequest = new StringRequest(method, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley's default delivery runs this on the main thread, so callbacks
                            // may touch views.
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The message can be null, so callers get no guaranteed error text.
                            callback.onFailure(error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these as a form body only for methods that carry a body, such
                    // as POST or PUT; a GET ignores them, so GET values must go in the URL.
                    return parameters;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put(AUTH_KEY, AuthenticationKey);
                    return headers;
                }
            };
            // The arguments are the initial timeout in milliseconds, the maximum number of retries
            // and the backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    1.0f));

            requestQueue.add(stringRequest);
        } else {
            if (progressDialog != null) progressDialog.dismiss();
            c.startActivity(new Intent(c, InternetErrorActivity.class));
        }
    }

    public void getJsonRequest(int methodType, String url,final JSONObject parameter, final RequestCallback callback) {
        preferences = c.getSharedPreferences(Session, Context.MODE_PRIVATE);
        String AuthenticationKey = "amx " + preferences.getString("AuthenticationKey", "");

        if (Utils.isOnline(c)) {
            // The JSONObject is sent as the request body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodType, url, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley parses the response as JSON and it is turned back into text
                            // here, so callers handle both request kinds through the same
                            // callback.
                            callback.onSuccess(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onFailure(error.getMessage());
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put(AUTH_KEY, AuthenticationKey);
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    1.0f));

            requestQueue.add(jsonObjectRequest);
        } else {
            if (progressDialog != null) progressDialog.dismiss();
            c.startActivity(new Intent(c, InternetErrorActivity.class));
        }
    }
}

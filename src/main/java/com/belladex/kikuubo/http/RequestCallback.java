/*
 * Receives the result of a web request: the response body as text on success, or an error message
 * on failure.
 */
package com.belladex.kikuubo.http;

public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(String result);
}

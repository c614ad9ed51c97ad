package com.belladex.kikuubo.http;

public interface RequestCallback {
    void onLoginSuccess(String result);

    void onLoginFailure(String result);
}

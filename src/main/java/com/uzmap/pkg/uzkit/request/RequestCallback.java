package com.uzmap.pkg.uzkit.request;

public interface RequestCallback {

    void onFinish(HttpResult result);
}

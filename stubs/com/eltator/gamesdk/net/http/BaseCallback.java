// Stand-in for the host game SDK's BaseCallback: TwHttpUtils parses the answer into the given class
// and calls onNext, or onError, on the main thread.
package com.eltator.gamesdk.net.http;

public abstract class BaseCallback<T> {
    final Class<T> type;

    public BaseCallback(Class<T> type) {
        this.type = type;
    }

    protected abstract void onError(int errorCode, String errorMsg, String url, String params);

    protected abstract void onNext(T t);
}

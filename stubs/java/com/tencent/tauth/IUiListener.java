// Stand-in for the QQ SDK's IUiListener: the sign-in result that Tencent.onActivityResultData
// hands on.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

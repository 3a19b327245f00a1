// Stand-in for the QQ SDK's UiError: what a failed sign-in reports.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

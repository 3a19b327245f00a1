/*
 * Carries a WeChat answer between components as a Parcelable. The BaseResp constructor copies the
 * fields, and the Parcel constructor rebuilds them in the order writeToParcel wrote them.
 */
package com.dravonia.sgame.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * A WeChat answer as WXEntryActivity broadcasts it: the error code, and the code and state of a
 * sign-in answer (null for other answers).
 */
public class WXBaseInfo implements Parcelable {
    private int errCode;
    private String code;
    private String state;

    public WXBaseInfo(BaseResp resp) {
        // The error code is copied for every answer. Code and state are set only for a sign-in
        // (SendAuth) answer and stay null otherwise.
        errCode = resp.errCode;
        if (resp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) resp).code;
            state = ((SendAuth.Resp) resp).state;
        }
    }

    protected WXBaseInfo(Parcel in) {
        // The reads must keep the order of writeToParcel (errCode, code, state), or the fields are
        // swapped.
        errCode = in.readInt();
        code = in.readString();
        state = in.readString();
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(code);
        dest.writeString(state);
    }

    /**
     * Used by Android to rebuild the object from a Parcel, for example when it is read out of an
     * Intent extra.
     */
    public static final Creator<WXBaseInfo> CREATOR = new Creator<WXBaseInfo>() {
        @Override
        public WXBaseInfo createFromParcel(Parcel in) {
            return new WXBaseInfo(in);
        }

        @Override
        public WXBaseInfo[] newArray(int size) {
            return new WXBaseInfo[size];
        }
    };
}

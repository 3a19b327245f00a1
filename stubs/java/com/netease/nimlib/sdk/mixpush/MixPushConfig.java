// Stand-in for the NetEase IM SDK's MixPushConfig: the vendor push ids, kept in SDKOptions.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {

    public String xmAppId;

    public String xmAppKey;

    public String xmCertificateName;

    public String hwCertificateName;

    public String mzAppId;

    public String mzAppKey;

    public String mzCertificateName;
}

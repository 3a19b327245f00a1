// Stand-in for the Weibo app's sign-in page (part of the Weibo SDK stand-in, needs an
// <activity> entry in the manifest): it grants the sign-in at once and finishes with RESULT_OK
// and an intent holding "uid" and "access_token", derived from the app key SsoHandler sent and
// a counter, with "expires_in" and "remind_in" of one day.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class WeiboSsoActivity extends Activity {

    private static final AtomicInteger sLoginCount = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = getIntent().getStringExtra(SsoHandler.EXTRA_APP_KEY) + "/" + sLoginCount.incrementAndGet();
        UUID id = UUID.nameUUIDFromBytes(user.getBytes());
        Intent data = new Intent();
        data.putExtra("uid", String.valueOf((id.getMostSignificantBits() & Long.MAX_VALUE) % 10000000000L));
        data.putExtra("access_token", Long.toHexString(id.getLeastSignificantBits()));
        data.putExtra("expires_in", "86400");
        data.putExtra("remind_in", "86400");
        setResult(RESULT_OK, data);
        finish();
    }
}

// Stand-in for the QQ app's sign-in page (part of the QQ SDK stand-in, needs an <activity>
// entry in the manifest): it grants the sign-in at once and finishes with RESULT_OK and an
// intent holding "openid" and "access_token", derived from the app id Tencent.login sent and a
// counter.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class QQAuthActivity extends Activity {

    private static final AtomicInteger sLoginCount = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = getIntent().getStringExtra(Tencent.EXTRA_APP_ID) + "/" + sLoginCount.incrementAndGet();
        Intent data = new Intent();
        data.putExtra("openid", hex(user));
        data.putExtra("access_token", hex(user + "/token"));
        setResult(RESULT_OK, data);
        finish();
    }

    private static String hex(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "").toUpperCase();
    }
}

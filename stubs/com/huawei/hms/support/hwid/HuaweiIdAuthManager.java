// Stand-in for HUAWEI ID's sign-in (not rebuilt): the sign-in screen's result carries the account
// the player signed in with (extras openId, displayName, realName, adult); none fails the parse.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String openId = data.getStringExtra("openId");
        if (openId == null) {
            return new Task<AuthHuaweiId>(null, new ApiException(new Status(2001, null)));
        }
        return new Task<AuthHuaweiId>(new AuthHuaweiId(openId, data.getStringExtra("displayName"),
                data.getBooleanExtra("realName", false), data.getBooleanExtra("adult", false)), null);
    }
}

// Stand-in for HMS IAP's client (billing is not rebuilt): the environment is ready; a purchase
// intent's resolution starts the pay screen; the pay screen's answer is always unpaid
// (cancelled, 60000); nothing is owned; consuming succeeds.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";

    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<IsEnvReadyResult>(new IsEnvReadyResult(), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent payScreen = new Intent(ACTION_PAY).putExtra("productId", req.getProductId());
        return new Task<PurchaseIntentResult>(new PurchaseIntentResult(new Status(0, payScreen)), null);
    }

    /**
     * Ignores data and always returns code 60000; HMS IAP parses the pay screen's actual result
     * from the intent.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(60000);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return new Task<ConsumeOwnedPurchaseResult>(new ConsumeOwnedPurchaseResult(), null);
    }

    /**
     * Always an empty list here; HMS IAP returns the purchases the account owns.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<OwnedPurchasesResult>(new OwnedPurchasesResult(new ArrayList<String>()), null);
    }
}

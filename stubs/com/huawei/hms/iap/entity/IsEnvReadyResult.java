// Stand-in for HMS IAP's environment check result; no carrier billing here.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public String getCarrierId() {
        return null;
    }
}

// Stand-in for HMS IAP's consume result.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}

// Stand-in for HMS game services' app client: init has nothing to set up here.
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}

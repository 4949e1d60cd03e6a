// Stand-in for the DCloud uni-app runtime, the host (not served here): its Application.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
    private static DCloudApplication instance;

    public DCloudApplication() {
        instance = this;
    }

    /** The running application. */
    public static DCloudApplication getInstance() {
        return instance;
    }
}

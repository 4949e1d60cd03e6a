// Stand-in for the DCloud uni-app runtime, the host (not served here): one of its start pages.
package io.dcloud;

import android.app.Activity;

public class WebAppActivity extends Activity {
}

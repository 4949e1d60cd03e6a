package mango.star.risingsun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.dcloud.common.DHInterface.IWebview;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** A uni-app page as the host gives it to the plugin: its activity and the results its callbacks get. */
public class Page implements IWebview {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** "callbackId status message", status 1 for OK and 9 for ERROR. */
    public final List<String> results = new ArrayList<>();

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCallback(String callbackId, int status, String message, boolean keepCallback) {
        results.add(callbackId + " " + status + " " + message);
    }

    /** Lets Android start the activity the plugin asked for. */
    public <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

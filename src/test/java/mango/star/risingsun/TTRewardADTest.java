/*
 * Checks Pangle rewarded video through initTTRewardAD and showTTRewardAD: a load sends adLoaded
 * and a show sends the played result, an empty posId sends the loader's error, and a show with
 * nothing loaded only toasts.
 */
package mango.star.risingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pangle rewarded video through MangoStarAd. */
@RunWith(RobolectricTestRunner.class)
public class TTRewardADTest {
    private final Page page = new Page();
    private final MangoStarAd feature = new MangoStarAd();

    @Test
    public void loadReportsLoadedThenShowReportsTheResult() {
        feature.initTTRewardAD(page, new JSONArray(List.of("init", "5001121", "921612824")));
        // Idling runs the posted load result before the show asks for the ad.
        Page.idle(0);
        feature.showTTRewardAD(page, new JSONArray(List.of("show")));
        Page.idle(0);
        assertEquals(List.of("init 1 {\"type\":\"adLoaded\",\"adLoaded\":true}",
                "show 1 {\"isEnd\":true,\"isClick\":false,\"isReward\":true}"), page.results);
    }

    @Test
    public void emptyPosIdReportsTheError() {
        feature.initTTRewardAD(page, new JSONArray(List.of("init", "5001121", "")));
        Page.idle(0);
        // The loader's error code and message reach the page unchanged.
        assertEquals(List.of("init 9 {\"errorMsg\":\"code id is required\",\"errorCode\":40004}"),
                page.results);
    }

    @Test
    public void showWithNothingLoadedToastsAndSendsNothing() {
        feature.showTTRewardAD(page, new JSONArray(List.of("show")));
        Page.idle(0);
        // Nothing reaches the page; the toast is the only sign.
        assertEquals("请先加载广告", ShadowToast.getTextOfLatestToast());
        assertTrue(page.results.isEmpty());
    }
}

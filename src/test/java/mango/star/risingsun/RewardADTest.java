/*
 * Checks GDT rewarded video by the results the page records: init sends adLoaded then videoCached,
 * a show sends one played result, and a show with nothing playable fails at once with status 0 and
 * a message. It also checks that a reload after expiry makes the ad playable again.
 */
package mango.star.risingsun;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GDT rewarded video through MangoStarAd. */
@RunWith(RobolectricTestRunner.class)
public class RewardADTest {
    /**
     * A fully played video: status 1 (OK) on the "show" id, rewarded and not clicked.
     */
    private static final String PLAYED = "show 1 {\"isEnd\":true,\"isClick\":false,\"isReward\":true}";

    private final Page page = new Page();
    private final MangoStarAd feature = new MangoStarAd();

    /**
     * Returns only the newest result, since earlier calls in the same test also add to results.
     */
    private String show() throws Exception {
        feature.showRewardAD(page, new JSONArray(List.of("show")));
        Page.idle(0);
        return page.results.get(page.results.size() - 1);
    }

    @Test
    public void initReportsLoadedAndCachedThenShowReportsTheResult() throws Exception {
        feature.initRewardAD(page, new JSONArray(List.of("init", "1101152570", "8863364436303842")));
        Page.idle(0);
        assertEquals(List.of("init 1 {\"type\":\"adLoaded\",\"adLoaded\":true}",
                "init 1 {\"type\":\"videoCached\",\"videoCached\":true}"), page.results);
        assertEquals(PLAYED, show());
    }

    @Test
    public void aShowThatCannotPlayFailsAtOnceAndLeavesTheNextResultClean() throws Exception {
        // Shown before any init, so it is rejected as not loaded.
        assertEquals("show 9 {\"status\":0,\"error_message\":\"成功加载广告后再进行广告展示！\"}", show());
        feature.initRewardAD(page, new JSONArray(List.of("init", "1101152570", "8863364436303842")));
        Page.idle(0);
        assertEquals(PLAYED, show());
        // A second show of the same ad is rejected as already shown.
        assertEquals("show 9 {\"status\":0,\"error_message\":\"此条广告已经展示过，请再次请求广告后进行广告展示！\"}", show());

        feature.loadRewardAD(page, new JSONArray(List.of("load")));
        // 31 minutes of idle time is past the ad's expiry, so the next show reports it expired.
        Page.idle(31 * 60 * 1000);
        assertEquals("show 9 {\"status\":0,\"error_message\":\"激励视频广告已过期，请再次请求广告后进行广告展示！\"}", show());

        feature.loadRewardAD(page, new JSONArray(List.of("load")));
        Page.idle(0);
        assertEquals(PLAYED, show());
    }

    @Test
    public void emptyCodeIdReportsTheError() {
        // An empty codeId makes init report errorCode 4001 on the init id.
        feature.initRewardAD(page, new JSONArray(List.of("init", "1101152570", "")));
        Page.idle(0);
        assertEquals(List.of("init 9 {\"errorMsg\":\"appId and posId are required\",\"errorCode\":4001}"),
                page.results);
    }
}

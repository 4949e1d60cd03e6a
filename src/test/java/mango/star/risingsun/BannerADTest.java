/*
 * Drives BannerADActivity as a 5+ page would, through showBannerAD and setBannerResult, reading
 * each row as its text plus its hex text colour. One test covers row states, click reporting with
 * its analytics events, hiding a banner by its dislike mark, and the back button; the other covers
 * which row setBannerResult marks.
 */
package mango.star.risingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import mango.star.risingsun.AD.BannerADActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The banner task page through MangoStarAd. */
@RunWith(RobolectricTestRunner.class)
public class BannerADTest {
    private final Page page = new Page();
    private final MangoStarAd feature = new MangoStarAd();

    /**
     * Builds the activity from the recorded intent, then runs the looper once so the posted banner
     * loads and show callbacks finish.
     */
    private BannerADActivity showBanners(int banner1Status, int banner2Status) {
        feature.showBannerAD(page, new JSONArray(List.of("banner", banner1Status, banner2Status)));
        BannerADActivity banners = page.started(BannerADActivity.class);
        Page.idle(0);
        return banners;
    }

    private static String row(BannerADActivity banners, int id) {
        TextView text = banners.findViewById(id);
        // E.g. "完成 ffff8800": the text, then the ARGB colour in hex; black prints as ff000000.
        return text.getText() + " " + Integer.toHexString(text.getCurrentTextColor());
    }

    @Test
    public void bannerPageShowsTheRowsReportsClicksAndHidesDislikes() {
        BannerADActivity banners = showBanners(0, 1);
        assertEquals("未完成 ff000000", row(banners, R.id.tv_banner_ad_1));
        assertEquals("完成 ffff8800", row(banners, R.id.tv_banner_ad_2));
        assertEquals(View.VISIBLE, banners.findViewById(R.id.ll_banner_ad_1).getVisibility());

        // The loaded banner is the container's first child; clicking it sends banner 2's index, 1,
        // as an OK result on the "banner" id.
        ViewGroup banner2 = (ViewGroup) ((ViewGroup) banners.findViewById(R.id.banner_container_2)).getChildAt(0);
        banner2.performClick();
        assertEquals(List.of("banner 1 1"), page.results);
        // The click also logs the ADClick and BannerADClick events under the MobclickAgent tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg).collect(Collectors.toList())
                .containsAll(List.of("onEvent ADClick", "onEvent BannerADClick")));

        ViewGroup banner1 = (ViewGroup) ((ViewGroup) banners.findViewById(R.id.banner_container_1)).getChildAt(0);
        // The banner's first child is its dislike mark; choosing it hides the first row while the
        // second stays.
        banner1.getChildAt(0).performClick();
        assertEquals(View.GONE, banners.findViewById(R.id.ll_banner_ad_1).getVisibility());
        assertEquals(View.VISIBLE, banners.findViewById(R.id.ll_banner_ad_2).getVisibility());

        banners.findViewById(R.id.banner_ad_back).performClick();
        assertTrue(banners.isFinishing());
    }

    @Test
    public void bannerResultMarksRowZeroOrOneAndIgnoresOtherIndexes() {
        BannerADActivity banners = showBanners(0, 0);
        feature.setBannerResult(page, new JSONArray(List.of("result", 0, 1)));
        assertEquals("完成 ffff8800", row(banners, R.id.tv_banner_ad_1));
        // Index 5 matches neither row, so row 2 stays 未完成.
        feature.setBannerResult(page, new JSONArray(List.of("result", 5, 1)));
        assertEquals("未完成 ff000000", row(banners, R.id.tv_banner_ad_2));
        // State 0 sets a marked row back to 未完成.
        feature.setBannerResult(page, new JSONArray(List.of("result", 0, 0)));
        assertEquals("未完成 ff000000", row(banners, R.id.tv_banner_ad_1));
    }
}

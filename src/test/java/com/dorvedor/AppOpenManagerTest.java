/*
 * Exercises app open ads through the manager that MyApplication holds once MainActivity has
 * launched, reading its loads back from the "AppOpenAd" log lines. The units are UNIT followed by
 * 1, 2 and 3, tried in that order. ads.nofill lists, comma-separated, the units that get no fill,
 * and ads.noshow the ones whose ad fails to show; both are cleared after each test.
 */
package com.dorvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltadex.MainActivity;
import com.raltadex.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** App open ads as Unity reaches them, through MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private static final String UNIT = "ca-app-pub-0000000000000000/000000000";
    private UnityMessages unity;
    private AppOpenManager manager;

    @Before
    public void launch() {
        unity = UnityMessages.capture();
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = MyApplication.appOpenManager;
    }

    @After
    public void fillAll() {
        System.clearProperty("ads.nofill");
        System.clearProperty("ads.noshow");
    }

    @Test
    public void unitsAreTriedInTurnAndTheOneThatFilledIsSent() throws Exception {
        System.setProperty("ads.nofill", UNIT + "1");
        long start = System.currentTimeMillis();
        manager.fetchAd();
        // The number in the message is the unit that filled, here the second.
        unity.await("OpenAdManager ShouldShowAPPOpen 2");
        // The second unit's fill comes at least 650 ms after the fetch, so moving to the next unit
        // is not immediate.
        assertTrue(System.currentTimeMillis() - start >= 650);
        assertEquals(List.of(UNIT + "1: no fill", UNIT + "2: filled"), loads());

        manager.fetchAd();
        unity.run(300);
        assertEquals("a fresh ad blocks another load", 2, loads().size());
    }

    @Test
    public void afterTheThirdFailureTheFirstUnitIsTriedAgainTenSecondsLater() throws Exception {
        System.setProperty("ads.nofill", UNIT + "1," + UNIT + "2," + UNIT + "3");
        manager.fetchAd();
        // Polls until all three units have logged a failed load, because the retry delay is
        // measured from the third.
        while (loads().size() < 3) {
            unity.run(50);
        }
        unity.run(100);
        // Cleared only now, so the retried first unit fills.
        System.clearProperty("ads.nofill");
        long third = System.currentTimeMillis();
        unity.await("OpenAdManager ShouldShowAPPOpen 1");
        // The retry of the first unit comes at least 9 s after the third failure.
        assertTrue(System.currentTimeMillis() - third >= 9000);
        assertEquals(List.of(UNIT + "1: no fill", UNIT + "2: no fill", UNIT + "3: no fill", UNIT + "1: filled"), loads());
    }

    @Test
    public void showSendsTheCallbackShowsAndLoadsAgainAfterDismissal() throws Exception {
        manager.fetchAd();
        unity.await("OpenAdManager ShouldShowAPPOpen 1");
        manager.showAdIfAvailable();
        unity.await("OpenAdManager AppOpenAdsCallBack 1");
        unity.run(300);
        // Three messages: the first ShouldShowAPPOpen, the show callback, and one more from the
        // load after dismissal.
        assertEquals(3, unity.received().split("\n").length);
        assertEquals(List.of(UNIT + "1: filled", UNIT + "1: filled"), loads());
        // The log line right after the first load reports the show.
        assertTrue(ShadowLog.getLogsForTag("AppOpenAd").get(1).msg.startsWith("shown over"));
    }

    @Test
    public void anAdThatFailedToShowIsDroppedAndAnotherLoaded() throws Exception {
        System.setProperty("ads.noshow", UNIT + "1");
        manager.fetchAd();
        unity.await("OpenAdManager ShouldShowAPPOpen 1");
        manager.showAdIfAvailable();
        unity.await("OpenAdManager AppOpenAdsCallBack 1");
        unity.run(300);
        // A failed show still ends in a second load of the first unit.
        assertEquals(List.of(UNIT + "1: filled", UNIT + "1: filled"), loads());
    }

    private static List<String> loads() {
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenAd")) {
            if (item.msg.startsWith("load ")) {
                // Drops the "load " prefix, leaving "<unit>: filled" or "<unit>: no fill".
                loads.add(item.msg.substring(5));
            }
        }
        return loads;
    }
}

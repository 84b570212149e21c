/*
 * Checks with Robolectric that ScoreReporter keeps only the best score for each category in a
 * ProgressStore, along with the label of that best run. It also checks that ProgressStore's
 * first-time flags persist in the named preferences file, so a second store opened on that file
 * reads them.
 */
package com.obbevel.common.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbevel.common.GameController;
import com.obbevel.common.GameHost;
import com.obbevel.common.storage.ProgressStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ScoreReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private GameController game(int score) {
        // The proxy answers every GameHost call with the context, which fits getGameContext; a
        // call whose return type cannot hold a Context would fail the cast.
        GameHost host = (GameHost) Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class[] { GameHost.class },
                (proxy, method, args) -> context);
        GameController game = new GameController(host);
        game.addScore(score);
        return game;
    }

    @Test
    public void reporterKeepsOnlyTheBestScoreWithItsLabel() {
        ProgressStore store = new ProgressStore(context, "comathic");
        ScoreReporter reporter = new ScoreReporter(store);
        reporter.report(game(30), "2", "classic", true);
        // A lower score of 20 leaves the best at 30; the 45 that follows replaces it and stores
        // its label "7" under best_classic_label.
        reporter.report(game(20), "5", "classic", true);
        assertEquals(30, store.getBestScore("classic"));
        reporter.report(game(45), "7", "classic", true);
        assertEquals(45, store.getBestScore("classic"));
        assertEquals("7", context.getSharedPreferences("comathic", Context.MODE_PRIVATE).getString("best_classic_label", null));
        // A category that was never reported reads as 0.
        assertEquals(0, store.getBestScore("other"));
    }

    @Test
    public void storeKeepsFirstTimeFlagsAcrossInstancesAndIsNotPremium() {
        ProgressStore store = new ProgressStore(context, "comathic");
        store.markBombShown();
        // A second store opened on the same preferences name reads the flag the first one wrote.
        ProgressStore again = new ProgressStore(context, "comathic");
        assertTrue(again.isBombShown());
        assertFalse(again.isBonus0Shown());
        assertFalse(again.isSuperTypeShown());
        assertFalse(again.isPremium());
    }
}

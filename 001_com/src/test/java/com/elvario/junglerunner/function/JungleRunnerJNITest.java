/*
 * Checks the static JungleRunnerJNI bridge. checkSensitiveword counts the listed words found in a
 * text, and each game call is forwarded to JungleRunner, whose CALLS list records the calls in
 * order.
 */
package com.elvario.junglerunner.function;

import static org.junit.Assert.assertEquals;

import com.PGSoul.RunningBighead.egame.JungleRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JungleRunnerJNITest {

    @Test
    public void checkSensitivewordCountsListedWords() {
        assertEquals(2, JungleRunnerJNI.checkSensitiveword("这里有赌博机和毒品，还有赌博"));
        assertEquals(0, JungleRunnerJNI.checkSensitiveword("今天天气很好"));
    }

    @Test
    public void gameCallsReachTheGame() {
        // CALLS is static, so it is cleared first to keep entries from other tests out of the
        // order check.
        JungleRunner.CALLS.clear();
        JungleRunnerJNI.DoBilling(3);
        JungleRunnerJNI.ExitGame(1);
        JungleRunnerJNI.callPhone();
        JungleRunnerJNI.moreGame();
        assertEquals("001", JungleRunnerJNI.getFeeCode(0));
        assertEquals(Arrays.asList("DoBilling(3)", "ExitGame(1)", "callPhone()", "MoreGame()", "getFeeCode(0)"), JungleRunner.CALLS);
    }
}

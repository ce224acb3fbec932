package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimeAttackAndPauseTest {
    /** Steps until play begins, skipping the stage's title card with a key as a player may. */
    static void waitForPlay() {
        for (int i = 0; i < 300 && TitleScreen.state != 0; i++) {
            if (TitleScreen.state == 17) {
                Play.hold("fire", 1);
            } else {
                Play.frames(1);
            }
        }
        assertEquals("playing", 0, TitleScreen.state);
    }

    /**
     * Driven by touches and keys from the main menu: a time-attack run of 1_1 saves its time as
     * the stage's best and returns to the time-attack list; then a normal game is paused by BACK
     * (play stands still), resumed, paused by the on-screen button and quit with a yes to the
     * question, which leads back to the main menu.
     */
    @Test
    public void aTimedRunSavesItsBestTimeAndAPausedGameQuitsToTheMainMenu() throws Exception {
        Play.toMenu();
        assertEquals("no best time yet", 599999, GameFlow.getStageScore(0));

        Play.tap(412, 66 + 48);
        assertEquals("time-attack list", 16, Assets.state);
        // The first row of the list: 1_1.
        Play.tap(412, 73);
        assertEquals("timed run", 7, Assets.state);
        assertEquals(1, GameWorld.gameMode);
        waitForPlay();
        Play.run(StageRunTest.RUN_1_1);
        for (int i = 0; i < 300 && TitleScreen.state == 0; i++) {
            Play.frames(1);
        }
        assertEquals("results", 4, TitleScreen.state);
        int time = GameMenu.getPlayTime();
        for (int i = 0; i < 400 && GameCanvas.state == 1; i++) {
            Play.frames(1);
        }
        Play.key("right", false);
        assertEquals("back through entry 3", 3, GameCanvas.state);
        assertEquals("time-attack list", 16, Assets.state);
        assertTrue(time > 0);
        assertEquals("new best time", time, GameFlow.getStageScore(0));
        // The record the game saved, read back as the next start does.
        GameFlow.setStageScore(599999);
        GameFlow.loadProgress();
        assertEquals(time, GameFlow.getStageScore(0));

        Play.hold("back", 1);
        assertEquals("main menu", 3, Assets.state);
        // Normal game, then its top row: a new game from 1_1.
        Play.tap(412, 66);
        Play.tap(400, 196);
        waitForPlay();
        assertEquals(0, GameWorld.gameMode);

        Play.hold("back", 1);
        assertEquals("BACK pauses", 1, TitleScreen.state);
        int x = GameWorld.player.posX;
        int t = GameMenu.getPlayTime();
        Play.key("right", true);
        Play.frames(10);
        assertEquals("frozen", x, GameWorld.player.posX);
        assertEquals("clock stopped", t, GameMenu.getPlayTime());
        // The pause menu's first row, resume.
        Play.tap(400, 138);
        assertEquals("first row resumes", 0, TitleScreen.state);
        // Resuming forgets the keys held, so right is pressed again.
        Play.key("right", false);
        Play.key("right", true);
        Play.frames(5);
        Play.key("right", false);
        assertTrue("runs again", GameWorld.player.posX > x);
        assertTrue("clock runs", GameMenu.getPlayTime() > t);

        // The pause button, top right.
        Play.tap(722, 36);
        assertEquals("the pause button pauses", 1, TitleScreen.state);
        // The menu lays out its rows on its first frame.
        Play.frames(1);
        // The fourth row, quit to the main menu; then yes.
        Play.tap(400, 306);
        assertEquals("the quit question", 10, TitleScreen.state);
        Play.tap(320, 268);
        for (int i = 0; i < 100 && GameCanvas.state == 1; i++) {
            Play.frames(1);
        }
        assertEquals("entry 2", 2, GameCanvas.state);
        assertEquals("main menu", 3, Assets.state);
    }
}

/*
 * Tracks which stage is being played and runs its staged, frame-by-frame load, and keeps the saved
 * progress record: high scores, per-stage scores, the unlocked stage and a checkpoint stage. Calls
 * to advanceLoad step through one load stage at a time, using currentStage to index the parallel
 * stage tables and a position from rememberPosition when the map timer is active. loadProgress and
 * saveProgress read and write the same byte layout through ResourceStore. The short timers are
 * started by startX calls, counted down by tickTimers and polled by the isX methods.
 * drawHighScores lays out the score table and slides its rows in from the right.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stage selection and progress management.
 */
public final class GameFlow implements BaseConstants {
    private static int currentStage;
    /**
     * Starts at -1, so the first load always counts as a stage other than the one already in
     * memory.
     */
    private static int lastStage;

    private static String[] stageIdsBase;

    private static String[] stageIdsFull;

    private static String[] stageNames;

    /**
     * Parallel per-stage tables indexed by currentStage: start position, music/type id, level id
     * and zero-based world number, each with eight entries to match stageNames.
     */
    private static int[][] stageCoords;
    private static int[] stageTypes;
    private static int[] stageLevels;
    private static int[] stageWorlds;
    public static final int stageCount;

    /**
     * Position in the advanceLoad sequence; returns to 0 once step 13 finishes.
     */
    private static int loadStep;

    public static int unlockedStage;
    private static int[] stageScores;
    /**
     * Besides its countdown role, read by load steps 0 and 5 to decide between keeping the camera
     * and resuming at the remembered position, then cleared in step 9.
     */
    public static boolean mapTimerActive;

    private static boolean flashActive;
    private static boolean resetFlag;

    /**
     * Set by rememberPosition and cleared in load step 5, so a remembered position is used for at
     * most one load.
     */
    private static boolean savedPositionValid;
    private static int savedX;
    private static int savedY;
    private static int introTimer;
    private static boolean introActive;
    private static int mapTimer;
    private static int flashTimer;
    public static boolean loadedFlag;
    public static int savedPlayTime;
    public static int timer;
    private static int savedStage;
    private static int[] stageIcons;
    private static int[] highScores;
    private static int newScoreIndex;
    private static int[] scoreOffsets;
    private static int animCount;
    private static int animTick;
    private static int listBaseY;
    private static String[] highScoreNames;
    /**
     * Latch for the checkpoint: while true, saveProgress leaves savedStage alone and
     * saveCheckpoint cannot overwrite it.
     */
    private static boolean stageSaved;

    static {
        currentStage = 0;
        lastStage = -1;
        stageIdsBase = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2"};

        stageIdsFull = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2"};
        stageNames = stageIdsFull;
        // Start coordinates per stage, passed to GameWorld.setStart when no remembered position
        // applies.
        stageCoords = new int[][]{{96, 448}, {96, 672}, {96, 146}, {96, 1600}, {96, 832}, {96, 928}, {96, 160}, {96, 640}};
        stageTypes = new int[]{0, 0, 1, 1, 3, 3, 2, 2};
        stageLevels = new int[]{11, 11, 12, 12, 14, 14, 13, 13};
        stageWorlds = new int[]{0, 0, 1, 1, 4, 4, 2, 2};
        // Four icons shared by stage pairs, looked up through getStageIcon.
        stageIcons = new int[]{86, 87, 88, 89};
        stageCount = stageNames.length;
        loadStep = 0;
        highScores = new int[5];
        unlockedStage = 0;
        stageScores = new int[stageCount];
        newScoreIndex = -1;
        scoreOffsets = new int[5];
        animCount = 0;
        animTick = 0;
        // Top of the high score list, 40 pixels below the configured list top; each row adds
        // lineHeight from there.
        listBaseY = Config.scoreListTop + 40;
        highScoreNames = new String[5];
        stageSaved = false;
    }

    public static void rememberPosition(int x, int y) {
        // Shifting right by 6 divides by 64, e.g. x = 6400 stores 100; these reduced values are
        // later passed straight to GameWorld.setStart.
        savedX = x >> 6;
        savedY = y >> 6;
        savedPositionValid = true;
        savedPlayTime = GameMenu.playTime;
    }
    public static void drawStageMenu(GraphicsContext g) {
        g.setColor(0xffffff);
        TextRenderer.fillScaledRect(g, 0, 0, Config.screenWidth, Config.screenHeight);
        // draw all stage entries
        for (int i = 0; i < stageNames.length; ++i) {
            // Entries are drawn 20 pixels apart starting at y = 20, so stage 7 lands at y = 160,
            // with the text "stage" followed by the id, such as "stage1_1".
            g.setColor(0x000000);
            // highlight current stage
            if (i == currentStage) {
                g.setColor(0xff0000);
            }
            // draw text
            TextRenderer.drawScaledText(g, new StringBuffer("stage").append(stageNames[i]).toString(), Config.screenWidth >> 1, i * 20 + 20, 17);
        }
    }
    public static void setCurrentStage(int index) {
        currentStage = index;
    }

    public static void setStageScore(int score) {
        // Stores the score against whichever stage is current, so setCurrentStage must come first.
        stageScores[currentStage] = score;
    }

    public static int getStageScore(int index) {
        return stageScores[index];
    }

    /**
     * Inserts the score into the descending five-entry table and pushes lower entries down one
     * place, dropping the last. For example, with 12345, 2345, 345, 45, 5, a score of 1000 takes
     * slot 2 and the table becomes 12345, 2345, 1000, 345, 45. A score equal to an entry goes
     * below it because the test is strict, and a score beating none leaves the table and
     * newScoreIndex unchanged.
     */
    public static void submitScore(int score) {
        int saved = 0;
        boolean skipRest = false;
        // scan high score list
        for (int i = 0; i < 5; i++) {
            if (!skipRest) {
                // find insertion point
                if (score > highScores[i]) {
                    skipRest = true;
                    saved = highScores[i];
                    highScores[i] = score;
                    newScoreIndex = i;
                }
            } else {
                int tmp = saved;
                saved = highScores[i];
                highScores[i] = tmp;
            }
        }
    }

    public static int getStageIcon(int index) {
        // Stages share icons in pairs, e.g. stage index 5 gives 5 / 2 = 2 and returns 88.
        return stageIcons[index / 2];
    }

    /**
     * Called repeatedly, doing one step per call. A step that reports not done is retried on the
     * next call, and the loadStep counter only moves when done is true. It returns true only from
     * step 13, after resetting loadStep to 0, so all other calls return false.
     */
    public static boolean advanceLoad() {
        boolean done = true;
        switch (loadStep) {
            case 0: {
                // begin stage load
                GameState.getInstance().stopBgm();
                // unload previous map if needed
                if (!mapTimerActive) {
                    Camera.unload();
                }
                // reset loaders
                MapLoader.reset();
                // reset ui
                UiLayout.resetButtons();
                break;
            }
            case 1: {
                // load game assets
                done = (lastStage != currentStage) ? false : done;
                // When a different stage from the last one is requested, false is passed in, and
                // the step repeats until stepUnload returns true.
                done = GameWorld.stepUnload(done);
                break;
            }
            case 2: {
                // prepare loaders
                GameMenu.saveState();
                // GameMenu state is saved before the camera steps begin, and the camera step
                // repeats until it reports done.
                done = Camera.loadNextStep(stageNames[currentStage]);
                break;
            }
            // Repeats until MapLoader reports the whole map read.
            case 3: {
                // load map
                done = MapLoader.loadChunk(stageNames[currentStage]);
                break;
            }
            case 4: {
                // init background
                Background.init(currentStage);
                break;
            }
            case 5: {
                // start new stage
                GameWorld.loadLevel(Camera.getMapWidth(), Camera.getMapHeight(), (lastStage == currentStage));
                // Set only after loadLevel has been told whether this is a reload of the same
                // stage.
                lastStage = currentStage;
                // The remembered position and play time replace the stage start only when the map
                // timer is active and a position is held.
                if (!mapTimerActive || !savedPositionValid) {
                    GameWorld.setStart(stageCoords[currentStage][0], stageCoords[currentStage][1]);
                } else {
                    GameWorld.setStart(savedX, savedY);
                    GameMenu.playTime = savedPlayTime;
                }
                savedPositionValid = false;
                break;
            }
            case 6: {
                // build go list
                done = GameWorld.loadResource("/map/" + stageNames[currentStage] + ".gi", 0);
                break;
            }
            case 7: {
                // build regions
                done = GameWorld.loadResource("/map/" + stageNames[currentStage] + ".ri", 1);
                break;
            }
            case 8: {
                // build enemies
                done = GameWorld.loadResource("/map/" + stageNames[currentStage] + ".en", 2);
                break;
            }
            case 9: {
                // build items
                done = GameWorld.loadResource("/map/" + stageNames[currentStage] + ".it", 3);
                // Clearing the timer flags here comes after steps 0 and 5 have read
                // mapTimerActive, so moving this earlier would change both decisions.
                UiLayout.clear();
                introActive = false;
                mapTimerActive = false;
                flashActive = false;
                resetFlag = false;
                break;
            }
            case 10: {
                // init overlays
                Overlay.resetAll();
                Camera.snapCamera();
                break;
            }
            case 11: {
                // final update
                UiLayout.clear();
                GameWorld.updateWorld();
                // Step 11 repeats, updating the world each call, until the player reaches state 0.
                if (GameWorld.player.getState() != 0) {
                    done = false;
                }
                break;
            }
            case 13: {
                // start music and reset
                GameState.getInstance().playTrack(stageTypes[currentStage], true);
                // Reset before returning so the next load starts again at step 0.
                loadStep = 0;
                return done;
            }
            // Step 12 and any other unlisted step do no work and simply advance.
            default:
        }
        // next step
        if (done) {
            loadStep++;
        }
        return false;
    }

    public static int getStageType() {
        return stageTypes[currentStage];
    }

    public static int getStageLevel() {
        return stageLevels[currentStage];
    }

    public static int getStageWorldNumber() {
        // Converts to one-based numbering, e.g. stage index 4 has world 4 and reports 5.
        return stageWorlds[currentStage] + 1;
    }

    public static void startIntroTimer() {
        // only start if not already active
        if (!introActive) {
            introActive = true;
            // The intro timer starts at 0, so isIntroDone is true as soon as it is started.
            introTimer = 0;
        }
    }

    public static void startMapTimer() {
        // only start if not already active
        if (!mapTimerActive) {
            mapTimerActive = true;
            // Counts down over ten tickTimers calls; a second start while active does not restart
            // it.
            mapTimer = 10;
        }
    }

    public static void startFlashTimer() {
        // only start if not already active
        if (!flashActive) {
            flashActive = true;
            flashTimer = 10;
        }
    }

    public static void tickTimers() {
        // update all timers
        if (introActive && introTimer > 0) {
            introTimer--;
        }
        if (mapTimerActive && mapTimer > 0) {
            mapTimer--;
        }
        if (flashActive && flashTimer > 0) {
            flashTimer--;
        }
    }

    public static boolean isIntroActive() {
        return introActive;
    }
    /**
     * Each isX check needs both the active flag and a zero count, so an inactive timer never
     * reports done.
     */
    public static boolean isIntroDone() {
        // check if active and done
        return introActive && introTimer == 0;
    }
    public static boolean isMapReady() {
        // check if active and done
        return mapTimerActive && mapTimer == 0;
    }
    public static boolean isFlashDone() {
        // check if active and done
        return flashActive && flashTimer == 0;
    }
    public static boolean isLocked() {
        return false;
    }

    public static int getCurrentStage() {
        return currentStage;
    }

    public static void nextStage() {
        // advance to next
        currentStage++;
    }

    /**
     * True only once nextStage has moved past the last index, e.g. from 7 to 8 with eight stages.
     */
    public static boolean isLastStage() {
        // check bounds
        return currentStage == stageNames.length;
    }

    public static int getCurrentStageScore() {
        return stageScores[currentStage];
    }

    public static void loadProgress() {
        // Record layout, read in this order: stage byte, total score int, unlocked byte, five high
        // score ints, one int per stage, menu cursor byte and saved stage byte; saveProgress must
        // write the same order.
        ByteArrayInputStream buf = ResourceStore.openStream("SONIC_STAGE_RECORD");
        try {
            DataInputStream dis = new DataInputStream(buf);
            // Read data from the stream
            currentStage = dis.readByte();
            GameMenu.setTotalScore(dis.readInt());
            // Clamped to the last index, 7, so a larger stored value cannot index past the stage
            // tables.
            unlockedStage = dis.readByte();
            if (unlockedStage >= stageCount) {
                unlockedStage = stageCount - 1;
            }
            for (int i = 0; i < 5; i++) {
                highScores[i] = dis.readInt();
            }
            for (int i = 0; i < stageCount; i++) {
                stageScores[i] = dis.readInt();
            }

            GameMenu.menuCursor = dis.readByte();
                
            savedStage = dis.readByte();
            // The saved checkpoint stage always replaces the stored current stage after loading.
            if (savedStage != currentStage) {
                currentStage = savedStage;
            }
        } catch (Exception e) {
            // if exception happens ,replace with default
            currentStage = 0;
            // Any exception, including a missing or short record, lands here, and the defaults are
            // then written back as a new record.
            savedStage = 0;
            GameMenu.setTotalScore(0);
            unlockedStage = 0;
            highScores[0] = 12345;
            highScores[1] = 2345;
            highScores[2] = 345;
            highScores[3] = 45;
            highScores[4] = 5;

            GameMenu.resetMenu();

            for (int i = 0; i < stageCount; i++) {
                stageScores[i] = 599999;
            }
            saveProgress();
        } finally {
            // A missing record leaves buf null, so the read fails into the catch above and only a
            // non-null stream is closed.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException _e) {
                }
            }
        }
    }

    public static void saveProgress() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
			// Write data to the stream
			dos.writeByte(currentStage);
			dos.writeInt(GameMenu.getTotalScore());
			// Unlocked progress never drops below the current stage, and is then capped at the
			// last index.
			if (unlockedStage < currentStage) {
				unlockedStage = currentStage;
			}
			if (unlockedStage >= stageCount) {
				unlockedStage = stageCount - 1;
			}
			dos.writeByte(unlockedStage);
			for (int i = 0; i < 5; i++) {
				dos.writeInt(highScores[i]);
			}
			for (int i = 0; i < stageCount; i++) {
				dos.writeInt(stageScores[i]);
			}

			dos.writeByte(GameMenu.menuCursor);
			// the saved stage follows the current one unless a checkpoint is held
			if (!stageSaved && savedStage != currentStage) {
				savedStage = currentStage;
			}
			dos.writeByte(savedStage);

			// Any exception during writing or saving is caught and ignored with no retry.
			ResourceStore.save("SONIC_STAGE_RECORD", baos);
		} catch (Exception e) {
		} finally {
			try {
				dos.close();
			} catch (IOException _e) {
			}
		}
    }

    public static void resetScrollAnim() {
        animCount = 0;
        animTick = 0;
        for (int i = 0; i < scoreOffsets.length; i++) {
            // Rows start one screen width to the right and slide back to 0 as drawHighScores runs.
            scoreOffsets[i] = Config.screenWidth;
        }
    }
    public static void clearNewScore() {
        newScoreIndex = -1;
    }
    public static int getUnlockedStage() {
        return unlockedStage;
    }

    public static void resetToFirstStage() {
        // Records how far the player got before both current and checkpoint stage drop to 0 and
        // are saved.
        if (unlockedStage < currentStage) {
            unlockedStage = currentStage;
        }
        currentStage = savedStage = 0;

        GameFlow.saveProgress();
    }
    public static void resetAllProgress() {
        highScores[0] = 12345;
        highScores[1] = 2345;
        highScores[2] = 345;
        highScores[3] = 45;
        highScores[4] = 5;
        for (int i = 0; i < stageCount; i++) {
            stageScores[i] = 599999;
        }
        // Unlike the load fallback, this leaves the total score and menu state as they are.
        currentStage = unlockedStage = savedStage = 0;
        saveProgress();
    }

    public static void saveCheckpoint() {
        // Only the first call takes effect until restoreCheckpoint clears the latch.
        if (!stageSaved) {
            savedStage = currentStage;
            stageSaved = true;
        }
    }

    public static void restoreCheckpoint() {
        // Returns to the checkpoint stage once, then lets saveProgress track currentStage again.
        if (stageSaved) {
            currentStage = savedStage;
            stageSaved = false;
        }
    }

    public static void drawHighScores(GraphicsContext g) {
        // Localized string 48 holds the five names separated by spaces; it must contain at least
        // four spaces, or substring is given -1 and throws.
        String names = GameCanvas.localizedStrings[48];
        int next;
        for (int i = 0; i < 4; i++) {
            next = names.indexOf(" ");
            highScoreNames[i] = names.substring(0, next);
            names = names.substring(next + 1, names.length());
        }
        // Whatever follows the fourth space, including any further spaces, becomes the fifth name.
        highScoreNames[4] = names;
        // draw high score table
        for (int i = 0; i < 5; i++) {
            // The newly inserted row switches font and anchor every 300 ms, giving a blink; other
            // rows always use the plain style.
            if (newScoreIndex == i && System.currentTimeMillis() / 300L % 2L == 0L) {
                TextRenderer.setFont(1);
                GameCanvas.drawTextCentered(g, highScoreNames[i], (Config.screenWidth >> 1) - 45 + scoreOffsets[i] - 8, listBaseY + (lineHeight * i) + 20, 0x11);
                GameMenu.drawNumber(g, highScores[i], (Config.screenWidth >> 1) + 20 + 48 + scoreOffsets[i] - 8, listBaseY + (lineHeight * i) + 20, 2, 0x4);
            } else {
                GameCanvas.drawTextCentered(g, highScoreNames[i], (Config.screenWidth >> 1) - 45 + scoreOffsets[i] - 8, listBaseY + (lineHeight * i) + 20, 0x14);
                GameMenu.drawNumber(g, highScores[i], (Config.screenWidth >> 1) + 20 + 48 + scoreOffsets[i] - 8, listBaseY + (lineHeight * i) + 20, 2, 0x0);
            }
        }
        // play animation
        if (animCount < scoreOffsets.length) {
            // One more row is released every second frame, so row i starts sliding about 2i frames
            // after the reset.
            if (animTick % 2 == 0) {
                animCount++;
            }
        }
        animTick++;
        for (int i = 0; i < animCount; i++) {
            // Only released rows move, and each is stepped toward an offset of 0.
            scoreOffsets[i] = TextRenderer.stepTowardsSimple(scoreOffsets[i], 0, 1, 3);
        }
    }
}

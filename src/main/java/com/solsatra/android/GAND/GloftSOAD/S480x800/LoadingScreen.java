/*
 * Runs the startup sequence as a state machine: updateLoad advances it once per frame using capped
 * wall-clock time, and drawLoadScreen renders the current state. Images are loaded one per call
 * and shown for 3000 ms each. If no language has been chosen yet, a language list follows, and
 * then a wrapped message is shown for the same duration. updateLoad reports 1 when the message
 * ends, 1 or 2 for a skip or cancel in the input-wait state, and 3 every call once finished.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Loading screen with image slideshow.
 */
public final class LoadingScreen {
    private static int loadTime;
    private static boolean skipRequested;
    private static boolean cancelRequested;
    private static ImageResource[] loadedImages;
    private static int loadIndex;
    /**
     * Timestamps of the previous and current update; their difference, capped, drives loadTime.
     */
    private static long lastFrameTime;
    private static long currentFrameTime;
    private static long frameDelta;
    private static String[] loadingLines;
    public static Animation iconNormal;
    public static Animation iconPressed;
    private static Animation itemNormal;
    private static Animation itemSelected;
    private static boolean paused = false;
    private static int[] imageIndexes = {0};
    /**
     * Total display time: 3000 ms per slideshow entry, so 3000 with the single image here, reused
     * as the length of the message state.
     */
    private static int loadDuration = LoadingScreen.imageIndexes.length * 3000;
    private static String[] imagePaths = {"/standard/cp.png"};
    private static int loadState = 0; // 0: init, 1: load imgs, 2: wait for input, 3: message, 4: image, 5: language select, 6: done
    
    public static void drawLoadScreen(GraphicsContext g, int w, int h) {
        g.setColor(0xffffff);
        g.drawRect(0, 0, w, h);
        switch (loadState) {
            case 0: {
                // create anims
                iconNormal = Assets.uiSprite.createAnimation(4, false, 0);
                iconPressed = Assets.uiSprite.createAnimation(5, false, 0);

                itemNormal = Assets.uiSprite.createAnimation(6, false, 0);
                itemSelected = Assets.uiSprite.createAnimation(7, false, 0);
                break;
            }
            case 2: {

                // draw ui buttons
                if (UiLayout.sideButtonLeft.isPressed()) {
                    iconPressed.draw(g, 16, Config.btnTopLeftY);
                } else {
                    iconNormal.draw(g, 16, Config.btnTopLeftY);
                }

                if (UiLayout.sideButtonRight.isPressed()) {
                    iconPressed.draw(g, Config.btnTopRightX, Config.btnTopRightY);
                } else {
                    iconNormal.draw(g, Config.btnTopRightX, Config.btnTopRightY);
                }

                // draw title + hint
                GameCanvas.drawTextCentered(g, GameCanvas.localizedStrings[148], 9, Config.titleY, 0x4);
                GameCanvas.drawTextCentered(g, GameCanvas.localizedStrings[149], Config.hintX, Config.hintY, 8);
                GameCanvas.drawTextCentered(g, GameCanvas.localizedStrings[157], TextRenderer.halfRoundUp(w) >> 1, (TextRenderer.halfRoundUp(h) >> 1) + 30, 0x11);
                // draw icon stand
                int baseX = (w >> 1) - 65;
                int baseY = (h >> 1) - 98;
                g.setColor(0x505050);
                // Draws a dark square 132 wide one pixel outside the 128 white one, then an inner
                // 120 square inset by (128 - 120) / 2 = 4 pixels; e.g. w = 480 puts baseX at 175.
                g.fillRoundRect(baseX - 1, baseY - 1, 132, 132, 32, 32);
                g.setColor(0xffffff);
                g.fillRoundRect(baseX, baseY, 128, 128, 32, 32);
                g.setColor(0x58b4);
                g.fillRoundRect(baseX + (128 - 120) / 2, baseY + (128 - 120) / 2, 120, 120, 32, 32);
                g.setColor(0x505050);
                baseY += 2;
                g.drawRing(baseX + 24, baseY + 72, 32, 32, 0, 360);
                g.drawRing(baseX + 72, baseY + 64, 32, 32, 0, 360);
                g.drawLine(baseX + 24 + 8, baseY + 72 + 8, baseX + 24 + 16, baseY + 72 + 8);
                g.drawLine(baseX + 72 + 8, baseY + 64 + 8, baseX + 72 + 16, baseY + 64 + 8);
                g.drawRect(baseX + 48, baseY + 24, 8, 68);
                g.drawRect(baseX + 48, baseY + 24, 48, 8);
                g.drawRect(baseX + 96, baseY + 24, 8, 52);
                g.setColor(0xffffff);
                // The same shapes are drawn again in white, 2 pixels up and left of the dark copy,
                // so the dark pass shows as a shadow.
                baseX -= 2;
                baseY -= 2;
                g.drawRing(baseX + 24, baseY + 72, 32, 32, 0, 360);
                g.drawRing(baseX + 72, baseY + 64, 32, 32, 0, 360);
                g.drawRect(baseX + 48, baseY + 24, 8, 68);
                g.drawRect(baseX + 48, baseY + 24, 48, 8);
                g.drawRect(baseX + 96, baseY + 24, 8, 52);
                break;
            }
            case 4: {
                // draw current image
                if (loadTime < loadDuration) {
                    // loadTime / 3000 picks the slideshow entry, and the guard keeps that index
                    // within imageIndexes.
                    g.drawImageAt(loadedImages[imageIndexes[loadTime / 3000]], w / 2, h / 2, 0x3);
                }
                break;
            }
            case 3: {
                // draw loading message
                g.setColor(0x0);
                g.drawRect(0, 0, 800, 480);
                for (int i = 0; i < loadingLines.length; i++) {
                    GameCanvas.drawTextCentered(g, loadingLines[i], TextRenderer.halfRoundUp(400), TextRenderer.halfRoundUp(120) + i * 20, 0x3);
                }
                break;
            }

            case 5: {
                g.setColor(0x88);
                g.drawRect(0, 0, 800, 480);
                GameCanvas.drawTextLine(g, 169, TextRenderer.halfRoundUp(400), TextRenderer.halfRoundUp(120) - 50, 0x3);
                for (int i = 0; i < Assets.languageNameIds.length; i++) {
                    if (UiLayout.stageButtons[i].isPressed()) {
                        // Rows are placed 25 pixels apart by i % 8, so a ninth language would
                        // share the first row's position.
                        itemSelected.draw(g, TextRenderer.halfRoundUp(400), TextRenderer.halfRoundUp(120) + 10 + (i % 8) * 25 - 20);
                    } else {
                        itemNormal.draw(g, TextRenderer.halfRoundUp(400), TextRenderer.halfRoundUp(120) + 10 + (i % 8) * 25 - 20);
                    }
                    GameCanvas.drawTextLine(g, Assets.languageNameIds[i], TextRenderer.halfRoundUp(400), TextRenderer.halfRoundUp(120) + (i % 8) * 25 - 20, 0x3);
                }
                break;
            }
            default:
        }
    }
    public static void requestSkip() {
        skipRequested = true;
    }
    public static void requestCancel() {
        cancelRequested = true;
    }

    public static int updateLoad() {
        int result;
        currentFrameTime = System.currentTimeMillis();
        frameDelta = currentFrameTime - lastFrameTime;
        // Caps a long stall at 300 ms; since lastFrameTime starts at 0, the very first update also
        // counts as 300.
        if (frameDelta > 300) {
            frameDelta = 300L;
        }
        result = 0;
        if (!paused) {
            // branch on loading phase
            switch (loadState) {
                case 0: {
                    // Initialization happens here and in drawLoadScreen state 0; the animations
                    // are created on the draw side and the arrays and text on the update side.
                    loadedImages = new ImageResource[imagePaths.length];
                    loadIndex = 0;
                    loadState = 1;
                    loadTime = 0;
                    loadingLines = TextRenderer.wrapText(GameCanvas.localizedStrings[158], TextRenderer.halfRoundUp(780));
                    break;
                }
                case 1: {
                    // load images one by one
                    if (loadIndex < loadedImages.length) {
                        try {
                            // A failed load is ignored, leaving that slot null, and the index
                            // still advances, so one image is tried per call.
                            loadedImages[loadIndex] = ImageResource.load(GameManager.getResourceAsStream(imagePaths[loadIndex]));
                        } catch (Exception _e) {
                        }
                        loadIndex++;
                    } else {
                        loadState = 4;
                    }
                    break;
                }
                case 4: {
                    loadTime += frameDelta;
                    // The language list is shown only when languageIndex is -1. Strings are first
                    // loaded for language 0 so the list has text, and loadTime restarts at 0 so
                    // the message state times from zero.
                    if (loadTime > loadDuration) {
                        // cleanup images
                        for (int i = 0; i < loadedImages.length; i++) {
                            loadedImages[i] = null;
                        }
                        loadedImages = null;
                        if (GameCanvas.languageIndex == -1) {
                            loadState = 5;
                            GameCanvas.languageIndex = 0;
                            GameCanvas.loadLocalizedStrings();
                        } else {
                            loadState = 3;
                        }
                        UiLayout.resetButtons();
                        loadTime = 0;
                    }
                    break;
                }

                case 5: {
                    for (int i = 0; i < Assets.languageNameIds.length; i++) {
                        if (UiLayout.stageButtons[i].isReleased()) {
                            GameCanvas.languageIndex = i;
                            GameCanvas.loadLocalizedStrings();
                            // The stored language is one-based, and the message is re-wrapped so
                            // it shows in the newly chosen language.
                            SystemRecord.language = GameCanvas.languageIndex + 1;
                            SystemRecord.save();

                            loadingLines = TextRenderer.wrapText(GameCanvas.localizedStrings[158], TextRenderer.halfRoundUp(780));
                            loadState = 3;
                            break;
                        } else if (UiLayout.releasedKey == UiLayout.backKeyCode) {
                            GloftSOAD.host.onBack();
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    loadTime = (int) (loadTime + frameDelta);
                    // loadTime was reset on leaving the image state, so the message stays for a
                    // full loadDuration before the result 1 is returned.
                    if (loadTime > loadDuration) {
                        loadState = 6;
                        loadingLines = null;
                        result = 1;
                    }
                    break;
                }
                case 2: {
                    // wait for input
                    if (skipRequested) {
                        result = 1;
                        loadState = 6;
                    } else if (cancelRequested) {
                        result = 2;
                        loadState = 6;
                    }
                    break;
                }
                case 6: {
                    // loading done
                    result = 3;
                    break;
                }
            }
        }
        lastFrameTime = currentFrameTime;
        // Requests are cleared every call, including while paused, so one made before an update
        // that is not in state 2 is lost.
        skipRequested = false;
        cancelRequested = false;
        return result;
    }
    public static int getResult() {
        return 0;
    }

    public static void onEnter() {
    }
    /** Stops updates until resumed. */
    public static void pause() {
        paused = true;
    }
    /** Restarts updates and the frame clock. */
    public static void resume() {
        paused = false;
        // Restarting the clock here keeps the paused time out of the next frameDelta.
        lastFrameTime = currentFrameTime = System.currentTimeMillis();
        frameDelta = 0;
    }
}

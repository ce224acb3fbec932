package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * The front-end screen, built by GameCanvas.setState for state 0 (boot) and states 2 to 5 (back
 * from play). Like TitleScreen it runs on the static state field: 0 boot, 3 main menu, 4 normal
 * game, 16 time-attack stage list, 7 a time-attack run (kept through play), 5 options, 11 help,
 * 12 about, 13 high scores, 28 high scores after play, 10 and 17 the reset and exit questions.
 */
public final class Assets extends GameCanvas {
    public static int state;
    public static boolean loaded;
    public static long hiddenTime;
    public static long shownTime;
    public static long idleTime;
    /**
     * Names of the languages in pathLanguages order. The stage buttons of the language list are
     * sized by the same array.
     */
    public static int[] languageNameIds = {160, 161, 162, 163, 164, 165, 166, 167};
    public static int[] stages = languageNameIds;
    /**
     * The cursor set: 4 and 5 dialog button, 6 and 7 row normal and selected, 8 and 9 the value
     * arrows normal and pressed.
     */
    public static AnimationSet uiSprite;
    public static AnimationSet menuSet;

    /**
     * Main menu rows and the page each one opens: normal game, time attack, options, help, about,
     * high scores, reset progress and exit.
     */
    private static final int[] menuItems = {1, 2, 5, 6, 7, 4, 145, 8};
    private static final int[] menuPages = {4, 16, 5, 11, 12, 13, 10, 17};
    private static Animation rowNormal;
    private static Animation rowSelected;
    private static Animation arrowNormal;
    private static Animation arrowPressed;
    private static String[] aboutLines;
    private int menuCursor;
    private boolean painted;

    public Assets() {
        state = 0;
    }

    /**
     * 3 returns to the stage list after a time-attack run and 4 shows the high scores with the
     * new score; 2 and 5 open the main menu.
     */
    public Assets(int entry) {
        state = entry == 3 ? 16 : entry == 4 ? 28 : 3;
    }

    @Override
    public final void init() {
        if (state == 0) {
            uiSprite = menuSet = cursorAnimation;
            GameFlow.loadProgress();
            TitleScreen.resetOrder();
            UiLayout.createStageButtons();
            applySound();
        }

        if (rowNormal == null) {
            rowNormal = uiSprite.createAnimation(6, false, 0);
            rowSelected = uiSprite.createAnimation(7, false, 0);
            arrowNormal = uiSprite.createAnimation(8, false, 0);
            arrowPressed = uiSprite.createAnimation(9, false, 0);
        }

        if (state != 0) {
            startMenuMusic();
            open(state);
        }
    }

    @Override
    public final void close() {
        UiLayout.releaseButtons();
    }

    @Override
    public final void pause() {
        if (state == 0) {
            LoadingScreen.pause();
        }
    }

    @Override
    public final void resume() {
        if (state == 0) {
            LoadingScreen.resume();
        } else {
            GameState.getInstance().playTrack(4, true);
        }
    }

    private static void startMenuMusic() {
        if (GameState.currentTrack != 4) {
            GameState.getInstance().playTrack(4, true);
        }
    }

    /**
     * Applies the stored volume and sound switch. Volume 0 silences the effects as well.
     */
    private static void applySound() {
        GameState.getInstance().setVolumeLevel(SystemRecord.level);
        if (SystemRecord.level != 0) {
            GameState.getInstance().setSeState(SystemRecord.effectsOn);
        }
    }

    /**
     * Builds the touch areas of a page. The main menu has the pad and jump button of play; every
     * other page has the two soft keys, OK on the left and back on the right.
     */
    private void open(int page) {
        UiLayout.resetButtons();
        state = page;
        selectedIndex = 0;
        if (page == 3) {
            UiLayout.updateTitleButtons();
            UiLayout.createListButtons();
            selectedIndex = menuCursor;
            return;
        }

        UiLayout.setupBackKey();
        switch (page) {
            case 4:
                UiLayout.createTopBottomButtons();
                break;
            case 16:
                // The rows are 27 high only while state is 16 at creation.
                UiLayout.createListButtons();
                if (GameFlow.getCurrentStage() < GameFlow.stageCount) {
                    selectedIndex = GameFlow.getCurrentStage();
                }
                break;
            case 5:
                UiLayout.createOptionButtons();
                break;
            case 11:
                initMenuText();
                break;
            case 12:
                UiLayout.createPadLower();
                TextRenderer.resetScroll();
                aboutLines = TextRenderer.wrapText(aboutPages[0], Config.panelWidth - 20);
                break;
            case 13:
            case 28:
                GameFlow.resetScrollAnim();
                break;
            case 10:
            case 17:
                // The question starts on "no", over the menu dimmed as the pause menu is.
                selectedIndex = 1;
                showOverlay = false;
                setFadeRange(0, 102);
                break;
            default:
                break;
        }
    }

    /**
     * Back to the main menu. After play (GameCanvas states 3 and 4) the stage is still loaded,
     * and setState(2) unloads it on the way.
     */
    private void leave() {
        GameState.getInstance().playEffect(1);
        if (GameCanvas.state == 3 || GameCanvas.state == 4) {
            setState(2);
        } else {
            open(3);
        }
    }

    /**
     * Mode 0 is the normal game and mode 1 time attack, which starts from no score and keeps
     * state 7 for GameMenu's time limit.
     */
    private static void startPlay(int mode) {
        GameWorld.gameMode = mode;
        GameState.getInstance().playEffect(0);
        if (mode == 1) {
            GameMenu.resetScore();
            state = 7;
        }
        setState(1);
    }

    private void moveCursor(int count) {
        if (UiLayout.consumeKey(UiLayout.keyMaskUp)) {
            selectedIndex = (selectedIndex + count - 1) % count;
        } else if (UiLayout.consumeKey(UiLayout.keyMaskDown)) {
            selectedIndex = (selectedIndex + 1) % count;
        }
    }

    /**
     * As in the pause menu, a press moves the highlight to its row and a release on the row
     * already highlighted chooses it. Returns the chosen row or -1.
     */
    private int touchedRow(RectTouchArea[] rows) {
        int row = -1;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].isReleased() && selectedIndex == i) {
                row = i;
            } else if (rows[i].isPressed()) {
                selectedIndex = i;
            }
        }
        return row;
    }

    private static RectTouchArea[] listRows() {
        return new RectTouchArea[]{UiLayout.listButton0, UiLayout.listButton1, UiLayout.listButton2, UiLayout.listButton3,
                UiLayout.listButton4, UiLayout.listButton5, UiLayout.listButton6, UiLayout.listButton7};
    }

    @Override
    public final void update() {
        boolean back = UiLayout.releasedKey == UiLayout.backKeyCode;
        // BACK, or the back soft key, leaves every page that is not the menu or a question.
        if ((state == 4 || state == 5 || state == 11 || state == 12 || state == 13 || state == 16)
                && (back || UiLayout.btnSideB.isReleased())) {
            leave();
            return;
        }

        switch (state) {
            case 0:
                // The first phase of drawLoadScreen makes the dialog-button animations, so loading
                // steps only once a frame has been painted.
                if (this.painted && LoadingScreen.updateLoad() != 0) {
                    startMenuMusic();
                    open(3);
                }
                break;
            case 3:
                if (back) {
                    open(17);
                    break;
                }

                moveCursor(menuItems.length);
                boolean chosen = touchedRow(listRows()) >= 0 | UiLayout.actionButton.isReleased()
                        | UiLayout.consumeKey(UiLayout.keyMaskFire);
                this.menuCursor = selectedIndex;
                if (chosen) {
                    GameState.getInstance().playEffect(0);
                    open(menuPages[this.menuCursor]);
                }
                break;
            case 4:
                moveCursor(2);
                if (touchedRow(new RectTouchArea[]{UiLayout.topButton, UiLayout.bottomButton}) >= 0
                        | UiLayout.backButton.isReleased() | UiLayout.consumeKey(UiLayout.keyMaskFire)) {
                    // A new game starts at stage 1 with no score; continue starts at the furthest
                    // stage reached, with the score saved at the last clear.
                    if (selectedIndex == 0) {
                        GameMenu.resetScore();
                        GameFlow.resetToFirstStage();
                    } else {
                        GameFlow.setCurrentStage(GameFlow.getUnlockedStage());
                    }
                    startPlay(0);
                }
                break;
            case 16:
                moveCursor(GameFlow.stageCount);
                // Only stages already reached can be run, since saving a run raises the unlocked
                // stage to the one played.
                if ((touchedRow(listRows()) >= 0 | UiLayout.consumeKey(UiLayout.keyMaskFire))
                        && selectedIndex <= GameFlow.getUnlockedStage()) {
                    GameFlow.setCurrentStage(selectedIndex);
                    startPlay(1);
                }
                break;
            case 5:
                moveCursor(2);
                if (UiLayout.optionButton0.isPressed()) {
                    selectedIndex = 0;
                } else if (UiLayout.optionButton1.isPressed()) {
                    selectedIndex = 1;
                }

                int step = 0;
                if (UiLayout.consumeKey(UiLayout.keyMaskLeft) | UiLayout.optionButtonSmallLeft.isReleased()) {
                    step = -1;
                } else if (UiLayout.consumeKey(UiLayout.keyMaskRight) | UiLayout.optionButtonSmallRight.isReleased()) {
                    step = 1;
                }

                // Row 0 is the volume, 0 to 10; row 1 switches the sound effects off or on.
                if (step != 0) {
                    if (selectedIndex == 0) {
                        SystemRecord.level = Math.max(0, Math.min(10, SystemRecord.level + step));
                    } else {
                        SystemRecord.effectsOn = step > 0 ? 1 : 0;
                    }
                    SystemRecord.save();
                    applySound();
                    GameState.getInstance().playEffect(0);
                    GameState.getInstance().playTrack(4, true);
                }
                break;
            case 11:
                updateMenuText();
                break;
            case 12:
                TextRenderer.updateScroll(UiLayout.padButton3.isReleased() || UiLayout.isKeyHeld(UiLayout.keyMaskDown),
                        UiLayout.padButton2.isReleased() || UiLayout.isKeyHeld(UiLayout.keyMaskUp));
                break;
            case 28:
                if (back | UiLayout.backButton.isReleased() | UiLayout.consumeKey(UiLayout.keyMaskFire)) {
                    GameFlow.clearNewScore();
                    leave();
                }
                break;
            case 10:
            case 17:
                // updateDialog returns 0 for yes, 1 for no and 400 for the back soft key. Its keys
                // only move the highlight, so the confirm key takes the highlighted answer.
                int choice = back ? 400 : updateDialog();
                if (choice == -1 && UiLayout.consumeKey(UiLayout.keyMaskFire)) {
                    choice = selectedIndex;
                }
                if (choice == 0 && state == 17) {
                    GameCanvas.destroyGame();
                } else if (choice == 0) {
                    GameFlow.resetAllProgress();
                    open(3);
                } else if (choice == 1 || choice == 400) {
                    open(3);
                }
                break;
            default:
                break;
        }
    }

    private static void drawRow(GraphicsContext g, int x, int y, boolean selected) {
        if (selected) {
            rowSelected.draw(g, x, y);
        } else {
            rowNormal.draw(g, x, y);
        }
    }

    @Override
    public final void paint(GraphicsContext g) {
        switch (state) {
            case 0:
                LoadingScreen.drawLoadScreen(g, 800, 480);
                this.painted = true;
                return;
            case 3:
            case 10:
            case 17:
                // Rows sit on the list buttons: 126 wide from centreX - 57, 24 apart from centreY - 99.
                drawMenuBackground(g);
                for (int i = 0; i < menuItems.length; i++) {
                    drawRow(g, centerX + 6, 33 + 24 * i, i == this.menuCursor);
                    drawLabel(g, menuItems[i], centerX + 6, 33 + 24 * i);
                }

                if (state != 3) {
                    drawPausedScene(g);
                    drawDialog(g, state == 10 ? 10 : 9);
                }
                break;
            case 4:
                // The two choices sit on the top and bottom buttons, 44 high each side of centreY.
                drawMenuBackground(g);
                drawStrip(g, 1);
                drawRow(g, centerX, centerY - 22, selectedIndex == 0);
                drawSprite(g, 1, centerX, centerY - 22);
                drawRow(g, centerX, centerY + 22, selectedIndex == 1);
                drawSprite(g, 151, centerX, centerY + 22);
                break;
            case 16:
                // Eight rows of 27 from centreY - 97: the stage number, then its best time or
                // "locked".
                drawMenuBackground(g);
                for (int i = 0; i < GameFlow.stageCount; i++) {
                    int y = 36 + 27 * i;
                    drawRow(g, centerX + 6, y, i == selectedIndex);
                    GameMenu.drawNumber(g, i + 1, centerX - 40, y, 0, 4);
                    if (i <= GameFlow.getUnlockedStage()) {
                        GameMenu.drawTime(g, GameFlow.getStageScore(i), centerX - 10, y);
                    } else {
                        drawSprite(g, 136, centerX + 30, y);
                    }
                }
                break;
            case 5:
                // Rows on option buttons 0 and 1, the arrows on the small left and right buttons.
                drawMenuBackground(g);
                drawRow(g, centerX, centerY - 75, selectedIndex == 0);
                drawSprite(g, 54, centerX - 50, centerY - 75);
                drawSprite(g, TitleScreen.primaryFrames[SystemRecord.level], centerX + 50, centerY - 75);
                drawRow(g, centerX, centerY - 45, selectedIndex == 1);
                drawSprite(g, TitleScreen.secondaryFrames[SystemRecord.effectsOn != 0 ? 1 : 0], centerX, centerY - 45);
                if (UiLayout.optionButtonSmallLeft.isPressed() || UiLayout.optionButtonSmallRight.isPressed()) {
                    arrowPressed.draw(g, centerX, centerY - 15);
                } else {
                    arrowNormal.draw(g, centerX, centerY - 15);
                }
                break;
            case 11:
                drawMenu(g);
                break;
            case 12:
                // The help page layout with one text, so only the scroll arrows.
                drawMenuBackground(g);
                drawStrip(g, 7);
                drawPanel(g, panelX, 30, panelBodyWidth, panelBodyHeight);
                TextRenderer.drawText(g, TextRenderer.stripAlignTag(aboutLines[0]), Config.screenWidth >> 1, 38, 17, 0xFFFFFF, 0);
                TextRenderer.drawWrappedText(g, aboutLines, panelX + 10, Config.headerHeight + 38, Config.panelWidth - 20,
                        panelBodyHeight - 16 - Config.headerHeight, 1, true, 0xffffff, 0x470e0a, 0);
                if (TextRenderer.frmScroll) {
                    (UiLayout.padButton2.isPressed() ? okIconOff : plusIconOff).draw(g, centerX - 22, Config.screenHeight - 20);
                }
                if (TextRenderer.frmOverflow) {
                    (UiLayout.padButton3.isPressed() ? okIconOn : plusIconOn).draw(g, centerX + 22, Config.screenHeight - 20);
                }
                break;
            case 13:
            case 28:
                drawMenuBackground(g);
                drawStrip(g, 4);
                drawPanel(g, panelX, 30, panelBodyWidth, panelBodyHeight);
                GameFlow.drawHighScores(g);
                break;
            default:
                break;
        }

        drawSoftKeys(g);
    }
}

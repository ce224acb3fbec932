/*
 * Holds every on-screen touch area of the game as static fields and builds or tears them down as
 * screens change. Each create method builds its group only when one of its fields is null and
 * registers each area with GameManager.addListener. The matching release method removes those
 * areas and sets their fields to null, so create and release have to be paired or a group stays
 * registered. Rectangles are computed from Config.screenWidth and Config.screenHeight, or scaled
 * through TextRenderer.halfRoundUp or twice. The class also holds the direction key masks and
 * wraps InputHandler queries behind the enabled flag.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class UiLayout
{
    /**
     * Built together with btnSideB, actionButton and sideMenuRegion by setupBackKey. clearSoftKeys
     * or releaseMessageButtons removes all four.
     */
    public static RectTouchArea backButton;
    public static RectTouchArea bottomButton;
    public static RectTouchArea actionButton;
    public static RectTouchArea dialogButton0;
    public static RectTouchArea dialogButton1;
    public static RectTouchArea dialogButton2;
    public static RectTouchArea dialogButton3;
    public static RectTouchArea dialogButton4;
    /**
     * Gates isAnyKeyPressed, release, consumeKey and isKeyHeld. While false they all return false,
     * whatever InputHandler holds.
     */
    private static boolean enabled;
    /**
     * Whole-screen TouchRegion from setupLoadingButtons. Its key value 64 is the same one release
     * tests with isJustReleased.
     */
    private static TouchRegion fullScreenRegion;
    private static TouchRegion sideMenuRegion;
    /**
     * The array always has 8 slots, allocated in the static block. createStageButtons fills one
     * slot per entry of Assets.stages.
     */
    public static RectTouchArea[] stageButtons;
    public static RectTouchArea arrowButtonUp;
    public static RectTouchArea arrowButtonDown;
    public static RectTouchArea listButton0;
    public static RectTouchArea listButton1;
    public static RectTouchArea listButton2;
    public static RectTouchArea listButton3;
    public static RectTouchArea listButton4;
    public static RectTouchArea listButton5;
    public static RectTouchArea listButton6;
    public static RectTouchArea listButton7;
    /**
     * Built by setupGameButtons and removed by clearSoftKeys and releaseMessageButtons, whichever
     * runs first.
     */
    public static VirtualJoystick padJoystick;
    public static RectTouchArea menuButton0;
    public static RectTouchArea menuButton1;
    public static RectTouchArea menuButton2;
    public static RectTouchArea menuButton3;
    public static RectTouchArea menuButton4;
    public static RectTouchArea menuButton5;
    public static RectTouchArea menuButton6;
    /**
     * The direction masks stay 0 until init or setKeyMasks runs.
     */
    public static int keyMaskLeft;
    public static int keyMaskUp;
    public static int keyMaskDown;
    public static int keyMaskRight;
    public static int keyMaskFire;
    public static int backKeyCode  = 4;
    public static int menuKeyCode = 82;
    /**
     * Marks "no key" in releasedKey and is the value it starts with.
     */
    public static int keyNone  = -1;
    /**
     * The key code released in this frame, or keyNone. MainCanvas stores every release here, the
     * screens compare it with backKeyCode (the back key) and menuKeyCode (the menu key),
     * and AppLifecycle clears it after each frame.
     */
    public static int releasedKey = keyNone;
    public static RectTouchArea noButton;
    public static RectTouchArea btnSideB;
    public static RectTouchArea optionButton0;
    public static RectTouchArea optionButton1;
    public static RectTouchArea optionButton10;
    public static RectTouchArea optionButton11;
    public static RectTouchArea optionButton4;
    public static RectTouchArea optionButton5;
    public static RectTouchArea optionButton6;
    public static RectTouchArea optionButton7;
    public static RectTouchArea optionButton8;
    public static RectTouchArea optionButton9;
    public static RectTouchArea optionButtonSmallLeft;
    public static RectTouchArea optionButtonSmallRight;
    public static RectTouchArea padButton0;
    public static RectTouchArea padButton1;
    public static RectTouchArea padButton2;
    public static RectTouchArea padButton3;
    public static RectTouchArea popupButtonLeft;
    public static RectTouchArea popupButtonRight;
    public static RectTouchArea popupButtonWide;
    public static RectTouchArea popupButtonWide2;
    public static RectTouchArea popupRow0;
    public static RectTouchArea popupRow1;
    public static RectTouchArea popupRow2;
    public static RectTouchArea popupRow3;
    public static RectTouchArea popupRow4;
    public static RectTouchArea popupRow5;
    public static RectTouchArea popupRow6;
    public static RectTouchArea sideButtonLeft;
    /**
     * A VirtualJoystick built by setupBackKey with every argument 0. Unlike the button fields, it
     * is removed only when it is non-null.
     */
    public static VirtualJoystick sideMenuListener;
    public static RectTouchArea sideButtonRight;
    public static RectTouchArea topButton;
    public static RectTouchArea wideButton;
    public static RectTouchArea wideButtonLeft;
    public static RectTouchArea wideButtonRight;
    public static RectTouchArea yesButton;
    public static RectTouchArea pauseButton;

    static {
        UiLayout.stageButtons = new RectTouchArea[8];
        // enabled starts true, so input queries work before anything calls setEnabled.
        UiLayout.enabled = true;
    }

    public static void setupMenuSoftKeys() {
        // Both side buttons are built when either is missing. Sizes are given as 100 by 70 and
        // positions at y 410 with x 0 and 700, all passed through halfRoundUp.
        if (UiLayout.sideButtonLeft == null || UiLayout.sideButtonRight == null) {
            UiLayout.sideButtonLeft = new RectTouchArea(0, TextRenderer.halfRoundUp(410), TextRenderer.halfRoundUp(100), TextRenderer.halfRoundUp(70));
            UiLayout.sideButtonRight = new RectTouchArea(TextRenderer.halfRoundUp(700), TextRenderer.halfRoundUp(410), TextRenderer.halfRoundUp(100), TextRenderer.halfRoundUp(70));
            GameManager.addListener(UiLayout.sideButtonLeft);
            GameManager.addListener(UiLayout.sideButtonRight);
        }
    }

    public static void releaseSideButtons() {
        // Removes the side buttons without a null check and then forgets them, so
        // setupMenuSoftKeys builds new ones next time.
        GameManager.removeListener(UiLayout.sideButtonLeft);
        GameManager.removeListener(UiLayout.sideButtonRight);
        UiLayout.sideButtonLeft = null;
        UiLayout.sideButtonRight = null;
    }

    public static void setupMenuButtons() {
        // Any missing button rebuilds all seven: a column at x 2, each 50 by 50 and each 50 below
        // the previous one (y 2, 52 … 302), all scaled by halfRoundUp.
        if (UiLayout.menuButton0 == null || UiLayout.menuButton1 == null || UiLayout.menuButton2 == null || UiLayout.menuButton3 == null || UiLayout.menuButton4 == null || UiLayout.menuButton5 == null || UiLayout.menuButton6 == null) {
            UiLayout.menuButton0 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton1 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(52), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton2 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(102), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton3 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(152), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton4 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(202), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton5 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(252), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            UiLayout.menuButton6 = new RectTouchArea(TextRenderer.halfRoundUp(2), TextRenderer.halfRoundUp(302), TextRenderer.halfRoundUp(50), TextRenderer.halfRoundUp(50));
            GameManager.addListener(UiLayout.menuButton0);
            GameManager.addListener(UiLayout.menuButton1);
            GameManager.addListener(UiLayout.menuButton2);
            GameManager.addListener(UiLayout.menuButton3);
            GameManager.addListener(UiLayout.menuButton4);
            GameManager.addListener(UiLayout.menuButton5);
            GameManager.addListener(UiLayout.menuButton6);
        }
    }

    public static void createStageButtons() {
        // There is no null guard here, so every call makes and registers new buttons. Rows are 25
        // apart: for i = 2 the top is halfRoundUp(120) + 50 - 20. Each button is 90 wide and
        // centred on halfRoundUp(400).
        for (int i = 0; i < Assets.stages.length; ++i) {
            UiLayout.stageButtons[i] = new RectTouchArea(TextRenderer.halfRoundUp(400) - 45, TextRenderer.halfRoundUp(120) + i % 8 * 25 - 20, 90, 18);
            GameManager.addListener(UiLayout.stageButtons[i]);
        }
    }

    public static void setupLoadingButtons() {
        if (UiLayout.fullScreenRegion == null) {
            // Width and height are passed through twice, so the region covers twice the configured
            // screen size in each direction.
            UiLayout.fullScreenRegion = new TouchRegion(0, 0, TextRenderer.twice(Config.screenWidth), TextRenderer.twice(Config.screenHeight), 64);
            GameManager.addListener(UiLayout.fullScreenRegion);
        }
    }

    public static void releaseTouchRegion() {
        GameManager.removeListener(UiLayout.fullScreenRegion);
        UiLayout.fullScreenRegion = null;
    }

    public static void setupBackKey() {
        // The listener and the button group are guarded on their own, so a second call while both
        // exist builds nothing.
        if (UiLayout.sideMenuListener == null) {
            UiLayout.sideMenuListener = new VirtualJoystick(0, 0, 0, 0, 0);
            GameManager.addListener(UiLayout.sideMenuListener);
        }
        if (UiLayout.backButton == null || UiLayout.btnSideB == null || UiLayout.actionButton == null) {
            UiLayout.backButton = new RectTouchArea(Config.screenWidth - 408, 172, 58, 58);
            // The region has the same rectangle that setupGameButtons uses for actionButton (x
            // screenWidth - 87, y 159, 58 square), passed through twice.
            UiLayout.sideMenuRegion = new TouchRegion(TextRenderer.twice(Config.screenWidth - 72 - 29 + 14), TextRenderer.twice(159), TextRenderer.twice(58), TextRenderer.twice(58), 64);
            UiLayout.btnSideB = new RectTouchArea(Config.screenWidth - 61, 205, 50, 40);
            UiLayout.actionButton = new RectTouchArea(Config.screenWidth - 61, 105, 48, 48);
            GameManager.addListener(UiLayout.backButton);
            GameManager.addListener(UiLayout.sideMenuRegion);
            GameManager.addListener(UiLayout.btnSideB);
            GameManager.addListener(UiLayout.actionButton);
        }
    }

    /**
     * Also removes padJoystick, so leaving the side menu tears down the pad as well.
     */
    public static void clearSoftKeys() {
        // Only the two joysticks are checked for null. The four button fields are removed and set
        // to null in every case.
        if (UiLayout.sideMenuListener != null) {
            GameManager.removeListener(UiLayout.sideMenuListener);
            UiLayout.sideMenuListener = null;
        }
        if (UiLayout.padJoystick != null) {
            GameManager.removeListener(UiLayout.padJoystick);
            UiLayout.padJoystick = null;
        }
        GameManager.removeListener(UiLayout.backButton);
        GameManager.removeListener(UiLayout.sideMenuRegion);
        UiLayout.sideMenuRegion = null;
        GameManager.removeListener(UiLayout.btnSideB);
        GameManager.removeListener(UiLayout.actionButton);
        UiLayout.backButton = null;
        UiLayout.btnSideB = null;
        UiLayout.actionButton = null;
    }

    /**
     * actionButton is shared with the side menu. It is built here only if absent, with a different
     * rectangle from the side menu's, and whichever release runs removes it for both.
     */
    public static void setupGameButtons() {
        if (UiLayout.padJoystick == null) {
            // All four measurements are passed through twice, and the last argument is 1 where the
            // side menu's listener uses 0.
            UiLayout.padJoystick = new VirtualJoystick(TextRenderer.twice(55), TextRenderer.twice(181), TextRenderer.twice(65), TextRenderer.twice(2), 1);
            GameManager.addListener(UiLayout.padJoystick);
        }
        if (UiLayout.actionButton == null) {
            // Its x works out to screenWidth - 87, because 72 + 29 - 14 = 87.
            UiLayout.actionButton = new RectTouchArea(Config.screenWidth - 72 - 29 + 14, 159, 58, 58);
            GameManager.addListener(UiLayout.actionButton);
        }
    }

    /**
     * Drops both directional listeners, as clearSoftKeys does.
     */
    public static void releaseMessageButtons() {
        // Removes and sets to null the same six fields as clearSoftKeys, so either one fully
        // undoes setupBackKey plus setupGameButtons.
        if (UiLayout.sideMenuListener != null) {
            GameManager.removeListener(UiLayout.sideMenuListener);
            UiLayout.sideMenuListener = null;
        }
        if (UiLayout.padJoystick != null) {
            GameManager.removeListener(UiLayout.padJoystick);
            UiLayout.padJoystick = null;
        }
        GameManager.removeListener(UiLayout.actionButton);
        GameManager.removeListener(UiLayout.backButton);
        GameManager.removeListener(UiLayout.sideMenuRegion);
        GameManager.removeListener(UiLayout.btnSideB);
        UiLayout.backButton = null;
        UiLayout.sideMenuRegion = null;
        UiLayout.btnSideB = null;
        UiLayout.actionButton = null;
    }

    public static void createDialogButtons() {
        // Any missing button rebuilds all five. Buttons 1 to 3 are 160 by 28 rows stacked from 43
        // below the top button. Button 4 begins at centreY + 85 (-42 + 43 + 84), where row 3
        // (centreY + 57 to + 85) ends.
        if (UiLayout.dialogButton0 == null || UiLayout.dialogButton4 == null || UiLayout.dialogButton1 == null || UiLayout.dialogButton2 == null || UiLayout.dialogButton3 == null) {
            UiLayout.dialogButton0 = new RectTouchArea((Config.screenWidth >> 1) + 68, (Config.screenHeight >> 1) - 42, 37, 43);
            UiLayout.dialogButton1 = new RectTouchArea((Config.screenWidth >> 1) + 18, (Config.screenHeight >> 1) - 42 + 43, 160, 28);
            UiLayout.dialogButton2 = new RectTouchArea((Config.screenWidth >> 1) + 18, (Config.screenHeight >> 1) - 42 + 43 + 28, 160, 28);
            UiLayout.dialogButton3 = new RectTouchArea((Config.screenWidth >> 1) + 18, (Config.screenHeight >> 1) - 42 + 43 + 28 * 2, 160, 28);
            UiLayout.dialogButton4 = new RectTouchArea((Config.screenWidth >> 1) + 68, (Config.screenHeight >> 1) - 42 + 43 + 21 * 4, 37, 43);
            GameManager.addListener(UiLayout.dialogButton0);
            GameManager.addListener(UiLayout.dialogButton4);
            GameManager.addListener(UiLayout.dialogButton1);
            GameManager.addListener(UiLayout.dialogButton2);
            GameManager.addListener(UiLayout.dialogButton3);
        }
    }

    public static void releaseDialogButtons() {
        GameManager.removeListener(UiLayout.dialogButton0);
        GameManager.removeListener(UiLayout.dialogButton4);
        GameManager.removeListener(UiLayout.dialogButton1);
        GameManager.removeListener(UiLayout.dialogButton2);
        GameManager.removeListener(UiLayout.dialogButton3);
        UiLayout.dialogButton0 = null;
        UiLayout.dialogButton4 = null;
        UiLayout.dialogButton1 = null;
        UiLayout.dialogButton2 = null;
        UiLayout.dialogButton3 = null;
    }

    public static void updateConfirmButtons() {
        // Releasing the dialog group first means the yes and no buttons replace it rather than
        // sitting on top of it.
        releaseDialogButtons();
        if (UiLayout.yesButton == null || UiLayout.noButton == null) {
            // Yes spans centreX - 60 to - 15 and no spans centreX + 10 to + 55, both 28 tall from
            // the centre line down.
            UiLayout.yesButton = new RectTouchArea((Config.screenWidth >> 1) - 60, Config.screenHeight >> 1, 45, 28);
            UiLayout.noButton = new RectTouchArea((Config.screenWidth >> 1) + 10, Config.screenHeight >> 1, 45, 28);
            GameManager.addListener(UiLayout.yesButton);
            GameManager.addListener(UiLayout.noButton);
        }
    }

    public static void resetConfirmButtons() {
        GameManager.removeListener(UiLayout.yesButton);
        GameManager.removeListener(UiLayout.noButton);
        UiLayout.yesButton = null;
        UiLayout.noButton = null;
    }

    public static void createTopBottomButtons() {
        if (UiLayout.topButton == null || UiLayout.bottomButton == null) {
            // Two full-width strips, each 44 tall, that meet at the vertical centre: one above it
            // and one below it.
            UiLayout.topButton = new RectTouchArea(0, (Config.screenHeight >> 1) - 44, Config.screenWidth, 44);
            UiLayout.bottomButton = new RectTouchArea(0, Config.screenHeight >> 1, Config.screenWidth, 44);
            GameManager.addListener(UiLayout.topButton);
            GameManager.addListener(UiLayout.bottomButton);
        }
    }

    public static void setKeyMasks() {
        // Overwrites whatever init set. Down and fire match init; up, left and right leave out the
        // extra bits that init adds.
        UiLayout.keyMaskUp = 260;
        UiLayout.keyMaskDown = 16392;
        UiLayout.keyMaskLeft = 1040;
        UiLayout.keyMaskRight = 4128;
        UiLayout.keyMaskFire = 2112;
    }

    public static void releaseTopBottomButtons() {
        GameManager.removeListener(UiLayout.topButton);
        GameManager.removeListener(UiLayout.bottomButton);
        UiLayout.topButton = null;
        UiLayout.bottomButton = null;
    }

    public static void updateArrowButtons() {
        // Any missing pad button rebuilds all four 48 squares. Upper left spans centreX - 128 to -
        // 80 and upper right spans + 80 to + 128, both at centreY - 90. The lower pair sits side
        // by side across centreX - 48 to + 48 at centreY + 80.
        if (UiLayout.padButton0 == null || UiLayout.padButton1 == null || UiLayout.padButton2 == null || UiLayout.padButton3 == null) {
            UiLayout.padButton0 = new RectTouchArea((Config.screenWidth >> 1) - 128, (Config.screenHeight >> 1) - 90, 48, 48);
            UiLayout.padButton1 = new RectTouchArea((Config.screenWidth >> 1) + 80, (Config.screenHeight >> 1) - 90, 48, 48);
            UiLayout.padButton2 = new RectTouchArea((Config.screenWidth >> 1) - 48, (Config.screenHeight >> 1) + 80, 48, 48);
            UiLayout.padButton3 = new RectTouchArea(Config.screenWidth >> 1, (Config.screenHeight >> 1) + 80, 48, 48);
            GameManager.addListener(UiLayout.padButton0);
            GameManager.addListener(UiLayout.padButton1);
            GameManager.addListener(UiLayout.padButton2);
            GameManager.addListener(UiLayout.padButton3);
        }
    }

    public static void releasePadButtons() {
        GameManager.removeListener(UiLayout.padButton0);
        GameManager.removeListener(UiLayout.padButton1);
        GameManager.removeListener(UiLayout.padButton2);
        GameManager.removeListener(UiLayout.padButton3);
        UiLayout.padButton0 = null;
        UiLayout.padButton1 = null;
        UiLayout.padButton2 = null;
        UiLayout.padButton3 = null;
    }

    /**
     * Builds the same lower pair as updateArrowButtons into the same fields, so releasePadLower also
     * removes the lower half of a full pad.
     */
    public static void createPadLower() {
        // Checks only the lower pair, so it leaves an upper pair built by updateArrowButtons
        // alone.
        if (UiLayout.padButton2 == null || UiLayout.padButton3 == null) {
            UiLayout.padButton2 = new RectTouchArea((Config.screenWidth >> 1) - 48, (Config.screenHeight >> 1) + 80, 48, 48);
            UiLayout.padButton3 = new RectTouchArea(Config.screenWidth >> 1, (Config.screenHeight >> 1) + 80, 48, 48);
            GameManager.addListener(UiLayout.padButton2);
            GameManager.addListener(UiLayout.padButton3);
        }
    }

    public static void releasePadLower() {
        GameManager.removeListener(UiLayout.padButton2);
        GameManager.removeListener(UiLayout.padButton3);
        UiLayout.padButton2 = null;
        UiLayout.padButton3 = null;
    }

    public static void createListButtons() {
        // Assets.state is read only when the group is built. A group already built is not rebuilt
        // if the state changes later.
        if (UiLayout.arrowButtonUp == null || UiLayout.arrowButtonDown == null || UiLayout.listButton0 == null || UiLayout.listButton1 == null || UiLayout.listButton2 == null || UiLayout.listButton3 == null || UiLayout.listButton4 == null || UiLayout.listButton5 == null || UiLayout.listButton6 == null || UiLayout.listButton7 == null) {
            // State 16 uses rows 27 tall starting at centreY - 97, so row 7 ends at centreY + 119.
            // Other states use rows 24 tall from centreY - 99, so row 7 ends at centreY + 93. The
            // arrow buttons are the same in both cases.
            if (Assets.state == 16) {
                UiLayout.arrowButtonUp = new RectTouchArea((Config.screenWidth >> 1) - 78, (Config.screenHeight >> 1) - 64, 24, 32);
                UiLayout.arrowButtonDown = new RectTouchArea((Config.screenWidth >> 1) - 78, (Config.screenHeight >> 1) + 32, 24, 32);
                UiLayout.listButton0 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97, 126, 27);
                UiLayout.listButton1 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 27, 126, 27);
                UiLayout.listButton2 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 54, 126, 27);
                UiLayout.listButton3 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 81, 126, 27);
                UiLayout.listButton4 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 108, 126, 27);
                UiLayout.listButton5 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 135, 126, 27);
                UiLayout.listButton6 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 162, 126, 27);
                UiLayout.listButton7 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 97 + 189, 126, 27);
            }
            else {
                UiLayout.arrowButtonUp = new RectTouchArea((Config.screenWidth >> 1) - 78, (Config.screenHeight >> 1) - 64, 24, 32);
                UiLayout.arrowButtonDown = new RectTouchArea((Config.screenWidth >> 1) - 78, (Config.screenHeight >> 1) + 32, 24, 32);
                UiLayout.listButton0 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99, 126, 24);
                UiLayout.listButton1 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 24, 126, 24);
                UiLayout.listButton2 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 48, 126, 24);
                UiLayout.listButton3 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 72, 126, 24);
                UiLayout.listButton4 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 96, 126, 24);
                UiLayout.listButton5 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 120, 126, 24);
                UiLayout.listButton6 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 144, 126, 24);
                UiLayout.listButton7 = new RectTouchArea((Config.screenWidth >> 1) - 57, (Config.screenHeight >> 1) - 99 + 168, 126, 24);
            }
            GameManager.addListener(UiLayout.arrowButtonUp);
            GameManager.addListener(UiLayout.arrowButtonDown);
            GameManager.addListener(UiLayout.listButton0);
            GameManager.addListener(UiLayout.listButton1);
            GameManager.addListener(UiLayout.listButton2);
            GameManager.addListener(UiLayout.listButton3);
            GameManager.addListener(UiLayout.listButton4);
            GameManager.addListener(UiLayout.listButton5);
            GameManager.addListener(UiLayout.listButton6);
            GameManager.addListener(UiLayout.listButton7);
        }
    }

    public static void releaseListButtons() {
        GameManager.removeListener(UiLayout.arrowButtonUp);
        GameManager.removeListener(UiLayout.arrowButtonDown);
        GameManager.removeListener(UiLayout.listButton0);
        GameManager.removeListener(UiLayout.listButton1);
        GameManager.removeListener(UiLayout.listButton2);
        GameManager.removeListener(UiLayout.listButton3);
        GameManager.removeListener(UiLayout.listButton4);
        GameManager.removeListener(UiLayout.listButton5);
        GameManager.removeListener(UiLayout.listButton6);
        GameManager.removeListener(UiLayout.listButton7);
        UiLayout.arrowButtonUp = null;
        UiLayout.arrowButtonDown = null;
        UiLayout.listButton0 = null;
        UiLayout.listButton1 = null;
        UiLayout.listButton2 = null;
        UiLayout.listButton3 = null;
        UiLayout.listButton4 = null;
        UiLayout.listButton5 = null;
        UiLayout.listButton6 = null;
        UiLayout.listButton7 = null;
    }

    public static void enterOptionsButtons() {
        // The wide button is 158 by 22 at centreY - 10. The left and right buttons are 48 by 22
        // one row lower, at centreY + 12, starting at centreX - 74 and centreX + 31.
        if (UiLayout.wideButton == null || UiLayout.wideButtonRight == null || UiLayout.wideButtonLeft == null) {
            UiLayout.wideButton = new RectTouchArea((Config.screenWidth >> 1) - 64, (Config.screenHeight >> 1) - 20 + 10, 158, 22);
            UiLayout.wideButtonLeft = new RectTouchArea((Config.screenWidth >> 1) - 64 - 10, (Config.screenHeight >> 1) - 20 + 10 + 22, 48, 22);
            UiLayout.wideButtonRight = new RectTouchArea((Config.screenWidth >> 1) + 16 + 15, (Config.screenHeight >> 1) - 20 + 10 + 22, 48, 22);
            GameManager.addListener(UiLayout.wideButton);
            GameManager.addListener(UiLayout.wideButtonLeft);
            GameManager.addListener(UiLayout.wideButtonRight);
        }
    }

    public static void leaveOptionsButtons() {
        GameManager.removeListener(UiLayout.wideButton);
        GameManager.removeListener(UiLayout.wideButtonLeft);
        GameManager.removeListener(UiLayout.wideButtonRight);
        UiLayout.wideButton = null;
        UiLayout.wideButtonLeft = null;
        UiLayout.wideButtonRight = null;
    }

    public static void createOptionButtons() {
        // Any missing button rebuilds all twelve. Rows are 30 apart from centreY - 85. The third
        // row is split into a 48-wide left part and a 58-wide right part that ends at centreX +
        // 75. Buttons 4 and 5, 6 and 7, 8 and 9, and 10 and 11 have identical rectangles, so one
        // touch there falls in both of a pair.
        if (UiLayout.optionButton0 == null || UiLayout.optionButton1 == null || UiLayout.optionButtonSmallLeft == null || UiLayout.optionButtonSmallRight == null || UiLayout.optionButton4 == null || UiLayout.optionButton5 == null || UiLayout.optionButton6 == null || UiLayout.optionButton7 == null || UiLayout.optionButton10 == null || UiLayout.optionButton11 == null || UiLayout.optionButton8 == null || UiLayout.optionButton9 == null) {
            UiLayout.optionButton0 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85, 148, 20);
            UiLayout.optionButton1 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 20 + 10, 148, 20);
            UiLayout.optionButtonSmallLeft = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 60, 48, 20);
            UiLayout.optionButtonSmallRight = new RectTouchArea((Config.screenWidth >> 1) + 17, (Config.screenHeight >> 1) - 85 + 60, 58, 20);
            UiLayout.optionButton4 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 90, 148, 20);
            UiLayout.optionButton5 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 90, 148, 20);
            UiLayout.optionButton6 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 120, 148, 20);
            UiLayout.optionButton7 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 120, 148, 20);
            UiLayout.optionButton8 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 150, 148, 20);
            UiLayout.optionButton9 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 150, 148, 20);
            UiLayout.optionButton10 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 180, 148, 20);
            UiLayout.optionButton11 = new RectTouchArea((Config.screenWidth >> 1) - 74, (Config.screenHeight >> 1) - 85 + 180, 148, 20);
            GameManager.addListener(UiLayout.optionButton0);
            GameManager.addListener(UiLayout.optionButton1);
            GameManager.addListener(UiLayout.optionButtonSmallLeft);
            GameManager.addListener(UiLayout.optionButtonSmallRight);
            GameManager.addListener(UiLayout.optionButton4);
            GameManager.addListener(UiLayout.optionButton5);
            GameManager.addListener(UiLayout.optionButton6);
            GameManager.addListener(UiLayout.optionButton7);
            GameManager.addListener(UiLayout.optionButton8);
            GameManager.addListener(UiLayout.optionButton9);
            GameManager.addListener(UiLayout.optionButton10);
            GameManager.addListener(UiLayout.optionButton11);
        }
    }

    public static void releaseOptionButtons() {
        GameManager.removeListener(UiLayout.optionButton0);
        GameManager.removeListener(UiLayout.optionButton1);
        GameManager.removeListener(UiLayout.optionButtonSmallLeft);
        GameManager.removeListener(UiLayout.optionButtonSmallRight);
        GameManager.removeListener(UiLayout.optionButton4);
        GameManager.removeListener(UiLayout.optionButton5);
        GameManager.removeListener(UiLayout.optionButton6);
        GameManager.removeListener(UiLayout.optionButton7);
        GameManager.removeListener(UiLayout.optionButton8);
        GameManager.removeListener(UiLayout.optionButton9);
        GameManager.removeListener(UiLayout.optionButton10);
        GameManager.removeListener(UiLayout.optionButton11);
        UiLayout.optionButton0 = null;
        UiLayout.optionButton1 = null;
        UiLayout.optionButtonSmallLeft = null;
        UiLayout.optionButtonSmallRight = null;
        UiLayout.optionButton4 = null;
        UiLayout.optionButton5 = null;
        UiLayout.optionButton6 = null;
        UiLayout.optionButton7 = null;
        UiLayout.optionButton8 = null;
        UiLayout.optionButton9 = null;
        UiLayout.optionButton10 = null;
        UiLayout.optionButton11 = null;
    }

    public static void prepareRestart() {
    }

    public static void prepareExit() {
    }

    public static void createPauseButton() {
        if (UiLayout.pauseButton == null) {
            // The 48 square starts at screenWidth - 63 and at y -6, so its top 6 units lie above
            // the screen edge.
            UiLayout.pauseButton = new RectTouchArea(Config.screenWidth - 39 - 24, -6, 48, 48);
            GameManager.addListener(UiLayout.pauseButton);
        }
    }

    public static void releasePauseButton() {
        // Guarded, so calling it twice or before createPauseButton does nothing.
        if (UiLayout.pauseButton != null) {
            GameManager.removeListener(UiLayout.pauseButton);
            UiLayout.pauseButton = null;
        }
    }

    /**
     * Same pattern as setKeyMasks with extra bits: up adds 128 and 512 (900), left adds 128
     * (1168), right adds 512 (4640). Bit 128 is now in both up and left, and bit 512 in both up and
     * right, so one touch of an up diagonal satisfies two directions. It runs once, at start.
     */
    public static void init() {
        UiLayout.keyMaskUp = 900;
        UiLayout.keyMaskDown = 16392;
        UiLayout.keyMaskLeft = 1168;
        UiLayout.keyMaskRight = 4640;
        UiLayout.keyMaskFire = 2112;
    }

    public static boolean isAnyKeyPressed() {
        return UiLayout.enabled && InputHandler.isJustPressed(-1);
    }

    public static void clear() {
        // Runs whatever enabled is, so disabling input does not stop keys from being cleared.
        InputHandler.clearKeys();
    }

    /**
     * The flag controls only the four bottom buttons; the seven rows are always ensured. Left and
     * right are 44-wide halves on either side of centre, and both wide buttons cover the same
     * 88-wide span, 50 below centre. Rows are 28 apart from centreY-90 plus
     * TitleScreen.menuTopOffset, read at this moment.
     */
    public static void setMenuLayout(final boolean bottomButtons) {
        if (bottomButtons && (UiLayout.popupButtonLeft == null || UiLayout.popupButtonRight == null || UiLayout.popupButtonWide == null || UiLayout.popupButtonWide2 == null)) {
            UiLayout.popupButtonLeft = new RectTouchArea((Config.screenWidth >> 1) - 44, (Config.screenHeight >> 1) + 50, 44, 24);
            UiLayout.popupButtonRight = new RectTouchArea(Config.screenWidth >> 1, (Config.screenHeight >> 1) + 50, 44, 24);
            UiLayout.popupButtonWide = new RectTouchArea((Config.screenWidth >> 1) - 44, (Config.screenHeight >> 1) + 50, 88, 24);
            UiLayout.popupButtonWide2 = new RectTouchArea((Config.screenWidth >> 1) - 44, (Config.screenHeight >> 1) + 50, 88, 24);
            GameManager.addListener(UiLayout.popupButtonLeft);
            GameManager.addListener(UiLayout.popupButtonRight);
            GameManager.addListener(UiLayout.popupButtonWide);
            GameManager.addListener(UiLayout.popupButtonWide2);
        }
        // The rows are built only when one is missing, so a later change to
        // TitleScreen.menuTopOffset does not move them until resetMenuButtons runs. With offset 0,
        // row 5 spans centreY + 50 to + 78, the same band as the bottom buttons.
        if (UiLayout.popupRow0 == null || UiLayout.popupRow1 == null || UiLayout.popupRow2 == null || UiLayout.popupRow3 == null || UiLayout.popupRow4 == null || UiLayout.popupRow5 == null || UiLayout.popupRow6 == null) {
            UiLayout.popupRow0 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow1 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow2 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 * 2 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow3 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 * 3 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow4 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 * 4 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow5 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 * 5 + TitleScreen.menuTopOffset, 144, 28);
            UiLayout.popupRow6 = new RectTouchArea((Config.screenWidth >> 1) - 72, (Config.screenHeight >> 1) - 90 + 28 * 6 + TitleScreen.menuTopOffset, 144, 28);
            GameManager.addListener(UiLayout.popupRow0);
            GameManager.addListener(UiLayout.popupRow1);
            GameManager.addListener(UiLayout.popupRow2);
            GameManager.addListener(UiLayout.popupRow3);
            GameManager.addListener(UiLayout.popupRow4);
            GameManager.addListener(UiLayout.popupRow5);
            GameManager.addListener(UiLayout.popupRow6);
        }
    }

    /**
     * Pass the same flag as setMenuLayout. With false, the bottom buttons stay registered and keep
     * their references.
     */
    public static void resetMenuButtons(final boolean bottomButtons) {
        if (bottomButtons) {
            GameManager.removeListener(UiLayout.popupButtonLeft);
            GameManager.removeListener(UiLayout.popupButtonRight);
            GameManager.removeListener(UiLayout.popupButtonWide);
            GameManager.removeListener(UiLayout.popupButtonWide2);
        }
        GameManager.removeListener(UiLayout.popupRow0);
        GameManager.removeListener(UiLayout.popupRow1);
        GameManager.removeListener(UiLayout.popupRow2);
        GameManager.removeListener(UiLayout.popupRow3);
        GameManager.removeListener(UiLayout.popupRow4);
        GameManager.removeListener(UiLayout.popupRow5);
        GameManager.removeListener(UiLayout.popupRow6);
        if (bottomButtons) {
            UiLayout.popupButtonLeft = null;
            UiLayout.popupButtonRight = null;
            UiLayout.popupButtonWide = null;
            UiLayout.popupButtonWide2 = null;
        }
        UiLayout.popupRow0 = null;
        UiLayout.popupRow1 = null;
        UiLayout.popupRow2 = null;
        UiLayout.popupRow3 = null;
        UiLayout.popupRow4 = null;
        UiLayout.popupRow5 = null;
        UiLayout.popupRow6 = null;
    }

    public static void setEnabled(final boolean enabled) {
        // Only the four query methods below read this flag. Touch areas stay registered while it
        // is false.
        UiLayout.enabled = enabled;
    }

    public static boolean release(final int keyMask) {
        return UiLayout.enabled && InputHandler.isJustReleased(64);
    }

    public static boolean consumeKey(final int keyMask) {
        return UiLayout.enabled && InputHandler.isJustPressed(keyMask);
    }

    public static boolean isKeyHeld(final int keyMask) {
        return UiLayout.enabled && InputHandler.isHeld(keyMask);
    }

    /**
     * Run every tick of play (and of the front-end's sub-state 3): the pause button, the pad and
     * the jump button exist whatever the screen released before, since clearSoftKeys also drops
     * the pad and nothing else builds them when play begins after the stage intro.
     */
    public static void updateTitleButtons() {
        createPauseButton();
        setupGameButtons();
    }

    /**
     * Unregisters the seven menu buttons that setupMenuButtons builds.
     */
    public static void clearMenuButtons() {
        GameManager.removeListener(UiLayout.menuButton0);
        GameManager.removeListener(UiLayout.menuButton1);
        GameManager.removeListener(UiLayout.menuButton2);
        GameManager.removeListener(UiLayout.menuButton3);
        GameManager.removeListener(UiLayout.menuButton4);
        GameManager.removeListener(UiLayout.menuButton5);
        GameManager.removeListener(UiLayout.menuButton6);
        UiLayout.menuButton0 = null;
        UiLayout.menuButton1 = null;
        UiLayout.menuButton2 = null;
        UiLayout.menuButton3 = null;
        UiLayout.menuButton4 = null;
        UiLayout.menuButton5 = null;
        UiLayout.menuButton6 = null;
    }

    /**
     * Unregisters every group, so the next screen starts with no stale touch area: a TouchRegion
     * left registered would keep adding its key bits.
     */
    public static void releaseButtons() {
        // clearSoftKeys and releaseMessageButtons both run, so the second removes fields that are
        // already null. resetMenuButtons gets true so the popup bottom buttons go as well.
        releaseSideButtons();
        clearMenuButtons();
        releaseTouchRegion();
        clearSoftKeys();
        releaseMessageButtons();
        releaseDialogButtons();
        resetConfirmButtons();
        releaseTopBottomButtons();
        releasePadButtons();
        releaseListButtons();
        leaveOptionsButtons();
        releaseOptionButtons();
        releasePauseButton();
        resetMenuButtons(true);
    }

    /**
     * Releases every group as releaseButtons does and forgets the keys, so that a key held on the
     * old layout does not act on the new one.
     */
    public static void resetButtons() {
        releaseButtons();
        // Keys are cleared only after every group is released, so no touch area is still
        // registered when the cleared state takes effect.
        clear();
    }
}

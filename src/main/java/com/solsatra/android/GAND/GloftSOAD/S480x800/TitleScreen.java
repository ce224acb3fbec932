/*
 * Runs the whole game screen as one state machine keyed by the static byte state: update()
 * advances the logic for the current state each frame, paint() draws it, and pause() and resume()
 * park and restore it. The constructor starts on the loading screen (5); once loading finishes,
 * the intro slide runs through 16, 17 and 18 before play (0). The back or menu key in play opens
 * the pause menu (1), which branches to options (7), a text page (6) or confirmation dialogs (8 to
 * 11); a finished stage goes to results (4), then back to loading or on to the ending scene (15).
 * Fading changes go through beginFade, which stores pendingState for update() to apply once the
 * fade completes. init() must run before the loading screen is painted, because the banner scroll
 * divides by the strip width computed there.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class TitleScreen extends GameCanvas {
   /**
    * Current screen state, static so other code can read and set it; the constructor replaces the
    * initial 2 with 5, and every branch of update(), paint(), pause() and resume() switches on it.
    */
   public static byte state = 2;
   /**
    * True from the first loading frame until intro state 18 hands over to play, where it is
    * cleared.
    */
   public static boolean titleActive = false;
   /**
    * State recorded when pause() hits one of the screen states; paint's default branch skips the
    * world render while it is 5, 15 or 4, and resume() sets it to -1.
    */
   private byte pausedState;
   /**
    * Tip lines loaded by init() from the fourth language path; the loading screen wraps one of
    * them chosen at random.
    */
   private static String[] loadingTexts = null;
   /**
    * Wrapped lines of the current tip; null means the next loading paint picks and wraps a new
    * tip, and state 16 nulls it so each loading screen gets a fresh one.
    */
   private static String[] loadingLines = null;
   /**
    * Horizontal padding taken from Config.textWidth both for the wrap width and, halved, for the
    * text x position.
    */
   private int textPad = 16;
   private int textOffsetY = 0;

   /**
    * Selected row of the options screen; moves wrap modulo rowTotal.
    */
   private static int menuCursor;

   /**
    * Frame counter for the intro states: 1 to 10 in state 16, up to 48 in state 17 and up to 3 in
    * state 18, reset to 0 at each handover.
    */
   private int stepIndex;
   /**
    * Frames waited in state 14 while the volume level is 0; the exit fires when it reaches 128.
    */
   private int fadeCounter;
   /**
    * State that update() switches to once the fade started by beginFade has finished.
    */
   private int pendingState;
   /**
    * Sprite shown by the icon sequence in states 12 to 14, chosen in state 0 as 78 or 136.
    */
   private int titleIconId = 0;
   /**
    * X of the sliding icon in state 12; it starts at screenWidth + 30 and moves 25 pixels left per
    * frame.
    */
   private int slideX = 0;
   private static int startScrollX = (Config.screenWidth - 32) >> 1;
   private static int scrollStartY = 0;
   /**
    * Hold time, in frames, for a centred ending text; set to 45 when text arrives at the centre
    * and counted down in steps 3 and 4.
    */
   private int pauseTimer;

   /**
    * Set by the pause menu per game mode: 25 for mode 0 and 0 for mode 1.
    */
   public static int menuTopOffset = 0;
   /**
    * X of the ending title sprite or credit page; each page runs from -screenWidth/2 in to the
    * centre, holds, then out to 3*screenWidth/2.
    */
   private int position;
   /**
    * True while the ending text is moving; cleared when it reaches the centre and set again once
    * the hold ends.
    */
   private boolean scrollReady;
   /**
    * False while the text moves in toward the centre, true while it moves out; it flips at each
    * end of the trip.
    */
   private boolean scrollBack;

   /**
    * Vertical offset and bottom row passed to TextRenderer.drawScrollingList for the loading tip.
    */
   private int baseY = Config.baseY;
   private int lastRowY = Config.boardHeight - 4;

   /**
    * Auto-repeat gate for left and right on the options screen: an adjustment happens when it is 5
    * or 0. Holding from 5 gives one step on frame 1, nothing while it counts 4, 3, 2, 1, 0, then
    * one step every frame from frame 6; releasing sets it back to 5.
    */
   private byte repeatCounter = 5;
   /**
    * Frames before updateSparks may place another cloud; set to randomRange(8, 20) after each
    * spawn.
    */
   private int spawnCooldown = 0;
   /**
    * Frames left before the plane starts moving in the ending; set to 20 when the ending is built.
    */
   private int count;
   /**
    * Frames counted on the results screen after the score roll finishes; actions fire at 1, 2 and
    * 21.
    */
   private int introTimer;

   /**
    * Common x of all ten ending birds; each bird adds its own offset from birdOffsets.
    */
   private int birdBaseX;
   /**
    * Vertical centre for ending text at two sevenths of the screen height, e.g. 480 gives 960 / 7
    * = 137.
    */
   private static int creditCenterY = (Config.screenHeight << 1) / 7;
   private int planeX;
   private int planeY;
   private Animation planeAnim;
   private Animation cloudAnim;
   private Animation introAnim;
   private ImageResource titleImage;

   private static int bgHeight = Config.screenHeight;
   /**
    * Angle in degrees, advanced by 10 per ending frame and kept in 0..359, that drives the bobbing
    * of the plane and birds.
    */
   private int phase;
   /**
    * Left origin of the scrolling backdrop panels, moved in steps of 224 so it never lies right of
    * scrollPosition.
    */
   private int scrollBase = 0;

   // Step between repeated loading banners and how many fit across the screen
   private static int stripWidth;
   private static int stripCount;

   /**
    * Loading banner per language, indexed by languageIndex in init(); its order has to match the
    * language index.
    */
   private static String[] loadingImagePaths = {
      "/title/loading_EN.png",
      "/title/loading_FR.png",
      "/title/loading_DE.png",
      "/title/loading_IT.png",
      "/title/loading_SP.png",
      "/title/loading_BR.png",
      "/title/loading_PT.png",
      "/title/loading_TR.png"
   };
   /**
    * Phase of the ending: 0 wait, 1 plane flies in, 2 birds fly in, 3 title slides through, 4
    * credit pages, 5 wait for exit.
    */
   private byte endingStep;

   /**
    * Set by the back key on the loading screen and cleared by update() on any frame whose state is
    * not 5.
    */
   private static boolean showHint = false;
   public static boolean swapPairA = false;
   public static boolean swapPairB = false;

    /**
     * Five intro layers, one row each as {x, y, dx, dy}: row 0 stripes, row 1 tile strip, row 2
     * backdrop, row 3 sprite 122, row 4 stage label. Update states 16 to 18 set the velocities and
     * add them, paint draws each layer at its x and y.
     */
    private int[][] layoutOffsets = new int[5][4];

    /**
     * Icons for the two side regions of the options row, built on the first options paint from
     * cursorAnimation ids 8 and 9.
     */
    private static Animation iconNormal;
    private static Animation iconAlt;

    /**
     * Action tables for the mode 0 pause menu: optionOrder maps the cursor to an action id, and
     * resetOrder() selects rowOrderB, giving cursor 1 options, 2 the text page, 3 dialog 10 and 4
     * dialog 11.
     */
    private static int[] rowOrderA = {0, 1, 2, 3, 4};
    private static int[] rowOrderB = {0, 3, 4, 1, 5};
    /**
     * Stays null until resetOrder() runs, and the mode 0 menu indexes it on selection, so
     * resetOrder() must be called first.
     */
    private static int[] optionOrder;
    /**
     * Value sprites for the volume row, indexed by level 0 to 10, so level 3 shows
     * primaryFrames[3] = 58.
     */
    static int[] primaryFrames = new int[]{55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
    private static int[] volumeFrames = primaryFrames;
    static int[] secondaryFrames = new int[]{55, 144};
    private static int[][] optionSets = new int[][]{volumeFrames};
    private static int[][] optionValues = optionSets;
    private static int[] rowIconSet = new int[]{54};
    private static int[] rowIcons = rowIconSet;
    /**
     * Number of option rows, taken from rowIcons, so with one icon the options screen has the
     * single volume row and menuCursor always wraps back to 0.
     */
    private static int rowTotal = rowIcons.length;
    /**
     * Current value index per option row; row 0 is loaded from SystemRecord.level by
     * openOptions().
     */
    private int[] optionCursors = new int[rowTotal];
    /**
     * Slides toward TextRenderer.lineHeight; only once it equals lineHeight does the options
     * screen draw the full row and volume bar and accept left and right.
     */
    private int cursorYOffset = 0;
    /**
     * X step per frame for cloud types 1, 2 and 3, indexed by type minus one.
     */
    private static int[] scrollSpeeds = new int[]{5, 4, 3};

   /**
    * Credit lines loaded once, from the fourth language path entry, by the first constructor to
    * find it null, and kept across instances.
    */
   public static String[] creditLines = null;
   private static String[][] creditWrapped = null;
   /**
    * Index of the credit page shown in ending step 4.
    */
   private int creditIndex;

   /**
    * Colour choices picked through bgIndex; the ending changes the index on each page turn.
    */
   private static int[] bannerColors = new int[]{0xffff40, 0xffb0b0, 0xb0ff40, 0xffb040};
   private int bgIndex;
   /**
    * Indices into GameCanvas.scratchBytes of the items listed by state 26.
    */
   private static int[] itemOrder = new int[]{0, 1, 3};
   private static int[] itemRows = itemOrder;
   private static int[] layerSpeeds = new int[]{5, 3, 5};

   /**
    * Ten ending bird animations: indices 0 to 4 are drawn behind the plane and 5 to 9 in front of
    * it.
    */
   private Animation[] birds = new Animation[10];
   /**
    * Cloud slots as {type, x, y}; type 0 marks a free slot and 1 to 3 pick the animation and
    * speed.
    */
   private int[][] flyers = new int[10][3];
   /**
    * Per bird {x offset from birdBaseX, y, phase offset in degrees} so the birds bob out of step.
    */
   private int[][] birdOffsets = new int[10][3];

   /**
    * Clears the TextRenderer caches, starts on the loading screen fading from 255 to 0 with the
    * overlay off, and loads the credit lines only if no earlier instance did.
    */
   public TitleScreen() {
      TextRenderer.textCache = null;
      TextRenderer.lineCache = null;
      TextRenderer.widthCache = null;
      state = 5;
      setFadeRange(255, 0);
      showOverlay = false;
      if (creditLines == null) {
         creditLines = TextRenderer.loadLines(GameCanvas.pathLanguages[3][languageIndex]);
      }
   }

   /**
    * Scrolls the backdrop 3 pixels per paint, wrapping scrollPosition at the 224-pixel panel
    * width, and draws panelCount panels of the stage icon from scrollBase. Because it advances
    * during paint, its speed follows the paint rate, and it shares scrollPosition with the loading
    * banner.
    */
   private void drawBackdrop(GraphicsContext g, int stageIndex, int offsetX, int offsetY) {
      scrollPosition += 3;
      scrollPosition %= 224;

      // Pulls scrollBase down in 224-pixel steps until it is at or left of scrollPosition, so the
      // first panel starts at or before the left edge; with scrollPosition 100 and scrollBase 0
      // the loop does nothing and panel 0 is drawn at offsetX - 100.
      for (; this.scrollBase - scrollPosition > 0; this.scrollBase -= 224)
         ;

      for (int panelIndex = 0; panelIndex < panelCount; panelIndex++) {
         int panelX = this.scrollBase + panelIndex * 224;
         GameCanvas.drawSprite(g, GameFlow.getStageIcon(stageIndex), panelX - scrollPosition + offsetX, offsetY);
      }

   }

   /**
    * Maps the mode 0 pause menu rows through rowOrderB; see optionOrder.
    */
   public static void resetOrder() {
      optionOrder = rowOrderB;
   }

   /**
    * Prepares the options screen: cursor on the first row, the volume row showing
    * SystemRecord.level, and cursorYOffset already at lineHeight so the volume bar is shown and
    * adjustable on the first frame without sliding in.
    */
   private void openOptions() {
      menuCursor = 0;
      this.resetItems(rowTotal);
      this.optionCursors[0] = SystemRecord.level;
      this.cursorYOffset = TextRenderer.lineHeight;
   }

   /**
    * Moves and spawns the ending clouds once per ending frame. A moving cloud steps right by its
    * type's speed and frees its slot once x reaches screenWidth + 75; a free slot takes a new
    * cloud at x 0 only when the cooldown is zero.
    */
   private void updateSparks() {
      if (this.spawnCooldown > 0) {
         this.spawnCooldown--;
      }

      for (int i = 0; i < 10; i++) {
         if (this.flyers[i][0] != 0) {
            // Type 1 moves 5 pixels per frame, type 2 moves 4 and type 3 moves 3.
            this.flyers[i][1] += scrollSpeeds[this.flyers[i][0] - 1];
            if (this.flyers[i][1] >= Config.screenWidth + 75) {
               this.flyers[i][0] = 0;
            }
         }

         // The cooldown is set by the spawn itself and checked by the remaining slots in the same
         // pass, so at most one cloud appears per frame and the gap is then 8 to 20 frames.
         if (this.flyers[i][0] == 0 && this.spawnCooldown == 0) {
            this.flyers[i][0] = AudioManager.randomRange(1, 3);
            this.flyers[i][1] = 0;
            this.flyers[i][2] = AudioManager.randomRange(20, Config.screenHeight - 40);
            this.spawnCooldown = AudioManager.randomRange(8, 20);
         }
      }

   }

   /**
    * Returns from the pause menu to play: unpauses, fades the dimming from 102 to 0, picks the
    * music unless the intro is done, and rebuilds the buttons for play.
    */
   private void startGame() {
      state = 0;
      GameWorld.paused = false;
      setFadeRange(102, 0);
      if (!GameFlow.isIntroDone()) {
         // During a boss, track 15 plays when boostTimer is running and 9 otherwise.
         if (GameWorld.bossActive) {
            if (GameMenu.boostTimer > 0) {
               GameState.getInstance().playTrack(15, true);
            } else {
               GameState.getInstance().playTrack(9, true);
            }
         } else if (GameMenu.boostTimer > 0 && GameMenu.boostTimer > GameMenu.invincibleTimer) {
            GameState.getInstance().playTrack(GameFlow.getStageLevel(), true);
         } else if (GameMenu.invincibleTimer > 0 && GameMenu.invincibleTimer > GameMenu.boostTimer) {
            GameState.getInstance().playTrack(16, true);
         } else {
            GameState.getInstance().playTrack(GameFlow.getStageType(), true);
         }
      }

      // The button setup runs in this order: reset, play buttons, then clearing the menu buttons,
      // soft keys and the UiLayout state.
      UiLayout.resetButtons();
      UiLayout.setupGameButtons();
      UiLayout.clearMenuButtons();
      UiLayout.clearSoftKeys();
      UiLayout.clear();
   }

   /**
    * Draws sprite 121 every 32 pixels down a column, rounding up so the last tile reaches the
    * bottom, e.g. height 480 gives (480 + 31) / 32 = 15 tiles.
    */
   private static void drawStripes(GraphicsContext g, int offsetX, int offsetY) {
      for (int tileRow = 0; tileRow < (Config.screenHeight + 31) / 32; tileRow++) {
         GameCanvas.drawSprite(g, 121, offsetX, tileRow * 32 + offsetY);
      }

   }

   /**
    * Centres the current credit page vertically on creditCenterY, but never above y 10, and draws
    * each line at this.position with anchor 17.
    */
   private void drawCredits(GraphicsContext g) {
      // Half the page height is taken off the centre: four lines at spacing 20 start 40 pixels
      // above creditCenterY.
      int top = creditCenterY - (creditWrapped[this.creditIndex].length * Config.lineSpacing >> 1);
      if (top < 10) {
         top = 10;
      }

      for (int lineIndex = 0; lineIndex < creditWrapped[this.creditIndex].length; lineIndex++) {
         TextRenderer.drawText(g, creditWrapped[this.creditIndex][lineIndex], this.position, top + Config.lineSpacing * lineIndex, 17, 0xffffff, 0);
      }

   }

   /**
    * Starts a fade to black and remembers where to go; update() switches to nextState once
    * isTransitionDone() reports the fade finished, then fades back in. While the overlay is up,
    * later calls are ignored, so the first target requested wins.
    */
   private void beginFade(int nextState) {
      if (!showOverlay) {
         showOverlay = true;
         setFadeRange(0, 255);
         this.pendingState = nextState;
      }
   }

   /**
    * One tenth of TextRenderer.sin at phase plus the given offset, with integer division
    * truncating toward zero; the plane uses offset 0 and each bird its own random offset.
    */
   private int scaledOffset(int angleOffset) {
      return TextRenderer.sin(this.phase + angleOffset) * 10 / 100;
   }

   @Override
   public final void paint(GraphicsContext g) {
      // States 3 and 20 to 25 draw nothing in this switch; only the soft-key step after it may
      // draw for them.
      switch (state) {
         case 2:
            GameFlow.drawStageMenu(g);
            break;
         case 3:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            break;
         case 5: {
            this.drawMenuBackground(g);
            // Baseline of the scrolling banner and anchor for the look animation, three quarters
            // down the screen.
            int stripY = Config.screenHeight * 3 / 4;
            GameCanvas.drawPanel(g, (Config.screenWidth - Config.textWidth) >> 1, (Config.screenHeight >> 2) - 16, Config.textWidth, (Config.screenHeight >> 1) + 16);
            // The first paint after loadingLines is cleared picks a random tip from loadingTexts
            // and wraps it to the panel width, so the text shows from the next frame; this needs
            // init() to have loaded loadingTexts.
            if (loadingLines == null) {
               loadingLines = TextRenderer.wrapText(loadingTexts[AudioManager.randomRange(0, loadingTexts.length - 1)],
                       Config.textWidth - this.textPad);
               TextRenderer.resetScroll();
            } else {
               g.setColor(0);
               TextRenderer.drawAlignedText(g, GameCanvas.localizedStrings[154], (Config.screenWidth - Config.textWidth + this.textPad) >> 1,
                       (Config.screenHeight >> 2) - 8 + this.textOffsetY, 0);
               int textX = (Config.screenWidth - Config.textWidth + this.textPad) >> 1;
               int textY = (Config.screenHeight >> 2) - 8;
               TextRenderer.drawScrollingList(g, loadingLines, textX, this.baseY + textY, Config.textWidth - this.textPad,
                       Config.screenHeight >> 1, this.lastRowY,
                       0xffffff, 0x470e0a, 0);
            }

            // The look animation is created on the first paint of each loading screen and drawn
            // from the next; state 16 nulls it so the next loading screen builds it again.
            if (this.introAnim == null) {
               this.introAnim = new AnimationSet("/animation/sonic_look").createAnimation(0, true, 0);
            } else {
               // The x is shifted 15 left on screens wider than 240 and 25 right otherwise.
               this.introAnim.draw(g, ((Config.screenWidth - Config.textWidth) >> 1) + (Config.screenWidth > 240 ? -15 : 25),
                       stripY - GameCanvas.barHeight * 3 / 4);
            }

            GameCanvas.drawTileStrip(g, 0, 0, stripY);
            // Advances the shared scrollPosition by 3 per paint and wraps it at stripWidth, which
            // init() derives from the loaded banner image.
            scrollPosition += 3;
            scrollPosition %= stripWidth;

            int firstStripX;
            for (firstStripX = 0; firstStripX - scrollPosition > 0; firstStripX -= stripWidth) {
            }

            // stripCount covers the screen width plus two extra strips so the row never shows a
            // gap as it slides left by up to one strip.
            for (int stripIndex = 0; stripIndex < stripCount; stripIndex++) {
               int stripX = stripWidth * stripIndex + firstStripX;
               TextRenderer.drawScaledImage(g, this.titleImage, stripX - scrollPosition, stripY, 3);
            }

            GameCanvas.drawOverlayFade(g, 6);
            // Shows the hint label while showHint is set by the back key on this screen.
            if (showHint) {
               GameCanvas.drawLabel(g, 170, Config.screenWidth >> 1, GameConstants.bannerY + 50);
            }
            break;
         }
         case 6:
            this.drawMenu(g);
            break;
         case 7: {
            this.drawMenuBackground(g);
            this.drawOverlayFade(g, 5);
            // Built once and kept in static fields for later options screens.
            if (iconNormal == null || iconAlt == null) {
               iconNormal = GameCanvas.cursorAnimation.createAnimation(8, false, 0);
               iconAlt = GameCanvas.cursorAnimation.createAnimation(9, false, 0);
            }

            for (int i = 0; i < rowTotal; i++) {
               // The layered row with side regions is drawn only once cursorYOffset has settled at
               // lineHeight; while it slides, the plain branch below draws the button.
               if (this.cursorYOffset != 0 && this.cursorYOffset == TextRenderer.lineHeight) {
                  if (i == 1) {
                     g.setClip((Config.screenWidth >> 1) + 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 330, 30);
                     GameMenu.buttonPressedAnim.draw(g, (Config.screenWidth >> 1) - 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                     GameMenu.buttonPressedAnim.draw(g, (Config.screenWidth >> 1) + 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                     GameMenu.buttonPressedAnim.draw(g, (Config.screenWidth >> 1) + 60,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                  } else {
                     g.setClip((Config.screenWidth >> 1) + 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 330, 30);
                     GameMenu.buttonAnim.draw(g, (Config.screenWidth >> 1) - 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                     GameMenu.buttonAnim.draw(g, (Config.screenWidth >> 1) + 30,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                     GameMenu.buttonAnim.draw(g, (Config.screenWidth >> 1) + 60,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                  }

                  // While the cursor is on row 0, holding wideButtonLeft shows iconAlt in the
                  // region 52 pixels right of centre and holding wideButtonRight shows it in the
                  // region 297 pixels right; otherwise both regions show iconNormal.
                  if (UiLayout.wideButtonLeft.isPressed() && i == 0 && menuCursor == 0) {
                     g.setClip((Config.screenWidth >> 1) + 52,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconAlt.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                     g.setClip((Config.screenWidth >> 1) + 297,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconNormal.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                  } else if (UiLayout.wideButtonRight.isPressed() && i == 0 && menuCursor == 0) {
                     g.setClip((Config.screenWidth >> 1) + 52,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconNormal.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                     g.setClip((Config.screenWidth >> 1) + 297,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconAlt.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                  } else {
                     g.setClip((Config.screenWidth >> 1) + 297,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconNormal.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                     g.setClip((Config.screenWidth >> 1) + 52,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 153, 63, 30);
                     iconNormal.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0) + 25);
                  }

                  // Restores the full clip so later drawing is not cut to the last region.
                  g.setClip(0, 0, 800, 480);
               } else if (!UiLayout.wideButtonLeft.isPressed() && !UiLayout.wideButtonRight.isPressed() || i != 1) {
                  if (UiLayout.wideButton.isPressed() && i == 0) {
                     GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                  } else {
                     GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1,
                             GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
                  }
               } else {
                  GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1,
                          GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
               }

               // The row icon sits 70 left of centre and the current value sprite 75 right, e.g.
               // level 3 on the volume row shows primaryFrames[3].
               GameCanvas.drawSprite(g, rowIcons[i], (Config.screenWidth >> 1) - 70,
                       GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
               GameCanvas.drawSprite(g, optionValues[i][this.optionCursors[i]], (Config.screenWidth >> 1) + 75,
                       GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
               // Marks the selected row with sprite 113, 90 pixels left of centre.
               if (i == menuCursor) {
                  GameCanvas.drawSprite(g, 113, (Config.screenWidth >> 1) - 90,
                          GameCanvas.getCenteredY(i, rowTotal) + (i > 0 ? this.cursorYOffset : 0));
               }
            }

            // On a row with icon 54 the offset eases toward lineHeight; any other row snaps to it
            // at once.
            if (rowIcons[menuCursor] == 54) {
               this.cursorYOffset = TextRenderer.stepTowards(this.cursorYOffset, TextRenderer.lineHeight, 1, 3, 2);
            } else {
               this.cursorYOffset = TextRenderer.lineHeight;
            }

            if (this.cursorYOffset != 0) {
               g.setColor(0);
               if (this.cursorYOffset == TextRenderer.lineHeight) {
                  // Draws the volume bar as ten notches from the same image, taking the region at
                  // x 0 for a filled notch and x 8 for an empty one; with level 3, notches 0 to 2
                  // are filled.
                  int volumeLevel = SystemRecord.level;

                  // One volume notch per step, filled up to the current level
                  for (int i = 0; i < 10; i++) {
                     int frameX = i < volumeLevel ? 0 : 8;
                     int height = TextRenderer.halfRoundUp(GameCanvas.volumeTitleImage.getWidth(), true);
                     int left = GameCanvas.volumeBarX;
                     TextRenderer.drawImageRegion(g, GameCanvas.volumeTitleImage, frameX, 0, 8, height, 0,
                             (8 - TextRenderer.halfRoundUp(1)) * i + left, GameCanvas.getCenteredY(1, rowTotal) + 3, 6);
                  }

                  // The regions at x 26 and x 16 of the same image are drawn as end pieces, one
                  // left of the first notch and one right of the tenth.
                  TextRenderer.drawImageRegion(g, GameCanvas.volumeTitleImage, 26, 0, 10,
                          TextRenderer.halfRoundUp(GameCanvas.volumeTitleImage.getWidth(), true), 0,
                          GameCanvas.volumeBarX - 4 - 16, GameCanvas.getCenteredY(1, rowTotal) + 3 - 5, 10);
                  TextRenderer.drawImageRegion(g, GameCanvas.volumeTitleImage, 16, 0, 10,
                          TextRenderer.halfRoundUp(GameCanvas.volumeTitleImage.getWidth(), true), 0,
                          GameCanvas.volumeBarX + 18 + (8 - TextRenderer.halfRoundUp(1)) * 10 + 1 + 4,
                          GameCanvas.getCenteredY(1, rowTotal) + 3 - 5, 6);
               }
            }
            break;
         }
         // Black screen with the chosen icon centred 20 pixels above the middle.
         case 14:
            g.setColor(0);
            TextRenderer.fillScaledRect(g, 0, 0, Config.screenWidth, Config.screenHeight);
            GameCanvas.drawSprite(g, this.titleIconId, Config.screenWidth >> 1, (Config.screenHeight >> 1) - 20);
            break;
         // Ending scene: sky fill, clouds, birds 0 to 4, the plane, then birds 5 to 9, so the
         // plane sits between the two bird groups; every y but the clouds' bobs by scaledOffset.
         case 15:
            g.setColor(0x88f8);
            TextRenderer.fillScaledRect(g, 0, 0, Config.screenWidth, Config.screenHeight);

            for (int i = 0; i < 10; i++) {
               if (this.flyers[i][0] != 0) {
                  this.cloudAnim.setAnimId(this.flyers[i][0] - 1);
                  this.cloudAnim.draw(g, this.flyers[i][1], this.flyers[i][2]);
               }
            }

            for (int i = 0; i < 5; i++) {
               this.birds[i].draw(g, this.birdBaseX + this.birdOffsets[i][0], this.birdOffsets[i][1] + this.scaledOffset(this.birdOffsets[i][2]));
            }

            this.planeAnim.draw(g, this.planeX, this.planeY + this.scaledOffset(0));

            for (int i = 5; i < 10; i++) {
               this.birds[i].draw(g, this.birdBaseX + this.birdOffsets[i][0], this.birdOffsets[i][1] + this.scaledOffset(this.birdOffsets[i][2]));
            }

            // Step 3 shows sprite 79 at the scroll position, step 4 a credit page with the skip
            // icon that reflects actionButton, and step 5 keeps the last page on screen.
            switch (this.endingStep) {
               case 3:
                  GameCanvas.drawSprite(g, 79, this.position, creditCenterY);
                  break;
               case 4:
                  this.drawCredits(g);
                  if (UiLayout.actionButton.isPressed()) {
                     GameCanvas.cancelIconOn.draw(g, Config.screenWidth - 40, Config.screenHeight >> 1);
                  } else {
                     GameCanvas.cursorIconOn.draw(g, Config.screenWidth - 40, Config.screenHeight >> 1);
                  }
                  break;
               case 5:
                  this.drawCredits(g);
                  break;
               default:
                  break;
            }

            GameCanvas.drawOverlayFade(g, 3);
            break;
         default:
            // The world is drawn behind every other state unless the pause happened on the
            // loading, ending or results screen, whose own drawing is used instead.
            if (this.pausedState != 5 && this.pausedState != 15 && this.pausedState != 4) {
               g.setColor(0xffffff);
               TextRenderer.fillScaledRect(g, 0, 0, Config.screenWidth, Config.screenHeight);
               Camera.renderFront(g);
               GameWorld.renderBack(g);
               GameWorld.renderFrame(g);
               Camera.renderBack(g);
               GameWorld.player.render(g);
               GameWorld.renderForeground(g);
               EffectAnimation.renderAll(g);
               Camera.drawBorders(g);
            }

            // The HUD and pause button are left out during the intro slide states 16 to 18.
            if (state != 16 && state != 17 && state != 18) {
               GameMenu.drawHud(g);
               // The pause button only appears in play-like states, not in the pause menu,
               // dialogs, states 26 and 27 or while the intro is active.
               if (state != 1 && state != 10 && state != 11 && state != 8 && state != 9 && state != 26 && state != 27 && !GameFlow.isIntroActive()) {
                  // The button style depends on whether a side menu listener is set; both show
                  // frame 8 while the pause button is held and 7 otherwise.
                  if (UiLayout.sideMenuListener != null) {
                     if (UiLayout.pauseButton.isPressed()) {
                        GameCanvas.drawTouchButtonA(g, 8, Config.screenWidth - 39, 18);
                     } else {
                        GameCanvas.drawTouchButtonA(g, 7, Config.screenWidth - 39, 18);
                     }
                  } else if (UiLayout.pauseButton.isPressed()) {
                     GameCanvas.drawTouchButtonB(g, 8, Config.screenWidth - 39 - 1, 28);
                  } else {
                     GameCanvas.drawTouchButtonB(g, 7, Config.screenWidth - 39, 18);
                  }

                  if (state != 26 && state != 27 && state != 1 && state != 6 && state != 7 && state != 8 && state != 9 && state == 10) {
                  }
               }
            }

            // The pause menu dims the scene with overlay 3 and draws its page on top.
            if (state == 1) {
               GameCanvas.drawOverlayFade(g, 3);
               GameMenu.drawMenuPage(g);
            }

            if (state == 26) {
               GameCanvas.drawOverlayFade(g, 3);
               GameCanvas.drawPanel(g, (Config.screenWidth >> 1) + GameMenu.menuLeft, (Config.screenHeight >> 1) + GameMenu.menuTop, GameMenu.menuWidth,
                       GameMenu.menuHeight);
               TextRenderer.drawImageAt(g, (ImageResource) null, 0, 0, 0, 0, 0, Config.screenWidth >> 1,
                       (Config.screenHeight >> 1) + GameMenu.menuTop + Config.lineSpacing, 3);
               GameCanvas.drawSprite(g, 119, Config.screenWidth >> 1,
                       (Config.screenHeight >> 1) + GameMenu.menuTop + 10 + (TextRenderer.lineHeight >> 1) + TextRenderer.lineHeight + TextRenderer.lineHeight * GameMenu.menuCursor);
               GameCanvas.drawSprite(g, 113, (Config.screenWidth >> 1) - 56,
                       (Config.screenHeight >> 1) + GameMenu.menuTop + 10 + (TextRenderer.lineHeight >> 1) + TextRenderer.lineHeight + TextRenderer.lineHeight * GameMenu.menuCursor);

               for (int i = 0; i < itemRows.length; i++) {
                  boolean itemActive = false;
                  if (GameCanvas.scratchBytes[itemRows[i]] != 0) {
                     switch (itemRows[i]) {
                        case 0:
                           itemActive = GameMenu.isInvincible();
                           break;
                        case 1:
                        case 2:
                           itemActive = GameMenu.isSuperActive();
                           break;
                        case 3:
                           itemActive = GameMenu.isBoosted();
                           break;
                        default:
                           itemActive = false;
                           break;
                     }
                  }

                  TextRenderer.drawImageAt(g, (ImageResource) null, 0, 0, 0, 0, 0, Config.screenWidth >> 1,
                          (Config.screenHeight >> 1) + GameMenu.menuTop + 10 + (TextRenderer.lineHeight >> 1) + TextRenderer.lineHeight + TextRenderer.lineHeight * i, 6);
                  g.setColor(0);
                  TextRenderer.drawText(g, "\u00d7", Config.screenWidth >> 1,
                          (Config.screenHeight >> 1) + GameMenu.menuTop + 10 + (TextRenderer.lineHeight >> 1) + TextRenderer.lineHeight + TextRenderer.lineHeight * i - Config.textOffset,
                          17, 0xffffff, 0x470e0a);
                  TextRenderer.drawText(g, "" + GameCanvas.scratchBytes[itemRows[i]], Config.screenWidth >> 1,
                          (Config.screenHeight >> 1) + GameMenu.menuTop + 10 + (TextRenderer.lineHeight >> 1) + TextRenderer.lineHeight + TextRenderer.lineHeight * i - Config.textOffset,
                          24, 0xffffff, 0x470e0a);
               }

               if (GameCanvas.scratchBytes[itemRows[GameMenu.menuCursor]] == 0) {
                  GameCanvas.panelSlideY = TextRenderer.stepTowardsSimple(GameCanvas.panelSlideY, 0, 1, 3);
               } else {
                  GameCanvas.panelSlideY = TextRenderer.easeTowards(GameCanvas.panelSlideY, 0, GameCanvas.menuY, 1, 3);
               }

               GameCanvas.drawPanel(g, GameCanvas.menuX, GameCanvas.panelSlideY, GameCanvas.menuWidth, 0);

               for (int i = 0; i < ((Object[]) null).length; i++) {
                  TextRenderer.drawAlignedText(g, (String) null, Config.screenWidth >> 1, GameCanvas.panelSlideY + 10 + Config.lineSpacing * i, 17);
               }
            }

            if (state == 27) {
               this.drawPausedScene(g);
               GameCanvas.drawSprite(g, 100, GameCanvas.centerX, GameCanvas.centerY);
               TextRenderer.drawText(g, null, GameCanvas.centerX, GameCanvas.centerY - GameCanvas.mainMenuY + 10 + Config.lineSpacing,
                       17, 0xffffff, 0x470e0a);
               GameCanvas.drawSprite(g, 101, this.selectedIndex * 40 + GameCanvas.centerX - 20, GameCanvas.centerY + (TextRenderer.lineHeight >> 1));
               GameCanvas.drawSprite(g, 10, GameCanvas.centerX, GameCanvas.centerY + (TextRenderer.lineHeight >> 1));
            }

            // Intro slide: each layer draws at its layoutOffsets row, and the stage label pairs
            // sprite 14 with 15 or 16 by stage parity, 24 pixels to its right.
            if (state == 16 || state == 17 || state == 18) {
               this.drawPausedScene(g);
               drawStripes(g, this.layoutOffsets[0][0], this.layoutOffsets[0][1]);
               GameCanvas.drawTileStrip(g, 2, this.layoutOffsets[1][0], this.layoutOffsets[1][1]);
               this.drawBackdrop(g, GameFlow.getCurrentStage(), this.layoutOffsets[2][0], this.layoutOffsets[2][1]);
               GameCanvas.drawSprite(g, 122, this.layoutOffsets[3][0], this.layoutOffsets[3][1]);
               int stage = GameFlow.getCurrentStage();
               int x = this.layoutOffsets[4][0];
               int y = this.layoutOffsets[4][1];
               GameCanvas.drawSprite(g, 14, x, y);
               GameCanvas.drawSprite(g, stage % 2 + 15, x + 24, y);
            }

            // States 8 to 11 draw their confirmation dialog over the frozen scene, each with its
            // own string id.
            if (state == 8) {
               this.drawPausedScene(g);
               GameCanvas.drawDialog(g, 83);
            }

            if (state == 9) {
               this.drawPausedScene(g);
               GameCanvas.drawDialog(g, 84);
            }

            if (state == 10) {
               this.drawPausedScene(g);
               GameCanvas.drawDialog(g, 85);
            }

            if (state == 11) {
               this.drawPausedScene(g);
               GameCanvas.drawDialog(g, 9);
            }

            // The sliding icon is drawn over the world rendered above, without the frozen-scene
            // layer.
            if (state == 12) {
               GameCanvas.drawSprite(g, this.titleIconId, this.slideX, (Config.screenHeight >> 1) - 20);
            }

            if (state == 13) {
               this.drawPausedScene(g);
               GameCanvas.drawSprite(g, this.titleIconId, Config.screenWidth >> 1, (Config.screenHeight >> 1) - 20);
            }

            if (state == 4) {
               GameMenu.drawResult(g);
            }
            break;
      }

      // Soft keys are drawn except on the loading, ending, pause menu, intro and results screens;
      // with a side menu listener they become a touch button, which dialogs and the icon states
      // also leave out.
      if (state != 5 && state != 15 && state != 1 && state != 16 && state != 17 && state != 18 && state != 4) {
         if (UiLayout.sideMenuListener == null) {
            this.drawSoftKeys(g);
         } else if (state != 8 && state != 9 && state != 14 && state != 13 && state != 12 && state != 10 && state != 11) {
            if (UiLayout.btnSideB.isPressed()) {
               GameCanvas.drawTouchButtonA(g, 6, Config.screenWidth - 61 + 20, 201);
            } else {
               GameCanvas.drawTouchButtonA(g, 5, Config.screenWidth - 61 + 20, 201);
            }
         }
      }

      // From ending step 5 the touch back button is shown so btnSideB can end the ending.
      if (state == 15 && this.endingStep > 4 && state != 1) {
         if (UiLayout.sideMenuListener != null) {
            if (UiLayout.btnSideB.isPressed()) {
               GameCanvas.drawTouchButtonA(g, 6, Config.screenWidth - 61 + 20, 201);
            } else {
               GameCanvas.drawTouchButtonA(g, 5, Config.screenWidth - 61 + 20, 201);
            }
         }
      }

   }

   @Override
   public final void init() {
      UiLayout.resetButtons();
      if (this.titleImage == null) {
         try {
            this.titleImage = ImageResource.load(GameManager.getResourceAsStream(loadingImagePaths[languageIndex]));
            stripWidth = this.titleImage.getHeight() + 20;
            stripCount = (Config.screenWidth + stripWidth - 1) / stripWidth + 2;
         } catch (Exception e) {
         }
      }

      loadingTexts = TextRenderer.loadLines(GameCanvas.pathLanguages[4][languageIndex]);
   }

   @Override
   public final void close() {
      UiLayout.releaseButtons();
      this.titleImage = null;
      this.planeAnim = null;
      this.cloudAnim = null;

      for (int i = 0; i < this.birds.length; i++) {
         this.birds[i] = null;
      }

      this.birds = null;
      GameWorld.shutdown();
   }

   @Override
   public final void update() {
      // Stays true except in ending step 2 while the birds are still moving.
      boolean birdsInPlace = true;
      // The music stream is pumped only during the last intro state, the ending and play.
      if ((state == 18 || state == 15 || state == 0) && AudioManager.currentPlayer != null) {
         AudioManager.currentPlayer.updateStream();
         AudioManager.currentPlayer.checkCompletion();
      }

      // Completes a beginFade: once the fade to black ends, the stored state takes over and the
      // fade reverses.
      if (showOverlay && isTransitionDone()) {
         setState(this.pendingState);
         setFadeRange(255, 0);
      }

      // Keeps the hint tied to the loading screen.
      if (state != 5) {
         showHint = false;
      }

      switch (state) {
         case 0:
            // Play time only counts outside the intro and while not paused.
            if (!GameFlow.isIntroActive() && !GameWorld.paused) {
               GameMenu.tickPlayTime();
            }

            GameWorld.updateWorld();
            GameFlow.tickTimers();
            UiLayout.consumeKey(2);
            // A released back or menu key, or a released pause button, opens the pause menu unless
            // the intro is active; otherwise two other key masks are consumed. Opening clears the
            // menu, releases buttons, pauses, dims to 102, stops the music and sets up the menu
            // keys.
            if (UiLayout.releasedKey != UiLayout.backKeyCode && UiLayout.releasedKey != UiLayout.menuKeyCode && !UiLayout.pauseButton.isReleased()) {
               if (!UiLayout.consumeKey(131072)) {
                  UiLayout.consumeKey(262144);
               }
            } else if (!GameFlow.isIntroActive()) {
               GameMenu.resetMenu();
               state = 1;
               UiLayout.releaseButtons();
               GameWorld.paused = true;
               setFadeRange(0, 102);
               GameState.getInstance().stopBgm();
               UiLayout.setupMenuButtons();
               UiLayout.setupMenuSoftKeys();
               UiLayout.setupBackKey();
            }

            UiLayout.consumeKey(1);
            UiLayout.consumeKey(67108864);
            // Until the intro is done the HUD is reinitialised and the result flags are reset each
            // frame; once it is done, play moves to results (4).
            if (!GameFlow.isIntroDone()) {
               GameMenu.initHud();
               this.introTimer = 0;
               GameMenu.scoreRollDone = false;
               GameFlow.loadedFlag = true;
               GameMenu.tallyDone = false;
            } else {
               state = 4;
            }

            // Checked after that choice and overriding it: a ready map goes straight back to
            // loading, otherwise a finished flash or a lock starts the sliding icon (12).
            if (GameFlow.isMapReady()) {
               state = 5;
               UiLayout.setupMenuButtons();
               UiLayout.setupMenuSoftKeys();
               UiLayout.setupBackKey();
               setFadeRange(255, 0);
            } else {
               // soundEnabled and vibrationEnabled also route state 14: soundEnabled leads on to
               // results or state 3, vibrationEnabled back to loading.
               if (GameFlow.isFlashDone()) {
                  GameCanvas.soundEnabled = true;
                  state = 12;
                  this.titleIconId = 78;
                  GameState.getInstance().stopBgm();
                  GameState.getInstance().playTrack(6, false);
                  this.slideX = Config.screenWidth + 30;
                  UiLayout.setupMenuButtons();
                  UiLayout.setupMenuSoftKeys();
                  UiLayout.setupBackKey();
               }

               // When locked without the flash, icon 136 is used and vibrationEnabled stays set;
               // with the flash as well, the flash path wins and music track 6 restarts.
               if (GameFlow.isLocked()) {
                  GameCanvas.vibrationEnabled = true;
                  state = 12;
                  this.slideX = Config.screenWidth + 30;
                  if (!GameFlow.isFlashDone()) {
                     this.titleIconId = 136;
                  } else {
                     GameCanvas.vibrationEnabled = false;
                     GameCanvas.soundEnabled = true;
                     GameState.getInstance().stopBgm();
                     GameState.getInstance().playTrack(6, false);
                  }

                  UiLayout.setupMenuButtons();
                  UiLayout.setupMenuSoftKeys();
                  UiLayout.setupBackKey();
               }

               // Whenever soundEnabled is set, icon 78 replaces the one picked above.
               if (GameCanvas.soundEnabled) {
                  this.titleIconId = 78;
               }
            }
            break;
         case 1:
            UiLayout.setupBackKey();
            // Back on the pause menu returns to play, as does the menu key at the end of this
            // case.
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               this.startGame();
            }

            // Mode 0 shows five rows, 25 pixels lower; mode 1 shows seven rows.
            if (GameWorld.gameMode == 0) {
               menuTopOffset = 25;
               GameMenu.visibleRows = 5;
               UiLayout.setMenuLayout(false);
            } else if (GameWorld.gameMode == 1) {
               menuTopOffset = 0;
               GameMenu.visibleRows = 7;
               UiLayout.setMenuLayout(true);
            }

            // In mode 1 the up key is consumed unless popupButtonLeft is held with both swap flags
            // clear, or popupButtonWide with only swapPairA set; down is gated the same way by
            // popupButtonRight and popupButtonWide2.
            if (GameWorld.gameMode == 1) {
               if ((!UiLayout.popupButtonLeft.isPressed() || swapPairA || swapPairB)
                       && (!UiLayout.popupButtonWide.isPressed() || !swapPairA || swapPairB)) {
                  UiLayout.consumeKey(UiLayout.keyMaskUp);
               }

               if ((!UiLayout.popupButtonRight.isPressed() || swapPairA || swapPairB)
                       && (!UiLayout.popupButtonWide2.isPressed() || swapPairA || !swapPairB)
                       && !UiLayout.consumeKey(UiLayout.keyMaskDown)) {
               }
            } else {
               UiLayout.consumeKey(UiLayout.keyMaskUp);
               UiLayout.consumeKey(UiLayout.keyMaskDown);
            }

            // A release on the row the cursor already points at runs that row's action; while a
            // row is pressed the cursor follows it, so a press then release on the same row
            // selects and runs it.
            if (GameWorld.gameMode == 0) {
               if ((!UiLayout.popupRow0.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 0)
                       && (!UiLayout.popupRow1.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 1)
                       && (!UiLayout.popupRow2.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 2)
                       && (!UiLayout.popupRow3.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 3)
                       && (!UiLayout.popupRow4.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 4)) {
                  if (UiLayout.popupRow0.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 0;
                  } else if (UiLayout.popupRow1.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 1;
                  } else if (UiLayout.popupRow2.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 2;
                  } else if (UiLayout.popupRow3.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 3;
                  } else if (UiLayout.popupRow4.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 4;
                  }
               } else {
                  // Mode 0 maps the cursor through optionOrder; mode 1 below uses the cursor
                  // directly for its seven rows.
                  switch (optionOrder[GameMenu.menuCursor]) {
                     case 0:
                        this.startGame();
                        break;
                     case 1:
                        state = 10;
                        this.selectedIndex = 1;
                        break;
                     case 2:
                        GameMenu.menuCursor = 0;
                        state = 23;
                        TextRenderer.resetScroll();
                        UiLayout.clear();
                        break;
                     case 3:
                        this.openOptions();
                        state = 7;
                        break;
                     case 4:
                        this.initMenuText();
                        state = 6;
                        break;
                     case 5:
                        state = 11;
                        this.selectedIndex = 1;
                        break;
                     default:
                        break;
                  }

                  // Only mode 0 plays effect 0 on selection.
                  GameState.getInstance().playEffect(0);
                  UiLayout.resetMenuButtons(false);
               }
            } else if (GameWorld.gameMode == 1) {
               if ((!UiLayout.popupRow0.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 0)
                       && (!UiLayout.popupRow1.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 1)
                       && (!UiLayout.popupRow2.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 2)
                       && (!UiLayout.popupRow3.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 3)
                       && (!UiLayout.popupRow4.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 4)
                       && (!UiLayout.popupRow5.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 5)
                       && (!UiLayout.popupRow6.isReleased() || GameMenu.menuCursor != GameMenu.menuScroll + 6)) {
                  if (UiLayout.popupRow0.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 0;
                  } else if (UiLayout.popupRow1.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 1;
                  } else if (UiLayout.popupRow2.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 2;
                  } else if (UiLayout.popupRow3.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 3;
                  } else if (UiLayout.popupRow4.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 4;
                  } else if (UiLayout.popupRow5.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 5;
                  } else if (UiLayout.popupRow6.isPressed()) {
                     GameMenu.menuCursor = GameMenu.menuScroll + 6;
                  }
               } else {
                  switch (GameMenu.menuCursor) {
                     case 0:
                        this.startGame();
                        break;
                     case 1:
                        state = 8;
                        this.selectedIndex = 1;
                        break;
                     case 2:
                        state = 9;
                        this.selectedIndex = 1;
                        break;
                     case 3:
                        this.openOptions();
                        state = 7;
                        this.selectedIndex = 0;
                        break;
                     case 4:
                        this.initMenuText();
                        state = 6;
                        this.selectedIndex = 0;
                        break;
                     case 5:
                        state = 10;
                        this.selectedIndex = 1;
                        break;
                     case 6:
                        state = 11;
                        this.selectedIndex = 1;
                        break;
                     default:
                        break;
                  }

                  UiLayout.resetMenuButtons(true);
               }
            }

            UiLayout.consumeKey(2);
            UiLayout.consumeKey(524288);
            if (UiLayout.releasedKey == UiLayout.menuKeyCode) {
               this.startGame();
            }
            break;
         case 4:
            // After the score roll: frame 1 saves a checkpoint in mode 1, frame 2 plays effect 2,
            // and frame 21 acts once, followed by a progress save.
            if (GameMenu.scoreRollDone) {
               this.introTimer++;
               if (this.introTimer == 1 && GameWorld.gameMode == 1) {
                  GameFlow.saveCheckpoint();
               }

               if (this.introTimer == 2) {
                  GameState.getInstance().playEffect(2);
               }

               if (this.introTimer > 20) {
                  if (this.introTimer == 21) {
                     // Mode 0 advances the stage and either returns to loading or, after the last
                     // stage, sets musicEnabled so the ending below is built in this same frame.
                     if (GameWorld.gameMode == 0) {
                        GameFlow.nextStage();
                        if (GameFlow.isLastStage()) {
                           GameCanvas.musicEnabled = true;
                        } else {
                           state = 5;
                           setFadeRange(255, 0);
                        }
                     } else if (GameWorld.gameMode == 1) {
                        this.beginFade(3);
                        UiLayout.setupMenuButtons();
                        UiLayout.setupMenuSoftKeys();
                        UiLayout.setupBackKey();
                     }

                     GameFlow.saveProgress();
                  }
               }
            }

            GameWorld.updateWorld();
            GameFlow.tickTimers();
            // The time bonus is computed once per stage: loadedFlag is set while the intro is not
            // done and cleared here.
            if (GameFlow.isIntroActive() && GameFlow.loadedFlag) {
               GameFlow.loadedFlag = false;
               GameMenu.computeTimeBonus();
            }

            // musicEnabled triggers the ending setup; it is cleared at the end of this block, so
            // the setup runs once.
            if (GameCanvas.musicEnabled) {
               showOverlay = false;
               setFadeRange(255, 0);
               this.planeAnim = (new AnimationSet("/animation/ending_plane")).createDefault();
               this.cloudAnim = (new AnimationSet("/animation/ending_cloud")).createDefault();
               AnimationSet birdSet = new AnimationSet("/animation/ending_bird");

               for (int birdIndex = 0; birdIndex < 10; birdIndex++) {
                  this.birds[birdIndex] = birdSet.createDefault();
               }

               this.endingStep = 0;
               this.spawnCooldown = 0;
               this.count = 20;
               // The plane starts 60 pixels past the right edge at four fifths of the screen
               // height.
               this.planeX = Config.screenWidth + 60;
               this.planeY = (Config.screenHeight << 2) / 5;

               // Birds 0 to 4 form a line above the plane: bird 4 sits 10 right and 40 above
               // planeY, and each step toward bird 0 adds 10 right and 10 up, so bird 0 is 50
               // right and 80 above.
               for (int birdIndex = 4; birdIndex >= 0; birdIndex--) {
                  this.birdOffsets[birdIndex][1] = this.planeY - (5 - birdIndex) * 10 - 30;
                  this.birdOffsets[birdIndex][0] = (5 - birdIndex) * 10;
                  this.birdOffsets[birdIndex][2] = AudioManager.nextInt(360);
               }

               // Birds 5 to 9 form a line through the plane: bird 5 sits 14 right and 1 above
               // planeY, and each next bird adds 14 right and 14 down, so bird 9 is 70 right and
               // 55 below.
               for (int birdIndex = 5; birdIndex < 10; birdIndex++) {
                  this.birdOffsets[birdIndex][1] = this.planeY - (4 - birdIndex) * 14 - 15;
                  this.birdOffsets[birdIndex][0] = (4 - birdIndex) * -14;
                  this.birdOffsets[birdIndex][2] = AudioManager.nextInt(360);
               }

               this.birdBaseX = Config.screenWidth + 30;
               if (creditWrapped == null) {
                  creditWrapped = new String[creditLines.length + 3 - 1][];
                  int pageIndex = 0;

                  for (int lineIndex = 0; lineIndex < creditLines.length; lineIndex++) {
                     // Line 18 holds '|'-separated names, split into three pages of four
                     if (lineIndex == 18) {
                        String remaining = creditLines[lineIndex];
                        StringBuffer pageText = new StringBuffer();
                        int nameCount = 0;

                        // nameCount counts the names taken so far. Every fourth name closes a page
                        // at slot pageIndex + nameCount / 4 and drops its separator; the other names
                        // keep theirs.
                        // For nine names the pages get names 1 to 4, 5 to 8, and 9.
                        for (; remaining.indexOf("|") != -1; nameCount++) {
                           pageText.append(remaining.substring(0, remaining.indexOf("|")));
                           if (nameCount % 4 == 3) {
                              creditWrapped[nameCount / 4 + pageIndex] = TextRenderer.wrapText(pageText.toString(), Config.screenWidth - 20);
                              pageText = new StringBuffer();
                           } else {
                              pageText.append("|");
                           }

                           remaining = remaining.substring(remaining.indexOf("|") + 1, remaining.length());
                        }

                        pageText = pageText.append(remaining);
                        creditWrapped[nameCount / 4 + pageIndex] = TextRenderer.wrapText(pageText.toString(), Config.screenWidth - 20);
                        // Together with the pageIndex++ below, this moves past the three pages
                        // just filled.
                        pageIndex = pageIndex + 3 - 1;
                     } else {
                        creditWrapped[pageIndex] = TextRenderer.wrapText(creditLines[lineIndex], Config.screenWidth - 20);
                     }

                     pageIndex++;
                  }
               }

               this.bgIndex = AudioManager.nextInt(bannerColors.length);
               this.creditIndex = 0;
               // Unary minus binds before the shift, so a 480-wide screen starts at -240.
               this.position = -Config.screenWidth >> 1;
               this.scrollBack = false;
               // Starts the ending music, switches to the ending, submits and saves the total
               // score, and sets up the menu keys.
               GameState.getInstance().playTrack(0, true);
               state = 15;
               GameFlow.submitScore(GameMenu.getTotalScore());
               GameFlow.saveProgress();
               GameCanvas.musicEnabled = false;
               UiLayout.setupMenuButtons();
               UiLayout.setupMenuSoftKeys();
               UiLayout.setupBackKey();
            }
            break;
         case 5:
            // Back on the loading screen only shows the hint; loading continues.
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               showHint = true;
            }

            titleActive = true;
            // When loading completes, the intro slide is set up: layers start off their final
            // places, the banner is started, the scene dims to 102 and the loading buttons replace
            // the menu keys.
            if (GameFlow.advanceLoad()) {
               UiLayout.resetButtons();
               GameCanvas.soundEnabled = false;
               state = 16;
               GameMenu.startBanner(0, (Config.screenHeight >> 1) - 10, 20, Config.screenWidth, 40);
               this.stepIndex = 0;
               // The stripes start at x -40 and, in frames 1 to 3, move 30 per frame, capped at
               // 40: -40, -10, 20, 40.
               this.layoutOffsets[0][0] = -40;
               this.layoutOffsets[0][1] = 0;
               this.layoutOffsets[0][2] = 0;
               this.layoutOffsets[0][3] = 0;
               this.layoutOffsets[1][0] = 0;
               this.layoutOffsets[1][1] = (Config.screenHeight >> 1) + 56;
               this.layoutOffsets[1][2] = 0;
               this.layoutOffsets[1][3] = 0;
               this.layoutOffsets[2][0] = 48;
               this.layoutOffsets[2][1] = (Config.screenHeight >> 1) + 56;
               this.layoutOffsets[2][2] = 0;
               this.layoutOffsets[2][3] = 0;
               this.layoutOffsets[3][0] = 28;
               // Sprite 122 starts above the screen at y -116 and drops in during frames 8 and 9:
               // -116, -41, then capped at 20.
               this.layoutOffsets[3][1] = -116;
               this.layoutOffsets[3][2] = 0;
               this.layoutOffsets[3][3] = 0;
               // The stage label starts a line below the bottom, 78 right of centre, and 20
               // further left on screens 208 wide or less.
               this.layoutOffsets[4][0] = ((Config.screenWidth >> 1) + 78) - (Config.screenWidth <= 208 ? 20 : 0);
               this.layoutOffsets[4][1] = Config.screenHeight + TextRenderer.lineHeight;
               this.layoutOffsets[4][2] = 0;
               this.layoutOffsets[4][3] = 0;
               setFadeRange(0, 102);
               UiLayout.setupLoadingButtons();
               UiLayout.clearMenuButtons();
               UiLayout.clearSoftKeys();
            }
            break;
         case 6:
            this.updateMenuText();
            UiLayout.consumeKey(2);
            // Either back input returns to the pause menu with effect 1.
            if (UiLayout.releasedKey == UiLayout.backKeyCode || UiLayout.btnSideB.isReleased()) {
               state = 1;
               GameWorld.paused = true;
               UiLayout.clear();
               GameState.getInstance().playEffect(1);
            }
            break;
         case 7:
            UiLayout.enterOptionsButtons();
            // Left wins over right, and either one cancels up and down for this frame.
            boolean moveUp = UiLayout.consumeKey(UiLayout.keyMaskUp) || UiLayout.wideButton.isReleased() && menuCursor == 1;
            boolean moveDown;
            if (!UiLayout.consumeKey(UiLayout.keyMaskDown) && menuCursor != 0) {
               moveDown = false;
            } else {
               moveDown = true;
               moveUp = false;
            }

            boolean adjustLeft;
            boolean adjustRight;
            if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft) && (!UiLayout.wideButtonLeft.isReleased() || menuCursor != 0)) {
               if (!UiLayout.isKeyHeld(UiLayout.keyMaskRight) && (!UiLayout.wideButtonRight.isReleased() || menuCursor != 0)) {
                  adjustRight = false;
                  adjustLeft = false;
               } else {
                  adjustRight = true;
                  adjustLeft = false;
                  moveDown = false;
                  moveUp = false;
               }
            } else {
               adjustRight = false;
               adjustLeft = true;
               moveDown = false;
               moveUp = false;
            }

            UiLayout.consumeKey(2);
            if (UiLayout.consumeKey(524288)) {
               UiLayout.leaveOptionsButtons();
            } else if (moveUp) {
               --menuCursor;
               // Adding rowTotal before the modulo turns -1 into the last row.
               menuCursor = (menuCursor + rowTotal) % rowTotal;
            } else if (moveDown) {
               ++menuCursor;
               menuCursor = (menuCursor + rowTotal) % rowTotal;
            }

            // Values change only after the volume bar has settled, and are clamped to 0 through
            // the last entry of the row's value list, 0 to 10 for volume.
            if (this.cursorYOffset == TextRenderer.lineHeight && (adjustLeft | adjustRight)) {
               if (adjustLeft) {
                  if (this.repeatCounter == 5 || this.repeatCounter == 0) {
                     --this.optionCursors[menuCursor];
                     if (this.optionCursors[menuCursor] < 0) {
                        this.optionCursors[menuCursor] = 0;
                     }
                  }
               } else if (adjustRight && (this.repeatCounter == 5 || this.repeatCounter == 0)) {
                  ++this.optionCursors[menuCursor];
                  if (this.optionCursors[menuCursor] >= optionValues[menuCursor].length) {
                     this.optionCursors[menuCursor] = optionValues[menuCursor].length - 1;
                  }
               }

               if (rowIcons[menuCursor] == 54) {
                  // A non-zero level also sets effectsOn to 1; level 0 leaves effectsOn as it was.
                  if ((SystemRecord.level = this.optionCursors[menuCursor]) != 0) {
                     SystemRecord.effectsOn = 1;
                  }

                  GameState.getInstance().setVolumeLevel(SystemRecord.level);
                  GameState.getInstance().playEffect(0);
               }

               // Counts down to 0 and stays there while the key is held, so later held frames
               // adjust every frame.
               if (this.repeatCounter > 0) {
                  --this.repeatCounter;
               }
            } else {
               // With no adjustment this frame the gate resets, so the next press changes the
               // value at once.
               this.repeatCounter = 5;
            }

            UiLayout.consumeKey(2);
            // Leaving options also undoes the options buttons before returning to the pause menu.
            if (UiLayout.releasedKey == UiLayout.backKeyCode || UiLayout.btnSideB.isReleased()) {
               state = 1;
               UiLayout.leaveOptionsButtons();
               GameWorld.paused = true;
               UiLayout.clear();
               GameState.getInstance().playEffect(1);
            }
            break;
         case 8:
            // The back key returns to the pause menu, but the dialog is still polled in the same
            // frame.
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               state = 1;
               GameWorld.paused = true;
            }

            // Dialog result 0 takes the action; 1 and 400 return to the pause menu.
            switch (this.updateDialog()) {
               case 0:
                  // Confirming here goes straight back to the loading screen.
                  state = 5;
                  setFadeRange(255, 0);
                  break;
               case 1:
               case 400:
                  state = 1;
                  GameWorld.paused = true;
                  break;
               default:
                  break;
            }
            break;
         case 9:
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               state = 1;
               GameWorld.paused = true;
            }

            switch (this.updateDialog()) {
               case 0:
                  this.beginFade(3);
                  break;
               case 1:
               case 400:
                  state = 1;
                  GameWorld.paused = true;
                  break;
               default:
                  break;
            }
            break;
         case 10:
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               state = 1;
               GameWorld.paused = true;
            }

            switch (this.updateDialog()) {
               case 0:
                  // Confirming restores the mode 1 checkpoint and the menu state, fades to state 2
                  // and prepares the restart.
                  if (GameWorld.gameMode == 1) {
                     GameFlow.restoreCheckpoint();
                  }

                  GameMenu.restoreState();
                  this.beginFade(2);
                  UiLayout.prepareRestart();
                  break;
               case 1:
               case 400:
                  state = 1;
                  GameWorld.paused = true;
                  break;
               default:
                  break;
            }
            break;
         case 11:
            // Unlike states 8 to 10, a back key here skips polling the dialog.
            if (UiLayout.releasedKey == UiLayout.backKeyCode) {
               state = 1;
               GameWorld.paused = true;
            } else {
               switch (this.updateDialog()) {
                  case 0:
                     if (GameWorld.gameMode == 1) {
                        GameFlow.restoreCheckpoint();
                     }

                     GameMenu.restoreState();
                     UiLayout.prepareExit();
                     // Confirming restores saved state as in state 10 and then ends the game.
                     GameCanvas.destroyGame();
                     break;
                  case 1:
                  case 400:
                     state = 1;
                     GameWorld.paused = true;
                     break;
                  default:
                     break;
               }
            }
            break;
         case 12:
            // Stops before the next step would pass the centre: a 480-wide screen runs 510, 485,
            // ... 260, and on the next frame 235 < 240 starts the fade to black and moves to 13.
            if (this.slideX - 25 < Config.screenWidth >> 1) {
               this.slideX = Config.screenWidth;
               setFadeRange(0, 255);
               state = 13;
            } else {
               this.slideX -= 25;
            }
            break;
         case 13:
            // Once the fade to black ends, state 14 shows the icon on black.
            if (isTransitionDone()) {
               state = 14;
               this.fadeCounter = 0;
            }
            break;
         case 14:
            if (isTransitionDone()) {
               if (GameCanvas.soundEnabled) {
                  // With sound the exit happens at once unless the volume level is 0, in which
                  // case fadeCounter waits 128 frames first.
                  if (SystemRecord.level != 0 || SystemRecord.level == 0 && this.fadeCounter == 128) {
                     // Mode 0 fades to results (4) after submitting and saving the score; mode 1
                     // fades to state 3.
                     if (GameWorld.gameMode == 0) {
                        this.beginFade(4);
                        GameFlow.submitScore(GameMenu.getTotalScore());
                        GameFlow.saveProgress();
                     } else if (GameWorld.gameMode == 1) {
                        this.beginFade(3);
                     }

                     UiLayout.clearMenuButtons();
                     UiLayout.setupBackKey();
                  } else {
                     ++this.fadeCounter;
                  }
               }

               // The vibrationEnabled path returns to the loading screen.
               if (GameCanvas.vibrationEnabled) {
                  state = 5;
                  setFadeRange(255, 0);
               }
            }
            break;
         case 15:
            if (this.count > 0) {
               --this.count;
            }

            this.phase += 10;
            this.phase %= 360;
            this.updateSparks();
            switch (this.endingStep) {
               case 0:
                  if (this.count == 0) {
                     this.endingStep = 1;
                  }
                  break;
               case 1:
                  // The plane glides 2 pixels per frame and is clamped at the centre, which also
                  // ends the step.
                  this.planeX -= 2;
                  if (this.planeX < Config.screenWidth >> 1) {
                     this.planeX = Config.screenWidth >> 1;
                  }

                  if (this.planeX == Config.screenWidth >> 1) {
                     this.endingStep = 2;
                  }
                  break;
               case 2:
                  // The bird group glides 2 per frame until it reaches centre + 30, where it is
                  // clamped and the title step begins.
                  this.birdBaseX -= 2;
                  if (this.birdBaseX < (Config.screenWidth >> 1) + 30) {
                     this.birdBaseX = (Config.screenWidth >> 1) + 30;
                  } else {
                     birdsInPlace = false;
                  }

                  if (birdsInPlace) {
                     this.endingStep = 3;
                  }
                  break;
               case 3:
                  // pauseTimer is 0 on first entry, so the title starts moving at once; it eases
                  // in, holds 45 frames, eases out to 3*screenWidth/2, then hands over to the
                  // credits.
                  if (this.pauseTimer > 0) {
                     --this.pauseTimer;
                  }

                  if (this.pauseTimer == 0) {
                     this.scrollReady = true;
                  }

                  if (this.scrollReady) {
                     if (this.scrollBack) {
                        this.position = TextRenderer.easeTowards(this.position, Config.screenWidth >> 1, Config.screenWidth * 3 >> 1, 1, 3);
                        if (this.position == Config.screenWidth * 3 >> 1) {
                           this.scrollBack = false;
                           this.position = -Config.screenWidth >> 1;
                           this.endingStep = 4;
                           UiLayout.clearMenuButtons();
                           UiLayout.setupBackKey();
                        }
                     } else {
                        this.position = TextRenderer.stepTowardsSimple(this.position, Config.screenWidth >> 1, 1, 3);
                        if (this.position == Config.screenWidth >> 1) {
                           this.scrollBack = true;
                           this.pauseTimer = 45;
                           this.scrollReady = false;
                        }
                     }
                  }
                  break;
               case 4:
                  if (this.pauseTimer > 0) {
                     --this.pauseTimer;
                  }

                  // Holding actionButton cuts a page's hold short.
                  if (this.pauseTimer > 0 && UiLayout.actionButton.isPressed()) {
                     this.pauseTimer = 0;
                  }

                  // The last page index is creditLines.length + 1, so scrolling stops being
                  // requested once that page is shown.
                  if (this.pauseTimer == 0 && this.creditIndex < creditLines.length + 3 - 1 - 1) {
                     this.scrollReady = true;
                  }

                  if (this.scrollReady) {
                     if (this.scrollBack) {
                        this.position = TextRenderer.easeTowards(this.position, Config.screenWidth >> 1, Config.screenWidth * 3 >> 1, 1, 3);
                        if (this.position == Config.screenWidth * 3 >> 1) {
                           this.scrollBack = false;
                           this.position = -Config.screenWidth >> 1;
                           ++this.creditIndex;
                           // Adding 1 to 3 modulo 4 always lands on a different colour, so as long
                           // as randomRange stays within 1..3 consecutive pages never share one.
                           this.bgIndex += AudioManager.randomRange(1, bannerColors.length - 1);
                           this.bgIndex %= bannerColors.length;
                        }
                     } else {
                        this.position = TextRenderer.stepTowardsSimple(this.position, Config.screenWidth >> 1, 1, 3);
                        if (this.position == Config.screenWidth >> 1) {
                           this.scrollReady = false;
                           this.scrollBack = true;
                           this.pauseTimer = 45;
                        }
                     }
                  }

                  // Step 5 comes only after the last page has finished its hold, because on
                  // earlier pages the check above has already set scrollReady again.
                  if (!this.scrollReady && this.pauseTimer == 0 && this.creditIndex >= creditLines.length - 1) {
                     this.endingStep = 5;
                  }
                  break;
               case 5:
                  // Releasing btnSideB stops the music, fades to results (4) and marks the ending
                  // as done.
                  if (UiLayout.btnSideB.isReleased()) {
                     GameState.getInstance().stopBgm();
                     this.beginFade(4);
                     GameConstants.endingDone = true;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 16:
            // The first frame already sees stepIndex 1; after ten frames the tip and look
            // animation are dropped and the hold phase (17) begins.
            if (this.stepIndex < 10) {
               ++this.stepIndex;
            } else {
               loadingLines = null;
               this.introAnim = null;
               state = 17;
            }

            // Each layer's velocity comes from the frame window: stripes frames 1 to 3, tile strip
            // frames 5 to 7, backdrop frames 5 to 10, sprite 122 frames 8 to 9, label frames 9 to
            // 10.
            if (this.stepIndex > 0 && this.stepIndex <= 3) {
               this.layoutOffsets[0][2] = 30;
            } else {
               this.layoutOffsets[0][2] = 0;
            }

            if (this.stepIndex >= 5 && this.stepIndex <= 7) {
               this.layoutOffsets[1][2] = -97;
            } else {
               this.layoutOffsets[1][2] = 0;
            }

            if (this.stepIndex >= 5 && this.stepIndex <= 7) {
               this.layoutOffsets[2][2] = -7;
            } else if (this.stepIndex >= 8 && this.stepIndex <= 10) {
               this.layoutOffsets[2][2] = -7;
            } else {
               this.layoutOffsets[2][2] = 0;
            }

            if (this.stepIndex >= 8 && this.stepIndex <= 9) {
               this.layoutOffsets[3][3] = 75;
            } else {
               this.layoutOffsets[3][3] = 0;
            }

            if (this.stepIndex <= 8) {
               this.layoutOffsets[4][3] = 0;
            } else if (this.stepIndex == 9 || this.stepIndex == 10) {
               this.layoutOffsets[4][3] = -60;
            }

            if (this.layoutOffsets[0][0] + this.layoutOffsets[0][2] > 40) {
               this.layoutOffsets[0][0] = 40;
            } else {
               this.layoutOffsets[0][0] += this.layoutOffsets[0][2];
            }

            this.layoutOffsets[0][1] += this.layoutOffsets[0][3];
            this.layoutOffsets[1][0] += this.layoutOffsets[1][2];
            // The tile strip moves 97 per frame left but stops at x 0.
            if (this.layoutOffsets[1][0] < 0) {
               this.layoutOffsets[1][0] = 0;
            }

            this.layoutOffsets[1][1] += this.layoutOffsets[1][3];
            this.layoutOffsets[2][0] += this.layoutOffsets[2][2];

            // Keeps the backdrop x within 0..223: from 48, six frames of -7 give 6.
            while (this.layoutOffsets[2][0] < 0) {
               this.layoutOffsets[2][0] += 224;
            }

            this.layoutOffsets[2][0] %= 224;
            this.layoutOffsets[2][1] += this.layoutOffsets[2][3];
            this.layoutOffsets[3][0] += this.layoutOffsets[3][2];
            if (this.layoutOffsets[3][1] + this.layoutOffsets[3][3] > 20) {
               this.layoutOffsets[3][1] = 20;
            } else {
               this.layoutOffsets[3][1] += this.layoutOffsets[3][3];
            }

            this.layoutOffsets[4][0] += this.layoutOffsets[4][2];
            // The label rises 60 per frame but stops one line below the tile strip's row, at
            // mid-height + 56 + lineHeight.
            if (this.layoutOffsets[4][1] + this.layoutOffsets[4][3] < (Config.screenHeight >> 1) + 56 + TextRenderer.lineHeight) {
               this.layoutOffsets[4][1] = (Config.screenHeight >> 1) + 56 + TextRenderer.lineHeight;
            } else {
               this.layoutOffsets[4][1] += this.layoutOffsets[4][3];
            }

            if (state == 17) {
               this.stepIndex = 0;
            }

            // The camera and world keep updating behind the intro.
            Camera.updateCamera();
            GameWorld.updateWorld();
            break;
         case 17:
            // Holds for up to 48 frames with only the backdrop drifting left; any key skips to the
            // exit slide.
            if (this.stepIndex < 48) {
               ++this.stepIndex;
            } else {
               state = 18;
            }

            // Velocities left over from the last frame of state 16 stay in force for the other
            // layers; for example the stripes keep dx 0.
            this.layoutOffsets[2][2] = -7;
            this.layoutOffsets[4][3] = 0;
            this.layoutOffsets[0][0] += this.layoutOffsets[0][2];
            this.layoutOffsets[0][1] += this.layoutOffsets[0][3];
            this.layoutOffsets[1][0] += this.layoutOffsets[1][2];
            this.layoutOffsets[1][1] += this.layoutOffsets[1][3];
            this.layoutOffsets[2][0] += this.layoutOffsets[2][2];

            while (this.layoutOffsets[2][0] < 0) {
               this.layoutOffsets[2][0] += 224;
            }

            this.layoutOffsets[2][0] %= 224;
            this.layoutOffsets[2][1] += this.layoutOffsets[2][3];
            this.layoutOffsets[3][0] += this.layoutOffsets[3][2];
            this.layoutOffsets[3][1] += this.layoutOffsets[3][3];
            this.layoutOffsets[4][0] += this.layoutOffsets[4][2];
            this.layoutOffsets[4][1] += this.layoutOffsets[4][3];
            if (UiLayout.isAnyKeyPressed()) {
               state = 18;
            }

            if (state == 18) {
               this.stepIndex = 0;
            }

            Camera.updateCamera();
            GameWorld.updateWorld();
            break;
         case 18:
            // Four frames of exit motion: stepIndex goes 1, 2, 3, and the fourth frame hands over
            // to play; the stripes go from 40 to -80.
            if (this.stepIndex < 3) {
               ++this.stepIndex;
            } else {
               state = 0;
               titleActive = false;
            }

            this.layoutOffsets[0][2] = -30;
            this.layoutOffsets[1][2] = 0;
            this.layoutOffsets[2][2] = -105;
            this.layoutOffsets[3][3] = -75;
            this.layoutOffsets[4][3] = 45;
            this.layoutOffsets[0][0] += this.layoutOffsets[0][2];
            this.layoutOffsets[0][1] += this.layoutOffsets[0][3];
            this.layoutOffsets[1][0] += this.layoutOffsets[1][2];
            this.layoutOffsets[1][1] += this.layoutOffsets[1][3];
            this.layoutOffsets[2][0] += this.layoutOffsets[2][2];
            this.layoutOffsets[2][1] += this.layoutOffsets[2][3];
            this.layoutOffsets[3][0] += this.layoutOffsets[3][2];
            this.layoutOffsets[3][1] += this.layoutOffsets[3][3];
            this.layoutOffsets[4][0] += this.layoutOffsets[4][2];
            this.layoutOffsets[4][1] += this.layoutOffsets[4][3];
            // On handing over to play, the dimming fades out from 102.
            if (state == 0) {
               this.stepIndex = 0;
               setFadeRange(102, 0);
               // The full-screen area that let any touch skip the intro would turn every touch in
               // play into the attack key. A finger still down keeps its bit, so the keys go too.
               UiLayout.releaseTouchRegion();
               UiLayout.clear();
            }

            Camera.updateCamera();
            GameWorld.updateWorld();
            break;
         default:
            break;
      }

   }

   @Override
   public final void pause() {
      // States 1, 19, 21, 22 and 24 ignore the pause; listed screen states only record
      // pausedState; any other state, play included, opens the pause menu as the back key does.
      if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22) {
         if (state != 5 && state != 15 && state != 4 && state != 7 && state != 8 && state != 9 && state != 10 && state != 11 && state != 6 && state != 16
                 && state != 17 && state != 18 && state != 12 && state != 13 && state != 14) {
            GameMenu.resetMenu();
            state = 1;
            UiLayout.releaseButtons();
            GameWorld.paused = true;
            setFadeRange(0, 102);
            GameState.getInstance().stopBgm();
            UiLayout.setupMenuButtons();
         } else {
            this.pausedState = state;
         }
      }

   }

   @Override
   public final void resume() {
      // Only the screen states listed here are restored: the fade comes back in, input is cleared
      // and per-state setup is redone.
      if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22
              && (state == 5 || state == 15 || state == 4 || state == 7 || state == 8 || state == 9 || state == 10 || state == 11 || state == 6 || state == 16
              || state == 17 || state == 18)) {
         this.pausedState = -1;
         setFadeRange(255, 0);
         UiLayout.clear();
         switch (state) {
            // Options get their back key again, dialogs reselect index 1, the ending restarts
            // track 0, and the intro restarts the stage music unless the intro is done.
            case 7:
               UiLayout.clearMenuButtons();
               UiLayout.setupBackKey();
               break;
            case 8:
            case 9:
            case 10:
            case 11:
               this.selectedIndex = 1;
               break;
            case 15:
               GameState.getInstance().playTrack(0, true);
               break;
            case 16:
            case 17:
            case 18:
               if (!GameFlow.isIntroDone()) {
                  GameState.getInstance().playTrack(GameFlow.getStageType(), true);
               }
               break;
            default:
               break;
         }
      }

   }
}

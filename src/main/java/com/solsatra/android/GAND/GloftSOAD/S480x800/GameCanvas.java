/*
 * Runs the game's screen state machine and the drawing helpers that screens share. setState closes
 * the current screen and builds the next one from a state number. updateScreen and paintState then
 * pass each frame to that screen and swallow its exceptions, while pauseGame, resumeGame and
 * destroyGame pass on lifecycle calls. updateScreen and the icon helpers rely on loadResources
 * having run: it loads the saved record, picks the language, loads the text tables and creates the
 * shared icon animations. Static helpers draw panels, dialogs, scrolling strips, a black fade
 * overlay and touch controls; instance fields hold each screen's selection, help page and scroll
 * offsets.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import com.solsatra.android.util.ResourceLoader;

/**
 * Base for every screen. The static side is a state machine: one current screen, created by
 * setState and driven by updateScreen and paintState. Instance fields hold menu selection and
 * scroll state.
 */
public abstract class GameCanvas implements BaseConstants
{
    /**
     * Index of the active screen; it is -1 until the first setState, so the first call with a
     * non-negative state builds a screen.
     */
    public static int state = -1;
    private static boolean initialized = false;
    public static boolean soundOn = false;
    public static boolean paused = false;

    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static boolean musicEnabled;
    public static boolean keyRepeatEnabled;
    public static boolean showOverlay;

    /**
     * Filled by loadLocalizedStrings; localizedStrings stays null until then, which is what makes
     * loadResources resolve the language only once.
     */
    public static String[] localizedStrings;
    public static String[] helpPages;
    public static String[] aboutPages;

    public static String[] menuLines;
    protected static final int gapSmall = 8;
    protected static final int gapLarge = 10;
    private static String currentMenuLine;
    /**
     * Shift binds looser than the arithmetic, so this is (screenWidth - 67) >> 1; a width of 480
     * gives 206.
     */
    public static int volumeBarX = Config.screenWidth - 71 + 4 >> 1;
    public static AnimationSet statusAnimation = null;
    protected static ImageResource volumeTitleImage;
    private static ImageResource skipSoftkeyImage;

    public static int languageIndex = 0;
    /**
     * Rows are the text kinds in the order strings, help, about, staff, tips; columns follow
     * languageIndex 0 to 7, matching the indexes loadResources assigns from the locale.
     */
    public static String pathLanguages[][] =
	{
		{"/all_strings_EN","/all_strings_FR","/all_strings_DE","/all_strings_IT","/all_strings_ES","/all_strings_BR","/all_strings_PT","/all_strings_TR"}, // strings
		{"/help_EN","/help_FR","/help_DE","/help_IT","/help_ES","/help_BR","/help_PT","/help_TR"}, // help
		{"/about_EN","/about_FR","/about_DE","/about_IT","/about_ES","/about_BR","/about_PT","/about_TR"}, // about
		{"/staff_EN","/staff_FR","/staff_DE","/staff_IT","/staff_ES","/staff_BR","/staff_PT","/staff_TR"}, // staff
		{"/tips_EN","/tips_FR","/tips_DE","/tips_IT","/tips_ES","/tips_BR","/tips_PT","/tips_TR"}, // tips
	};

    /**
     * Current overlay alpha, compared with fadeTo by isTransitionDone; its starting 40 differs
     * from fadeTo's default of 0.
     */
    private static int fadeAlpha = 40;

    public static void onTransition(GraphicsContext graphics, boolean isFromNone, boolean isToNone)
    {
    }

    public static void drawOverlayFade(GraphicsContext graphics, int speed)
    {
        // fadeAlpha moves toward fadeTo in steps set by speed; isTransitionDone reports when
        // it has arrived.
        fadeAlpha = TextRenderer.stepTowards(fadeAlpha, fadeTo, 1, speed, 3);

        // At alpha 0 nothing is drawn at all, so a finished fade-out costs no pixel work.
        if (fadeAlpha != 0)
        {
            // the alpha byte of the overlay tile is rewritten only when the level changed
            if (tileAlpha != fadeAlpha)
            {
                // Only the top byte is replaced. The low 24 bits keep their RGB, which is 0
                // because this private buffer starts zeroed and only this loop writes it, so the
                // overlay is black. For fadeAlpha 40 every pixel becomes 0x28000000.
                for (int i = 0; i < 40; i++)
                    for (int j = 0; j < 40; j++)
                        tileBuffer[j * 40 + i] = (fadeAlpha << 24 & 0xff000000) | tileBuffer[j * 40 + i] & 0xffffff;

                // Remembering the written alpha lets later frames at the same level skip the
                // 1600-pixel rewrite.
                tileAlpha = fadeAlpha;
            }

            // The single 40x40 tile is stamped on a 40-pixel grid out to TextRenderer.twice of
            // each screen dimension.
            for(int i = 0; i < TextRenderer.twice(Config.screenWidth); i+=40)
                for(int j = 0; j < TextRenderer.twice(Config.screenHeight); j+=40)
                    graphics.drawPixels(tileBuffer, 0, 40, i, j, 40, 40, true);
        }
    }

    /**
     * fadeFrom is read only by setFadeRange; fadeTo is the target for drawOverlayFade and
     * isTransitionDone; tileAlpha is the alpha last written into tileBuffer.
     */
    private static int fadeFrom;
    private static int fadeTo;
    private static int tileAlpha;

    /**
     * The fade starts at fromAlpha and ends at toAlpha.
     */
    public static void setFadeRange(int fromAlpha, int toAlpha)
    {
        fadeFrom = fromAlpha;
        fadeTo = toAlpha;
        fadeAlpha = fadeFrom;
        // -1 mismatches any non-negative fadeAlpha, so the next drawOverlayFade rewrites the tile
        // even when the new start equals the old tile alpha.
        tileAlpha = -1;
    }

    public static int getCenteredY(int index, int count)
    {
        // Spaces count rows itemSpacing apart and centres the block vertically; for a height of
        // 800, count 3 and a spacing of 40 the rows land at 360, 400 and 440.
        return ((Config.screenHeight - (count - 1) * itemSpacing) >> 1) + (itemSpacing * index);
    }

    public static int getCenteredYSmall(int index, int count)
    {
        // Same as getCenteredY with a fixed spacing of 30. For a height of 800 and count 3: (800 -
        // 60) >> 1 = 370, so the items sit at 370, 400 and 430.
        return ((Config.screenHeight - (count - 1) * 30) >> 1) + (index * 30);
    }

    private static void drawTextAt(GraphicsContext graphics, String text, int x, int y, int anchor, int color, int mode)
    {
        TextRenderer.drawText(graphics, text, x, y - Config.textBaselineOffset, anchor, color, 0);
    }

    /**
     * Two-choice box: a title icon, then the two confirm buttons 37 px left and right of centre.
     * Each button is drawn pressed or normal from yesButton and noButton.
     */
    public static void drawDialog(GraphicsContext graphics, int type)
    {
        // Button state is refreshed before isPressed is read, so the highlight drawn matches this
        // frame's touches.
        UiLayout.updateConfirmButtons();
        drawSprite(graphics, 100, centerX, centerY);
        // The title label sits half a spacing plus 12 px above centre; the buttons and their
        // labels sit half a spacing below it.
        drawLabel(graphics, type, centerX, centerY - (itemSpacing >> 1) - 12);

        if (UiLayout.yesButton.isPressed())
            LoadingScreen.iconPressed.draw(graphics, centerX - 37, (centerY + (itemSpacing >> 1)));
        else
            LoadingScreen.iconNormal.draw(graphics, centerX - 37, (centerY + (itemSpacing >> 1)));

        if (UiLayout.noButton.isPressed())
            LoadingScreen.iconPressed.draw(graphics, centerX + 37, (centerY + (itemSpacing >> 1)));
        else
            LoadingScreen.iconNormal.draw(graphics, centerX + 37, (centerY + (itemSpacing >> 1)));

        // String ids 148 and 149 label the left and right buttons, with a slash drawn between them
        // at the centre.
        drawLabel(graphics, 148, centerX - 37, centerY + (itemSpacing >> 1));
        drawLabel(graphics, 149, centerX + 37, centerY + (itemSpacing >> 1));
        drawTextCentered(graphics, "/", centerX, centerY + (itemSpacing >> 1), 17);
    }

    public static void drawTextCentered(GraphicsContext graphics, String text, int x, int y, int anchor)
    {
        drawTextAt(graphics, text, x, y, anchor, 0xffffff, 0);
    }

   public static void updateScreen()
    {
        // Music is resumed on every call, even with no current screen, which is how it comes back
        // after pauseGame stopped it.
        GameState.getInstance().resumeBgm();

        if (currentScreen != null)
        {
            try
            {
                // && binds tighter than ||: title buttons update for state 0 or 2 while
                // Assets.state is 3, or for state 1 while TitleScreen.state is 0.
                if ((state == 0 || state == 2) && Assets.state == 3  || state == 1 && TitleScreen.state == 0)
                {
                    UiLayout.updateTitleButtons();
                    UiLayout.pauseButton.isPressed();
                }

                // The eight shared icon animations step once per call before the screen updates;
                // because they sit inside the try, an exception in any of them also skips
                // currentScreen.update.
                plusIconOff.advance();
                plusIconOn.advance();
                cancelIconOff.advance();
                cancelIconOn.advance();
                okIconOff.advance();
                okIconOn.advance();
                cursorIconOff.advance();
                cursorIconOn.advance();
                currentScreen.update();
            }
            catch (Exception ignored)
            {
                // errors of the current screen are ignored
            }
        }
    }

    public static void loadResources()
    {
        // SystemRecord.load runs before the language check below, since it supplies
        // SystemRecord.language.
        UiLayout.init();
        SystemRecord.load();

        // Created once and passed on through SystemRecord.hudSet, from which ensureSpriteSet
        // creates the shared spriteSet.
        if(statusAnimation == null)
            statusAnimation = new AnimationSet("/animation/all_status");

        SystemRecord.hudSet = statusAnimation;

        // The language is resolved only on the first call; later calls keep the tables already
        // loaded.
        if (localizedStrings == null)
        {
			String _nativelang = null;
			// A stored language of 0 means none chosen yet, so the device locale picks one, stored
			// as index + 1; a French locale gives languageIndex 1 and stores 2.
			if(SystemRecord.language == 0){
				_nativelang = System.getProperty("microedition.locale", "").toLowerCase();

				if(_nativelang.startsWith("fr"))
					languageIndex = 1;
				else if(_nativelang.startsWith("de"))
					languageIndex = 2;
				else if(_nativelang.startsWith("it"))
					languageIndex = 3;
				else if(_nativelang.startsWith("es"))
					languageIndex = 4;
				else if(_nativelang.startsWith("br"))
					languageIndex = 5;
				else if(_nativelang.startsWith("pt-br"))
					languageIndex = 5;
				else if(_nativelang.startsWith("pt")) // if its not 'pt-br'
				{
					// check if its pt_br
					String sub = null; // subcode
					// Here the region follows an underscore: for pt_br indexOf gives 2, sub is _br
					// and languageIndex becomes 5; pt_pt gives _pt and 6, as does pt with no
					// underscore.
					int _ndx = _nativelang.indexOf('_');
					if (_ndx > 0)
					{
						sub = _nativelang.substring(_ndx);
						_nativelang = _nativelang.substring(0, _ndx);
					}
					if (sub != null && (sub.equals("_br") || sub.equals("-br")))
						languageIndex = 5;
					else
						languageIndex = 6;
				}
				else if(_nativelang.startsWith("tr"))
					languageIndex = 7;
				else
					languageIndex = 0;

				SystemRecord.language = (languageIndex + 1);
			}
			else
			{
				// A saved choice sits one above its index, so a stored 3 loads the German tables
				// at index 2.
				languageIndex = SystemRecord.language - 1;
			}
			loadLocalizedStrings();
        }

        // Reloaded on every call, unlike the animation sets, which are created only when null.
        volumeTitleImage = ImageResource.load(GameManager.getResourceAsStream("/title/volume_pane.png"));

        if (cursorAnimation == null)
            cursorAnimation = new AnimationSet("/animation/cursor_jia");

        // The icon animations are rebuilt from the one cursor set on each call and start paused;
        // updateScreen advances them every frame.
        plusIconOff = cursorAnimation.createAnimation(0, true, 0);
        plusIconOn = cursorAnimation.createAnimation(1, true, 0);
        cancelIconOff = cursorAnimation.createAnimation(2, true, 0);
        cancelIconOn = cursorAnimation.createAnimation(2, true, 2);
        okIconOff = cursorAnimation.createAnimation(4, true, 0);
        okIconOn = cursorAnimation.createAnimation(5, true, 0);
        cursorIconOff = cursorAnimation.createAnimation(6, true, 0);
        cursorIconOn = cursorAnimation.createAnimation(7, true, 0);
        plusIconOff.pause(true);
        plusIconOn.pause(true);
        cancelIconOff.pause(true);
        cancelIconOn.pause(true);
        okIconOff.pause(true);
        okIconOn.pause(true);
        cursorIconOff.pause(true);
        cursorIconOn.pause(true);

        ResourceLoader.load();
    }
    public static void destroyGame()
    {
        // The screen is closed and dropped before exit is requested, so updateScreen and
        // paintState skip it if they run again.
        if (currentScreen != null)
        {
            currentScreen.close();
            currentScreen = null;
        }
        GameManager.requestExit();
    }

    public static void pauseGame()
    {
        if (currentScreen != null)
            currentScreen.pause();
        // Music stops even when there is no screen; it comes back through the resumeBgm in
        // updateScreen, not through resumeGame.
        GameState.getInstance().stopBgm();
    }

    public static void resumeGame()
    {
        if (currentScreen != null)
            currentScreen.resume();
    }

    public static boolean isTransitionDone()
    {
        // True once fadeAlpha reaches fadeTo exactly; polled after setFadeRange to wait for a fade
        // to finish.
        return fadeAlpha == fadeTo;
    }

    public final void drawMenuBackground(GraphicsContext graphics)
    {
        // Loaded on first use and kept in a static that all screens share.
        if (menuBackgroundImage == null)
        {
        	menuBackgroundImage = ImageResource.load(GameManager.getResourceAsStream("/title/menu_bg.png"));
		}

        int i, j;
        int offset = 24;

        // scrollX and scrollY belong to each instance, so every screen starts its own drift at 0
        // and wraps it every 24 px.
        scrollX += scrollSpeed;
        scrollY += scrollSpeed;

        scrollX %= offset; // cycle offset
        scrollY %= offset;

        // Copies are drawn every 48 px, starting 24 px left of scrollX and at -24 - scrollY, so
        // growing scroll values move the pattern right and up.
        for(i = scrollX - offset; i < Config.screenWidth; i += offset + offset)
            for(j = -offset - scrollY; j < Config.screenHeight; j += offset + offset)
                TextRenderer.drawScaledImage(graphics, menuBackgroundImage, i, j, 20);
    }

    /**
     * itemIndex is the help page used by initMenuText and updateMenuText; selectedIndex is the
     * highlighted choice, 0 or 1 in updateDialog; lastSelection is what setItems and resetItems
     * restore into selectedIndex.
     */
    private int itemIndex;
    public int[] itemIds;
    public int itemCount;
    public int scrollPosition = 0;
    public int panelTop;
    public int panelLeft;
    public boolean hasItems;
    public int selectedIndex;
    public int lastSelection;
    public static int panelSlideY;
    public int scrollX;
    public int scrollY;

    public final void resetSelection(int count, int offset)
    {
        resetItems(0);
        // Overrides the lastSelection that resetItems just restored, so the list starts on index
        // 1.
        selectedIndex = 1;
    }

    public final void setItems(int[] ids)
    {
        itemIds = ids;
        selectedIndex = 0;
        hasItems = true;
        // A null array throws here; the count always equals the array length, and scrolling
        // restarts at 0.
        itemCount = itemIds.length;
        scrollPosition = 0;
        selectedIndex = lastSelection;
    }

    public final void resetItems(int count)
    {
    	selectedIndex = 0;
        // A count-only list: itemIds keeps its old value, and hasItems false tells it apart from a
        // list set by setItems.
        hasItems = false;
        itemCount = count;
        scrollPosition = 0;
        selectedIndex = lastSelection;
    }

    public abstract void init();

    public abstract void paint(GraphicsContext graphics);

    public abstract void close();

    public static void ensureSpriteSet()
    {
        // Needs SystemRecord.hudSet, which loadResources sets; the looping animation is made once
        // and reused by every drawIconItem call.
        if (spriteSet == null)
        {
            spriteSet = SystemRecord.hudSet.createDefault();
            spriteSet.setLoop(true);
        }
    }

    private static void drawIconItem(GraphicsContext graphics, int resId, int x, int y, int mode)
    {
        String label = null;
        if (spriteSet == null)
            ensureSpriteSet();

        if (resId == 152)
            TextRenderer.drawImageAt(graphics, null, 0, 0, 0, 0, 0, x, y, 3);
        else if (resId == 153)
            TextRenderer.drawImageAt(graphics, null, 0, 0, 0, 0, 0, x, y, 3);
        else
        {
            // The listed ids are string indexes, drawn as their localized text 10 px above y,
            // which needs localizedStrings loaded; every other id except 152 and 153 is drawn as
            // an animation of spriteSet with the given transform.
            switch (resId)
            {
                case 1:
                    label = localizedStrings[1];
                    break;

                case 2:
                    label = localizedStrings[2];
                    break;

                case 4:
                    label = localizedStrings[4];
                    break;

                case 5:
                    label = localizedStrings[5];
                    break;

                case 6:
                    label = localizedStrings[6];
                    break;

                case 7:
                    label = localizedStrings[7];
                    break;

                case 12:
                    label = localizedStrings[12];
                    break;

                case 62:
                    label = localizedStrings[62];
                    break;

                case 63:
                    label = localizedStrings[63];
                    break;

                case 78:
                    label = localizedStrings[78];
                    break;

                case 79:
                    label = localizedStrings[79];
                    break;

                case 136:
                	label = localizedStrings[136];
                	break;

                case 145:
                	label = localizedStrings[145];
                	break;

                case 151:
                    label = localizedStrings[151];
                    break;

                default:
                    break;
            }

            if (label != null)
                TextRenderer.drawText(graphics, label, x, y - 10, 17, 0xffffff, 0x470e0a);
            else
            {
                spriteSet.setAnimId(resId);
                spriteSet.setTransform(mode);
                spriteSet.draw(graphics, x, y);
                // spriteSet is shared by all calls, so the transform is set back to 0 after each draw.
                spriteSet.setTransform(0);
            }
        }
    }

    public static void drawTileRow(GraphicsContext graphics, int tileIndex, int y)
    {
        drawTileStrip(graphics, tileIndex, 0, y);
    }

    public static void drawSprite(GraphicsContext graphics, int resId, int x, int y)
    {
        drawIconItem(graphics, resId, x, y, 0);
    }

    public static void drawTextLine(GraphicsContext graphics, int lineId, int x, int y, int anchor)
    {
        // lineId indexes localizedStrings directly, so it must be below the table's length.
        drawTextAt(graphics, localizedStrings[lineId], x, y, anchor, 0, 0);
    }

    public static void drawLabel(GraphicsContext graphics, int resId, int x, int y)
    {
        drawTextLine(graphics, resId, x, y, 17);
    }

    public static void drawPanel(GraphicsContext graphics, int x, int y, int width, int height)
    {
        // The panel edges come from three sprites: 117 at the bottom, 116 repeated between, and
        // 115 at the top. Each is drawn at x and again at x + width with transform 2.
        drawSprite(graphics, 117, x, y + height);
        drawIconItem(graphics, 117, x + width, y + height, 2);
        // The middle is clipped to height - 48 px between the end pieces; for height 100, rows
        // start at 0, 24 and 48 and the third is cut to 4 px. Heights up to 48 get no middle.
        if (height - 48 > 0)
        {
            TextRenderer.setScaledClip(graphics, x, y + 24, width, height - 48);
            for (int row = 0; row < height - 48; row += 24)
            {
                drawSprite(graphics, 116, x, y + 24 + row);
                drawIconItem(graphics, 116, x + width, y + 24 + row, 2);
            }
        }

        // The clip is restored to the full screen whether or not a middle was drawn.
        TextRenderer.setScaledClip(graphics, 0, 0, Config.screenWidth, Config.screenHeight);
        drawSprite(graphics, 115, x, y);
        drawIconItem(graphics, 115, x + width, y, 2);
    }

    private void drawScrollingStrip(GraphicsContext graphics, int resId, int y, int spacing)
    {
        int step = spacing;
        int offset;

        // A row of iconSprites[0] tiles is drawn under the moving sprites.
        drawTileStrip(graphics, 0, 0, y);

        // Sprites slide left 3 px per call and wrap after one step. For step 120 and width 480,
        // stepCount is 6 and after scrollPosition 3 the copies sit at -3, 117, 237 and so on.
        scrollPosition += 3;
        scrollPosition %= step;

        offset = 0;
        // Only a negative scrollPosition, which outside code can set, moves offset: it drops one
        // step so the first copy starts left of the edge.
        while (offset - scrollPosition > 0)
            offset -= step;

        for (int i = 0; i < stepCount; i++)
            drawSprite(graphics, resId, (i * step) + offset - scrollPosition, y);
    }

    public static void drawTileStrip(GraphicsContext graphics, int tileIndex, int xBase, int y)
    {
        // tileIndex picks one of the three ids in iconSprites, so it must be 0 to 2; tileCount
        // copies are drawn 80 px apart, six for a width of 480.
        for (int i = 0; i < tileCount; i++)
            drawSprite(graphics, iconSprites[tileIndex], (i * tileWidth) + xBase, y);
    }
    /**
     * Icon animations built by loadResources from cursorAnimation, advanced by updateScreen and
     * drawn by drawMenu.
     */
    private static Animation cancelIconOff;
    public static Animation plusIconOff;
    public static Animation plusIconOn;
    public static Animation cancelIconOn;
    public static Animation okIconOff;
    public static Animation okIconOn;
    private static Animation cursorIconOff;
    public static Animation cursorIconOn;
    static AnimationSet cursorAnimation;

    /**
     * One 40x40 ARGB tile reused across the whole fade overlay.
     */
    private static int[] tileBuffer = new int[40 * 40];

    /**
     * Shared animation for drawIconItem, created lazily by ensureSpriteSet.
     */
    private static Animation spriteSet;
    /**
     * The one active screen; null before the first setState and after destroyGame.
     */
    private static GameCanvas currentScreen;

    /**
     * Sprite ids for drawTileStrip, chosen by tileIndex.
     */
    private static int [] iconSprites = new int[]{ 103,102,118 };

    /**
     * The taller of the font height and 18, plus 2; a 16 px font gives 20.
     */
    public final static int barHeight = (Config.fontHeight > 18 ? Config.fontHeight : 18) + 2;

    public final static int centerX = Config.screenWidth >> 1;
    public final static int centerY = Config.screenHeight >> 1;
    /**
     * The larger of itemSpacing and 32, plus 20.
     */
    public static final int mainMenuY = (itemSpacing > 32 ? itemSpacing : 32) + 20;
    public final static int scrollOffset = 0;

    private static int scrollSpeed = TextRenderer.halfRoundUp(1);

    private static int tileWidth = 80;
    public static final int panelWidth = 120;
    public static final int panelHeight = 224;
    /**
     * For a width of 480 this is (480 + 240) / 120 = 6.
     */
    public static final int panelCount = ((Config.screenWidth + (panelWidth << 1)) / panelWidth);
    /**
     * Ceiling of the width over 80: a width of 480 gives 6 tiles.
     */
    private static int tileCount = ((Config.screenWidth + tileWidth) - 1) / tileWidth;

    private static int stepWidth = 120;
    /**
     * Ceiling of the width over 120, plus two: a width of 480 gives 6.
     */
    private static int stepCount = ((Config.screenWidth + stepWidth - 1) / stepWidth) + 2;

    /**
     * 10 in a compact layout or when the height is below 220 px, otherwise 30.
     */
    public final static int topMargin = Config.compactLayout ? 10 : (Config.screenHeight < 220) ? 10 : 30;

    static int scrollBase = -73;

    public static final int panelX = (Config.screenWidth - Config.panelWidth) >> 1;
    public static final int panelBodyWidth = Config.panelWidth;
    /**
     * Leaves 30 px above and below the body; a height of 800 gives 740.
     */
    public static final int panelBodyHeight = Config.screenHeight - 30 - 30;

    /**
     * 90 px on each side in landscape and 26 in portrait; the content widths subtract both sides,
     * so a portrait width of 480 gives 428 and an inner width of 418.
     */
    public final static int sideMargin = (Config.screenWidth > Config.screenHeight) ?  90  : 26 ;
    /**
     * 40 px below the screen bottom; it is the start value of baseY and menuY, and so of
     * panelSlideY.
     */
    public final static int bottomY = Config.screenHeight + 40;
    public static int baseY = bottomY;
    public final static int contentWidth = Config.screenWidth - (sideMargin << 1);
    public final static int contentInnerWidth = Config.screenWidth - ((sideMargin + 5) << 1);

    private static ImageResource iImageLabel = null;

    private static int menuOffsetX = 0;
    private static int menuOffsetY = 0;

    public static int menuX = sideMargin;
    public static int menuY = bottomY;
    public final static int menuWidth = contentWidth;

    public static byte[] scratchBytes = new byte[4];

    private static ImageResource menuBackgroundImage;

    public static void loadLocalizedStrings()
    {
    		try
    		{
    			// A negative languageIndex falls back to the first column; 8 or above throws into
    			// the catch and leaves localizedStrings as it was.
    			int _i = 0;
    	    		if(languageIndex >= 0)
    	    			_i = languageIndex;

    				// language strings
    				String pathLanguage = pathLanguages[0][_i];
    				localizedStrings = TextRenderer.loadLines(pathLanguage);

                    // Help and about are cleared first, so a failure in a later load leaves them
                    // null rather than holding the previous language's pages.
                    helpPages = null;
                    aboutPages = null;

                    // help
                    pathLanguage = pathLanguages[1][_i];
                    helpPages = TextRenderer.loadLines(pathLanguage);

                    // about
                    pathLanguage = pathLanguages[2][_i];
                    aboutPages = TextRenderer.loadLines(pathLanguage);

                    // staff
                    pathLanguage = pathLanguages[3][_i];
                    TextRenderer.loadLines(pathLanguage);

                    // tips
                    pathLanguage = pathLanguages[4][_i];
                    TextRenderer.loadLines(pathLanguage);
                } catch (Exception e){
                    // a missing text file leaves the remaining tables unloaded
                }
    }

    private static AnimationSet touchPanelBackground;
    private static AnimationSet touchPanel;
    private static Animation touchPanelFrame;
    private static Animation touchPanelFrame2;

    private static void loadTouchPanel()
    {
        // Either name being null triggers a reload of both.
        if (touchPanel == null || touchPanelBackground == null)
        {
       		String panelPath = "/tuch/touch_panel";
        	// One set and one animation back both names, so drawTouchButtonA and drawTouchButtonB
        	// share a frame object; each sets its frame id just before drawing, so nothing carries
        	// over between buttons.
        	touchPanelBackground = touchPanel = new AnimationSet(panelPath);
        	touchPanelFrame2 = touchPanelFrame = touchPanel.createAnimation(0, true, 0);
        }
    }
    public static void drawTouchButtonA(GraphicsContext graphics, int frameId, int x, int y)
    {
        if (touchPanelFrame == null)
            loadTouchPanel();

        touchPanelFrame.setAnimId(frameId);
        touchPanelFrame.draw(graphics, x, y);
    }

    public static void drawTouchButtonB(GraphicsContext graphics, int frameId, int x, int y)
    {
        if (touchPanelFrame2 == null)
            loadTouchPanel();

        touchPanelFrame2.setAnimId(frameId);
        touchPanelFrame2.draw(graphics, x, y);
    }

    public static void setState(int nextState)
    {
        // Asking for the current state does nothing: the screen is neither rebuilt nor
        // re-initialised.
        if (GameCanvas.state != nextState)
        {

            // The old screen is closed before the new one exists, and state is updated before
            // init, so the new screen's init already sees the new state.
            if (currentScreen != null)
            {
                currentScreen.close();
                currentScreen = null;
            }

            GameCanvas.state = nextState;

            switch (state)
            {
                case 0:
                    currentScreen = new Assets();
                    break;

                case 1:
                    currentScreen = new TitleScreen();
                    break;

                // State 2 first unloads the camera, map and background and resets the buttons,
                // then falls through so it also builds Assets(state).
                case 2:
                    Camera.unload();
                    MapLoader.reset();
                    if (Background.current != null)
                        Background.current.close();

                    UiLayout.resetButtons();

                case 3:
                case 4:
                case 5:
                    currentScreen = new Assets(state);
                    break;

                default:
                    break;
            }

            currentScreen.init();
        }
    }
    public static void paintState(GraphicsContext graphics)
    {
        if (currentScreen != null)
        {
            try
            {
                currentScreen.paint(graphics);
            }
            catch (Exception ex){
                // errors of the current screen are ignored
            }

            // The fade overlay is drawn over the screen only while showOverlay is set, and never
            // when there is no screen.
            if (showOverlay)
                drawOverlayFade(graphics, 3);
        }
    }

    public static void drawSoftkeySkip(GraphicsContext graphics)
    {
        if (skipSoftkeyImage == null)
            skipSoftkeyImage = ImageResource.load(GameManager.getResourceAsStream("/title/softkey_skip.png"));

        TextRenderer.drawScaledImage(graphics, skipSoftkeyImage, 2, Config.screenHeight - 2, 36);
    }

    public GameCanvas() {
        // panelTop is four item spacings plus 20, and panelLeft centres that amount in the screen
        // height; a spacing of 40 and a height of 800 give 180 and 310.
        panelTop = (itemSpacing << 2) + 20;
        panelLeft = (Config.screenHeight - panelTop) >> 1;
        hasItems = true;
        lastSelection = 0;
        // panelSlideY is static, so building any screen resets it to menuY.
        panelSlideY = menuY;
    }

    public final void drawStrip(GraphicsContext graphics, int resId)
    {
        drawScrollingStrip(graphics, resId, topMargin, stepWidth);
    }

    public final void drawScrollStrip(GraphicsContext graphics, int resId, int yOffset)
    {
        // The same strip as drawStrip, with copies 160 px apart instead of 120, also at topMargin.
        drawScrollingStrip(graphics, resId, topMargin,  160);
    }

    public final void drawPausedScene(GraphicsContext graphics)
    {
        drawOverlayFade(graphics, 3);
    }

    public final int updateDialog()
    {
      	// Returns -1 while nothing is decided, the highlighted index 0 or 1 when its button is
      	// released, or 400 when side button B is released in Assets state 10 or 17.
      	int selectValue = -1;

        UiLayout.updateConfirmButtons();

        // A press on the button that is not highlighted only moves the highlight; a choice is
        // confirmed by a release on the highlighted button, never by a press.
        if (UiLayout.yesButton.isPressed() && selectedIndex == 1)
        {
            selectedIndex = 0;
        }
        else if (UiLayout.noButton.isPressed() && selectedIndex == 0)
        {
            selectedIndex = 1;
        }
        else if ((UiLayout.yesButton.isReleased() && selectedIndex == 0) || (UiLayout.noButton.isReleased() && selectedIndex == 1))
        {
            UiLayout.resetConfirmButtons();
            // Confirmation plays sound alias 0 and the side button plays 1.
            GameState.getInstance().playSeAlias(0);
            selectValue = selectedIndex;
        }
        else if ((Assets.state == 10 || Assets.state == 17) && UiLayout.btnSideB.isReleased())
        {
            UiLayout.resetConfirmButtons();
            GameState.getInstance().playSeAlias(1);
            selectValue = 400;
        }
        else if(UiLayout.consumeKey(UiLayout.keyMaskLeft))
        {
            // Subtracting, then adding 2 before the modulo flips 0 and 1 without going negative: 0
            // - 1 + 2 = 1, and 1 - 1 + 2 = 2, which % 2 is 0. Touch checks come first, so a key
            // acts only when no button event did.
            selectedIndex--;
            selectedIndex += 2;
            selectedIndex %= 2;
        }
        else if(UiLayout.consumeKey(UiLayout.keyMaskRight))
        {
            selectedIndex++;
            selectedIndex += 2;
            selectedIndex %= 2;
        }

        return selectValue;
    }

    public final void initMenuText()
    {
         // Starts at help page 0 with the scroll reset and needs helpPages loaded; pages wrap to
         // the panel width minus 20 px, and the first wrapped line, tag removed, becomes the
         // heading drawMenu shows.
         itemIndex = 0;
         TextRenderer.resetScroll();

         menuLines = TextRenderer.wrapText(helpPages[itemIndex], Config.panelWidth - 20);
         currentMenuLine = TextRenderer.stripAlignTag(menuLines[0]);
    }
    public final void updateMenuText()
    {
        // paginated menu

        int prevMenuItemIndex;
        boolean navButtonPressed;
        boolean acceptButtonPressed;


    	// The old page is kept so a change can be detected after both touch and key moves apply.
    	prevMenuItemIndex = itemIndex;

    	UiLayout.updateArrowButtons();

        // Touch arrows and left/right keys are separate chains, so both can move the page in one
        // call: a right-arrow release plus the right key gives +2.
        if (UiLayout.padButton0.isReleased())
        {
        	itemIndex--;
            UiLayout.padButton0.reset();
        }
        else if (UiLayout.padButton1.isReleased())
        {
        	itemIndex++;
            UiLayout.padButton1.reset();
        }

        // indicates whether to navigate text or increment the main menu item index
        navButtonPressed = UiLayout.padButton2.isReleased() || UiLayout.isKeyHeld(UiLayout.keyMaskUp);
        // Scroll inputs count while the up or down key is held, and go to
        // TextRenderer.updateScroll as accept, then nav.
        acceptButtonPressed = UiLayout.padButton3.isReleased() || UiLayout.isKeyHeld(UiLayout.keyMaskDown);

        if (UiLayout.consumeKey(UiLayout.keyMaskLeft))
        {
        	itemIndex--;
        }
        else if (UiLayout.consumeKey(UiLayout.keyMaskRight))
        {
        	itemIndex++;
        }

        // update text
        TextRenderer.updateScroll(acceptButtonPressed, navButtonPressed);


        // wrap
        itemIndex += helpPages.length;
        // Adding the length before the modulo wraps a step below 0: with 5 pages, -1 becomes 4 and
        // 5 becomes 0.
        itemIndex %= helpPages.length;

        // if item index has changed - that's the main menu item index, not the text index
        if (itemIndex != prevMenuItemIndex)
        {
        	TextRenderer.resetScroll();

	        menuLines = TextRenderer.wrapText(helpPages[itemIndex], Config.panelWidth - 20);
	        currentMenuLine = TextRenderer.stripAlignTag(menuLines[0]);
        }
    }

    public void onShow(){}
    public void onHide(){}
    public abstract void update();
    public abstract void pause();
    public abstract void resume();

	public final void drawMenu(GraphicsContext graphics)
	{
        // Layers go back to front: scrolling background, the strip of sprite 6, the panel, the
        // heading, the arrows, the body text, then the scroll markers.
        drawMenuBackground(graphics);

        drawStrip(graphics, 6);

        drawPanel(graphics, panelX, 30, panelBodyWidth, panelBodyHeight);

        TextRenderer.drawText(graphics, currentMenuLine, Config.screenWidth >> 1, 38, 17, 0xFFFFFF,0);

        // Each arrow swaps to another icon while its pad button is held; the right arrow mirrors
        // the left one's x about the screen width.
        if (UiLayout.padButton0.isPressed())
            cursorIconOff.draw(graphics, panelX + 17, Config.textBaselineOffset + 38);
        else
            cancelIconOff.draw(graphics, panelX + 17, Config.textBaselineOffset + 38);

        if (UiLayout.padButton1.isPressed())
            cursorIconOn.draw(graphics, Config.screenWidth - (panelX + 17), Config.textBaselineOffset + 38);
        else
            cancelIconOn.draw(graphics, Config.screenWidth - (panelX + 17), Config.textBaselineOffset + 38);

        graphics.setColor(0x000000);
        TextRenderer.drawWrappedText(graphics, menuLines, panelX + 10, Config.headerHeight + 38, Config.panelWidth - 20, panelBodyHeight - 16 - Config.headerHeight, 1, true, 0xffffff, 0x470e0a, 0);

        // The bottom markers appear only while TextRenderer's frmScroll and frmOverflow flags are
        // set, 22 px either side of centre.
        if (TextRenderer.frmScroll)
        {
            if (UiLayout.padButton2.isPressed())
                okIconOff.draw(graphics, (Config.screenWidth >> 1) - 22, Config.screenHeight - 20);
            else
                plusIconOff.draw(graphics, (Config.screenWidth >> 1) - 22, Config.screenHeight - 20);
        }

        if (TextRenderer.frmOverflow)
        {
            if (UiLayout.padButton3.isPressed())
                okIconOn.draw(graphics, (Config.screenWidth >> 1) + 22, Config.screenHeight - 20);
            else
                plusIconOn.draw(graphics, (Config.screenWidth >> 1) + 22, Config.screenHeight - 20);
        }
	}

    public static void drawSoftKeys(GraphicsContext graphics)
    {
        // With a side menu listener the back and side-B buttons are drawn, otherwise the virtual
        // joystick and action button; frame ids come in pairs, one for pressed and one for normal.
        if (UiLayout.sideMenuListener != null)
        {
            // The back button is hidden in the listed Assets and TitleScreen states, and side-B
            // only in Assets state 28.
            if (Assets.state != 12 && Assets.state != 5 && Assets.state != 13 && Assets.state != 11 && Assets.state != 10 && Assets.state != 16
                    && Assets.state != 7 && Assets.state != 17 && TitleScreen.state != 7 && TitleScreen.state != 6)
            {
                if (UiLayout.backButton.isPressed())
                    drawTouchButtonA(graphics, 4, Config.screenWidth - 408 + 29, 201);
                else
                    drawTouchButtonA(graphics, 3, Config.screenWidth - 408 + 29, 201);
            }

            if (Assets.state != 28)
            {
                if (UiLayout.btnSideB.isPressed())
                    drawTouchButtonA(graphics, 6, Config.screenWidth - 61 + 20, 201);
                else
                    drawTouchButtonA(graphics, 5, Config.screenWidth - 61 + 20, 201);
            }
        }
        else
        {
            if (VirtualJoystick.isIdle())
            {
                drawTouchButtonB(graphics, 1, 35, 161);
            }
            else if (VirtualJoystick.isPressed() || VirtualJoystick.isActive())
            {
                drawTouchButtonB(graphics, 1, 35, 161);

                // the knob is kept within a radius of 30 around the pad
                int touchX = VirtualJoystick.getTouchX() - 10;
                int touchY = VirtualJoystick.getTouchY();
                // The pad centre is (55, 181) after the 10 px shift of x, and 900 is 30 squared. A
                // touch at (75, 190) gives dx 10 and dy 9, inside the radius, so the knob is drawn
                // at (55, 180); farther touches use the pad angle's cos and sin scaled by 30/100.
                int dx = touchX - 55;
                int dy = touchY - 181;
                int knobX = (dy * dy + dx * dx > 900 ? TextRenderer.cos(UiLayout.padJoystick.getAngle()) * 30 / 100 + 55 : touchX) - 10;

                touchX = VirtualJoystick.getTouchX() - 10;
                int knobY = VirtualJoystick.getTouchY();
                dx = touchX - 55;
                dy = knobY - 181;
                if (dx * dx + dy * dy > 900)
                    knobY = TextRenderer.sin(UiLayout.padJoystick.getAngle()) * 30 / 100 + 181;
                knobY -= 10;

                drawTouchButtonB(graphics, 2, knobX, knobY);
            }

            if (UiLayout.actionButton.isPressed())
                drawTouchButtonB(graphics, 10, Config.screenWidth - 72, 164);
            else
                drawTouchButtonB(graphics, 9, Config.screenWidth - 72, 164);
        }
    }
}

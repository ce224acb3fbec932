package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Layout constants. Sizes are in the half units the game draws in: the 800x480 renderer is 400 by
 * 240 of them, and the drawing helpers double each value.
 */
public interface Config {
    int screenWidth = 400;
    int screenHeight = 240;

    /**
     * One text line, from the font: 16 on screens 208 wide or less, else 20.
     */
    int lineHeight = TextRenderer.lineHeight;
    /**
     * Pause rows are drawn rowHeight + 8 apart, the 28 between UiLayout's popup rows.
     */
    int rowHeight = lineHeight;
    /**
     * The dialog buttons are drawn half of this below the centre line, the middle of UiLayout's
     * 28-tall yes and no areas.
     */
    int itemSpacing = 28;
    /**
     * The help page arrows sit 17 inside the panel. 242 puts them on the centres of UiLayout's
     * page pads, 96 and 304.
     */
    int panelWidth = 242;
    /**
     * Text is raised by this so that its y names the baseline. The help arrows at this + 38 then
     * sit at the centre of the page pads, 30 to 78.
     */
    int textBaselineOffset = 16;
    /**
     * The help body starts one text line below the page title.
     */
    int headerHeight = lineHeight;
    /**
     * Only bounds the status bar: any value up to 18 gives a bar of 20. Chosen as the ascent.
     */
    int fontHeight = 16;
    /**
     * Width of the tips panel on the loading screen; the code only needs it well under
     * screenWidth. Chosen close to the help panel's width.
     */
    int textWidth = 240;
    /**
     * Gap between credit lines, one text line.
     */
    int lineSpacing = lineHeight;
    /**
     * Half a text line (only the unused item-count panel reads it).
     */
    int textOffset = lineHeight >> 1;
    /**
     * One view width: Boss5's camera spans before and after the fight are this wide.
     */
    int viewOffset = screenWidth;
    /**
     * false keeps the 30-unit top margin on this 240-tall screen.
     */
    boolean compactLayout = false;
    /**
     * Less 4, the step between tip lines; chosen so that the step is one text line.
     */
    int boardHeight = lineHeight + 4;
    /**
     * The tips start this far below the tips header; chosen as one line and a 4-unit gap.
     */
    int baseY = lineHeight + 4;
    /**
     * The five high-score rows are drawn from scoreListTop + 60, 20 apart; 30 keeps the last one
     * at 170, inside the screen.
     */
    int scoreListTop = 30;
    /**
     * The sound prompt's two buttons and labels sit in the bottom corners, the row of UiLayout's
     * side buttons (205 to 240); the right ones mirror the left icon at 16 and label at 9.
     */
    int btnTopLeftY = 222;
    int btnTopRightX = screenWidth - 16;
    int btnTopRightY = btnTopLeftY;
    int titleY = btnTopLeftY;
    int hintX = screenWidth - 9;
    int hintY = btnTopLeftY;
    /**
     * Heights of the nine bands of the first stage's background, top to bottom: three scrolling
     * cloud bands, one still band and five parallax bands. StageOneBackground allows at most nine;
     * their sum is the height of /map/stage1_bg.png in half units, chosen as the view height.
     */
    int[] layerHeights = {40, 24, 16, 40, 16, 16, 24, 32, 32};
    /**
     * Carried as BaseConstants.BASE_VALUE, which nothing reads.
     */
    int CONFIG_VALUE = 0;
}

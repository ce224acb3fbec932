/*
 * Static helpers for drawing text and images on a screen addressed at twice the coordinates
 * callers pass, so many methods double positions with twice before calling GraphicsContext. Text
 * is drawn glyph by glyph from a bitmap font loaded in the static block, with recoloured copies
 * that setFont selects. loadLines reads a UTF-8 text resource into lines, wrapText splits a string
 * into lines that fit a width, and the list drawers render such lines with optional <H>, <L> or
 * <R> tags. The list drawers and updateScroll share static scroll state: the drawers set
 * frmOverflow and frmScroll, and updateScroll moves scrollIndex from held input.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TextRenderer
{

    // Replaces the first "YYY" placeholder in the text with the given value.
    public static String replacePlaceholder(String text, String value)
    {
        // Example: "Score YYY" with "10" gives "Score 10". Only the first of several YYY is
        // replaced, and text without YYY comes back unchanged.
        int index = text.indexOf("YYY");
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(text);
        String result;
        if(index < 0)
        {
            result = textBuffer.toString();
        } else
        {
            textBuffer.delete(index, index + 3);
            textBuffer.insert(index, value);
            result = textBuffer.toString();
        }
        return result;
    }

    /**
     * All four values are doubled before drawRect, so a 10 by 5 rectangle at 3, 4 covers 20 by 10
     * screen pixels from 6, 8.
     */
    public static final void fillScaledRect(GraphicsContext gc, int x, int y, int width, int height)
    {
        gc.drawRect(twice(x), twice(y), twice(width), twice(height));
    }

    public static final void drawScaledText(GraphicsContext gc, String text, int x, int y, int color)
    {
        gc.drawString(text, twice(x), twice(y), color);
    }

    /**
     * Draws the text on one line through drawAlignedText, with align used as the anchor bits.
     */
    public static void drawText(GraphicsContext gc, String text, int x, int y, int align, int maxLines, int lineHeight)
    {
        drawAlignedText(gc, text, x, y, align);
    }

    /**
     * Scrolls the lines upward: each call advances scrollOffset by 2, and once it passes
     * listHeight + height - lineHeight the list starts again from 0. The clip runs from lineHeight
     * + 38 down to 38 + height, in half units, and is reset to 0, 0, 800, 480 at the end.
     */
    public static void drawTextList(GraphicsContext gc, String strArray[], int x, int y, int width, int height, int txtColor, int txtStyle, int align)
    {
        if(strArray == null)
            return;
        int listHeight = strArray.length * rowHeight;
        setScaledClip(gc, x, lineHeight + 38, width, height - lineHeight);
        // top edge of the visible scrolling area
        int clipTop = lineHeight + 38;
        if(scrollOffset > (listHeight + height) - lineHeight)
            scrollOffset = 0;
        scrollOffset += 2;
        int wx = x;
        for(int i = 0; i < strArray.length; i++)
        {
            String strWord = strArray[i];
            // A line starting with a <tag> sets alignTag, which is static and so stays in force
            // for the following untagged lines.
            if(strArray[i].indexOf("<") != -1 && strArray[i].indexOf(">") != -1)
            {
                alignTag = strArray[i].substring(strArray[i].indexOf("<") + 1, strArray[i].indexOf(">"));
                strWord = strArray[i].substring(strArray[i].indexOf(">") + 1);
            }
            // stringWidth is in full pixels, so halfRoundUp turns it into half units before
            // centring: width 200 and a 101 pixel line give 51 and wx = x + 74.
            if(alignTag.indexOf("H") != -1)
            {
                wx = (width - halfRoundUp(stringWidth(0, strWord))) / 2 + x;
            } else
            if(alignTag.indexOf("L") != -1)
                wx = x;
            else
            if(alignTag.indexOf("R") != -1)
                wx = x + width - halfRoundUp(stringWidth(0, strWord));
            // Row i's top is 38 - scrollOffset + height - lineHeight + rowHeight * i; the row is
            // skipped when its bottom is at or above the clip top, or when it starts at least
            // lineHeight below the clip bottom.
            if((38 - scrollOffset + height + rowHeight * i <= clipTop) || (38 - scrollOffset - lineHeight + rowHeight * i >= clipTop))
                continue;
            drawAlignedText(gc, strWord, wx, (38 - scrollOffset + height) - lineHeight + rowHeight * i, 20);
        }

        gc.setClip(0, 0, 800, 480);
    }

    /**
     * frmScroll tells whether earlier lines are hidden and frmOverflow whether a line was cut off
     * at the bottom; updateScroll reads both.
     */
    public static void drawScrollingList(GraphicsContext gc, String strArray[], int x, int y, int width, int height, int lineSpacing, int align, int txtStyle, int lineHeight)
    {
        if(strArray == null)
            return;
        frmOverflow = false;
        if(scrollIndex > 0)
            frmScroll = true;
        else
            frmScroll = false;
        int wx = x;
        for(int i = 0; i < strArray.length; i++)
        {
            // Uses the class's lineHeight, not the parameter of that name. Lines before
            // scrollIndex give negative offsets and never stop the loop.
            if((i - scrollIndex) * lineSpacing + TextRenderer.lineHeight > height)
            {
                frmOverflow = true;
                return;
            }
            String strWord = strArray[i];
            if(strArray[i].indexOf("<") != -1 && strArray[i].indexOf(">") != -1)
            {
                alignTag = strArray[i].substring(strArray[i].indexOf("<") + 1, strArray[i].indexOf(">"));
                strWord = strArray[i].substring(strArray[i].indexOf(">") + 1);
            }
            // Tags of lines above scrollIndex are still read first, so a hidden tag decides how
            // the visible lines below it align.
            if(i < scrollIndex)
                continue;
            if(alignTag.indexOf("H") != -1)
            {
                wx = (width - halfRoundUp(stringWidth(0, strWord))) / 2 + x;
            } else
            if(alignTag.indexOf("L") != -1)
                wx = x;
            else
            if(alignTag.indexOf("R") != -1)
                wx = x + width - halfRoundUp(stringWidth(0, strWord));
            drawAlignedText(gc, strWord, wx, y + (i - scrollIndex) * lineSpacing, 20);
        }

    }

    /**
     * Skips strArray[0] and draws the rest rowHeight apart from y, starting at index scrollIndex +
     * 1.
     */
    public static void drawWrappedText(GraphicsContext gc, String strArray[], int x, int y, int width, int height, int lineSpacing, boolean highlight, int fontNormal, int fontSelect, int selectLine)
    {
        if(strArray == null)
            return;
        frmOverflow = false;
        if(scrollIndex > 0)
            frmScroll = true;
        else
        if(strArray.length >= 10)
        {
            // Only while scrollIndex is 0, maxScroll is picked from the line count: 16 gives 7, 20
            // gives 10, and 10 or 11 give 1; other counts of 10 or more keep the last maxScroll.
            frmScroll = true;
            if(strArray.length == 16)
            {
                new StringBuffer("drawString.length=").append(strArray.length).toString();
                maxScroll = 7;
            } else
            if(strArray.length == 20)
                maxScroll = 10;
            else
            if(strArray.length == 11)
                maxScroll = 1;
            else
            if(strArray.length == 10)
                maxScroll = 1;
        } else
        {
            frmScroll = false;
        }
        int wx = x;
        for(int i = 1; i < strArray.length; i++)
        {
            if((i - scrollIndex - 1) * rowHeight + lineHeight > height)
            {
                frmOverflow = true;
                break;
            }
            String strWord = strArray[i];
            if(strArray[i].indexOf("<") != -1 && strArray[i].indexOf(">") != -1)
            {
                alignTag = strArray[i].substring(strArray[i].indexOf("<") + 1, strArray[i].indexOf(">"));
                strWord = strArray[i].substring(strArray[i].indexOf(">") + 1);
            }
            if(i - 1 < scrollIndex)
                continue;
            if(alignTag.indexOf("H") != -1)
            {
                wx = (width - halfRoundUp(stringWidth(0, strWord))) / 2 + x;
            } else
            if(alignTag.indexOf("L") != -1)
                wx = x;
            else
            if(alignTag.indexOf("R") != -1)
                wx = x + width - halfRoundUp(stringWidth(0, strWord));
            drawAlignedText(gc, strWord, wx, (i - scrollIndex - 1) * rowHeight + y, 20);
        }

        // Being scrolled also sets frmOverflow, so updateScroll can keep raising scrollIndex to
        // maxScroll and wrap it to 0 even when every remaining line fits.
        if(!frmOverflow && scrollIndex > 0)
            frmOverflow = true;

    }

    public static void updateScroll(boolean up, boolean down)
    {
        // With no key held conTimer is set to 5; the first held frame steps, the next four only
        // count it down, and from the sixth frame it steps every frame. up raises scrollIndex
        // while frmOverflow holds and wraps past maxScroll to 0; down lowers it while frmScroll
        // holds and wraps below 0 to maxScroll.
        if(up)
        {
            if(frmOverflow && (conTimer == 5 || conTimer == 0))
            {
                scrollIndex++;
                if(scrollIndex > maxScroll)
                {
                    scrollIndex = 0;
                }
            }
            if(conTimer > 0)
                conTimer--;
        } else
        if(down)
        {
            if(frmScroll && (conTimer == 5 || conTimer == 0))
            {
                scrollIndex--;
                if(scrollIndex < 0)
                {
                    scrollIndex = maxScroll;
                }
            }
            if(conTimer > 0)
                conTimer--;
        } else
        {
            conTimer = 5;
        }
    }

    // Returns the sine of the angle in degrees, scaled by 100.
    public static int sin(int degrees)
    {
        // Negative angles are brought into range first: -30 becomes 330. The table holds 0 to 90
        // degrees and >>> 7 divides by 128, so 90 gives 12800 >>> 7 = 100 and 30 gives 50; other
        // quadrants mirror or negate it, so 210 gives -50 and 300 gives -(11084 >>> 7) = -86.
        for(; degrees < 0; degrees += 360)
        {
        }
        int index = degrees % 360;
        int value;
        if(index >= 0 && index <= 90)
            value = sinTable[index] >>> 7;
        else
        if(index > 90 && index <= 180)
            value = sinTable[90 - (index - 90)] >>> 7;
        else
        if(index > 180 && index <= 270)
            value = (sinTable[index - 180] >>> 7) * -1;
        else
        if(index > 270 && index <= 359)
            value = (sinTable[90 - (index - 270)] >>> 7) * -1;
        else
            value = 0;
        return value;
    }

    public static int cos(int degrees)
    {
        // Example: cos 120 = sin(-30), which sin takes as 330, giving -50.
        return sin(90 - degrees);
    }

    public static void setFont(int bmpIndex)
    {
        // Any value outside 0 to 4 keeps the current font. drawAlignedText resets to systemFont
        // after each call, so a choice lasts for one draw.
        switch(bmpIndex)
        {
        case 0:
            currentFont = systemFont;
            break;

        case 1:
            currentFont = defaultColorFont;
            break;

        case 2:
            currentFont = greenFont;
            break;

        case 3:
            currentFont = pinkFont;
            break;

        case 4:
            currentFont = darkFont;
            break;
        }
    }

    public static int twice(int v)
    {
        return v << 1;
    }

    public static int halfRoundUp(int v)
    {
        // Halves and rounds up: 5 gives 3, 4 gives 2.
        return v + 1 >> 1;
    }

    public static int stepTowards(int from, int to, int progress, int total, int minStep)
    {
        // Moves a progress/total share of the way from from to to, plus minStep in the direction
        // of travel, and snaps to to once that would reach or pass it. from 0, to 100, progress 1,
        // total 4, minStep 1: delta 2500, diff 25 + 1 = 26. With to 10, progress 3 and minStep 5:
        // 7 + 5 = 12 passes 10, so 10. Progress at or past total returns from; a zero delta, as
        // with progress 0, returns to.
        if(total > progress)
        {
            int delta = (to - from) * 100 * progress / total;
            int diff = delta / 100 + from;
            if(delta == 0)
                minStep = 0;
            else
            if(delta <= 0)
                minStep = -minStep;
            diff += minStep;
            from = delta * (to * 100L - diff * 100L) > 0L ? diff : to;
        }
        return from;
    }

    public static int stringWidth(int index, String text)
    {
        // Sums the advance of each character found in systemFont, in full pixels; characters
        // missing from the font add nothing. Without systemFont it asks
        // GraphicsContext.stringWidth instead.
        int width = 0;
        if(systemFont != null)
        {
            char chars[] = new char[text.length()];
            text.getChars(0, text.length(), chars, 0);
            GlyphFont glyphfont = systemFont;
            for(int i = 0; i < chars.length; i++)
            {
                int glyphIndex;
                if((glyphIndex = glyphfont.indexOf(chars[i])) >= 0)
                    width += glyphfont.glyphAdvances[glyphIndex];
            }

        } else
        {
            width = GraphicsContext.stringWidth(0, text);
        }
        return width;
    }

    public static int halfRoundUp(int amount, boolean bool)
    {
        amount++;
        return amount >> 1;
    }

    public static final void setScaledClip(GraphicsContext gc, int x, int y, int width, int height)
    {
        gc.setClip(twice(x), twice(y), twice(width), twice(height));
    }

    public static final void drawScaledImage(GraphicsContext gc, ImageResource img, int x, int y, int anchor)
    {
        gc.drawImageAt(img, twice(x), twice(y), anchor);
    }

    public static final void drawImageRegion(GraphicsContext gc, ImageResource img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        drawImageAt(gc, img, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public static void drawAlignedText(GraphicsContext gc, String text, int x, int y, int anchor)
    {
        // Null text draws nothing. The first pass sums glyph advances for the anchor bits: 1
        // centres the text on x, 8 puts its right edge at x, 2 moves it down by half the font
        // height and 32 by the full height.
        if(text == null)
            return;
        int transform = 0;
        x = twice(x);
        y = twice(y);
        GlyphFont glyphfont = currentFont;
        int strLen = text.length();
        char chars[] = new char[strLen];
        int textWidth = 0;
        for(int j = 0; j < strLen; j++)
        {
            chars[j] = text.charAt(j);
            int glyphIndex;
            if((glyphIndex = glyphfont.indexOf(chars[j])) != -1)
                textWidth += glyphfont.glyphAdvances[glyphIndex];
        }

        // textWidth is in full pixels, so it is subtracted after x is doubled.
        if((anchor & 1) != 0)
            x -= halfRoundUp(textWidth);
        if((anchor & 8) != 0)
            x -= textWidth;
        if((anchor & 2) != 0)
            y += glyphfont.height >> 1;
        if((anchor & 32) != 0)
            y += glyphfont.height;
        for(int j = 0; j < strLen; j++)
        {
            int glyphIndex = glyphfont.indexOf(chars[j]);
            ImageResource imgtexture = null;
            int origin = glyphfont.glyphOffsets[glyphIndex];
            if((1 & transform) == 0)
                imgtexture = glyphfont.texture;
            // glyphOffsets packs the source rectangle: x in bits 0 to 8, y in 9 to 17, width in 18
            // to 24 and height in 25 to 31. The glyph is drawn at the pen plus its glyphWidths and
            // glyphHeights entries, then the pen moves by its advance.
            gc.drawImageScaled(imgtexture, (origin    ) & 0x1ff, (origin >> 9 ) & 0x1ff, (origin >> 18) & 0x7f, (origin >> 25) & 0x7f, transform, x + glyphfont.glyphWidths[glyphIndex], (y + glyphfont.glyphHeights[glyphIndex]), 20);
            if(glyphIndex != -1)
                x += glyphfont.glyphAdvances[glyphIndex];
        }

        currentFont = systemFont;
    }

    public static int easeTowards(int current, int start, int target, int frame, int steps)
    {
        // Steps by half the distance from start scaled by steps / (steps - 1), at least 1 and
        // never past target. current 10, start 0, target 100, steps 5: 10 * 5 / 4 = 12, halved to
        // 6, gives 16. Steps of 1 or less, or current at target, return current unchanged.
        int delta = 1;
        if(steps > 1 && current != target)
        {
            int step = Math.abs(current - start) * steps / (steps - 1) >> 1;
            if(step != 0)
                delta = step;
            int next;
            if(current < target)
            {
                next = delta + current;
                if(next <= target)
                    target = next;
            } else
            {
                next = current - delta;
                if(next >= target)
                    target = next;
            }
            current = target;
        }
        return current;
    }

    public static final void drawImageAt(GraphicsContext gc, ImageResource img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        renderImage(gc, img, twice(srcX), twice(srcY), twice(width), twice(height), transform, twice(x), twice(y), anchor);
    }

    public static void resetScrollOffset()
    {
        scrollOffset = 0;
    }

    public static void resetScroll()
    {
        // Clearing alignTag keeps a tag from one list out of the next.
        scrollIndex = 0;
        alignTag = "";
    }

    public static final void drawImage(GraphicsContext gc, ImageResource img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        renderImage(gc, img, srcX, srcY, width, height, transform, x, y, 0);
    }

    private static final void renderImage(GraphicsContext gc, ImageResource img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        gc.drawImageScaled(img, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public static String[] wrapText(String text, int maxWidth)
    {
        // maxWidth becomes full pixels, less 8 when over 8. '|' and a newline end a line, even an
        // empty one; a space or a lineBreakChars character marks where a long line may break, and
        // with no mark the last character moves to the next line. "a b|c" gives "a b" and "c"; a
        // trailing '|' leaves an empty last line.
        maxWidth = twice(maxWidth);
        if(maxWidth > 8)
            maxWidth -= 8;
        Vector vStr = new Vector();
        String strWord = "";
        int hasTag = 0;
        int i = 0;
        int breakAt = 0;
        int preStr = 0;
        int space = 0;
        int startIndex = 0;
        nextChar:
        while(i >= 0 && i < text.length())
        {
            i++;
            String ch = text.substring(startIndex, i);
            // "^" is dropped from the output and only records a break position. preStr moves on by
            // one, so later offsets from it still count the characters of strWord.
            if(ch.equals("^"))
            {
                space = 0;
                breakAt = startIndex - preStr;
                preStr++;
            } else
            if(ch.equals(" "))
            {
                strWord = strWord + ch;
                space = 1;
                breakAt = startIndex - preStr;
            } else
            if(!ch.equals("|") && !ch.equals("\n"))
            {
                strWord = strWord + ch;
                // While hasTag is set the width of "<H>" is taken off each check, so the tag does
                // not count toward the width.
                if(ch.equals("<"))
                {
                    hasTag = 1;
                    startIndex = i;
                    continue;
                }
                for(int j = 0; j < lineBreakChars.length; j++)
                {
                    if(ch.charAt(0) == lineBreakChars[j])
                    {
                        // A break character stays on its line and skips the width check; breakAt
                        // points just past it.
                        if(i == text.length())
                            vStr.addElement(strWord);
                        breakAt = i - preStr;
                        space = 0;
                        startIndex = i;
                        continue nextChar;
                    }
                }
            } else
            {
                vStr.addElement(strWord);
                strWord = "";
                hasTag = 0;
                breakAt = 0;
                preStr = i;
            }
            int tmpStrSize = stringWidth(0, strWord);
            if(hasTag != 0)
                tmpStrSize -= stringWidth(0, "<H>");
            // Only checked before the last character; the line that ends the text is added as it
            // is.
            if(tmpStrSize >= maxWidth && i < text.length())
            {
                if(breakAt == 0)
                {
                    try
                    {
                        vStr.addElement(strWord.substring(0, strWord.length() - 1));
                        strWord = strWord.substring(strWord.length() - 1);
                        preStr = i - 1;
                    }
                    catch(Exception e)
                    {
                        new StringBuffer("answerWord").append(strWord).toString();
                    }
                } else
                {
                    // A following space or break character is pulled onto this line first so the
                    // next line does not start with it; a pulled space is dropped at the break.
                    if(startIndex + 1 < text.length() - 1)
                    {
                        int next = startIndex + 1;
                        String tmp = text.substring(next, next + 1);
                        if(!tmp.equals(" "))
                        {
                            for(int j = 0; j < lineBreakChars.length; j++)
                            {
                                if(tmp.charAt(0) == lineBreakChars[j])
                                {
                                    strWord = strWord + tmp;
                                    i = next + 1;
                                    space = 0;
                                    breakAt = next - preStr + 1;
                                    break;
                                }
                            }

                        } else
                        {
                            strWord = strWord + tmp;
                            i = next + 1;
                            space = 1;
                            breakAt = next - preStr;
                        }
                    }
                    try
                    {
                        // breakAt is the break offset within strWord, and a space at the break is
                        // dropped. Substring failures are caught, leaving strWord as it was.
                        vStr.addElement(strWord.substring(0, breakAt));
                        strWord = strWord.substring((space != 0 ? 1 : 0) + breakAt);
                        preStr += (space != 0 ? 1 : 0) + breakAt;
                    }
                    catch(Exception e)
                    {
                        new StringBuffer("answerWord").append(strWord).toString();
                        new StringBuffer("ConcealEnterPosition").append(breakAt).toString();
                    }
                    breakAt = 0;
                }
                hasTag = 0;
            } else
            if(i == text.length())
                vStr.addElement(strWord);
            startIndex = i;
        }
        String retStr[] = new String[vStr.size()];
        vStr.copyInto(retStr);
        return retStr;
    }

    public static final String stripAlignTag(String str)
    {
        // Example: "<H>Title" returns "Title" and leaves "H" in alignTag for the next draw; a
        // string without both brackets is returned unchanged.
        if(str.indexOf("<") != -1 && str.indexOf(">") != -1)
        {
            alignTag = str.substring(str.indexOf("<") + 1, str.indexOf(">"));
            str = str.substring(str.indexOf(">") + 1);
        }
        return str;
    }

    public static final String[] loadLines(String filename)
    {
        String textLines[] = null;
        try
        {
            // A missing resource makes readResource return null, and that failure, like any other,
            // ends in null.
            textLines = splitLines(new String(readResource(filename), "UTF-8"));
        }
        catch(Exception e) { }
        return textLines;
    }

    private static byte[] readResource(String filename)
    {
        byte ret[] = null;
        InputStream stream = null;
        try
        {
            // ret is set only after the whole stream is read, so a missing resource or a read
            // failure gives null; the stream is closed in every case.
            if((stream = GameManager.getResourceAsStream(filename)) != null)
            {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(b);
                int c;
                for(c = stream.read(); c >= 0; c = stream.read())
                    d.writeByte(c);

                ret = b.toByteArray();
                b.close();
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            if(stream != null)
                try
                {
                    stream.close();
                }
                catch(Exception ignored) { }
        }
        return ret;
    }

    public static int stepTowardsSimple(int from, int to, int progress, int total)
    {
        // Example: from 0 to 100 with total 4 gives 26.
        return stepTowards(from, to, 1, total, 1);
    }

    private static String[] splitLines(String delimitedStr)
    {
        if(delimitedStr == null)
            return null;
        // The array is sized by the count of newlines, but lines are cut at each carriage return
        // and the next starts two characters later, so lines must end in CR LF pairs; text after
        // the last CR is not kept.
        int lCount = 0;
        for(int lIndex = 0; (lIndex = delimitedStr.indexOf("\n", lIndex)) != -1;)
        {
            lIndex++;
            lCount++;
        }

        String lines[] = new String[lCount];
        int posStart = 0;
        int posEnd = 0;
        for(lCount = 0; (posEnd = delimitedStr.indexOf('\r', posStart)) != -1;)
        {
            String line = delimitedStr.substring(posStart, posEnd);
            lines[lCount] = line;
            posStart = posEnd + 2;
            lCount++;
        }

        // With no newline the array is empty and lines[0] throws, which loadLines turns into null.
        if(lines[0] != null && lines[0].length() > 0)
        {
            char[] chars = lines[0].toCharArray();
            StringBuffer buffer = new StringBuffer(new String(chars));
            Integer character = new Integer(buffer.charAt(0));
            // drops a leading byte order mark
            if(character.hashCode() == 63 || character.hashCode() == 65279 || character.hashCode() == -257)
                buffer.deleteCharAt(0);
            lines[0] = buffer.toString();
        }
        return lines;
    }

    public static String[] textCache;
    public static String[] lineCache;
    public static int[] widthCache;
    public static boolean frmOverflow;
    public static boolean frmScroll;
    private static int conTimer;
    /**
     * Text rows are 16 half units on screens 208 wide or less, else 20; rowHeight adds 2.
     */
    public static final int lineHeight = Config.screenWidth <= 208 ? 16 : 20;
    private static int rowHeight = lineHeight + 2;
    private static char[] punctuationChars = {'\u3002', '\uff0c', '\uff01', ':'};
    /**
     * Characters after which wrapText may break a line; the same array as punctuationChars.
     */
    private static char[] lineBreakChars = punctuationChars;
    /**
     * Sine for 0 to 90 degrees, one entry per degree, scaled so 90 degrees is 12800.
     */
    private static int sinTable[] = {
        0, 224, 446, 669, 893, 1116, 1337, 1560, 1781, 2001, 
        2222, 2442, 2661, 2878, 3096, 3312, 3527, 3742, 3955, 4167, 
        4377, 4587, 4794, 5000, 5205, 5409, 5611, 5811, 6009, 6205, 
        6400, 6592, 6782, 6970, 7157, 7342, 7523, 7703, 7879, 8055, 
        8227, 8396, 8564, 8729, 8890, 9050, 9207, 9360, 9511, 9660, 
        9804, 9946, 10086, 10222, 10355, 10484, 10611, 10735, 10854, 10972, 
        11084, 11194, 11301, 11404, 11504, 11600, 11692, 11782, 11868, 11950, 
        12028, 12102, 12172, 12240, 12304, 12363, 12419, 12472, 12519, 12564, 
        12605, 12642, 12675, 12704, 12729, 12751, 12769, 12782, 12792, 12797, 
        12800
    };
    private static int scrollIndex = 0;
    private static String alignTag = "";
    private static int maxScroll = 0;
    public static int scrollOffset = 0;
    private static int[] defaultFontColors = {16777215, 16763904, 16776960, 0};
    public static final int[] greenFontColors = {16777215, 776448, 65280, 0};
    public static final int[] pinkFontColors = {16711935, 15263976, 15263976, 14211288};
    public static final int[] darkFontColors = {16777215, 16711680, 16711680, 0};
    public static GlyphFont systemFont;
    private static GlyphFont defaultColorFont;
    public static GlyphFont greenFont;
    public static GlyphFont pinkFont;
    public static GlyphFont darkFont;
    private static GlyphFont currentFont;

    static
    {
        try
        {
            // The plain font comes from one file and the four others are recoloured copies made
            // with withPalette. An IOException leaves them null, and stringWidth then falls back
            // to GraphicsContext.stringWidth.
            systemFont = new GlyphFont("/SA_system_font.bmf");
            Palette defaultPalette = new Palette(defaultFontColors);
            defaultColorFont = systemFont.withPalette(defaultPalette);
            Palette greenPalette = new Palette(greenFontColors);
            greenFont = systemFont.withPalette(greenPalette);
            Palette pinkPalette = new Palette(pinkFontColors);
            pinkFont = systemFont.withPalette(pinkPalette);
            Palette darkPalette = new Palette(darkFontColors);
            darkFont = systemFont.withPalette(darkPalette);
            currentFont = systemFont;
        }
        catch(IOException e) { }
    }

    private static StringBuffer textBuffer = new StringBuffer();

}

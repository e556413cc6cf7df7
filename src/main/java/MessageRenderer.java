/*
 * Renders a string with one bitmap font strip: each printable character is drawn by clipping the
 * Graphics to its slot and drawing the whole strip shifted left by that glyph's x offset. text
 * copies the string into buffer, draws the Text's frame, then uses measureLine both to size each
 * line for alignment and to insert wrap marks, and walks buffer drawing at most one page of lines.
 * Page start, end and scroll offset live in pageState, which text reads and updates on every call,
 * moving one step forward or back when goForward or goBack was set before the call. A TextCursor,
 * when given, carries the page start between calls and, in flags 3 mode, how many characters are
 * revealed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a bitmap font strip by clipping to one glyph slot at a time. It wraps and pages
 * the text inside a Text and keeps the paging state in pageState across calls.
 */
public final class MessageRenderer {
	/**
	 * Holds the current string plus a trailing '\0'. text replaces it on each call, and
	 * measureLine writes '|' into it at wrap points, so later scans stop at those breaks.
	 */
	public char[] buffer=new char[2000];//总buffer
	/**
	 * Indexed by fontType in text; the constructor fills only slot 0.
	 */
	public Image[] fontImages = new Image[3];
	
	/**
	 * One instance per renderer, so every Text drawn through the same renderer reads and moves the
	 * same paging state.
	 */
	public PageState pageState = new PageState();
	public MessageRenderer(BikiniCanvas canvas) 
	{				
		try{			
			// A load failure is swallowed, so the slot stays null; drawing with it then throws
			// inside text, which returns false.
			fontImages[0]=Image.createImage("/imgs/menuimgs/3.png");
		}
		catch(Exception e){			
		}
		
	}
	
	/**
	 * Draws str inside r and returns true only in flags 3 mode when one more character was
	 * revealed this call; any exception gives false, possibly after partial drawing. r.flags
	 * selects the mode: 4 draws from the start with no paging, 1 pages with a scroll bar, 2 pages
	 * with arrow marks, 3 reveals characters up to cursor.visibleLength; other values still page
	 * but do not count lines.
	 */
	public final boolean text(Graphics g, String str, int left, int dy, int fontType, int align,
			Text r, TextCursor cursor)
	{
		str=trimAtNull(str);	//截掉空字符之后的内容
        boolean revealed = false;
        try{
        	Rect box = new Rect(0, 0, 0, 0);
            int counter=0;
            int strWidth = 0;
            int fontHeight=0;
            // These zero-filled arrays are kept only when fontType is neither 0 nor 1, so every
            // glyph then measures 0 px wide.
            int[] glyphX = new int[200];     //图片中字符的x坐标
            int[] glyphWidths = new int[200];   //图片的字符宽度
            int lineCount = 0;
            int xpos=0,scrollStep=0;
            int pageLines;	//可显示的行数
            int top;//top是y轴坐标，xpos是x轴的。
            
            switch(fontType)
            {
                case 0:
                case 1:
                    // Offset in the font strip of each glyph, indexed by character minus 33, so
                    // '!' is index 0 and '~' index 93.
                    glyphX = new int[] {
                        0, 1, 4, 12, 18, 28, 35, 37, 40, 43,
                        46, 51, 52, 54, 55, 60, 66, 70, 76, 82,
                        88, 94, 100, 106, 112, 118, 119, 121, 133, 127,
                        139, 145, 156, 163, 169, 175, 181, 187, 191, 198,
                        204, 205, 209, 216, 220, 229, 236, 242, 248, 254,
                        260, 266, 273, 279, 288, 297, 304, 309, 314, 318,
                        316, 323, 327, 333, 334, 340, 346, 352, 358, 364,
                        367, 373, 379, 380, 383, 388, 389, 398, 404, 410,
                        416, 422, 425, 431, 434, 440, 446, 455, 461, 466,
                        471, 474, 475, 478, 484
                    };
                    // Glyph widths with the same index; text advances by width + 2 while
                    // measureLine counts width + 1.
                    glyphWidths = new int[] {
                        1, 3, 8, 6, 10, 7, 2, 3, 3, 3,
                        5, 1, 2, 1, 5, 6, 4, 6, 6, 6,
                        6, 6, 6, 6, 6, 1, 2, 6, 6,
                        6, 6, 11, 7, 6, 6, 6, 6, 4, 7,
                        6, 1, 4, 7, 4, 9, 7, 6, 6, 6,
                        6, 6, 7, 6, 9, 9, 7, 5, 5, 2,
                        5, 2, 4, 6, 1, 6, 6, 6, 6, 6,
                        3, 6, 6, 1, 3, 5, 1, 9, 6, 6,
                        6, 6, 3, 6, 3, 6, 6, 9, 6, 5,
                        5, 3, 1, 3, 6, 9
                    };
                    // A line slot is fontHeight + 5 = 24 px for pageLines, so r.height 120 gives
                    // 5 lines; the drawn line step is 21 px.
                    fontHeight = 19;
                    // fall through

                default:
                    box.setBounds(r.left, r.top, r.width + 4, r.height);
                    int border[], fill[];
                    // A rounded frame always draws its box, a square one unless both colours are 500.
                    if(r.rounded)
                    {
                        border = splitColor(r.borderColor);
                        fill = splitColor(r.fillColor);
                        box.drawBox(g, 1, border[0], border[1], border[2], fill[0], fill[1], fill[2]);
                    } else
                    if(r.fillColor != 500 || r.borderColor != 500)
                    {
                        border = splitColor(r.borderColor);
                        fill = splitColor(r.fillColor);
                        box.drawBox(g, 0, border[0], border[1], border[2], fill[0], fill[1], fill[2]);
                    }
                    // Resets the clip to the full 240x320 screen; each glyph below narrows it
                    // again.
                    g.setClip(0, 0, 240, 320);
                    str += "\0";
                    // The buffer is replaced each call, so wrap marks from an earlier call are
                    // gone and measureLine places them again.
                    buffer = str.toCharArray();
                    pageLines = r.height / (fontHeight + 5);
                    int lineStart = r.left + left;//每行的起始x坐标
                    xpos = left;
                    
                    top = dy + (2 + r.top);
                    scrollStep = 0;
                    counter = 0;
                    // The cursor's saved page start overrides pageState.position, so a caller can
                    // restore the page between calls.
                    if(cursor != null)
                        pageState.position = (short)cursor.pagePosition;
                    if(r.flags != 4)
                    {
                        if(r.flags == 1 || r.flags == 3)
                        {
                            // Counts the lines in lineCount. measureLine inserts the wrap '|' marks
                            // first; at '\0' the step back lets counter++ land on the terminator and
                            // end the loop.
                            while(buffer[counter] != 0)
                            {
                                strWidth = measureLine(counter, r, glyphWidths);
                                while(buffer[counter] != '|')
                                {
                                    if(buffer[counter] != 0)
                                    {
                                        counter++;
                                    } else
                                    if(buffer[counter] == 0)
                                    {
                                        counter--;
                                        break;
                                    }
                                }
                                counter++;
                                lineCount++;
                            }
                            // Scroll step per page, e.g. lineCount=10 and pageLines=4 give k=5, so a
                            // height of 120 gives a step of 24. The k==0 check avoids division by
                            // zero.
                            int k = lineCount - pageLines - 1;
                            if(k != 0)
                                scrollStep = r.height / k;
                            else
                                scrollStep = 0;
                        }
                        // The scan starts at the current page start; the goBack or goForward
                        // branches below may move it. pagePositions works as a stack of page
                        // lengths: forward pushes lastPosition - position, back subtracts the top
                        // one. With position 0 and lastPosition 40, forward pushes 40 and moves to
                        // 40; back subtracts 40 and returns to 0.
                        counter = pageState.position;
                        if(pageState.goBack)
                        {
                            if(r.flags == 1 || r.flags == 3)
                            {
                                pageState.lastPosition = pageState.position;
                                // A push always increments stackTop before writing, so
                                // pagePositions[0] stays 0 and at the bottom of the stack position
                                // does not move.
                                pageState.position = (short)(pageState.lastPosition - pageState.pagePositions[pageState.stackTop]);
                                counter = pageState.position;
                                if(pageState.stackTop != 0)
                                    pageState.stackTop--;
                                // The scroll mark moves up by scrollStep, clamped at 0.
                                if(pageState.scrollOffset > 0)
                                    if(pageState.scrollOffset - scrollStep > 0)
                                        pageState.scrollOffset -= scrollStep;
                                    else
                                        pageState.scrollOffset = 0;
                                else
                                    pageState.scrollOffset = 0;
                            } else
                            {
                                if(pageState.position != 0)
                                {
                                    pageState.lastPosition = pageState.position;
                                    pageState.position = (short)(pageState.lastPosition - pageState.pagePositions[pageState.stackTop]);
                                    counter = pageState.position;
                                } else
                                {
                                    pageState.position = 0;
                                    counter = pageState.position;
                                }
                                if(pageState.stackTop != 0)
                                    pageState.stackTop--;
                            }
                            // Clearing the request means each goBack set by the caller moves only
                            // once.
                            pageState.goBack = false;
                        } else
                        if(pageState.goForward)
                        {
                            if(r.flags == 1 || r.flags == 3)
                            {
                                // lastPosition comes from the previous draw; forward only moves
                                // when another character follows it, otherwise the page stays.
                                if(buffer[pageState.lastPosition + 1] != 0)
                                {
                                    pageState.stackTop++;
                                    pageState.pagePositions[pageState.stackTop] = (short)(pageState.lastPosition - pageState.position);
                                    pageState.position = pageState.lastPosition;
                                    counter = pageState.position;
                                } else
                                {
                                    counter = pageState.position;
                                }
                                // Keeps the 5 px scroll mark inside the track, e.g. height 120
                                // with offset 96 and step 24 gives 120, which is not below 120, so
                                // the offset becomes 115.
                                if(pageState.scrollOffset > r.height)
                                    pageState.scrollOffset = (short)(r.height - 5);
                                else
                                if(pageState.scrollOffset + scrollStep < r.height)
                                    pageState.scrollOffset += scrollStep;
                                else
                                    pageState.scrollOffset = (short)(r.height - 5);
                            } else
                            if(buffer[pageState.lastPosition + 1] != 0)
                            {
                                pageState.stackTop++;
                                pageState.pagePositions[pageState.stackTop] = (short)(pageState.lastPosition - pageState.position);
                                pageState.position = pageState.lastPosition;
                                counter = pageState.position;
                            } else
                            {
                                counter = pageState.position;
                            }
                            // Cleared so one request advances only once.
                            pageState.goForward = false;
                        }
                    }
                    if(r.flags == 4)
                        counter = 0;
                    // Measures the first line for alignment; this call also places that line's
                    // wrap mark.
                    strWidth = measureLine(counter, r, glyphWidths);
                    // Alignment bits: 0x20 centres, 0x40 right-aligns, 0x10 or 0 left-aligns. Any
                    // other value keeps xpos = left.
                    if((align & 0x20) == 32)
                        xpos = (r.width - strWidth >> 1) + lineStart;
                    else
                    if((align & 0x40) == 64)
                        xpos = r.width - strWidth + lineStart;
                    else
                    if((align & 0x10) == 16 || align == 0)
                        xpos = lineStart;
                    int breaks = 0;
                    // breaks counts the '|' breaks crossed, so up to pageLines + 1 lines are drawn.
                    while(buffer[counter] != 0 && breaks <= pageLines) 
                    {
                        // In flags 2 mode, the next page starts just after the last character
                        // reached on line pageLines - 1.
                        if(r.flags == 2 && breaks == pageLines - 1)
                            pageState.lastPosition = (short)(counter + 1);
                        // Flags 3 needs a cursor; with null the access throws and text returns
                        // false.
                        if(r.flags == 3 && counter >= cursor.visibleLength)
                            break;
                        // Each space advances 5 px, the same width measureLine counts.
                        for(; buffer[counter] == ' '; counter++)//空格
                        {
                            xpos += 5;
                        }

                        // Each consecutive '|' moves one 21 px line down; the next line is
                        // measured again so its alignment and wrap mark are set.
                        if(buffer[counter] == '|')//换行符
                        {
                            for(; buffer[counter] == '|'; counter++)
                            {
                                top += 21;
                                breaks++;
                            }

                            strWidth = measureLine(counter, r, glyphWidths);
                            if((align & 0x20) == 32)
                                xpos = (r.width - strWidth >> 1) + lineStart;
                            else
                            if((align & 0x40) == 64)
                                xpos = r.width - strWidth + lineStart;
                            else
                            if((align & 0x10) == 16 || align == 0)
                                xpos = lineStart;
                            // In flags 1 and 3 lastPosition is the start of the second line, so a
                            // forward step scrolls by one line rather than a page.
                            if((r.flags == 1 || r.flags == 3) && breaks == 1)
                                pageState.lastPosition = (short)counter;
                        }
                      
                        // Stops before any character of the line below the page is drawn.
                        if(breaks > pageLines)
                            break;
                        // The © glyph is drawn with a fixed 6 px clip and a fixed strip offset
                        // instead of the tables; measureLine counts it as 7 px.
                        if(buffer[counter] == '\251')//©
                        {	
                        	/*
                        	 * setClip define a rectangular clipping region.
                        	 * drawImage. Draws the specified image by using the anchor point. 
                        	 		The image can be drawn in different positions relative to the anchor point by altering the anchor parameter. 
                        	 * */
                            g.setClip(xpos, top, 6, fontHeight);//截取一部分。
                            g.drawImage(fontImages[fontType], xpos - 368, top,
                                0);
                            xpos = xpos + 6 + 1;
                        }
                        else
                        if(buffer[counter] <= '~' && buffer[counter] >= '!')
                        {   // 从坐标:xpos, top 开始 cliping 一个窗口，宽度为：glyphWidths[buffer[counter] - 33]
                        	// fontHeight是要剪切的高度
                            g.setClip(xpos, top, glyphWidths[buffer[counter] - 33], fontHeight);
                            // Characters outside '!'..'~' other than space, '|' and © draw nothing
                            // and leave xpos unchanged.
                            g.drawImage(fontImages[fontType], xpos - glyphX[buffer[counter] - 33], top,
                                0);
                            xpos += glyphWidths[buffer[counter] - 33] + 2;
                        }
                        counter++;
                    }
                    // If no break was crossed, lastPosition is where drawing stopped; at the
                    // terminator it is the last real character, so buffer[lastPosition + 1] is 0
                    // and a later forward step does not move.
                    if(r.flags != 4)
                    {
                        if(breaks == 0)
                            pageState.lastPosition = (short)counter;
                        if(buffer[counter] == 0)
                            pageState.lastPosition = (short)(counter - 1);
                    }
                    // Flags 2 draws white arrow marks: an up mark at the top when the page does
                    // not start at 0, a down mark at the bottom while text remains.
                    if(r.flags == 2)
                    {
                        g.setClip(0, 0, 240, 320);
                        if(pageState.position != 0)
                        {
                            int markWidth = 1;
                            // Marks are centred on r, 2 px left of the middle; two specific frame
                            // positions move them elsewhere.
                            int markX = (r.width >> 1) + r.left - 2;
                            int markY;
                            if((markY = r.top - 1) == 7)
                            {
                            	markY += 115;//放上面
                            	markX +=48;
                            }
                            // Three rows 1, 3 and 5 px wide, each shifted 1 px left, widening
                            // downward so the mark points up.
                            for(int i = 0; i < 3; i++)
                            {
                                g.setColor(0xffffff);
                                g.drawRect(markX, markY, markWidth, 1);
                                markX--;
                                markY++;
                                markWidth += 2;
                            }

                        }
                        if(buffer[counter] != 0)
                        {
                            int markWidth = 1;
                            int markX = (r.width >> 1) + r.left - 2;
                            int markY;
                            if((markY = r.top + r.height) == 110)
                            {
                            	markY +=  140;
                            	markX +=  50;
                            }
                            // Same three rows, but stepping upward, so this mark points down.
                            for(int j = 0; j < 3; j++)
                            {
                                g.setColor(0xffffff);
                                g.drawRect(markX, markY, markWidth, 1);
                                markX--;
                                markY--;
                                markWidth += 2;
                            }

                        }
                    } else
                    if(r.flags == 1)
                    {
                        // A 5 px track at the right edge, then a 5x5 mark at scrollOffset, both
                        // filled black.
                        box.setBounds((r.left + r.width) - 5, r.top, 5, r.height);
                        border = splitColor(r.borderColor);
                        box.drawBox(g, 0, border[0], border[1], border[2], 0, 0, 0);
                        box.setBounds((r.left + r.width) - 5, r.top + pageState.scrollOffset, 5, 5);
                        box.drawBox(g, 0, border[0], border[1], border[2], 0, 0, 0);
                    }
                    // In flags 3 the cursor gets the page start back, and visibleLength grows by
                    // one per call until it reaches the terminator.
                    if(r.flags == 3)
                    {
                        if(cursor != null)
                        {
                            cursor.pagePosition = pageState.position;
                            if(buffer[cursor.visibleLength] != 0)
                            {
                                revealed = true;
                                cursor.visibleLength++;
                            }
                        }
                        // A full page with text left sets goForward, so the next call scrolls by
                        // one line (see the lastPosition set on the first break).
                        if(breaks > pageLines && buffer[counter] != 0)
                            pageState.goForward = true;
                    }
                    // Leaves the full-screen clip so the caller's later drawing is not confined to
                    // the last glyph.
                    g.setClip(0, 0, 240, 320);
                    break;
         }
       }
        catch(Exception e)
        {
            // Covers a null font image, a null cursor in flags 3 mode, and out-of-range indexes
            // into buffer or the glyph tables.
            return false;
        }

        return revealed;
    }

    /**
     * Returns the pixel width of the line starting at strpos, stopping at '|', the terminator, or
     * once the width reaches r.width - 8. As a side effect, a space becomes '|' when the next word
     * would not fit: with r.width 100 and 50 px already measured, a following 40 px word gives 40
     * + 50 + 5 = 95, at least 90, so the line wraps there.
     */
    private int measureLine(int strpos, Text r, int glyphWidths[])
    {
        try
        {
            boolean wrapped = false;
            int linewidth = 0;
            int space = 0;
            // '|' is the line break mark.
            while(buffer[strpos] != 0 && buffer[strpos] != '|' && linewidth < r.width - 8)//每行的宽度
            {
                if(buffer[strpos] == ' ')
                {	// 空格总宽度
                    // Sums the extra spaces after this one plus the next word; strpos moves to the
                    // last space of a run, so the whole run is treated as one.
                    int aheadWidth = 0;
                    int spaceStrpos = strpos + 1;
                    // 每个空格宽度算5
                    while(buffer[spaceStrpos] == ' ') 
                    {
                        aheadWidth += 5;
                        spaceStrpos++;
                        strpos = spaceStrpos - 1;
                    }
                    //这个spacestrpos是下一单词，也就是是从当前空格到下一单词间总长。
                    while(buffer[spaceStrpos] != ' ' && buffer[spaceStrpos] != 0 && buffer[spaceStrpos] != '|')
                    {
                        if(buffer[spaceStrpos] == '\251')
                        {
                            aheadWidth = aheadWidth + 6 + 1;
                        } else
                        {
                            aheadWidth += glyphWidths[buffer[spaceStrpos] - 33] + 1;
                        }
                        spaceStrpos++;
                    }
                    
                    // If they do not fit, the space becomes '|' in buffer, so text breaks the
                    // line there too.
                    if(aheadWidth + linewidth + 5 >= r.width - 10)// 就是可以回行了。
                    {
                        // Only the last space of a run turns into '|'; earlier spaces stay and are
                        // drawn at 5 px each before the break.
                        buffer[strpos] = '|';
                        wrapped = true;
                        strpos++;
                    } else
                    {
                        linewidth += 5;//结尾的空格也在内。
                        strpos++;
                    }
                }
                // The character after a kept space is measured in the same pass.
                if(!wrapped)
                {
                    if(buffer[strpos] != 0 && buffer[strpos] != ' ' && buffer[strpos] != '|')
                    {
                        if(buffer[strpos] == '\251')
                        {
                            linewidth = linewidth + 6 + 1;
                        } else
                        {
                            linewidth += glyphWidths[buffer[strpos] - 33] + 1;
                        }
                    }
                    strpos++;
                    
                } else
                if(buffer[strpos] != '|')
                    strpos--;
            }
            if(linewidth > r.width - 8)
                linewidth--;
            return linewidth;
        }
        catch(Exception e)
        {
            // A character below '!' other than space, '|' or '\0' gives a negative table index, so
            // the line measures 0.
            return 0;
        }
    }

    /**
     * Splits 0xRRGGBB into components, e.g. 0x336699 gives {0x33, 0x66, 0x99}.
     */
    private static int[] splitColor(int color)
    {
        int rgb[] = new int[3];
        rgb[0] = color >> 16 & 0xff;
        rgb[1] = color >> 8 & 0xff;
        rgb[2] = color & 0xff;
        return rgb;
    }

    private static String trimAtNull(String str)
    {
        int index = 0;
        // indexOf returns -1 when there is no '\0', and a '\0' at index 0 is not cut because the
        // check needs an index above 0.
        if((index = str.indexOf(0)) > 0)
            str = str.substring(0, index);
        return str;
    }

	/**
	 * Leaves fontImages empty, so drawing throws and text returns false until a caller assigns the
	 * images.
	 */
	public MessageRenderer() {
	}

}

/*
 * Holds a rectangle's bounds and draws it as an outlined, filled box, square or with 15 px rounded
 * corners, putting the Graphics colour back afterwards.
 */
import javax.microedition.lcdui.Graphics;

public final class Rect 
{
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Rect(int x,int y, int width, int height) 
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	public final void setBounds(int x, int y, int width, int height) 
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	/**
	 * drawWay 0 draws square corners, any other value rounded ones; the fill is inset by 1 px so
	 * the outline's top and left edges stay visible.
	 */
	public final void drawBox(Graphics g, int drawWay, int r1, int g1,
			int b1, int r2, int g2, int b2)
	{
		int curColor = g.getColor();
		g.setColor(r1,g1,b1); 
		if(drawWay == 0)
			g.drawRect(x, y, width, height);
		else
			g.drawRoundRect(x, y, width, height, 15, 15);
		g.setColor(r2, g2, b2);
		if(drawWay == 0)
			g.fillRect(x + 1, y + 1, width - 1, height - 1);
		else
			g.fillRoundRect(x + 1, y + 1, width - 1, height - 1, 15, 15);
		g.setColor(curColor);
	}
}

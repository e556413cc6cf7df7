/**
 * A text frame: its bounds, border and fill colours (500 and 500 draw no box), paging mode (flags)
 * and corner shape. The constructor does not store its frameIndex argument.
 */
public final class Text
{
	public short left;
	public short top;
	public short width;
	public short height;
	public int borderColor;
	public int fillColor;
	public byte flags;
	public boolean rounded;

	public Text()
	{
	}

	public Text(short left, short top, short width, short height, int borderColor, int fillColor, byte flags, boolean rounded, short frameIndex)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.flags = flags;
		this.rounded = rounded;
	}

}

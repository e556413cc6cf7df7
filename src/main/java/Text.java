/**
 * Holds one part of a frame; the constructor does not store its frameIndex argument.
 */
public final class Text
{
	public short left;
	public short top;
	public short width;
	public short height;
	public int offsetX;
	public int offsetY;
	public byte flags;
	public boolean flipped;

	public Text()
	{
	}

	public Text(short left, short top, short width, short height, int offsetX, int offsetY, byte flags, boolean flipped, short frameIndex)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.flags = flags;
		this.flipped = flipped;
	}

}

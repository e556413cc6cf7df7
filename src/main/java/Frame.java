/**
 * Source position of one image region plus an index; the constructor ignores its third argument.
 */
public final class Frame
{
	public short srcX;
	public short srcY;
	public short frameIndex;

	public Frame(short srcX, short srcY, short unused, short frameIndex)
	{
		this.srcX = srcX;
		this.srcY = srcY;
		this.frameIndex = frameIndex;
	}
}

/**
 * One tile of an animation group: where it sits in the group and which frame of the sheet it shows.
 */
public final class ItemEntry
{
	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public short frameIndex;
	public boolean flipped;
}

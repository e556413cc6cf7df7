/**
 * One frame of an animation: its entries and its size in pixels.
 */
public final class ItemGroup {
	public int entryCount;
	public int width;
	public int height;
	public ItemEntry entries[];
}

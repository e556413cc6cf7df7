/**
 * A holder of public fields, with no behaviour of its own.
 */
public final class ItemGroup {
	public int level;
	public int columns;
	public int rows;
	public ItemEntry entries[];
}

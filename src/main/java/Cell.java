/**
 * A board position: the cursor, or the first pick of a swap.
 */
public final class Cell
{
	public int row;
	public int column;
}

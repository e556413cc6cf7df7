/**
 * One board cell: its screen position, its gem kind (9 while empty) and the marks of the runs it
 * starts or belongs to; marked cells pop, then fall.
 */
public final class GameState
{
	public int x;
	public int y;
	public int kind;
	public boolean inRowRun;
	public boolean inColumnRun;
	public int rowRun;
	public int columnRun;
	public boolean marked;

	// Reset the current state
	public final void reset()
	{
		inRowRun = false;
		inColumnRun = false;
		rowRun = 0;
		columnRun = 0;
		marked = false;
		kind = 9;
	}
}

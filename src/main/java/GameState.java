public final class GameState
{
	public int levelX;
	public int levelY;
	public int count;
	public boolean disk;
	public boolean dropped;
	public int combo;
	public int coins;
	public boolean won;

	// Reset the current state
	public final void reset()
	{
		disk = false;
		dropped = false;
		combo = 0;
		coins = 0;
		won = false;
		count = 9;
	}
}

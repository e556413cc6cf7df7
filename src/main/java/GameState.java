public final class GameState
{
	public int stage;
	public int lives;
	public int timer;
	public boolean paused;
	public boolean dead;
	public int combo;
	public int coins;
	public boolean won;

	// Reset the current state
	public final void reset()
	{
		paused = false;
		dead = false;
		combo = 0;
		coins = 0;
		won = false;
		timer = 9;
	}
}

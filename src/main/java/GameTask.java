import java.util.TimerTask;

public final class GameTask extends TimerTask
{
	public BikiniCanvas game;

	public GameTask(BikiniCanvas game)
	{
		this.game = game;
	}

	/**
	 * Each timer firing advances the canvas by one tick on the timer thread.
	 */
	public final void run()
	{
		game.tick();
	}
}

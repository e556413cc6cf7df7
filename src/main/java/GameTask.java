/*
 * Timer task whose every run calls the canvas's tick once.
 */
import java.util.TimerTask;

public final class GameTask extends TimerTask
{
	public BikiniCanvas canvas;

	public GameTask(BikiniCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		canvas.tick();
	}
}

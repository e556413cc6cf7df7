/*
 * Wraps two MIDI players, one for menu music and one for in-game music. playTrack builds and
 * realizes a player from a bundled resource, then sets every existing player to loop without end.
 * play starts one player and sets its volume, and stop halts both. A player must first be created
 * by playTrack, or play fails inside its catch and nothing sounds.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{
	public InputStream resourceStream;
	public Player menuPlayer;
	public Player gamePlayer;

	public SoundManager(BikiniCanvas canvas)
	{

	}

	public final void playTrack(int trackType)
	{
		try
		{
			switch (trackType)
			{
				case 0: // Menu music
					createPlayer("/sounds/menu.mid", (byte) 0);
					break;
				case 1: // In-game music
					createPlayer("/sounds/ingame.mid", (byte) 1);
					break;
			}
			// Runs after either track, so both players are set to endless looping again whenever
			// one is created.
			setLoops();
		} catch (Exception e)
		{
		}
	}

	private void createPlayer(String soundPath, byte playerType)
	{
		try
		{
			// The field is replaced on each call, and the stream is handed to the new player.
			resourceStream = getClass().getResourceAsStream(soundPath);
			String mediaType = getMimeType(soundPath);

			switch (playerType)
			{
				case 0: // Menu player
					menuPlayer = Manager.createPlayer(resourceStream, mediaType);
					menuPlayer.realize();
					break;
				case 1: // Game player
					gamePlayer = Manager.createPlayer(resourceStream, mediaType);
					gamePlayer.realize();

					VolumeControl volumeControl = (VolumeControl) gamePlayer.getControl("VolumeControl");
					// The game player starts at level 90; play later replaces this with its own
					// argument.
					volumeControl.setLevel(90);
					break;
			}
		} catch (Exception e)
		{

		}
	}

	// Determine MIME type based on file extension
	private static String getMimeType(String soundPath)
	{
		// Null is returned for any other ending; the tests match the ending alone, without a dot.
		String mediaType = null;

		if (soundPath.endsWith("wav"))
		{
			mediaType = "audio/x-wav";
		} else if (soundPath.endsWith("jts"))
		{
			mediaType = "audio/x-tone-seq";
		} else if (soundPath.endsWith("mid"))
		{
			mediaType = "audio/midi";
		} else if (soundPath.endsWith("amr"))
		{
			mediaType = "audio/amr";
		}

		return mediaType;
	}

	private void setLoops()
	{
		try
		{
			if (menuPlayer != null)
			{
				menuPlayer.setLoopCount(-1);
			}
			if (gamePlayer != null)
			{
				gamePlayer.setLoopCount(-1);
			}
		} catch (Exception e)
		{

		}
	}

	public final void play(byte playerType, int volumeLevel)
	{
		try
		{
			switch (playerType)
			{
				case 0: // Menu player
					menuPlayer.start();
					VolumeControl vc = (VolumeControl) menuPlayer.getControl("VolumeControl");
					vc.setLevel(volumeLevel);
					break;
				case 1: // Game player
					gamePlayer.start();
					vc = (VolumeControl) gamePlayer.getControl("VolumeControl");
					vc.setLevel(volumeLevel);
					break;
			}
		} catch (Exception e)
		{

		}
	}

	public final void stop()
	{
		try
		{
			// Both calls share one try, so if the menu player fails to stop, the game player is
			// not stopped.
			menuPlayer.stop();
			gamePlayer.stop();
		} catch (Exception e)
		{

		}
	}

}

/*
 * Keeps one shared table of up to five names with scores, plus fifteen unlock flags, in record 1
 * of the record store "AQD". The record holds the fifteen booleans, an int count, then each name
 * followed by its score as a UTF string. load fills and sorts the table when the instance is first
 * created; addScore re-sorts, inserts and saves; isHighScore tells whether a score would get a
 * place.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class TopScoreStore
{
	public String[] names = new String[5];
	public int[] scores = new int[5];
	public boolean[] unlocked = new boolean[15];
	public byte count = 0;

	private static TopScoreStore instance;

	public static synchronized TopScoreStore getInstance(MIDlet midlet) throws IOException, RecordStoreException
	{
		if (instance == null)
		{
			instance = new TopScoreStore(midlet);
		}
		return instance;
	}

	private TopScoreStore(MIDlet midlet) throws IOException, RecordStoreException
	{
		load();
	}

	private synchronized void load() throws IOException, RecordStoreException
	{
		RecordStore recordStore = null;
		ByteArrayInputStream bin = null;
		DataInputStream din = null;

		try
		{
			recordStore = RecordStore.openRecordStore("AQD", true);

			if (recordStore.getNumRecords() == 0)
			{
				// The first run adds an empty record so that record 1 exists; save opens the store
				// without creating it and overwrites that record.
				recordStore.addRecord(null, 0, 0);
			} else
			{
				byte[] data = recordStore.getRecord(1);
				// An empty record gives no data, which leaves the defaults in place.
				if (data != null)
				{
					bin = new ByteArrayInputStream(data);
					din = new DataInputStream(bin);

					for (int i = 0; i < 15; i++)
					{
						unlocked[i] = din.readBoolean();
					}
					byte remaining = count = (byte) din.readInt();

					int index = 0;
					while (remaining-- > 0)
					{
						names[index] = din.readUTF();
						scores[index] = Integer.parseInt(din.readUTF());
						index++;
					}

					// n counts the names filled from the front, up to 5.
					int n = 0;
					while (names[n] != null)
					{
						if (++n == 5)
							break;
					}

					// Swaps move each name together with its score into descending order, e.g. 50,
					// 80, 70 becomes 80, 70, 50.
					for (int i = 0; i < n - 1; i++)
					{
						for (int j = i + 1; j < n; j++)
						{
							if (scores[j] > scores[i])
							{
								int tempScore = scores[i];
								scores[i] = scores[j];
								scores[j] = tempScore;

								String tempName = names[i];
								names[i] = names[j];
								names[j] = tempName;
							}
						}
					}
				}
			}
		} finally
		{
			if (din != null)
			{
				try
				{
					din.close();
				} catch (Exception e)
				{
				}
			}
			if (recordStore != null)
			{
				try
				{
					recordStore.closeRecordStore();
				} catch (Exception e)
				{
				}
			}
		}
	}

	public final synchronized void save() throws IOException, RecordStoreException
	{
		RecordStore recordStore = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		try
		{
			for (int i = 0; i < 15; i++)
			{
				dout.writeBoolean(unlocked[i]);
			}
			dout.writeInt(count);

			for (int i = 0; i < 5; i++)
			{
				if (names[i] != null)
				{
					dout.writeUTF(names[i]);
					dout.writeUTF(Integer.toString(scores[i]));
				}
			}

			byte[] result = bout.toByteArray();
			recordStore = RecordStore.openRecordStore("AQD", false);
			recordStore.setRecord(1, result, 0, result.length);
		} finally
		{
			try
			{
				dout.close();
			} catch (Exception e)
			{
			}
			if (recordStore != null)
			{
				try
				{
					recordStore.closeRecordStore();
				} catch (Exception e)
				{
				}
			}
		}
	}

	public final synchronized void addScore(String name, int score)
	{
		int n = 0;
		while (names[n] != null)
		{
			if (++n == 5)
				break;
		}

		for (int i = 0; i < n - 1; i++)
		{
			for (int j = i + 1; j < n; j++)
			{
				if (scores[j] > scores[i])
				{
					int tempScore = scores[i];
					scores[i] = scores[j];
					scores[j] = tempScore;

					String tempName = names[i];
					names[i] = names[j];
					names[j] = tempName;
				}
			}
		}

		count = (byte) n;
		boolean found = false;

		// A full table replaces its lowest entry only for a strictly higher score; the new entry
		// stays last until the next sort.
		if (count == 5 && score > scores[4])
		{
			names[4] = name;
			scores[4] = score;
		} else if (count < 5)
		{
			// While there is room, an identical name and score pair is not added a second time.
			for (int i = 0; i < 5; i++)
			{
				if (names[i] != null && names[i].equals(name) && scores[i] == score)
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				names[count] = name;
				scores[count] = score;
				count++;
			}
		}

		try
		{
			// Save failures are ignored, and the table stays updated in memory.
			save();
		} catch (Exception e)
		{
		}
	}

	public final boolean isHighScore(int score)
	{
		try
		{
			for (int i = 0; i < names.length; i++)
			{
				System.out.println("player_name " + i + "   " + names[i]);
			}

			int n = 0;
			while (names[n] != null)
			{
				if (++n == 5)
					break;
			}

			// Only a full table whose fifth score is at least the new score refuses it, e.g. a
			// score of 120 against a fifth score of 120.
			if (n == 5 && score <= scores[n - 1])
			{
				return false;
			}
			return true;
		} catch (Exception e)
		{
			System.out.println("Exception in TopScore : " + e);
			// Any failure counts as a high score.
			return true;
		}
	}
}

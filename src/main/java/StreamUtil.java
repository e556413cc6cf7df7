/*
 * Reads values from a data stream, returning 0 or false when a read fails.
 */
import java.io.DataInputStream;

public final class StreamUtil
{
	
	public static boolean readBoolean(DataInputStream in)
	{
		boolean result = false;
		try
		{
			result = in.readBoolean();
		} catch (Exception e)
		{
			
		}
		return result;
	}

	public static short readShort(DataInputStream dataInputStream)
	{
		short result = 0;
		try
		{
			byte b1 = dataInputStream.readByte();
			byte b2 = dataInputStream.readByte();
			// The first byte is the low one: bytes 0x34 then 0x12 give 0x1234.
			result = combineBytes(b2, b1);
		} catch (Exception e)
		{
			
		}
		return result;
	}
	
	private static short combineBytes(byte highByte, byte lowByte)
	{
		return (short) ((highByte & 0xff) << 8 | lowByte & 0xff);
	}

}

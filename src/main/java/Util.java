/*
 * Small helpers for reading bundled resources, packing ints, decoding text, and simple range and
 * string checks.
 */
import java.io.DataInputStream;

public class Util
{
	public static DataInputStream openResource(String name)
	{
		// The leading '/' makes the name absolute from the root of the classpath.
		return new DataInputStream(Util.class.getResourceAsStream(new StringBuffer()
				.append('/').append(name).toString()));
	}

	// v big-endian into four bytes, as DataInputStream.readInt reads it back.
	public static void writeInt(int v, byte[] four)
	{
		// For example, 0x01020304 gives {1, 2, 3, 4}; each cast keeps the low eight bits.
		four[0] = (byte) (v >> 24);
		four[1] = (byte) (v >> 16);
		four[2] = (byte) (v >> 8);
		four[3] = (byte) v;
	}

	public static String decodeUtf8(byte[] b, int off, int len)
	{
		try
		{
			return new String(b, off, len, "UTF-8");
		}
		catch (Exception exception)
		{
			// Falls back to the platform default charset when UTF-8 decoding throws.
			return new String(b, off, len);
		}
	}

	public static int clamp(int v, int min, int max)
	{
		// min is tested first, so clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
		if (v < min)
			return min;
		if (v > max)
			return max;
		return v;
	}

	public static boolean contains(int x, int y, int w, int h, int px, int py)
	{
		// Half-open: (0, 0, 10, 10) holds (9, 9) but not (10, 0).
		return px >= x && py >= y && px < x + w && py < y + h;
	}

	public static String replace(String s, char ch, String with)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == ch)
				sb.append(with);
			else
				sb.append(s.charAt(i));
		return sb.toString();
	}
}

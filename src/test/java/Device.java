import org.microemu.app.Headless;

// Sets MicroEmulator's device up once, so that Font and Image work in the tests.
public class Device
{
	private static boolean ready;

	public static synchronized void setUp()
	{
		if (!ready)
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system" });
		ready = true;
	}
}

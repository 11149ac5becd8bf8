import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: shows the canvas that runs the screens.
public class Tarot extends MIDlet
{
	private TarotCanvas canvas;

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new TarotCanvas(this);
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		canvas.running = false;
	}
}

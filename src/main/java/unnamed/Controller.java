package unnamed;

import java.awt.Cursor;
import java.util.Vector;

/** Shared by the views: what the mouse is doing, whether a trace runs, and repainting them all. */
public class Controller {
	/** 0 idle (full traces), 1 an element is dragged (fast traces), 2 a view moves (cached paths remapped) */
	public int mode;
	public final State state = new State();
	public final Progress progress = new Progress();
	public final Vector views = new Vector();

	public static class State {
		/** a trace runs */
		public boolean busy;
	}

	/** Brackets a long trace; the views show the wait cursor meanwhile. */
	public class Progress {
		public final void begin() {
			setCursor(Cursor.WAIT_CURSOR);
		}

		public final void end() {
			setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	private final void setCursor(int type) {
		for (int i = 0; i < views.size(); i++)
			((PortContext) views.elementAt(i)).setCursor(Cursor.getPredefinedCursor(type));
	}

	/** Sets the mode and repaints every view at once. */
	public final void update(int newMode) {
		mode = newMode;
		for (int i = 0; i < views.size(); i++)
			((PortContext) views.elementAt(i)).paintNow();
	}
}

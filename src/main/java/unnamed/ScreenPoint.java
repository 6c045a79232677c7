package unnamed;

/** A position on the screen, in pixels. */
public class ScreenPoint {
	public double x, y;

	public final void set(ScreenPoint p) {
		x = p.x;
		y = p.y;
	}

	/** Moves the point by (dx, dy). */
	public final void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}
}

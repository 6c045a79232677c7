package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

/** A traced locus of the hyperbolic or the spherical view, kept as a path of screen points. */
public class SphericalLocusBase extends SphericalDrawable {
	public Locus locus;
	public double[] xs = new double[1000], ys = new double[1000];
	/** points recorded so far, and those of the finished path that is drawn */
	public int pointCount, pathLength, count;
	public int canvasWidth, canvasHeight;
	public boolean draftMode, tracing, coarse;
	public Vec trackPosition = new Vec(), offsetPosition = new Vec(), seed = new Vec(), delta = new Vec();
	public ScreenPoint previousPoint = new ScreenPoint(), currentPoint = new ScreenPoint(), nextPoint = new ScreenPoint();
	public ScreenPoint prev = new ScreenPoint(), cur = new ScreenPoint(), next = new ScreenPoint();

	public SphericalLocusBase(PGElement element, PortContext port) {
		this.element = element;
		this.port = port;
		canvasWidth = port.width;
		canvasHeight = port.height;
	}

	/**
	 * Draws the path at x' = mx + side·x, y' = my + side·y, with a halo when highlighted, while it
	 * is shown (visible in SphericalLocus, tracing in LocusTracer). A step longer than half the view
	 * jumps across the rim and is left out, as are points that are not finite.
	 */
	public final void drawPath(Graphics g, int side, int mx, int my, Color halo, Color colour) {
		if (!(visible || tracing)) return;
		double jump = Math.min(port.width, port.height) / 2.0;
		for (int i = 0; i < pathLength; i++) {
			double x0 = mx + side * xs[i], y0 = my + side * ys[i], x1 = mx + side * xs[i + 1], y1 = my + side * ys[i + 1];
			if (!(Math.abs(x1 - x0) + Math.abs(y1 - y0) < jump)) continue;
			if (element.highlighted) {
				g.setColor(halo);
				g.drawLine((int) x0 - 1, (int) y0, (int) x1 - 1, (int) y1);
				g.drawLine((int) x0 + 1, (int) y0, (int) x1 + 1, (int) y1);
				g.drawLine((int) x0, (int) y0 - 1, (int) x1, (int) y1 - 1);
				g.drawLine((int) x0, (int) y0 + 1, (int) x1, (int) y1 + 1);
			}
			g.setColor(colour);
			g.drawLine((int) x0, (int) y0, (int) x1, (int) y1);
		}
	}

	public final void drawFront(Graphics g) {
		int shade = element.appearance.intensity;
		drawPath(g, 1, 0, 0, port.locusPalette.highlightRamp.shades[shade], port.locusPalette.elementRamps[element.appearance.colorIndex].shades[shade]);
	}

	/** Remaps the cached path from the disk of the recorded canvas size to the current one. */
	public final void traceLocusStandard() {
		double f = (double) Math.min(port.width, port.height) / Math.min(canvasWidth, canvasHeight);
		for (int i = 0; i < pathLength + 1 && i < 999; i++) {
			xs[i] = port.width / 2.0 + (xs[i] - canvasWidth / 2.0) * f;
			ys[i] = port.height / 2.0 + (ys[i] - canvasHeight / 2.0) * f;
		}
		canvasWidth = port.width;
		canvasHeight = port.height;
	}
}

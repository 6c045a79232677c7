package unnamed;

import de.cinderella.geometry.LabelPosition;
import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.math.Vec;
import de.cinderella.ports.HyperbolicPort;

/** A line drawn in a view together with its label. */
public abstract class AbstractLabel {
	public PGElement element;
	public PortContext port;
	public LabelPosition labelInfo;
	public boolean visible;
	public int labelOffset, labelSide;

	/** The position of the model point p along the line. */
	public final double distanceTo(ScreenPoint p) {
		Vec line = ((PGFlat) element).coords;
		return line.x * p.y - line.y * p.x;
	}

	/** Inverse of the hyperbolic view's toScreen: Poincaré P to Klein K = 2P/(1+|P|²), z = 1. */
	public final void toVec(int x, int y, Vec out) {
		HyperbolicPort h = (HyperbolicPort) port;
		double px = (x - h.center.x) / h.radius, py = (y - h.center.y) / h.radius;
		double f = 2 / (1 + px * px + py * py);
		out.assign(f * px, f * py, 1);
	}

	public abstract boolean hitLabel(int x, int y);

	public abstract boolean hitCurve(int x, int y);
}

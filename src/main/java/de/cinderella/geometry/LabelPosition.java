package de.cinderella.geometry;

import de.cinderella.math.Vec;

/** Where the label of a line stands: along it, at which side and how far. */
public class LabelPosition {
	/** the line's coordinates with a kept orientation */
	public Vec reference = new Vec();
	/** +1 or -1: the sign that turns the current coordinates into reference */
	public int m0 = 1;
	/** label on the other side */
	public boolean rh;
	/** gap in pixels */
	public int ri = 3;
	/** label parameter 0..1 on a limited arc and on a whole line */
	public double rf = 0.5, rg = 0.5;

	public final void b_(Vec coords) {
		m0 = coords.nr * reference.nr + coords.np * reference.np + coords.nm * reference.nm < 0 ? -1 : 1;
		reference.cv(coords).eo(m0);
	}

	public final void hc(double p, boolean limited) {
		if (limited) rf = p;
		else rg = p;
	}
}

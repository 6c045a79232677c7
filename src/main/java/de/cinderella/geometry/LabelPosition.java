package de.cinderella.geometry;

import de.cinderella.math.Vec;

/** Where the label of a line stands: along it, at which side and how far. */
public class LabelPosition {
	/** the line's coordinates with a kept orientation */
	public Vec reference = new Vec();
	/** +1 or -1: the sign that turns the current coordinates into reference */
	public int m0 = 1;
	/** label on the other side */
	public boolean flipped;
	/** gap in pixels */
	public int gap = 3;
	/** label parameter 0..1 on a limited arc and on a whole line */
	public double arcParameter = 0.5, lineParameter = 0.5;

	public final void update(Vec coords) {
		m0 = coords.x * reference.x + coords.y * reference.y + coords.z * reference.z < 0 ? -1 : 1;
		reference.assign(coords).rescale(m0);
	}

	public final void setParameter(double p, boolean limited) {
		if (limited) arcParameter = p;
		else lineParameter = p;
	}
}

package de.cinderella.geometry;

import de.cinderella.math.Vec;

/** A point or a line: an element with homogeneous coordinates. */
public class PGFlat extends PGElement {
	public Vec dr = new Vec();
	public LabelPosition rw = new LabelPosition();

	public PGFlat(String name) {
		super(name);
	}

	/** defined and finite */
	public final boolean hx() {
		return ad && !dr.eb();
	}
}

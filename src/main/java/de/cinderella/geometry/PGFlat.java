package de.cinderella.geometry;

import de.cinderella.math.Vec;

/** A point or a line: an element with homogeneous coordinates. */
public class PGFlat extends PGElement {
	public Vec coords = new Vec();
	public LabelPosition labelPosition = new LabelPosition();

	public PGFlat(String name) {
		super(name);
	}

	/** defined and finite */
	public final boolean isDefined() {
		return defined && !coords.isAtInfinity();
	}
}

package de.cinderella.geometry;

public class PGPoint extends PGFlat {
	public PGPoint(String name) {
		super(name);
	}

	/** A free point at (x, y). */
	public PGPoint(String name, double x, double y) {
		super(name);
		coords.assign(x, y, 1);
	}
}

package de.cinderella.geometry;

/** The curve traced by a point (rc 0) or enveloped by a line (rc 1). */
public class PGLocus extends PGElement {
	public int rc;

	public PGLocus(String name, int rc) {
		super(name);
		this.rc = rc;
	}
}

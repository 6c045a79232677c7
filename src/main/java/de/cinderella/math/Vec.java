package de.cinderella.math;

/**
 * Homogeneous coordinates of a point or a line: nr, np, nm are x, y, z; nq and no are the
 * imaginary parts of x and y, 0 in this real model.
 */
public class Vec {
	public static final Vec ni = new Vec(0, 0, 1);

	public double nr, np, nm, nq, no;

	public Vec() {
	}

	public Vec(double x, double y, double z) {
		cv(x, y, z);
	}

	public final Vec cv(Vec v) {
		return cv(v.nr, v.np, v.nm);
	}

	public final Vec cv(double x, double y, double z) {
		nr = x;
		np = y;
		nm = z;
		return this;
	}

	/** Scales to unit length. */
	public final Vec ef() {
		return eo(1 / Math.sqrt(d4()));
	}

	/** Divides by nm, so that a finite point reads (x, y, 1). */
	public final Vec eg() {
		return eo(1 / nm);
	}

	/** this = this × b */
	public final Vec em(Vec b) {
		return em(this, b);
	}

	/** this = a × b: the line through two points, or the point where two lines meet. */
	public final Vec em(Vec a, Vec b) {
		return cv(a.np * b.nm - a.nm * b.np, a.nm * b.nr - a.nr * b.nm, a.nr * b.np - a.np * b.nr);
	}

	public final Vec eo(double f) {
		nr *= f;
		np *= f;
		nm *= f;
		return this;
	}

	/** True for a point at infinity. */
	public final boolean eb() {
		return nm == 0;
	}

	/** Squared length. */
	public final double d4() {
		return nr * nr + np * np + nm * nm;
	}
}

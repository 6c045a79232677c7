package de.cinderella.math;

/**
 * Homogeneous coordinates of a point or a line; nq and no are the imaginary parts of x and y, 0 in
 * this real model.
 */
public class Vec {
	public static final Vec LINE_AT_INFINITY = new Vec(0, 0, 1);

	public double x, y, z, nq, no;

	public Vec() {
	}

	public Vec(double x, double y, double z) {
		assign(x, y, z);
	}

	public final Vec assign(Vec v) {
		return assign(v.x, v.y, v.z);
	}

	public final Vec assign(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Scales to unit length. */
	public final Vec ef() {
		return rescale(1 / Math.sqrt(d4()));
	}

	/** Divides by z, so that a finite point reads (x, y, 1). */
	public final Vec normalize() {
		return rescale(1 / z);
	}

	/** this = this × b */
	public final Vec em(Vec b) {
		return em(this, b);
	}

	/** this = a × b: the line through two points, or the point where two lines meet. */
	public final Vec em(Vec a, Vec b) {
		return assign(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public final Vec rescale(double f) {
		x *= f;
		y *= f;
		z *= f;
		return this;
	}

	/** True for a point at infinity. */
	public final boolean isAtInfinity() {
		return z == 0;
	}

	/** Squared length. */
	public final double d4() {
		return x * x + y * y + z * z;
	}
}

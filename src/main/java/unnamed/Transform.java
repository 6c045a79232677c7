package unnamed;

import de.cinderella.math.Vec;

/** A rotation of the sphere, as a 3×3 matrix in rows. */
public class Transform {
	public double[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

	public final void er(Vec v, Vec out) {
		out.assign(m[0] * v.x + m[1] * v.y + m[2] * v.z, m[3] * v.x + m[4] * v.y + m[5] * v.z, m[6] * v.x + m[7] * v.y + m[8] * v.z);
	}

	public final void applyInverse(Vec v, Vec out) {
		out.assign(m[0] * v.x + m[3] * v.y + m[6] * v.z, m[1] * v.x + m[4] * v.y + m[7] * v.z, m[2] * v.x + m[5] * v.y + m[8] * v.z);
	}

	public final void set(Transform t) {
		System.arraycopy(t.m, 0, m, 0, 9);
	}

	/** Turns the sphere by a about the screen's y axis, then by b about its x axis. */
	public final void rotate(double a, double b) {
		for (int j = 0; j < 3; j++) {
			double x = m[j] * Math.cos(a) + m[6 + j] * Math.sin(a), z = m[6 + j] * Math.cos(a) - m[j] * Math.sin(a);
			m[j] = x;
			m[6 + j] = z * Math.cos(b) - m[3 + j] * Math.sin(b);
			m[3 + j] = m[3 + j] * Math.cos(b) + z * Math.sin(b);
		}
	}
}

package de.cinderella.algorithms;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.PGPoint;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;

/**
 * The definition of a PGLocus: a mover on the line runs through the whole projective line, as
 * cos t·A + sin t·D for t from 0 to pi, and the traced point or line is handed back at each step.
 */
public class Locus extends Algorithm {
	/** kind of mover: 1 a point on the line */
	public int a3 = 1;
	public PGLine line;
	/** direction D along the line */
	public double directionX, directionY, directionZ;
	public PGPoint mover;
	public PGFlat traced;
	public Vec start = new Vec(), direction = new Vec();
	public double t;

	public Locus(PGLocus output, PGPoint mover, PGLine line, PGFlat traced) {
		super(output, new PGElement[] {mover, line, traced});
		this.mover = mover;
		this.line = line;
		this.traced = traced;
	}

	public final void compute() {
		output.defined = line.defined && traced.defined;
	}

	/** Puts the mover on the line and writes the traced coordinates to out; returns 1 when there is nothing to trace. */
	public final int k4(Vec out) {
		if (output.defined) {
			// the point of the line nearest to the mover: the line meets the perpendicular through the mover
			direction.em(mover.coords, start.assign(line.coords.x, line.coords.y, 0));
			mover.coords.em(line.coords, direction).normalize();
			mover.display.recompute();
		}
		start.assign(mover.coords);
		t = 0;
		out.assign(traced.coords);
		if (!output.defined) return 1;
		// A and D are weighed alike at unit length, so that the mover spends its time evenly
		direction.em(Vec.LINE_AT_INFINITY, line.coords).ef();
		directionX = direction.x;
		directionY = direction.y;
		directionZ = direction.z;
		return 0;
	}

	/** Moves the mover on by dt and writes the traced coordinates to out; returns 1 once t reaches pi. */
	public final int k2(double dt, Vec out) {
		t += dt;
		double c = Math.cos(t) / Math.sqrt(start.d4()), s = Math.sin(t);
		mover.coords.assign(c * start.x + s * directionX, c * start.y + s * directionY, c * start.z + s * directionZ);
		Program.qw = mover.display.recompute();
		out.assign(traced.coords);
		return t >= Math.PI ? 1 : 0;
	}

	/** Puts the mover back where k4 found it, once k2 has moved it. */
	public final void k3() {
		if (t == 0) return;
		t = 0;
		mover.coords.assign(start);
		mover.display.recompute();
	}
}

package de.cinderella.algorithms;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.PGPoint;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;

/**
 * The definition of a PGLocus: a mover on the line mj runs through the whole projective line, as
 * cos t·A + sin t·D for t from 0 to pi, and the traced point or line is handed back at each step.
 */
public class Locus extends Algorithm {
	/** kind of mover: 1 a point on the line mj */
	public int a3 = 1;
	public PGLine mj;
	/** direction D along mj */
	public double g3, g2, j5;
	public PGPoint mover;
	public PGFlat traced;
	public Vec start = new Vec(), direction = new Vec();
	public double t;

	public Locus(PGLocus output, PGPoint mover, PGLine mj, PGFlat traced) {
		super(output, new PGElement[] {mover, mj, traced});
		this.mover = mover;
		this.mj = mj;
		this.traced = traced;
	}

	public final void compute() {
		output.ad = mj.ad && traced.ad;
	}

	/** Puts the mover on mj and writes the traced coordinates to out; returns 1 when there is nothing to trace. */
	public final int k4(Vec out) {
		if (output.ad) {
			// the point of mj nearest to the mover: mj meets the perpendicular through the mover
			direction.em(mover.dr, start.cv(mj.dr.nr, mj.dr.np, 0));
			mover.dr.em(mj.dr, direction).eg();
			mover.a2.recompute();
		}
		start.cv(mover.dr);
		t = 0;
		out.cv(traced.dr);
		if (!output.ad) return 1;
		// A and D are weighed alike at unit length, so that the mover spends its time evenly
		direction.em(Vec.ni, mj.dr).ef();
		g3 = direction.nr;
		g2 = direction.np;
		j5 = direction.nm;
		return 0;
	}

	/** Moves the mover on by dt and writes the traced coordinates to out; returns 1 once t reaches pi. */
	public final int k2(double dt, Vec out) {
		t += dt;
		double c = Math.cos(t) / Math.sqrt(start.d4()), s = Math.sin(t);
		mover.dr.cv(c * start.nr + s * g3, c * start.np + s * g2, c * start.nm + s * j5);
		Program.qw = mover.a2.recompute();
		out.cv(traced.dr);
		return t >= Math.PI ? 1 : 0;
	}

	/** Puts the mover back where k4 found it, once k2 has moved it. */
	public final void k3() {
		if (t == 0) return;
		t = 0;
		mover.dr.cv(start);
		mover.a2.recompute();
	}
}

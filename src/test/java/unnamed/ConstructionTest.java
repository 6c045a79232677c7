package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.cinderella.algorithms.Join;
import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.LabelPosition;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.PGPoint;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;

import org.junit.Test;

public class ConstructionTest {
	static double dot(Vec a, Vec b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	@Test public void crossProductJoinsAndMeetsAndDehomogenises() {
		Vec p = new Vec(1, 2, 1), q = new Vec(3, -1, 1), line = new Vec().em(p, q);
		assertEquals(0, dot(line, p), 1e-12);
		assertEquals(0, dot(line, q), 1e-12);
		// the meet of two lines, read back as (x, y, 1)
		Vec meet = new Vec().em(line, new Vec(1, 0, -2)).normalize();
		assertEquals(2, meet.x, 1e-12);
		assertEquals(0, dot(line, meet), 1e-12);
		assertEquals(1, meet.z, 1e-12);
		// em(b) keeps this as the left factor
		Vec left = new Vec(1, 0, 0);
		assertSame(left, left.em(new Vec(0, 1, 0)));
		assertEquals(1, left.z, 0);
	}

	@Test public void locusRunsTheMoverOnItsLineClosesItsLoopAndPutsTheMoverBack() {
		Program program = new Program();
		PGPoint a = (PGPoint) program.add(new PGPoint("A", 0, 0)), b = (PGPoint) program.add(new PGPoint("B", 1, 0));
		PGPoint c = (PGPoint) program.add(new PGPoint("C", 0, 1)), mover = (PGPoint) program.add(new PGPoint("M", 0.5, 0.3));
		PGLine line = new PGLine("l"), traced = new PGLine("t");
		new Join(line, a, b);
		program.add(line);
		new Join(traced, mover, c);
		program.add(traced);
		PGLocus locus = new PGLocus("locus", 1);
		Locus trace = new Locus(locus, mover, line, traced);
		program.add(locus);
		Vec out = new Vec();
		assertEquals(0, trace.k4(out));
		// k4 puts a mover that stands off its line at the nearest point of the line
		assertEquals(0, dot(mover.coords, line.coords), 1e-12);
		assertEquals(0, Math.sqrt(new Vec().em(out, traced.coords).d4()), 0);
		int steps = 1;
		while (trace.k2(0.1, out) == 0) {
			steps++;
			// the mover runs on its line and the construction follows it
			assertEquals(0, dot(mover.coords, line.coords), 1e-12);
			assertEquals(0, dot(mover.coords, traced.coords), 1e-12);
		}
		assertEquals(32, steps);
		trace.k3();
		// back at the point of the line nearest to where the mover stood
		assertEquals(0.5, mover.coords.x, 0);
		assertEquals(0, mover.coords.y, 0);
		assertEquals(0, dot(traced.coords, new Vec(0.5, 0, 1)), 1e-12);
		// without a trace since, k3 leaves a moved mover where it is
		mover.coords.assign(2, 2, 1);
		trace.k3();
		assertEquals(2, mover.coords.x, 0);
		// nothing to trace once the line is undefined
		b.coords.assign(0, 0, 1);
		program.recompute();
		assertEquals(1, trace.k4(out));
	}

	@Test public void labelPositionKeepsItsOrientation() {
		LabelPosition position = new LabelPosition();
		position.update(new Vec(1, 2, 3));
		assertEquals(1, position.m0);
		position.update(new Vec(-2, -4, -6.5));
		assertEquals(-1, position.m0);
		assertEquals(2, position.reference.x, 0);
		assertEquals(6.5, position.reference.z, 0);
		position.update(new Vec(2, 4, 6));
		assertEquals(1, position.m0);
		position.setParameter(0.25, true);
		position.setParameter(0.75, false);
		assertEquals(0.25, position.arcParameter, 0);
		assertEquals(0.75, position.lineParameter, 0);
	}
}

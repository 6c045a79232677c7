package de.cinderella.algorithms;

import de.cinderella.geometry.PGFlat;

/** The line through two points, or the point where two lines meet: the cross product of the inputs. */
public class Join extends Algorithm {
	public Join(PGFlat output, PGFlat a, PGFlat b) {
		super(output, new PGFlat[] {a, b});
		output.r0.addElement(a);
		output.r0.addElement(b);
		a.r0.addElement(output);
		b.r0.addElement(output);
	}

	public final void compute() {
		PGFlat a = (PGFlat) inputs[0], b = (PGFlat) inputs[1], out = (PGFlat) output;
		out.dr.em(a.dr, b.dr);
		out.ad = a.ad && b.ad && out.dr.d4() > 0;
	}
}

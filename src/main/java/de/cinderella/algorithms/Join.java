package de.cinderella.algorithms;

import de.cinderella.geometry.PGFlat;

/** The line through two points, or the point where two lines meet: the cross product of the inputs. */
public class Join extends Algorithm {
	public Join(PGFlat output, PGFlat a, PGFlat b) {
		super(output, new PGFlat[] {a, b});
		output.incident.addElement(a);
		output.incident.addElement(b);
		a.incident.addElement(output);
		b.incident.addElement(output);
	}

	public final void compute() {
		PGFlat a = (PGFlat) inputs[0], b = (PGFlat) inputs[1], out = (PGFlat) output;
		out.coords.em(a.coords, b.coords);
		out.defined = a.defined && b.defined && out.coords.d4() > 0;
	}
}

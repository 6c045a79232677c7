package de.cinderella.geometry;

import de.cinderella.algorithms.Algorithm;
import de.cinderella.ports.Appearance;

import java.util.Vector;

/** An element of the construction. */
public class PGElement {
	/** the construction could compute it */
	public boolean ad = true;
	/** shown, not hidden by the user */
	public boolean pm = true;
	/** its definition, null when free */
	public Algorithm r_;
	public Appearance rz = new Appearance();
	/** highlighted */
	public boolean r4;
	/** incident elements */
	public Vector r0 = new Vector();
	/** name */
	public String i4;
	/** the construction it belongs to */
	public Program a2;

	public PGElement(String name) {
		i4 = name;
	}
}

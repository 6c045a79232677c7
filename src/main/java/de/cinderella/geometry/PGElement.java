package de.cinderella.geometry;

import de.cinderella.algorithms.Algorithm;
import de.cinderella.ports.Appearance;

import java.util.Vector;

/** An element of the construction. */
public class PGElement {
	/** the construction could compute it */
	public boolean defined = true;
	/** shown, not hidden by the user */
	public boolean shown = true;
	/** its definition, null when free */
	public Algorithm r_;
	public Appearance appearance = new Appearance();
	public boolean highlighted;
	/** incident elements */
	public Vector incident = new Vector();
	public String name;
	/** the construction it belongs to */
	public Program display;

	public PGElement(String name) {
		this.name = name;
	}
}

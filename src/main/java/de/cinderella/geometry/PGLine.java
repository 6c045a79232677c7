/*
 * A line of the construction: a PGFlat whose coordinates describe a line.
 */
package de.cinderella.geometry;

public class PGLine extends PGFlat {
	public PGLine(String name) {
		super(name);
	}
}

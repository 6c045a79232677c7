package de.cinderella.geometry;

/** The part of a line between its two defining points. */
public class PGSegment extends PGLine {
	public PGSegment(String name) {
		super(name);
	}
}

package de.cinderella.ports;

/** How an element is drawn. */
public class Appearance {
	public boolean showLabel = true;
	/** intensity 0..9, the shade index */
	public int intensity = 9;
	/** overhang in percent */
	public int overhang;
	/** clip mode: 0 whole line, 1 between its two defining points, 2 between its outermost incident points */
	public int clipMode;
	/** line width 1..3 */
	public int lineSize = 1;
	public int pointSize = 5;
	public int colorIndex;
}

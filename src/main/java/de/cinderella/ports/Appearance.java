package de.cinderella.ports;

/** How an element is drawn. */
public class Appearance {
	/** show label */
	public boolean k7 = true;
	/** intensity 0..9, the shade index */
	public int k8 = 9;
	/** overhang in percent */
	public int k9;
	/** clip mode: 0 whole line, 1 between its two defining points, 2 between its outermost incident points */
	public int la;
	/** line width 1..3 */
	public int lb = 1;
	/** point size */
	public int lc = 5;
	/** colour index */
	public int le;
}

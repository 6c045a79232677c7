/*
 * Builds a named construction element whose vertices are the given points, kept in the same order
 * as the array.
 */
package unnamed;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGPoint;

import java.util.Vector;

/** A polygon through points of the construction. */
public class SphericalPolygonElement extends PGElement {
	public Vector vertices = new Vector();

	public SphericalPolygonElement(String name, PGPoint[] points) {
		super(name);
		for (int i = 0; i < points.length; i++) vertices.addElement(points[i]);
	}
}

package unnamed;

import de.cinderella.geometry.PGElement;

/** An element drawn in a view with a front and a back side. */
public class SphericalDrawable {
	public PGElement element;
	public PortContext port;
	public boolean visible;
}

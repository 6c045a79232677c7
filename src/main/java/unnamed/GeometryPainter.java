/*
 * Holds a traced path as up to 1000 screen points in double arrays. When drawable is set, it draws
 * them as a single polyline in the element's colour, using the shade given by its intensity.
 */
package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.math.Vec;

import java.awt.Graphics;

/** A traced path of a view, kept as screen points. */
public class GeometryPainter {
	public PGElement element;
	public PortContext port;
	public int portWidth, portHeight;
	public boolean drawable, fastMode;
	public Locus currentLocus;
	public Vec position = new Vec(), finePosition = new Vec();
	public ScreenPoint previousPoint = new ScreenPoint(), lastPoint = new ScreenPoint(), currentPoint = new ScreenPoint();
	public double[] xPoints = new double[1000], yPoints = new double[1000];
	public int[] polyX = new int[1000], polyY = new int[1000];
	public int pointCount, pointIndex;

	public GeometryPainter(PGElement element, PortContext port) {
		this.element = element;
		this.port = port;
	}

	/** Draws the polyline through the points 0 to pointCount. */
	public final void drawPoints(Graphics g) {
		if (!drawable) return;
		// The bound includes pointCount, so pointCount + 1 points are drawn, and pointCount must
		// stay below 1000.
		for (int i = 0; i <= pointCount; i++) {
			polyX[i] = (int) xPoints[i];
			polyY[i] = (int) yPoints[i];
		}
		// colorIndex picks the ramp and intensity (0 to 9) the shade; lower values lie nearer the
		// background.
		g.setColor(port.palette.elementRamps[element.appearance.colorIndex].shades[element.appearance.intensity]);
		g.drawPolyline(polyX, polyY, pointCount + 1);
	}
}

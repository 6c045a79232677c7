package unnamed;

import java.awt.Graphics;
import java.awt.Point;

/** A point drawn as a disk at its front position and at its antipode behind. */
public class SphericalLabelBase extends SphericalDrawable {
	public ScreenPoint frontPosition = new ScreenPoint(), backPosition = new ScreenPoint();
	public int drawSize, innerSize;
	public Point firstPoint, secondPoint;

	public void updateState() {
		visible = element.defined && (element.shown || port.allVisible);
		firstPoint.setLocation((int) frontPosition.x, (int) frontPosition.y);
		secondPoint.setLocation((int) backPosition.x, (int) backPosition.y);
	}

	/** A disk of radius drawSize in the outline colour around one of radius innerSize in the element's colour. */
	public final void drawSide(Graphics g, boolean front) {
		if (!visible) return;
		Point p = front ? firstPoint : secondPoint;
		int shade = front ? element.appearance.intensity : (int) (element.appearance.intensity * port.hiddenAlphaFactor);
		g.setColor(port.palette.outlineRamp.shades[shade]);
		g.fillOval(p.x - drawSize, p.y - drawSize, 2 * drawSize, 2 * drawSize);
		g.setColor(port.palette.elementRamps[element.appearance.colorIndex].shades[shade]);
		g.fillOval(p.x - innerSize, p.y - innerSize, 2 * innerSize, 2 * innerSize);
	}
}

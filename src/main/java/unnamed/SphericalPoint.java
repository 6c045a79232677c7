/*
 * Shows a point element on the sphere view as a dot on both hemispheres. updateState applies ef to
 * the element's coordinates, projects them through the port's au with 1 and with -1 into the front
 * and back positions, and scales the dot to the sphere radius before the base class finishes. Both
 * draw methods hand off to drawSide.
 */
package unnamed;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.math.Vec;
import de.cinderella.ports.SphericalPort;

import java.awt.Graphics;
import java.awt.Point;

public class SphericalPoint
extends SphericalLabelBase {
    public Vec normal = new Vec(0.0, 0.0, 0.0);

    public final void drawBack(Graphics graphics) {
        super.drawSide(graphics, false);
    }

    public final void drawFront(Graphics graphics) {
        super.drawSide(graphics, true);
    }

    public final void updateState() {
        PGFlat pGFlat = (PGFlat)this.element;
        this.normal.assign(pGFlat.coords);
        this.normal.ef();
        ((SphericalPort)this.port).au(this.normal, 1, this.frontPosition);
        ((SphericalPort)this.port).au(this.normal, -1, this.backPosition);
        this.drawSize = pGFlat.appearance.pointSize;
        // A radius cw below 150 shrinks the dot, and a larger radius never grows it: a size of 6
        // with cw 75 gives 3. The inner size is 2 less above 8, 1 less above 5, and equal
        // otherwise.
        this.drawSize = Math.min(this.drawSize, this.drawSize * ((SphericalPort)this.port).cw / 150);
        this.innerSize = this.drawSize;
        if (this.drawSize > 8) {
            this.innerSize = this.drawSize - 2;
        } else if (this.drawSize > 5) {
            this.innerSize = this.drawSize - 1;
        }
        super.updateState();
    }

    public SphericalPoint(PGElement element, SphericalPort port) {
        this.element = element;
        this.port = port;
        this.firstPoint = new Point(0, 0);
        this.secondPoint = new Point(0, 0);
        this.updateState();
    }
}

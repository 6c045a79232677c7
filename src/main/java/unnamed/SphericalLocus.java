/*
 * Traces a locus on a sphere view into a cached screen path xs/ys and keeps that path in step with
 * view changes. updateState picks the work by the controller's mode. Mode 0 runs resampleAdaptive,
 * which steps the Locus with k2, adapts the step to the curve's shape and draws a progress bar.
 * Mode 1 runs resampleFixed with a constant step as a draft. Mode 2 runs reprojectToSphere, which
 * moves the cached points to the new view without stepping the locus. After any mode, updateState
 * stores the port's transform, centre, radius and cv factor, which the next reprojection undoes.
 */
package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.Program;
import de.cinderella.math.Complex;
import de.cinderella.math.Vec;
import de.cinderella.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class SphericalLocus
extends SphericalLocusBase {
    /**
     * Set in the constructor when the port's kind differs from the element's rc; it selects the
     * branches of the resample methods that step a second position alongside the track.
     */
    public boolean offsetTrack;
    public Vec scratchA = new Vec();
    public ScreenPoint offsetPrevious;
    public ScreenPoint offsetNext;
    public ScreenPoint trackPrevious;
    public ScreenPoint trackNext;
    public Vec scratchB = new Vec();
    /**
     * Receives the inverse-transformed point in reprojectToSphere.
     */
    public Vec rotated;
    /**
     * Together with originX/originY, zoom and transform, this holds the view from the last
     * updateState, which reprojectToSphere uses to undo the screen mapping.
     */
    public double scale;
    public Transform transform = new Transform();
    public double zoom = 1.0;
    public int originY;
    public int originX;

    /**
     * Grows with the square of the port's radius cw: a radius of 100 gives 3000.
     */
    public final int getAreaEstimate() {
        int radius = ((SphericalPort)this.port).cw;
        return (int)(radius * radius * 0.3);
    }

    /**
     * Draws the path with the locus palette's shades taken at intensity × hiddenAlphaFactor,
     * truncated, and passes -1 and twice the port centre to drawPath.
     */
    public final void drawBack(Graphics graphics) {
        int alpha = this.element.appearance.intensity;
        ColorRamp colorRamp = this.port.locusPalette.elementRamps[this.element.appearance.colorIndex];
        super.drawPath(graphics, -1, 2 * ((SphericalPort)this.port).c_.x, 2 * ((SphericalPort)this.port).c_.y, this.port.locusPalette.highlightRamp.shades[(int)((double)alpha * this.port.hiddenAlphaFactor)], colorRamp.shades[(int)((double)alpha * this.port.hiddenAlphaFactor)]);
    }

    public final void resampleAdaptive() {
        // This begin is matched by the end call at the bottom of the method, which runs on every
        // branch, including an invisible locus.
        this.port.controller.progress.begin();
        SphericalPort sphericalPort = (SphericalPort)this.port;
        this.visible = this.element.defined && (this.element.shown || sphericalPort.allVisible);
        int count = 0;
        new Point();
        this.locus = (Locus)this.element.r_;
        double step = 0.001;
        double centerX = sphericalPort.c_.x;
        double centerY = sphericalPort.c_.y;
        double radius = sphericalPort.cw;
        // A k4 result of 1 for the track position hides the locus and skips tracing.
        this.visible = this.visible && this.locus.k4(this.trackPosition) != 1;
        if (this.visible && !this.offsetTrack) {
            Graphics graphics = sphericalPort.getGraphics();
            // While tracing, the port's Graphics is published in Program.qv and the loop index in
            // Program.qu. Both branches set qv back to null and dispose the Graphics after the
            // loop.
            Program.qv = graphics;
            this.pointCount = 0;
            // The first two points are projected before the loop so that each pass has three
            // points to compare.
            sphericalPort.au(this.trackPosition, 1, this.previousPoint);
            this.xs[this.pointCount] = this.previousPoint.x;
            this.ys[this.pointCount] = this.previousPoint.y;
            ++this.pointCount;
            this.locus.k2(step, this.trackPosition);
            sphericalPort.au(this.trackPosition, 1, this.currentPoint);
            this.xs[this.pointCount] = this.currentPoint.x;
            this.ys[this.pointCount] = this.currentPoint.y;
            ++this.pointCount;
            int status = this.locus.k2(step, this.trackPosition);
            // The loop ends on the first nonzero k2 status or after 990 passes, so the path has at
            // most 992 points plus the closing copy.
            for (int i = 0; status == 0 && i < 990; ++i) {
                Program.qu = i;
                // progress bar along the top edge of the port
                graphics.setColor(Color.blue);
                graphics.drawLine(i, 0, i, 5);
                sphericalPort.au(this.trackPosition, 1, this.nextPoint);
                this.xs[this.pointCount] = this.nextPoint.x;
                this.ys[this.pointCount] = this.nextPoint.y;
                ++this.pointCount;
                // twice the signed area of the last three screen points; the step adapts to the curvature
                double area = this.currentPoint.x * this.nextPoint.y + this.nextPoint.x * this.previousPoint.y + this.previousPoint.x * this.currentPoint.y - this.currentPoint.y * this.nextPoint.x - this.nextPoint.y * this.previousPoint.x - this.previousPoint.y * this.currentPoint.x;
                // Straight runs grow the step and sharp bends shrink it; values of area² from 1 to
                // 10 leave it as it is. Example: (0,0), (10,0), (20,1) give an area of 10 and
                // area² of 100, so the step is divided by 4. Three collinear points give 0, and
                // the step grows by 1.5.
                if (area * area < 1.0) {
                    step *= 1.5;
                } else if (area * area > 10.0) {
                    step /= 4.0;
                }
                status = this.locus.k2(step, this.trackPosition);
                // The window shifts only after the new step is taken, so each new point is
                // compared with the two before it.
                this.previousPoint.set(this.currentPoint);
                this.currentPoint.set(this.nextPoint);
            }
            // The closing entry repeats the first point at index pointCount, and pathLength does
            // not count it.
            this.xs[this.pointCount] = this.xs[0];
            this.ys[this.pointCount] = this.ys[0];
            this.pathLength = this.pointCount;
            Program.qv = null;
            // Painting the top six rows gray covers the progress ticks drawn at rows 0 to 5.
            graphics.setColor(Color.gray);
            graphics.fillRect(0, 0, sphericalPort.width, 6);
            graphics.dispose();
        } else if (this.visible && this.offsetTrack) {
            Graphics graphics = sphericalPort.getGraphics();
            Program.qv = graphics;
            this.pointCount = 0;
            // The offset position is stepped by a hundredth of the step and combined with the
            // track by em before projection. The path stores the offset points, while
            // trackPrevious/trackNext serve only to adapt the step.
            this.locus.k2(step / 100.0, this.offsetPosition);
            this.offsetPosition.em(this.trackPosition);
            sphericalPort.au(this.offsetPosition, 1, this.offsetPrevious);
            sphericalPort.au(this.trackPosition, 1, this.trackPrevious);
            this.xs[this.pointCount] = this.offsetPrevious.x;
            this.ys[this.pointCount] = this.offsetPrevious.y;
            ++this.pointCount;
            int trackStatus = this.locus.k2(step, this.trackPosition);
            int offsetStatus = this.locus.k2(step / 100.0, this.offsetPosition);
            this.offsetPosition.em(this.trackPosition);
            for (int i = 0; trackStatus == 0 && offsetStatus == 0 && i < 990; ++i) {
                Program.qu = i;
                graphics.setColor(Color.blue);
                graphics.drawLine(i, 0, i, 5);
                sphericalPort.au(this.offsetPosition, 1, this.offsetNext);
                sphericalPort.au(this.trackPosition, 1, this.trackNext);
                this.xs[this.pointCount] = this.offsetNext.x;
                this.ys[this.pointCount] = this.offsetNext.y;
                ++this.pointCount;
                // angular distance between the last two points of each track, lifted back onto the sphere
                double offsetStartX = this.offsetPrevious.x - centerX;
                double offsetStartY = this.offsetPrevious.y - centerY;
                double offsetEndX = this.offsetNext.x - centerX;
                double offsetEndY = this.offsetNext.y - centerY;
                // A screen point is lifted to height sqrt(r² − dx² − dy²) over the disc of radius
                // r. A point outside the disc gives NaN; then neither comparison below holds, and
                // the step is kept.
                this.scratchA.assign(offsetStartX, offsetStartY, Math.sqrt(radius * radius - offsetStartX * offsetStartX - offsetStartY * offsetStartY));
                this.scratchB.assign(offsetEndX, offsetEndY, Math.sqrt(radius * radius - offsetEndX * offsetEndX - offsetEndY * offsetEndY));
                this.scratchA.em(this.scratchB);
                double offsetDistance = Math.sqrt(this.scratchA.d4()) / radius;
                double trackStartX = this.trackPrevious.x - centerX;
                double trackStartY = this.trackPrevious.y - centerY;
                double trackEndX = this.trackNext.x - centerX;
                double trackEndY = this.trackNext.y - centerY;
                this.scratchA.assign(trackStartX, trackStartY, Math.sqrt(radius * radius - trackStartX * trackStartX - trackStartY * trackStartY));
                this.scratchB.assign(trackEndX, trackEndY, Math.sqrt(radius * radius - trackEndX * trackEndX - trackEndY * trackEndY));
                this.scratchA.em(this.scratchB);
                double trackDistance = Math.sqrt(this.scratchA.d4()) / radius;
                // Both measures under 14 grow the step by 1.2, either one over 14 divides it by 4,
                // and exactly 14 leaves it as it is.
                if (offsetDistance < 14.0 && trackDistance < 14.0) {
                    step *= 1.2;
                } else if (offsetDistance > 14.0 || trackDistance > 14.0) {
                    step /= 4.0;
                }
                trackStatus = this.locus.k2(step, this.trackPosition);
                offsetStatus = this.locus.k2(step / 100.0, this.offsetPosition);
                this.offsetPosition.em(this.trackPosition);
                this.offsetPrevious.set(this.offsetNext);
                this.trackPrevious.set(this.trackNext);
            }
            this.xs[this.pointCount] = this.xs[0];
            this.ys[this.pointCount] = this.ys[0];
            this.pathLength = this.pointCount;
            Program.qv = null;
            graphics.setColor(Color.gray);
            graphics.fillRect(0, 0, sphericalPort.width, 6);
            graphics.dispose();
        }
        this.locus.k3();
        sphericalPort.controller.progress.end();
    }

    /**
     * Draft form of resampleAdaptive, with a constant step of 0.02, no progress bar and no
     * Graphics, but the same 990-pass limit and closing point.
     */
    public final void resampleFixed() {
        SphericalPort sphericalPort = (SphericalPort)this.port;
        this.visible = this.element.defined && (this.element.shown || this.port.allVisible);
        int count = 0;
        new Point();
        this.locus = (Locus)this.element.r_;
        double step = 0.02;
        this.visible = this.visible && this.locus.k4(this.trackPosition) != 1;
        if (this.visible && !this.offsetTrack) {
            this.pointCount = 0;
            sphericalPort.au(this.trackPosition, 1, this.previousPoint);
            this.xs[this.pointCount] = this.previousPoint.x;
            this.ys[this.pointCount] = this.previousPoint.y;
            ++this.pointCount;
            this.locus.k2(step, this.trackPosition);
            sphericalPort.au(this.trackPosition, 1, this.currentPoint);
            this.xs[this.pointCount] = this.currentPoint.x;
            this.ys[this.pointCount] = this.currentPoint.y;
            ++this.pointCount;
            int status = this.locus.k2(step, this.trackPosition);
            for (int i = 0; status == 0 && i < 990; ++i) {
                sphericalPort.au(this.trackPosition, 1, this.nextPoint);
                this.xs[this.pointCount] = this.nextPoint.x;
                this.ys[this.pointCount] = this.nextPoint.y;
                ++this.pointCount;
                status = this.locus.k2(step, this.trackPosition);
                this.previousPoint.set(this.currentPoint);
                this.currentPoint.set(this.nextPoint);
            }
            this.xs[this.pointCount] = this.xs[0];
            this.ys[this.pointCount] = this.ys[0];
            this.pathLength = this.pointCount;
        } else if (this.visible && this.offsetTrack) {
            this.pointCount = 0;
            // Unlike the adaptive branch, this branch combines the track with the offset position
            // by em and stores the track points.
            this.locus.k2(step / 100.0, this.offsetPosition);
            this.trackPosition.em(this.offsetPosition);
            sphericalPort.au(this.trackPosition, 1, this.previousPoint);
            this.xs[this.pointCount] = this.previousPoint.x;
            this.ys[this.pointCount] = this.previousPoint.y;
            ++this.pointCount;
            this.locus.k2(step, this.trackPosition);
            this.locus.k2(step / 100.0, this.offsetPosition);
            this.trackPosition.em(this.offsetPosition);
            sphericalPort.au(this.trackPosition, 1, this.currentPoint);
            this.xs[this.pointCount] = this.currentPoint.x;
            this.ys[this.pointCount] = this.currentPoint.y;
            ++this.pointCount;
            int trackStatus = this.locus.k2(step, this.trackPosition);
            int offsetStatus = this.locus.k2(step / 100.0, this.offsetPosition);
            this.trackPosition.em(this.offsetPosition);
            for (int i = 0; trackStatus == 0 && offsetStatus == 0 && i < 990; ++i) {
                sphericalPort.au(this.trackPosition, 1, this.nextPoint);
                this.xs[this.pointCount] = this.nextPoint.x;
                this.ys[this.pointCount] = this.nextPoint.y;
                ++this.pointCount;
                trackStatus = this.locus.k2(step, this.trackPosition);
                offsetStatus = this.locus.k2(step / 100.0, this.offsetPosition);
                this.trackPosition.em(this.offsetPosition);
                this.previousPoint.set(this.currentPoint);
                this.currentPoint.set(this.nextPoint);
            }
            this.xs[this.pointCount] = this.xs[0];
            this.ys[this.pointCount] = this.ys[0];
            this.pathLength = this.pointCount;
        }
        this.locus.k3();
    }

    // lifts the cached screen path back onto the sphere with the stored transform and projects it with the port's current one
    public final void reprojectToSphere() {
        SphericalPort sphericalPort = (SphericalPort)this.port;
        // The bound pathLength + 1 includes the closing point, and 999 caps the index.
        for (int i = 0; i < this.pathLength + 1 && i < 999; i++) {
            // Undoes the last screen mapping. With originX 200 and scale 100, an xs of 250 gives x
            // = 0.5; with ys at the origin, z = sqrt(0.75) ≈ 0.866. Points outside the unit disc
            // get z = 0 and so land on the rim.
            double x = (this.xs[i] - this.originX) / this.scale;
            double y = (this.ys[i] - this.originY) / this.scale;
            double zSquared = 1.0 - x * x - y * y;
            this.scratchA.assign(x, y, zSquared > 0.0 ? Math.sqrt(zSquared) : 0.0);
            // The stored rotation is undone, then the point is scaled by the stored zoom and
            // projected with the port's current view, overwriting xs/ys in place.
            this.transform.applyInverse(this.scratchA, this.rotated);
            this.rotated.x *= this.zoom;
            this.rotated.y *= this.zoom;
            this.rotated.nq *= this.zoom;
            this.rotated.no *= this.zoom;
            sphericalPort.au(this.rotated, 1, this.previousPoint);
            this.xs[i] = this.previousPoint.x;
            this.ys[i] = this.previousPoint.y;
        }
    }

    public final void updateState() {
        // Mode 0 does a full trace unless busy is set. Mode 1 sets busy around its draft trace, so
        // a full trace is skipped while busy is set.
        if (this.port.controller.mode == 0 && !this.port.controller.state.busy) {
            this.draftMode = false;
            this.resampleAdaptive();
            this.port.controller.state.busy = false;
        }
        if (this.port.controller.mode == 2) {
            this.draftMode = false;
            this.reprojectToSphere();
        }
        if (this.port.controller.mode == 1) {
            this.draftMode = true;
            if (!this.port.controller.state.busy) {
                this.port.controller.state.busy = true;
                this.resampleFixed();
                this.port.controller.state.busy = false;
            }
        }
        // The view is stored after the path is rebuilt or reprojected, so the next
        // reprojectToSphere maps from the view the points were last made for.
        this.transform.set(((SphericalPort)this.port).c0);
        this.originX = ((SphericalPort)this.port).c_.x;
        this.originY = ((SphericalPort)this.port).c_.y;
        this.scale = ((SphericalPort)this.port).cw;
        this.zoom = ((SphericalPort)this.port).cv;
        double factor = ((SphericalPort)this.port).cu;
    }

    public SphericalLocus(PGElement element, PortContext drawPort) {
        super(element, drawPort);
        new Vec();
        this.offsetPrevious = new ScreenPoint();
        this.offsetNext = new ScreenPoint();
        this.trackPrevious = new ScreenPoint();
        this.trackNext = new ScreenPoint();
        new Complex();
        this.rotated = new Vec();
        this.offsetTrack = false;
        // The view is stored here as well, so a reprojection before any updateState has a
        // transform to undo.
        this.transform.set(((SphericalPort)drawPort).c0);
        this.originX = ((SphericalPort)drawPort).c_.x;
        this.originY = ((SphericalPort)drawPort).c_.y;
        this.scale = ((SphericalPort)drawPort).cw;
        this.zoom = ((SphericalPort)drawPort).cv;
        double factor = ((SphericalPort)drawPort).cu;
        this.offsetTrack = drawPort.kind != ((PGLocus)element).rc;
    }
}

/*
 * Turns a spherical polygon element into filled screen outlines for both halves of a sphere view.
 * updateState walks the polygon's vertices twice: once for the part with positive depth and once
 * for the negative part. clipAndAppend cuts each edge at the equator and appendArc samples it into
 * point arrays, storing every sample a second time mirrored through the view centre. drawBack and
 * drawFront then fill and stroke those arrays, each hemisphere showing its own part plus the
 * mirrored part of the other. hitTest uses the front outline that updateState builds last, so
 * updateState must run before the draw and hit methods see fresh data.
 */
package unnamed;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGPoint;
import de.cinderella.math.Vec;
import de.cinderella.ports.Appearance;
import de.cinderella.ports.SphericalPort;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class SphereOutline
extends SphericalDrawable {
    /**
     * Number of samples in backXs/backYs and in bottomXs/bottomYs, set by the second walk in
     * updateState.
     */
    public int backCount;
    /**
     * Number of samples in frontXs/frontYs and in topXs/topYs; the draw methods pass it as the
     * point count for both pairs.
     */
    public int frontCount;
    /**
     * Last kept transformed vertex in updateState, used as the start of the next edge.
     */
    public Vec previousPoint;
    public double radius;
    /**
     * Equator point where the last edge left the kept hemisphere; written by one clipAndAppend
     * call and read by the later call whose edge comes back, so it links calls within one walk.
     */
    public double clipX1;
    public double clipY1;
    public double clipZ1;
    /**
     * Equator point where a returning edge comes back; used only within that call.
     */
    public double clipX2;
    public double clipY2;
    public double clipZ2;
    /**
     * Read once in the constructor; the arrays are sized from it and updateState walks that many
     * vertices.
     */
    public int vertexCount;
    public Vec currentPoint;
    public Vec vertex;
    /**
     * Front samples; topXs/topYs hold their mirrored copies at the same index.
     */
    public int[] frontXs;
    public int[] frontYs;
    /**
     * Back samples; bottomXs/bottomYs hold their mirrored copies at the same index.
     */
    public int[] backXs;
    public int[] backYs;
    public int[] topXs;
    public int[] topYs;
    public int[] bottomXs;
    public int[] bottomYs;
    public double resolution;
    public double centerX;
    public double centerY;
    /**
     * Replaced at the end of each updateState; only hitTest reads it.
     */
    public Polygon outline = new Polygon();

    /**
     * Counts as a hit only when intensity is above 1, so the values 0 and 1 never hit.
     */
    public final boolean hitTest(int x, int y) {
        if (this.outline.contains(x, y) && this.element.appearance.intensity > 1) {
            return true;
        }
        return false;
    }

    /**
     * Draws the hidden hemisphere from the mirrored front samples and the back samples. Both the
     * fill in the element's colour and the stroke in the hidden outline colour use the shade index
     * intensity × hiddenAlphaFactor, truncated. An intensity of 0 draws nothing.
     */
    public final void drawBack(Graphics graphics) {
        Appearance appearance = this.element.appearance;
        if (this.visible && appearance.intensity != 0) {
            int shade = (int)(appearance.intensity * this.port.hiddenAlphaFactor);
            graphics.setColor(this.port.palette.elementRamps[appearance.colorIndex].shades[shade]);
            graphics.fillPolygon(this.topXs, this.topYs, this.frontCount);
            graphics.fillPolygon(this.backXs, this.backYs, this.backCount);
            graphics.setColor(this.port.hiddenPalette.outlineRamp.shades[shade]);
            graphics.drawPolygon(this.topXs, this.topYs, this.frontCount);
            graphics.drawPolygon(this.backXs, this.backYs, this.backCount);
        }
    }

    /**
     * Draws the visible hemisphere from the mirrored back samples and the front samples at the
     * element's full intensity. A highlighted element is drawn even when its intensity is 0.
     */
    public final void drawFront(Graphics graphics) {
        Appearance appearance = this.element.appearance;
        if (this.visible && (this.element.highlighted || appearance.intensity != 0)) {
            graphics.setColor(this.port.palette.elementRamps[appearance.colorIndex].shades[appearance.intensity]);
            graphics.fillPolygon(this.bottomXs, this.bottomYs, this.backCount);
            graphics.fillPolygon(this.frontXs, this.frontYs, this.frontCount);
            // The highlight is stroked four times, shifted one pixel right, down, left and up. The
            // translate steps (1,0), (-1,1), (-1,-1), (1,-1), (0,1) add up to zero, so the final
            // outline stroke and any later drawing sit back at the origin.
            if (this.element.highlighted) {
                graphics.setColor(this.port.palette.highlightRamp.color);
                graphics.translate(1, 0);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
                graphics.translate(-1, 1);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
                graphics.translate(-1, -1);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
                graphics.translate(1, -1);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
                graphics.translate(0, 1);
                graphics.setColor(this.port.palette.outlineRamp.color);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
            } else {
                graphics.setColor(this.port.palette.outlineRamp.shades[appearance.intensity]);
                graphics.drawPolygon(this.bottomXs, this.bottomYs, this.backCount);
                graphics.drawPolygon(this.frontXs, this.frontYs, this.frontCount);
            }
        }
    }

    /**
     * Rebuilds both sample lists from the current vertices. Vertices whose z is 0 are skipped
     * entirely.
     */
    public final void updateState() {
        SphericalPolygonElement polygon = (SphericalPolygonElement)this.element;
        SphericalPort sphericalPort = (SphericalPort)this.port;
        // Radius and centre are refreshed here because appendArc reads these fields, not the port.
        this.radius = sphericalPort.cw;
        this.centerX = sphericalPort.c_.x;
        this.centerY = sphericalPort.c_.y;
        this.visible = polygon.defined && (polygon.shown || sphericalPort.allVisible);
        this.frontCount = 0;
        // edges are collected from the first vertex on the front side on, running past the end to close the outline
        int frontStart = -1;
        // The bound is re-read on each pass. It stays vertexCount until a front vertex k is found,
        // then becomes vertexCount + k + 1, so the walk wraps round to vertex k again. With 4
        // vertices and k = 1, the indices run 0 to 5, and 5 % 4 closes on vertex 1. If no vertex
        // has a positive z, frontCount stays 0.
        for (int index = 0; index < this.vertexCount + frontStart + 1; index++) {
            // The vertex is normalised, scaled by the port's cu factor in x, y, nq and no, passed
            // through ef and mapped by the port's c0 into currentPoint. The z of currentPoint then
            // decides the hemisphere.
            this.vertex.assign(((PGPoint)polygon.vertices.elementAt(index % this.vertexCount)).coords);
            if (this.vertex.z != 0.0) {
                this.vertex.normalize();
                this.vertex.x *= sphericalPort.cu;
                this.vertex.y *= sphericalPort.cu;
                this.vertex.nq *= sphericalPort.cu;
                this.vertex.no *= sphericalPort.cu;
                this.vertex.ef();
                sphericalPort.c0.er(this.vertex, this.currentPoint);
                // Once a start vertex is found, each later vertex closes an edge from
                // previousPoint. The start vertex itself only seeds previousPoint, so no edge is
                // added for it.
                if (frontStart != -1) {
                    this.frontCount = this.clipAndAppend(this.previousPoint.x, this.previousPoint.y, this.previousPoint.z, this.currentPoint.x, this.currentPoint.y, this.currentPoint.z, this.frontXs, this.frontYs, this.topXs, this.topYs, this.frontCount, 1);
                } else if (this.currentPoint.z > 0.0) {
                    frontStart = index;
                }
                // Only kept vertices update previousPoint, so an edge spans any vertex that was
                // skipped.
                this.previousPoint.assign(this.currentPoint);
            }
        }
        this.backCount = 0;
        int backStart = -1;
        // Same walk as the front loop with side -1, starting at the first vertex whose z is
        // negative.
        for (int index = 0; index < this.vertexCount + backStart + 1; index++) {
            this.vertex.assign(((PGPoint)polygon.vertices.elementAt(index % this.vertexCount)).coords);
            if (this.vertex.z != 0.0) {
                this.vertex.normalize();
                this.vertex.x *= sphericalPort.cu;
                this.vertex.y *= sphericalPort.cu;
                this.vertex.nq *= sphericalPort.cu;
                this.vertex.no *= sphericalPort.cu;
                this.vertex.ef();
                sphericalPort.c0.er(this.vertex, this.currentPoint);
                if (backStart != -1) {
                    this.backCount = this.clipAndAppend(this.previousPoint.x, this.previousPoint.y, this.previousPoint.z, this.currentPoint.x, this.currentPoint.y, this.currentPoint.z, this.backXs, this.backYs, this.bottomXs, this.bottomYs, this.backCount, -1);
                } else if (this.currentPoint.z < 0.0) {
                    backStart = index;
                }
                this.previousPoint.assign(this.currentPoint);
            }
        }
        // The hit outline covers the front part only.
        this.outline = new Polygon(this.frontXs, this.frontYs, this.frontCount);
    }

    /**
     * Appends about fifty samples, with t stepping by 0.02 from 0 to just below 1, so the end
     * point is left for the next edge to add as its start. Example: the interpolated point (0.5,
     * 0.5, 0) has length 0.707; with radius 100 and centre (200, 200) it gives the sample (270,
     * 270) and the mirror (129, 129). Returns the new count.
     */
    private final int appendArc(double x1, double y1, double z1, double x2, double y2, double z2, int[] xs, int[] ys, int[] oppositeXs, int[] oppositeYs, int count, int side) {
        // samples the chord between both points and projects each sample radially onto the sphere's outline
        double t = 0.0;
        double step = 0.02;
        while (t < 1.0) {
            double z;
            double y;
            double x = (1.0 - t) * x1 + t * x2;
            double length = Math.sqrt(x * x + (y = (1.0 - t) * y1 + t * y2) * y + (z = (1.0 - t) * z1 + t * z2) * z);
            xs[count] = (int)(x / length * this.radius + this.centerX);
            ys[count] = (int)(y / length * this.radius + this.centerY);
            oppositeXs[count] = (int)(-x / length * this.radius + this.centerX);
            oppositeYs[count] = (int)(-y / length * this.radius + this.centerY);
            ++count;
            t += step;
        }
        return count;
    }

    // side 1 keeps the part with z >= 0, side -1 the part with z <= 0; crossings are cut at the equator
    private final int clipAndAppend(double x1, double y1, double z1, double x2, double y2, double z2, int[] xs, int[] ys, int[] oppositeXs, int[] oppositeYs, int count, int side) {
        double t = 0.0;
        if ((double)side * z1 < 0.0 && (double)side * z2 < 0.0) {
            return count;
        }
        if ((double)side * z1 >= 0.0 && (double)side * z2 >= 0.0) {
            return this.appendArc(x1, y1, z1, x2, y2, z2, xs, ys, oppositeXs, oppositeYs, count, 0);
        }
        // Leaving the kept side, the crossing is z1·p2 − z2·p1, whose z is 0. The side factor
        // keeps both coefficients non-negative, so the point lies between the two ends, not at its
        // antipode. Example with side 1, p1 (1,0,1) and p2 (0,1,-1): the crossing is (1,1,0),
        // normalised to (0.707, 0.707, 0).
        if ((double)side * z1 >= 0.0 && (double)side * z2 < 0.0) {
            this.clipX1 = (double)side * (-z2 * x1 + z1 * x2);
            this.clipY1 = (double)side * (-z2 * y1 + z1 * y2);
            this.clipZ1 = 0.0;
            double length = Math.sqrt(this.clipX1 * this.clipX1 + this.clipY1 * this.clipY1);
            this.clipX1 /= length;
            this.clipY1 /= length;
            return this.appendArc(x1, y1, z1, this.clipX1, this.clipY1, this.clipZ1, xs, ys, oppositeXs, oppositeYs, count, 0);
        }
        // Coming back, the samples first run along the equator from clipX1 to the new crossing,
        // then on to p2. Because each walk starts on a kept vertex, an exit edge has set clipX1
        // before any entering edge reads it.
        if ((double)side * z1 < 0.0 && (double)side * z2 >= 0.0) {
            this.clipX2 = (double)side * (z2 * x1 - z1 * x2);
            this.clipY2 = (double)side * (z2 * y1 - z1 * y2);
            this.clipZ2 = 0.0;
            double length = Math.sqrt(this.clipX2 * this.clipX2 + this.clipY2 * this.clipY2);
            this.clipX2 /= length;
            this.clipY2 /= length;
            int newCount = this.appendArc(this.clipX1, this.clipY1, this.clipZ1, this.clipX2, this.clipY2, this.clipZ2, xs, ys, oppositeXs, oppositeYs, count, 0);
            newCount = this.appendArc(this.clipX2, this.clipY2, this.clipZ2, x2, y2, z2, xs, ys, oppositeXs, oppositeYs, newCount, 0);
            return newCount;
        }
        return 0;
    }

    public final int getDepth() {
        return 0;
    }

    /**
     * The arrays hold vertexCount × 50 × 2 entries, room for about two fifty-sample arcs per edge;
     * 4 vertices give 400. Radius and centre are read here so the fields hold values before the
     * first updateState.
     */
    public SphereOutline(PGElement element, PortContext port) {
        new Point();
        this.currentPoint = new Vec();
        this.vertex = new Vec();
        this.previousPoint = new Vec();
        new Vec();
        this.resolution = 50.0;
        double step = 1.0 / this.resolution;
        this.element = (SphericalPolygonElement)element;
        SphericalPolygonElement polygon = (SphericalPolygonElement)this.element;
        this.port = port;
        this.vertexCount = polygon.vertices.size();
        int size = (int)((double)this.vertexCount * this.resolution) * 2;
        this.frontXs = new int[size];
        this.frontYs = new int[size];
        this.backXs = new int[size];
        this.backYs = new int[size];
        this.topXs = new int[size];
        this.topYs = new int[size];
        this.bottomXs = new int[size];
        this.bottomYs = new int[size];
        this.radius = ((SphericalPort)port).cw;
        this.centerX = ((SphericalPort)port).c_.x;
        this.centerY = ((SphericalPort)port).c_.y;
    }
}

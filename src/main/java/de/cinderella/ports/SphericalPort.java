package de.cinderella.ports;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.PGPoint;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;
import unnamed.Controller;
import unnamed.PortContext;
import unnamed.ScreenPoint;
import unnamed.SphereOutline;
import unnamed.SphericalArcLabel;
import unnamed.SphericalLocus;
import unnamed.SphericalPoint;
import unnamed.SphericalPolygonElement;
import unnamed.Transform;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The spherical view: a model point (x, y, z) lies on the sphere at (cu·x, cu·y, z) made unit,
 * turned by c0. The front half faces the viewer; the back shows through, fainter.
 */
public class SphericalPort extends PortContext {
	/** centre and radius in pixels */
	public Point c_ = new Point();
	public int cw;
	/** zoom of the model's x and y, and its inverse */
	public double cu = 1, cv = 1;
	public Transform c0 = new Transform();
	public Vector points = new Vector(), arcs = new Vector(), outlines = new Vector(), loci = new Vector();
	public Vec w = new Vec(), q = new Vec();
	/** the free point being dragged, and the last pointer position while the sphere turns */
	public PGPoint dragged;
	public Point last;

	public SphericalPort(Program program, Controller controller) {
		super(program, controller);
		setSize(400, 400);
		for (int i = 0; i < program.elements.size(); i++) {
			PGElement e = (PGElement) program.elements.elementAt(i);
			if (e instanceof PGPoint) points.addElement(new SphericalPoint(e, this));
			if (e instanceof PGLine) arcs.addElement(new SphericalArcLabel(e, this));
			if (e instanceof SphericalPolygonElement) outlines.addElement(new SphereOutline(e, this));
			if (e instanceof PGLocus) loci.addElement(new SphericalLocus(e, this));
		}
		MouseAdapter mouse = new MouseAdapter() {
			/**
			 * A free point under the pointer is dragged, else a label, else lines and polygons under
			 * it are highlighted; where nothing is hit, the sphere turns.
			 */
			public void mousePressed(MouseEvent e) {
				int x = e.getX(), y = e.getY();
				last = null;
				dragged = null;
				for (int i = 0; i < points.size() && dragged == null; i++) {
					SphericalPoint p = (SphericalPoint) points.elementAt(i);
					if (p.visible && p.element.r_ == null && p.frontPosition.x - x < p.drawSize + 2 && x - p.frontPosition.x < p.drawSize + 2 && p.frontPosition.y - y < p.drawSize + 2 && y - p.frontPosition.y < p.drawSize + 2)
						dragged = (PGPoint) p.element;
				}
				for (int i = 0; i < arcs.size() && selected == null && dragged == null; i++) {
					SphericalArcLabel arc = (SphericalArcLabel) arcs.elementAt(i);
					if (arc.visible && arc.hitLabel(x, y)) {
						selected = arc;
						arc.updateSide(x, y);
					}
				}
				if (selected != null || dragged != null) return;
				boolean hit = false;
				for (int i = 0; i < arcs.size(); i++) {
					SphericalArcLabel arc = (SphericalArcLabel) arcs.elementAt(i);
					hit |= arc.element.highlighted = arc.hitCurve(x, y);
				}
				for (int i = 0; i < outlines.size(); i++) {
					SphereOutline outline = (SphereOutline) outlines.elementAt(i);
					hit |= outline.element.highlighted = outline.hitTest(x, y);
				}
				if (!hit) last = e.getPoint();
				SphericalPort.this.controller.update(2);
			}

			public void mouseDragged(MouseEvent e) {
				if (selected != null) {
					((SphericalArcLabel) selected).dragTo(e.getX(), e.getY());
					SphericalPort.this.controller.update(2);
				} else if (dragged != null) {
					av(e.getX(), e.getY(), dragged.coords);
					SphericalPort.this.program.recompute();
					SphericalPort.this.controller.update(1);
				} else if (last != null) {
					c0.rotate((e.getX() - last.x) / (double) cw, (e.getY() - last.y) / (double) cw);
					last = e.getPoint();
					SphericalPort.this.controller.update(2);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		c_.setLocation(width / 2, height / 2);
		cw = (int) (0.45 * Math.min(width, height));
	}

	/** Puts v on the sphere, on the front for side 1 and on the back for side -1, and writes its screen point to out. */
	public final void au(Vec v, int side, ScreenPoint out) {
		w.assign(cu * v.x, cu * v.y, v.z).ef();
		c0.er(w, q);
		if (side * q.z < 0) q.rescale(-1);
		out.x = c_.x + cw * q.x;
		out.y = c_.y + cw * q.y;
	}

	/** Inverse of au on the front: lifts the screen point onto the sphere and turns it back to model coordinates. */
	public final void av(double x, double y, Vec out) {
		double px = (x - c_.x) / cw, py = (y - c_.y) / cw, z = 1 - px * px - py * py;
		q.assign(px, py, z > 0 ? Math.sqrt(z) : 0);
		c0.applyInverse(q, out);
		out.x *= cv;
		out.y *= cv;
	}

	public void toScreen(Vec v, ScreenPoint out) {
		au(v, 1, out);
	}

	/** Back sides first, then the front sides, then the labels. */
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(palette.outlineRamp.shades[4]);
		g.drawOval(c_.x - cw, c_.y - cw, 2 * cw, 2 * cw);
		for (int i = 0; i < outlines.size(); i++) ((SphereOutline) outlines.elementAt(i)).updateState();
		for (int i = 0; i < arcs.size(); i++) ((SphericalArcLabel) arcs.elementAt(i)).updateArc();
		for (int i = 0; i < points.size(); i++) ((SphericalPoint) points.elementAt(i)).updateState();
		for (int i = 0; i < loci.size(); i++) ((SphericalLocus) loci.elementAt(i)).updateState();
		for (int i = 0; i < outlines.size(); i++) ((SphereOutline) outlines.elementAt(i)).drawBack(g);
		for (int i = 0; i < arcs.size(); i++) ((SphericalArcLabel) arcs.elementAt(i)).drawShadow(g);
		for (int i = 0; i < points.size(); i++) ((SphericalPoint) points.elementAt(i)).drawBack(g);
		for (int i = 0; i < loci.size(); i++) ((SphericalLocus) loci.elementAt(i)).drawBack(g);
		for (int i = 0; i < outlines.size(); i++) ((SphereOutline) outlines.elementAt(i)).drawFront(g);
		for (int i = 0; i < arcs.size(); i++) ((SphericalArcLabel) arcs.elementAt(i)).drawForeground(g);
		for (int i = 0; i < loci.size(); i++) ((SphericalLocus) loci.elementAt(i)).drawFront(g);
		for (int i = 0; i < points.size(); i++) ((SphericalPoint) points.elementAt(i)).drawFront(g);
		for (int i = 0; i < arcs.size(); i++) {
			SphericalArcLabel arc = (SphericalArcLabel) arcs.elementAt(i);
			if (arc.visible && arc.element.appearance.showLabel) arc.drawLabel(g);
		}
	}
}

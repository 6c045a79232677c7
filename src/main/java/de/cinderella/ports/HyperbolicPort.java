/*
 * Draws the construction in a disk about the canvas centre, turning Klein coordinates into
 * Poincaré positions. Lines get a CurveLabel and loci a LocusTracer, both built once in the
 * constructor. Painting draws the rim, then the curves and traces clipped to the disk, then the
 * labels with no clip. A press either picks a label to drag or highlights lines. A resize repaints
 * in mode 2, then in mode 0.
 */
package de.cinderella.ports;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;
import unnamed.Controller;
import unnamed.CurveLabel;
import unnamed.LocusTracer;
import unnamed.PortContext;
import unnamed.ScreenPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** The hyperbolic view: model coordinates are the Klein disk, drawn as the Poincaré disk. */
public class HyperbolicPort extends PortContext {
	public Point center = new Point();
	public double radius;
	public Vector labels = new Vector(), tracers = new Vector();

	public HyperbolicPort(Program program, Controller controller) {
		super(program, controller);
		setSize(400, 400);
		for (int i = 0; i < program.elements.size(); i++) {
			PGElement e = (PGElement) program.elements.elementAt(i);
			if (e instanceof PGLine) labels.addElement(new CurveLabel(e, this));
			if (e instanceof PGLocus) tracers.addElement(new LocusTracer(e, this));
		}
		MouseAdapter mouse = new MouseAdapter() {
			/** A label under the pointer is dragged; otherwise the lines under it are highlighted. */
			public void mousePressed(MouseEvent e) {
				// The loop ends at the first label hit, since selected is then non-null;
				// PortContext clears selected on release.
				for (int i = 0; i < labels.size() && selected == null; i++) {
					CurveLabel label = (CurveLabel) labels.elementAt(i);
					if (label.visible && label.hitLabel(e.getX(), e.getY())) {
						selected = label;
						label.beginDrag(e.getX(), e.getY());
					}
				}
				// Runs only when no label was hit, and sets highlighted on every line, which also
				// clears it on lines not under the pointer.
				for (int i = 0; i < labels.size() && selected == null; i++) {
					CurveLabel label = (CurveLabel) labels.elementAt(i);
					label.element.highlighted = label.hitCurve(e.getX(), e.getY());
				}
				HyperbolicPort.this.controller.update(2);
			}

			public void mouseDragged(MouseEvent e) {
				// A drag that did not start on a label does nothing.
				if (selected == null) return;
				((CurveLabel) selected).updateDrag(e.getX(), e.getY());
				HyperbolicPort.this.controller.update(2);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addComponentListener(new ComponentAdapter() {
			/** The cached traces are remapped to the new size, then traced again. */
			public void componentResized(ComponentEvent e) {
				HyperbolicPort.this.controller.update(2);
				HyperbolicPort.this.controller.update(0);
			}
		});
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// Centre and radius are set only here, so they stay zero until the canvas is first laid
		// out; for example, 400 by 300 gives centre (200, 150) and radius 135.
		center.setLocation(w / 2, h / 2);
		radius = 0.45 * Math.min(w, h);
	}

	/** Klein K to Poincaré P = K/(1+sqrt(1-|K|²)), P = K on and past the rim; the screen point is center + radius·P. */
	public void toScreen(Vec v, ScreenPoint out) {
		double kx = v.x / v.z, ky = v.y / v.z;
		// The max clamps points on or past the rim, so f becomes radius. For example, K = (0.6, 0)
		// gives sqrt(0.64) = 0.8 and f = radius/1.8, so the point is drawn at centre +
		// 0.333·radius.
		double f = radius / (1 + Math.sqrt(Math.max(0, 1 - kx * kx - ky * ky)));
		out.x = center.x + f * kx;
		out.y = center.y + f * ky;
	}

	/** Curves are clipped to the disk; labels may stand outside it. */
	public void paint(Graphics g) {
		super.paint(g);
		// Shade 4 of the black ramp is a grey between the white background and black.
		g.setColor(palette.outlineRamp.shades[4]);
		g.drawOval(center.x - (int) radius, center.y - (int) radius, 2 * (int) radius, 2 * (int) radius);
		g.setClip(new Ellipse2D.Double(center.x - radius, center.y - radius, 2 * radius, 2 * radius));
		for (int i = 0; i < labels.size(); i++) {
			CurveLabel label = (CurveLabel) labels.elementAt(i);
			// visible is read only after updateGeometry has run for that label.
			label.updateGeometry();
			if (label.visible) label.paintCurve(g);
		}
		for (int i = 0; i < tracers.size(); i++) {
			LocusTracer tracer = (LocusTracer) tracers.elementAt(i);
			tracer.updateTrace();
			tracer.drawFront(g);
		}
		g.setClip(null);
		for (int i = 0; i < labels.size(); i++) {
			CurveLabel label = (CurveLabel) labels.elementAt(i);
			// A label is drawn only when its line is visible and its appearance asks for a label.
			if (label.visible && label.element.appearance.showLabel) label.paintLabel(g);
		}
	}
}

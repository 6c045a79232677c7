/*
 * Maps homogeneous model coordinates to pixels by dividing by z, scaling by f5 and shifting by the
 * origin jl. Dragging pans the view and the wheel zooms about the pointer. Each change repaints
 * every view through the shared controller in mode 2, and a zoom then repaints again in mode 0.
 * Each PGLocus present at construction gets a LocusPainter, which paint updates and draws after
 * the base painting.
 */
package de.cinderella.ports;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;
import unnamed.Controller;
import unnamed.LocusPainter;
import unnamed.PortContext;
import unnamed.ScreenPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

/** The Euclidean view: panned by dragging, zoomed with the wheel. */
public class EuclideanPort extends PortContext {
	/** pixels per unit */
	public double f5 = 150;
	/** the screen position of the origin */
	public Point jl = new Point(200, 200);
	public Vector painters = new Vector();
	public Point last = new Point();

	public EuclideanPort(Program program, Controller controller) {
		super(program, controller);
		setSize(400, 400);
		// Painters are made only here, so loci added to the program later are not drawn in this
		// view.
		for (int i = 0; i < program.elements.size(); i++) {
			PGElement e = (PGElement) program.elements.elementAt(i);
			if (e instanceof PGLocus) painters.addElement(new LocusPainter(e, this));
		}
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				last = e.getPoint();
			}

			public void mouseDragged(MouseEvent e) {
				// The origin moves by the pointer's delta since the last event, and last is then
				// reset so the next drag measures from here.
				jl.translate(e.getX() - last.x, e.getY() - last.y);
				last = e.getPoint();
				EuclideanPort.this.controller.update(2);
			}

			/** Zooms about the pointer: the cached traces are remapped, then traced again. */
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A rotation of -1 gives f = 1.25, so f5 goes from 150 to 187.5; a rotation of 1
				// gives f = 0.8.
				double f = Math.pow(1.25, -e.getWheelRotation());
				f5 *= f;
				// The new origin is pointer + (origin − pointer)·f, which keeps the model point
				// under the pointer in place; for example, pointer x 300, origin x 200 and f 1.25
				// give 300 − 125 = 175.
				jl.setLocation(e.getX() + (int) ((jl.x - e.getX()) * f), e.getY() + (int) ((jl.y - e.getY()) * f));
				EuclideanPort.this.controller.update(2);
				EuclideanPort.this.controller.update(0);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	public void toScreen(Vec v, ScreenPoint out) {
		// For example, (0.5, 0, 1) with f5 150 and jl (200, 200) lands at x 275.
		out.x = jl.x + f5 * v.x / v.z;
		out.y = jl.y + f5 * v.y / v.z;
	}

	public void paint(Graphics g) {
		super.paint(g);
		for (int i = 0; i < painters.size(); i++) {
			LocusPainter p = (LocusPainter) painters.elementAt(i);
			p.updateState();
			p.drawPoints(g);
		}
	}
}

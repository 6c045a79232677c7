/*
 * Tests the spherical view: the screen round trip, polygons, lines and segments, dragging labels,
 * traced loci, points drawn on both sides, and a free-point drag that must update the Euclidean
 * and hyperbolic views too. A point's back image is checked at its reflection through port().c_,
 * that is at 2·c_ − s, in images drawn separately by the front and back methods. The tests change
 * the view through c0.rotate, cu and cv, and the fixture rebuilds Main before each test, so these
 * changes do not leak between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.cinderella.algorithms.Locus;
import de.cinderella.math.Vec;
import de.cinderella.ports.SphericalPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SphericalViewTest extends ViewFixture {
	SphericalPort port() {
		return main.spherical;
	}

	/** The screen point of the model point a + f·(b - a), moved by the antipodal map when back. */
	ScreenPoint at(String a, String b, double f, boolean back) {
		ScreenPoint s = screen(port(), coords(a), coords(b), f);
		// Translating by 2(c_ − s) lands at 2·c_ − s. For example, with c_.x = 200 and s.x = 150,
		// the back x is 250.
		if (back) s.translate(2 * (port().c_.x - s.x), 2 * (port().c_.y - s.y));
		return s;
	}

	void press(int id, double x, double y) {
		// Coordinates are truncated to int, so a target built with fractions lands on the pixel at
		// or left of it.
		port().dispatchEvent(new MouseEvent(port(), id, 0, 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
	}

	@Test public void avInvertsAuOnTheFront() throws Throwable {
		edt(() -> {
			// Uses reciprocal values 1.7 and 1/1.7 for cu and cv, together with a rotation, so the
			// round trip is tested away from the starting state.
			port().cu = 1.7;
			port().cv = 1 / 1.7;
			port().c0.rotate(0.4, -0.3);
			Vec v = new Vec(0.3, -0.5, 1), back = new Vec();
			ScreenPoint s = new ScreenPoint();
			port().au(v, 1, s);
			port().av(s.x, s.y, back);
			// Passes only when the vector that av reads back from v's screen position agrees with
			// v, as the em and d4 check measures, to within 1e-9.
			assertEquals(0, Math.sqrt(back.em(v).d4()), 1e-9);
		});
	}

	@Test public void drawsAndPicksAPolygon() throws Throwable {
		edt(() -> {
			SphereOutline polygon = drawable(port().outlines, "poly");
			polygon.updateState();
			Vec a = coords("A"), b = coords("B"), c = coords("C");
			// The average of the three dehomogenised vertices lies inside triangle ABC, so it is a
			// point the polygon must contain.
			Vec centroid = new Vec((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3, 1);
			ScreenPoint inside = screen(port(), centroid, centroid, 0), outside = at("A", "B", 1.5, false);
			assertTrue(polygon.hitTest((int) inside.x, (int) inside.y));
			assertFalse(polygon.hitTest((int) outside.x, (int) outside.y));
			BufferedImage front = image(port()), back = image(port());
			polygon.drawFront(front.getGraphics());
			polygon.drawBack(back.getGraphics());
			assertTrue(inked(front, inside.x, inside.y));
			// The back image must show ink at the reflected point and none at the front position.
			assertTrue(inked(back, 2 * port().c_.x - inside.x, 2 * port().c_.y - inside.y));
			assertFalse(inked(back, inside.x, inside.y));
			// turned so that it crosses the rim, part of it is drawn from the back
			port().c0.rotate(1.2, 0);
			polygon.updateState();
			// After the turn, the update must place some of the polygon on each side, so both
			// counts are positive.
			assertTrue(polygon.frontCount > 0 && polygon.backCount > 0);
		});
	}

	@Test public void drawsAndPicksLinesAndSegments() throws Throwable {
		edt(() -> {
			SphericalArcLabel n = drawable(port().arcs, "n");
			n.updateArc();
			assertTrue(n.spansPorts);
			ScreenPoint a = at("A", "A", 0, false), b = at("B", "B", 0, false);
			int last = n.pointCount - 1;
			// Either end of the arc may come first, so the test compares the smaller x of the two
			// ends and then the larger y.
			assertEquals(Math.min(a.x, b.x), Math.min(n.arcXs[0], n.arcXs[last]), 1.5);
			assertEquals(Math.max(a.y, b.y), Math.max(n.arcYs[0], n.arcYs[last]), 1.5);
			ScreenPoint on = at("A", "B", 0.5, false), beyond = at("A", "B", 1.4, false);
			assertTrue(n.hitCurve((int) on.x, (int) on.y));
			assertFalse(n.hitCurve((int) on.x + 20, (int) on.y));
			assertFalse(n.hitCurve((int) beyond.x, (int) beyond.y));
			assertTrue(n.hitLabel((int) n.labelPos.x + 3, (int) n.labelPos.y - 4));
			BufferedImage img = image(port()), shadow = image(port()), text = image(port());
			n.drawForeground(img.getGraphics());
			n.drawShadow(shadow.getGraphics());
			n.drawLabel(text.getGraphics());
			// Two nearby probes are tried because a glyph can leave a gap at any single pixel.
			assertTrue(inked(text, n.labelPos.x + 2, n.labelPos.y - 4) || inked(text, n.labelPos.x + 5, n.labelPos.y - 4));
			assertTrue(inked(img, on.x, on.y));
			assertFalse(inked(img, beyond.x, beyond.y));
			ScreenPoint behind = at("A", "B", 0.5, true);
			// The shadow drawing must ink the reflected midpoint of AB.
			assertTrue(inked(shadow, behind.x, behind.y));
			// a whole line is a half ellipse through its points
			SphericalArcLabel l = drawable(port().arcs, "l");
			l.updateArc();
			ScreenPoint e = at("E", "F", 1.5, false);
			assertTrue(l.hitCurve((int) e.x, (int) e.y));
			// Each polyline point is read back with av and must lie on l's plane. The normalised
			// dot product is the cosine of the angle between the point and l's coordinates, and it
			// must stay within 0.03 of zero.
			for (int i = 0; i < l.pointCount; i++) {
				Vec p = new Vec();
				port().av(l.arcXs[i], l.arcYs[i], p);
				assertEquals(0, (p.x * coords("l").x + p.y * coords("l").y + p.z * coords("l").z) / Math.sqrt(p.d4() * coords("l").d4()), 0.03);
			}
		});
	}

	@Test public void dragsALabel() throws Throwable {
		edt(() -> {
			SphericalArcLabel l = drawable(port().arcs, "l");
			l.updateArc();
			ScreenPoint to = at("E", "F", 0.2, false);
			// Records the side at the label's current position first, so the later dragTo calls
			// compare against a known side.
			l.updateSide((int) l.labelPos.x, (int) l.labelPos.y);
			boolean side = l.labelInfo.flipped;
			l.dragTo((int) to.x, (int) to.y);
			assertNotEquals(0.5, l.labelInfo.lineParameter, 0.05);
			l.updateArc();
			// Allows 2 px here, one more than elsewhere, after the arc is recomputed from the new
			// parameter.
			assertEquals(to.x, l.anchorPos.x, 2);
			assertEquals(to.y, l.anchorPos.y, 2);
			l.dragTo((int) to.x + 15, (int) to.y);
			boolean across = l.labelInfo.flipped;
			// Moving 30 px across the line must flip the side.
			l.dragTo((int) to.x - 15, (int) to.y);
			assertNotEquals(across, l.labelInfo.flipped);
		});
	}

	@Test public void tracesALocusAndAnEnvelopeInEachMode() throws Throwable {
		edt(() -> {
			for (String name : new String[] {"conic", "envelope"}) {
				SphericalLocus locus = drawable(port().loci, name);
				// offsetTrack decides whether the reference traces a locus or an envelope.
				double[][] reference = reference((Locus) locus.element.r_, port(), locus.offsetTrack);
				for (int mode = 0; mode < 2; mode++) {
					main.controller.mode = mode;
					locus.updateState();
					assertOnTrace(reference, locus.xs, locus.ys, locus.pathLength);
				}
				// Turns the view and reruns in mode 2, so the remapped path must still follow a
				// rebuilt reference.
				port().c0.rotate(0.5, 0.3);
				main.controller.mode = 2;
				locus.updateState();
				assertOnTrace(reference((Locus) locus.element.r_, port(), locus.offsetTrack), locus.xs, locus.ys, locus.pathLength);
				BufferedImage front = image(port()), back = image(port());
				locus.drawFront(front.getGraphics());
				locus.drawBack(back.getGraphics());
				// Point 10 of the path must be inked on the front image and at its reflection on
				// the back image.
				assertTrue(inked(front, locus.xs[10], locus.ys[10]));
				assertTrue(inked(back, 2 * port().c_.x - locus.xs[10], 2 * port().c_.y - locus.ys[10]));
			}
		});
	}

	@Test public void drawsAPointsFrontAndBack() throws Throwable {
		edt(() -> {
			port().c0.rotate(0.3, 0.2);
			SphericalPoint p = drawable(port().points, "C");
			p.updateState();
			ScreenPoint c = at("C", "C", 0, false);
			assertEquals(c.x, p.frontPosition.x, 1e-9);
			// The front and back positions must sum to 2·c_ on both axes, so the back is the front
			// reflected through c_.
			assertEquals(2 * port().c_.x, p.frontPosition.x + p.backPosition.x, 1e-9);
			assertEquals(2 * port().c_.y, p.frontPosition.y + p.backPosition.y, 1e-9);
			BufferedImage front = image(port()), back = image(port());
			p.drawFront(front.getGraphics());
			p.drawBack(back.getGraphics());
			assertTrue(inked(front, p.frontPosition.x, p.frontPosition.y));
			assertTrue(inked(back, p.backPosition.x, p.backPosition.y));
			assertFalse(inked(back, p.frontPosition.x, p.frontPosition.y));
		});
	}

	@Test public void draggingAFreePointMovesEveryView() throws Throwable {
		edt(() -> {
			SphericalPoint f = drawable(port().points, "E");
			LocusPainter painter = drawable(main.euclidean.painters, "conic");
			// Copies the painter's x values before the drag so that the change can be measured
			// after release.
			double[] before = painter.xPoints.clone();
			ScreenPoint to = new ScreenPoint();
			// The target lies 12 px right and 8 px down from the point's truncated front position.
			to.x = (int) f.frontPosition.x + 12;
			to.y = (int) f.frontPosition.y + 8;
			press(MouseEvent.MOUSE_PRESSED, f.frontPosition.x, f.frontPosition.y);
			press(MouseEvent.MOUSE_DRAGGED, to.x, to.y);
			// The controller mode is 1 while dragging and returns to 0 after release.
			assertEquals(1, main.controller.mode);
			assertEquals(to.x, f.frontPosition.x, 1);
			Vec moved = new Vec();
			port().av(to.x, to.y, moved);
			// E's own coordinates must now match the dragged screen position as av reads it back.
			assertEquals(0, Math.sqrt(moved.em(coords("E")).d4()), 1e-9);
			press(MouseEvent.MOUSE_RELEASED, to.x, to.y);
			assertEquals(0, main.controller.mode);
			double change = 0;
			for (int i = 0; i < painter.pointCount; i++) change = Math.max(change, Math.abs(before[i] - painter.xPoints[i]));
			// A largest x shift above 3 px shows that the Euclidean painter recomputed from the
			// moved point and did not keep its old points.
			assertTrue(change > 3);
			assertOnTrace(reference((Locus) painter.element.r_, main.euclidean, false), painter.xPoints, painter.yPoints, painter.pointCount);
			LocusTracer tracer = drawable(main.hyperbolic.tracers, "envelope");
			// The other views are checked against fresh references, since E's move changed both
			// traces.
			assertOnTrace(reference((Locus) tracer.element.r_, main.hyperbolic, true), tracer.xs, tracer.ys, tracer.pathLength);
			CurveLabel l = drawable(main.hyperbolic.labels, "l");
			ScreenPoint h = screen(main.hyperbolic, coords("E"), coords("E"), 0);
			// The hyperbolic line l's circle must now pass through E's new screen position, to
			// within 1 px.
			assertEquals(Math.sqrt(l.screenRadiusSq), Math.hypot(h.x - l.screenCenterX, h.y - l.screenCenterY), 1);
		});
	}
}

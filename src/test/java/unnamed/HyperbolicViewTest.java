/*
 * Tests the hyperbolic view that ViewFixture opens, using its line labels, tracers and mouse
 * handling. The labels cover a whole line "l", a segment "n" and a clipped line "m": how they are
 * drawn, picked and dragged, both directly and through the port's own mouse events. Expected
 * screen positions come from ViewFixture.screen applied to the construction's coordinates. Checks
 * allow one or two pixels for the integer rounding of screen positions. Each test fetches live
 * drawables by element name, so state one test changes does not carry into the next, because the
 * fixture builds a new Main before each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.cinderella.algorithms.Locus;
import de.cinderella.ports.HyperbolicPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class HyperbolicViewTest extends ViewFixture {
	HyperbolicPort port() {
		return main.hyperbolic;
	}

	/**
	 * Refreshes the label's geometry before returning, so the fields the tests read match the
	 * current construction.
	 */
	CurveLabel label(String name) {
		CurveLabel label = drawable(port().labels, name);
		label.updateGeometry();
		return label;
	}

	static void assertNear(ScreenPoint expected, double x, double y) {
		// Allows 1.5 px on each axis, since the polyline and anchor are computed in doubles and
		// the events and hits use truncated ints.
		assertEquals(expected.x, x, 1.5);
		assertEquals(expected.y, y, 1.5);
	}

	/** Asserts that the polyline of the label runs from a to b, in either direction. */
	void assertArc(CurveLabel label, String a, String b) {
		// With f = 0, screen gives the plain screen point of a, so pa and pb are the two end
		// points.
		ScreenPoint pa = screen(port(), coords(a), coords(a), 0), pb = screen(port(), coords(b), coords(b), 0);
		int last = label.pointCount - 1;
		// If the first polyline point lies more than 2 px from pa, the polyline runs from b to a,
		// so the expected ends are swapped before comparing.
		if (Math.hypot(label.polyX[0] - pa.x, label.polyY[0] - pa.y) > 2) {
			ScreenPoint swap = pa;
			pa = pb;
			pb = swap;
		}
		assertNear(pa, label.polyX[0], label.polyY[0]);
		assertNear(pb, label.polyX[last], label.polyY[last]);
	}

	/** True when the text box of the label holds ink. */
	static boolean labelInked(BufferedImage img, CurveLabel label) {
		// Samples a 4×4 grid at odd offsets 1, 3, 5 and 7 to the right of and above labelPos,
		// which covers the text box without reading every pixel.
		for (int x = 1; x < 8; x += 2)
			for (int y = 1; y < 8; y += 2)
				if (inked(img, label.labelPos.x + x, label.labelPos.y - y)) return true;
		return false;
	}

	@Test public void drawsLinesSegmentsAndClippedLinesWithLabels() throws Throwable {
		edt(() -> {
			// a whole line is the circle through its points that meets the rim at right angles
			CurveLabel l = label("l");
			assertFalse(l.isArc || l.drawAsPolyline);
			for (String p : new String[] {"E", "F"}) {
				ScreenPoint s = screen(port(), coords(p), coords(p), 0);
				assertEquals(Math.sqrt(l.screenRadiusSq), Math.hypot(s.x - l.screenCenterX, s.y - l.screenCenterY), 1);
			}
			// A circle meets the rim at right angles exactly when the squared distance between the
			// centres equals radius² + r². The tolerance scales with r² so that large circles,
			// which are nearly straight, are not held to an absolute error.
			assertEquals(port().radius * port().radius + l.screenRadiusSq, Math.pow(l.screenCenterX - port().center.x, 2) + Math.pow(l.screenCenterY - port().center.y, 2), 1e-6 * l.screenRadiusSq);
			// a segment runs between its two defining points, a clipped line between its outermost incident points
			CurveLabel n = label("n"), m = label("m");
			assertTrue(n.isArc && m.isArc);
			assertArc(n, "A", "B");
			assertArc(m, "F", "A");
			BufferedImage curve = image(port()), text = image(port());
			n.paintCurve(curve.getGraphics());
			n.paintLabel(text.getGraphics());
			// f = 0.5 is the midpoint of AB on the segment, and f = 1.3 lies past B on the same
			// line, where a segment must not be drawn.
			ScreenPoint inside = screen(port(), coords("A"), coords("B"), 0.5), outside = screen(port(), coords("A"), coords("B"), 1.3);
			assertTrue(inked(curve, inside.x, inside.y));
			assertFalse(inked(curve, outside.x, outside.y));
			assertTrue(labelInked(text, n));
		});
	}

	@Test public void picksALineByItsCurveOrItsLabel() throws Throwable {
		edt(() -> {
			CurveLabel l = label("l"), n = label("n");
			ScreenPoint on = screen(port(), coords("E"), coords("F"), 0.4);
			// Moving 20 px in x or in y from a point on the curve must miss, which bounds the pick
			// tolerance.
			assertTrue(l.hitCurve((int) on.x, (int) on.y));
			assertFalse(l.hitCurve((int) on.x + 20, (int) on.y));
			assertFalse(l.hitCurve((int) on.x, (int) on.y + 20));
			// The probe (+3, −4) from labelPos falls inside the text box that labelInked samples.
			assertTrue(l.hitLabel((int) l.labelPos.x + 3, (int) l.labelPos.y - 4));
			assertFalse(l.hitLabel((int) l.labelPos.x - 20, (int) l.labelPos.y));
			// a segment is hit only between its points, and a faint line not at all
			ScreenPoint beyond = screen(port(), coords("A"), coords("B"), 1.3);
			assertFalse(n.hitCurve((int) beyond.x, (int) beyond.y));
			// With intensity lowered to 1, the same point that was hit above must no longer hit.
			l.element.appearance.intensity = 1;
			assertFalse(l.hitCurve((int) on.x, (int) on.y));
		});
	}

	@Test public void dragsALabelAlongAndAcrossItsLine() throws Throwable {
		edt(() -> {
			CurveLabel l = label("l");
			// Starts the drag at the label's anchor, so any later change in the parameter comes
			// only from updateDrag.
			l.beginDrag((int) l.anchorPos.x, (int) l.anchorPos.y);
			ScreenPoint to = screen(port(), coords("E"), coords("F"), -0.2);
			l.updateDrag((int) to.x, (int) to.y);
			// The parameter must have moved away from 0.5, the midpoint value, by more than 0.05.
			assertNotEquals(0.5, l.labelInfo.lineParameter, 0.05);
			l.updateGeometry();
			assertNear(to, l.anchorPos.x, l.anchorPos.y);
			// crossing the line flips the label to its other side, and crossing back restores it
			boolean side = l.labelInfo.flipped;
			// Points 15 px on either side of the target straddle the line, and the flag must
			// change between them and return when the pointer goes back.
			l.updateDrag((int) to.x + 15, (int) to.y);
			boolean across = l.labelInfo.flipped;
			l.updateDrag((int) to.x - 15, (int) to.y);
			assertNotEquals(across, l.labelInfo.flipped);
			l.updateDrag((int) to.x + 15, (int) to.y);
			assertEquals(across, l.labelInfo.flipped);
			// on a segment the parameter is clamped to its ends
			CurveLabel n = label("n");
			n.beginDrag((int) n.anchorPos.x, (int) n.anchorPos.y);
			ScreenPoint beyond = screen(port(), coords("A"), coords("B"), 1.5);
			n.updateDrag((int) beyond.x, (int) beyond.y);
			// Dragging past B at f = 1.5 must clamp the arc parameter to an end value, 0 or 1,
			// rather than extrapolate.
			assertTrue(n.labelInfo.arcParameter == 0 || n.labelInfo.arcParameter == 1);
			n.updateGeometry();
			// After the clamp, the anchor lands on B's screen point.
			assertNear(screen(port(), coords("B"), coords("B"), 0), n.anchorPos.x, n.anchorPos.y);
		});
	}

	@Test public void thePortsMouseDragsALabel() throws Throwable {
		edt(() -> {
			CurveLabel l = label("l");
			int x = (int) l.labelPos.x + 3, y = (int) l.labelPos.y - 4;
			ScreenPoint to = screen(port(), coords("E"), coords("F"), 0.2);
			// Presses inside the label box at the same (+3, −4) offset used by hitLabel, so the
			// port selects this label.
			port().dispatchEvent(new MouseEvent(port(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			assertSame(l, port().selected);
			port().dispatchEvent(new MouseEvent(port(), MouseEvent.MOUSE_DRAGGED, 0, 0, (int) to.x, (int) to.y, 1, false, MouseEvent.BUTTON1));
			assertNear(to, l.anchorPos.x, l.anchorPos.y);
			port().dispatchEvent(new MouseEvent(port(), MouseEvent.MOUSE_RELEASED, 0, 0, (int) to.x, (int) to.y, 1, false, MouseEvent.BUTTON1));
			// Releasing the button must clear the selection.
			assertNull(port().selected);
		});
	}

	@Test public void tracesALocusAndAnEnvelopeInEachMode() throws Throwable {
		edt(() -> {
			for (String name : new String[] {"conic", "envelope"}) {
				LocusTracer tracer = drawable(port().tracers, name);
				Locus locus = (Locus) tracer.element.r_;
				// reverse is true only for "envelope", and it is passed to reference as the
				// envelope flag.
				assertEquals(name.equals("envelope"), tracer.reverse);
				double[][] reference = reference(locus, port(), tracer.reverse);
				for (int mode = 0; mode < 2; mode++) {
					main.controller.mode = mode;
					tracer.updateTrace();
					assertOnTrace(reference, tracer.xs, tracer.ys, tracer.pathLength);
				}
				// a resized view remaps the cached path
				port().setSize(300, 360);
				main.controller.mode = 2;
				tracer.updateTrace();
				assertOnTrace(reference(locus, port(), tracer.reverse), tracer.xs, tracer.ys, tracer.pathLength);
				port().setSize(400, 400);
			}
		});
	}
}

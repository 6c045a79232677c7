/*
 * Checks that the Euclidean view's painter for "conic" and for "envelope" leaves points lying on a
 * dense reference trace, first in modes 0 and 1 and then in mode 2 after the view changes.
 */
package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.ports.EuclideanPort;

import org.junit.Test;

public class EuclideanViewTest extends ViewFixture {
	@Test public void tracesALocusAndAnEnvelopeInEachMode() throws Throwable {
		edt(() -> {
			EuclideanPort port = main.euclidean;
			for (String name : new String[] {"conic", "envelope"}) {
				LocusPainter painter = drawable(port.painters, name);
				Locus locus = (Locus) painter.element.r_;
				double[][] reference = reference(locus, port, painter.fineMode);
				for (int mode = 0; mode < 2; mode++) {
					main.controller.mode = mode;
					painter.updateState();
					assertOnTrace(reference, painter.xPoints, painter.yPoints, painter.pointCount);
				}
				// after a pan and a zoom the cached points are remapped
				port.jl.translate(30, -20);
				port.f5 *= 1.5;
				main.controller.mode = 2;
				painter.updateState();
				// The reference is rebuilt because the pan and zoom move every model point on the
				// screen, so the first trace no longer fits.
				assertOnTrace(reference(locus, port, painter.fineMode), painter.xPoints, painter.yPoints, painter.pointCount);
			}
		});
	}
}

package unnamed;

import de.cinderella.algorithms.Join;
import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGFlat;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.PGPoint;
import de.cinderella.geometry.PGSegment;
import de.cinderella.geometry.Program;
import de.cinderella.ports.EuclideanPort;
import de.cinderella.ports.HyperbolicPort;
import de.cinderella.ports.SphericalPort;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Builds one construction and shows it in a Euclidean, a hyperbolic and a spherical view. The
 * mover M runs on the line l; X = (A∨M)∧(B∨P) with P = (C∨M)∧m traces a conic, and the line M∨Q
 * with Q = (D∨P)∧n envelopes another.
 */
public class Main {
	public Program program = new Program();
	public Controller controller = new Controller();
	public EuclideanPort euclidean;
	public HyperbolicPort hyperbolic;
	public SphericalPort spherical;
	public Frame frame = new Frame("Geometry views");

	public Main() {
		PGPoint a = point("A", 0.06, 0.69), b = point("B", 0.22, -0.11), c = point("C", 0.46, 0.57);
		PGPoint d = point("D", 0.01, -0.67), e = point("E", -0.43, 0.56), f = point("F", -0.1, -0.05);
		PGPoint mover = point("M", -0.1792, 0.0964);
		PGLine l = (PGLine) join(new PGLine("l"), e, f);
		PGLine m = (PGLine) join(new PGLine("m"), f, a);
		PGLine n = (PGLine) join(new PGSegment("n"), a, b);
		m.appearance.clipMode = 2;
		PGFlat p = join(new PGPoint("P"), join(new PGLine("c"), c, mover), m);
		PGFlat x = join(new PGPoint("X"), join(new PGLine("p"), a, mover), join(new PGLine("q"), b, p));
		PGFlat q = join(new PGPoint("Q"), join(new PGLine("r"), d, p), n);
		PGFlat t = join(new PGLine("t"), mover, q);
		// the elements that depend on the mover are drawn fainter
		for (int i = program.elements.indexOf(n) + 1; i < program.elements.size(); i++) ((PGFlat) program.elements.elementAt(i)).appearance.intensity = 4;
		SphericalPolygonElement polygon = new SphericalPolygonElement("poly", new PGPoint[] {a, c, b});
		polygon.appearance.intensity = 3;
		polygon.appearance.colorIndex = 3;
		program.add(polygon);
		PGLocus conic = new PGLocus("conic", 0), envelope = new PGLocus("envelope", 1);
		new Locus(conic, mover, l, x);
		new Locus(envelope, mover, l, t);
		conic.appearance.colorIndex = 4;
		envelope.appearance.colorIndex = 5;
		program.add(conic);
		program.add(envelope);
		euclidean = new EuclideanPort(program, controller);
		hyperbolic = new HyperbolicPort(program, controller);
		spherical = new SphericalPort(program, controller);
		frame.setLayout(new GridLayout(1, 3, 4, 0));
		frame.add(euclidean);
		frame.add(hyperbolic);
		frame.add(spherical);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				frame.dispose();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	private final PGPoint point(String name, double x, double y) {
		PGPoint p = new PGPoint(name, x, y);
		p.appearance.colorIndex = 1;
		program.add(p);
		return p;
	}

	/** Adds out as the join of a and b: a line through two points or the point where two lines meet. */
	private final PGFlat join(PGFlat out, PGFlat a, PGFlat b) {
		new Join(out, a, b);
		out.appearance.colorIndex = out instanceof PGLine ? 2 : 1;
		program.add(out);
		return out;
	}

	public static void main(String[] args) {
		new Main();
	}
}

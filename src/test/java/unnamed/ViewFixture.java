package unnamed;

import static org.junit.Assert.assertTrue;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.math.Vec;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;

/** Opens the program's window and runs each test on the event thread, where the views paint. */
public abstract class ViewFixture {
	public Main main;

	@Before public void open() throws Throwable {
		edt(() -> {
			main = new Main();
			main.controller.update(0);
		});
	}

	@After public void close() throws Throwable {
		edt(() -> main.frame.dispose());
	}

	public static void edt(Runnable r) throws Throwable {
		try {
			EventQueue.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public PGElement element(String name) {
		for (Object e : main.program.elements) if (((PGElement) e).name.equals(name)) return (PGElement) e;
		throw new IllegalArgumentException(name);
	}

	public Vec coords(String name) {
		return ((PGFlat) element(name)).coords;
	}

	/** The drawable of a view that draws the named element. */
	public <T> T drawable(Vector drawables, String name) {
		for (Object d : drawables) {
			PGElement e = d instanceof AbstractLabel ? ((AbstractLabel) d).element : d instanceof GeometryPainter ? ((GeometryPainter) d).element : ((SphericalDrawable) d).element;
			if (e.name.equals(name)) return (T) d;
		}
		throw new IllegalArgumentException(name);
	}

	/** The screen point of the model point a + f·(b - a). */
	public static ScreenPoint screen(PortContext port, Vec a, Vec b, double f) {
		ScreenPoint s = new ScreenPoint();
		port.toScreen(new Vec(a.x / a.z * (1 - f) + b.x / b.z * f, a.y / a.z * (1 - f) + b.y / b.z * f, 1), s);
		return s;
	}

	public static BufferedImage image(PortContext port) {
		BufferedImage img = new BufferedImage(port.width, port.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(port.getBackground());
		g.fillRect(0, 0, port.width, port.height);
		g.setFont(port.getFont());
		return img;
	}

	/** True when a pixel within 1 of (x, y) is not white. */
	public static boolean inked(BufferedImage img, double x, double y) {
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if ((img.getRGB((int) Math.round(x) + i, (int) Math.round(y) + j) & 0xffffff) != 0xffffff) return true;
		return false;
	}

	/** A dense trace of the locus on the port's screen, by small even steps of its own mover. */
	public static double[][] reference(Locus locus, PortContext port, boolean envelope) {
		int n = 20000;
		double[][] r = new double[n][2];
		Vec v = new Vec(), w = new Vec();
		ScreenPoint s = new ScreenPoint();
		locus.k4(v);
		for (int i = 0; i < n; i++) {
			locus.k2(Math.PI / n, v);
			if (envelope) {
				locus.k2(1e-7, w);
				v.em(w);
			}
			port.toScreen(v, s);
			r[i][0] = s.x;
			r[i][1] = s.y;
		}
		locus.k3();
		return r;
	}

	/** Asserts that the points 0 to count - 1 lie within 1.5 pixels of the reference trace. */
	public static void assertOnTrace(double[][] reference, double[] xs, double[] ys, int count) {
		assertTrue("too few points: " + count, count > 50);
		for (int i = 0; i < count; i++) {
			double best = Double.MAX_VALUE;
			for (double[] r : reference) best = Math.min(best, Math.hypot(r[0] - xs[i], r[1] - ys[i]));
			assertTrue("point " + i + " of " + count + " is " + best + " px off", best < 1.5);
		}
	}
}

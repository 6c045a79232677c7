package unnamed;

import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A view of the construction: an AWT canvas that maps model coordinates to the screen. */
public abstract class PortContext extends Canvas {
	/** kept equal to the canvas size */
	public int width, height;
	/** the kind of locus traced directly: 0 a point locus; a line locus (rc 1) is traced as an envelope */
	public int kind;
	/** hidden elements are drawn too */
	public boolean allVisible;
	/** shades of hidden parts, such as the back of the sphere, are scaled by this */
	public double hiddenAlphaFactor = 0.4;
	public Palette palette = new Palette(Color.white), hiddenPalette = palette, locusPalette = palette;
	/** the label being dragged, whose anchor is shown */
	public AbstractLabel selected;
	public Program program;
	public Controller controller;

	public PortContext(Program program, Controller controller) {
		this.program = program;
		this.controller = controller;
		setBackground(Color.white);
		setFont(program.font.font);
		controller.views.addElement(this);
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				selected = null;
				PortContext.this.controller.update(0);
			}
		});
	}

	public abstract void toScreen(Vec v, ScreenPoint out);

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		width = w;
		height = h;
	}

	public final void paintNow() {
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}
}

package unnamed;

import java.awt.Color;

/** The colours of a view: one ramp per colour index, and those for highlight, outline and text. */
public class Palette {
	public static final Color[] COLORS = {Color.black, Color.red, Color.blue, new Color(0, 140, 0), Color.magenta, new Color(230, 120, 0)};

	public ColorRamp[] elementRamps = new ColorRamp[COLORS.length];
	public ColorRamp highlightRamp, outlineRamp, text;

	public Palette(Color background) {
		for (int i = 0; i < COLORS.length; i++) elementRamps[i] = new ColorRamp(COLORS[i], background);
		highlightRamp = new ColorRamp(Color.cyan, background);
		outlineRamp = new ColorRamp(Color.black, background);
		text = outlineRamp;
	}
}

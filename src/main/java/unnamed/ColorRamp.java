package unnamed;

import java.awt.Color;

/** A colour and its ten shades, from the background (0) to the full colour (9). */
public class ColorRamp {
	public Color color;
	public Color[] shades = new Color[10];

	public ColorRamp(Color c, Color background) {
		color = c;
		for (int i = 0; i < 10; i++)
			shades[i] = new Color((background.getRed() * (9 - i) + c.getRed() * i) / 9, (background.getGreen() * (9 - i) + c.getGreen() * i) / 9, (background.getBlue() * (9 - i) + c.getBlue() * i) / 9);
	}
}

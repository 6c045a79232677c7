package de.cinderella.geometry;

import de.cinderella.algorithms.Algorithm;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/** The construction: its elements, and its algorithms in the order they are computed. */
public class Program {
	/** trace step, Graphics of the running trace's progress bar, algorithms evaluated by the last locus step */
	public static int qu;
	public static Graphics qv;
	public static int qw;

	public Vector elements = new Vector(), algorithms = new Vector();
	public LabelFont font = new LabelFont(new Font("SansSerif", Font.PLAIN, 12));

	/** the label font */
	public static class LabelFont {
		public Font font;
		public FontMetrics metrics;
		public int descent, ascent;

		public LabelFont(Font f) {
			font = f;
			metrics = new Canvas().getFontMetrics(f);
			descent = metrics.getDescent();
			ascent = metrics.getAscent();
		}
	}

	public final PGElement add(PGElement e) {
		e.display = this;
		elements.addElement(e);
		if (e.r_ != null) {
			algorithms.addElement(e.r_);
			e.r_.compute();
		}
		return e;
	}

	/** Computes every algorithm in order and returns how many ran. */
	public final int recompute() {
		for (int i = 0; i < algorithms.size(); i++)
			((Algorithm) algorithms.elementAt(i)).compute();
		return algorithms.size();
	}
}

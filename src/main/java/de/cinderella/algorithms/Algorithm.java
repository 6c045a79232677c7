package de.cinderella.algorithms;

import de.cinderella.geometry.PGElement;

/** The definition of an element: computes its output from its inputs. */
public abstract class Algorithm {
	public PGElement[] inputs;
	public PGElement output;

	public Algorithm(PGElement output, PGElement[] inputs) {
		this.output = output;
		this.inputs = inputs;
		output.r_ = this;
	}

	public final PGElement[] lc() {
		return inputs;
	}

	public abstract void compute();
}

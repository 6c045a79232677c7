package de.cinderella.math;

/** A complex number; products of real vectors leave imag at 0. */
public class Complex {
	public double real, imag;

	public final void setDot(Vec a, Vec b) {
		real = a.nr * b.nr + a.np * b.np + a.nm * b.nm;
		imag = 0;
	}

	/** The determinant of the rows a, b, c. */
	public final void setDet(Vec a, Vec b, Vec c) {
		real = a.nr * (b.np * c.nm - b.nm * c.np) + a.np * (b.nm * c.nr - b.nr * c.nm) + a.nm * (b.nr * c.np - b.np * c.nr);
		imag = 0;
	}

	public final void multiply(Complex c) {
		double r = real * c.real - imag * c.imag;
		imag = real * c.imag + imag * c.real;
		real = r;
	}

	/** Squared absolute value. */
	public final double d4() {
		return real * real + imag * imag;
	}
}

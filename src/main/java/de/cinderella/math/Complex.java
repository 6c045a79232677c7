package de.cinderella.math;

/** A complex number; products of real vectors leave imag at 0. */
public class Complex {
	public double real, imag;

	public final void setDot(Vec a, Vec b) {
		real = a.x * b.x + a.y * b.y + a.z * b.z;
		imag = 0;
	}

	/** The determinant of the rows a, b, c. */
	public final void setDet(Vec a, Vec b, Vec c) {
		real = a.x * (b.y * c.z - b.z * c.y) + a.y * (b.z * c.x - b.x * c.z) + a.z * (b.x * c.y - b.y * c.x);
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

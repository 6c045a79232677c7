/*
 * Draws, hit-tests and places the name label for a line shown in a hyperbolic disk view, either as
 * a circle meeting the unit circle at right angles or as a sampled polyline. updateGeometry must
 * run first. It reads the line's coefficients, picks the drawn piece as a parameter range [tMin,
 * tMax] inside [-1, 1], fills the circle or polyline fields and positions the label. paintCurve,
 * paintLabel, hitCurve, hitLabel and projectToCurve then read those shared fields. Dragging calls
 * beginDrag and then updateDrag, which turn the pointer into a 0..1 label parameter and a flipped
 * flag stored in labelInfo.
 */
package unnamed;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.geometry.PGLine;
import de.cinderella.geometry.PGSegment;
import de.cinderella.math.Complex;
import de.cinderella.math.Vec;
import de.cinderella.ports.Appearance;
import de.cinderella.ports.HyperbolicPort;

import java.awt.Graphics;
import java.awt.Point;

public class CurveLabel extends AbstractLabel {

	/**
	 * Circle of the full line: unitCenterY holds -x/z and feeds screenCenterX, and unitCenterX
	 * holds -y/z and feeds screenCenterY. centerPower is the center's squared distance minus one,
	 * which is the squared radius in disk units.
	 */
	public double unitCenterX, unitCenterY, centerPower;
	public double screenCenterX, screenCenterY, screenRadiusSq;
	public Vec scratch = new Vec();
	/**
	 * Sized for the 101 arc samples; the full-line polyline uses only the first 21 entries.
	 */
	public int[] polyX = new int[101], polyY = new int[101];
	public boolean drawAsPolyline = false;
	public int pointCount;
	/**
	 * Sub-range of the chord parameter that is drawn; p = -1 and p = 1 are where the line meets
	 * the unit circle.
	 */
	public double tMin, tMax;
	public Vec startVec = new Vec();
	public Vec endVec = new Vec();
	/**
	 * Indices into element.incident of the nearest and farthest defined incident flats, chosen by
	 * pickEndpoints.
	 */
	public int minIndex, maxIndex;
	public ScreenPoint probe = new ScreenPoint();
	public boolean isArc = false;
	/**
	 * Circle the label is placed around and projected onto during drags, in pixels.
	 */
	public double labelCenterX, labelCenterY, labelRadius;
	/**
	 * -1 when label parameter 0 maps to tMin, and 1 when it maps to tMax; projectToCurve uses it
	 * to invert that mapping.
	 */
	public int sideSign;
	/**
	 * lineA..lineC are the line's coordinates, normSq = a²+b², and perpNorm = sqrt(normSq - c²),
	 * which is NaN when the line misses the unit disk.
	 */
	public double lineA, lineB, lineC, normSq, perpNorm;
	/**
	 * anchorPos is the point on the curve; labelPos starts there and is then moved to the text
	 * baseline origin.
	 */
	public ScreenPoint anchorPos = new ScreenPoint(), labelPos = new ScreenPoint();
	public Vec rangeStart = new Vec(), rangeEnd = new Vec();
	public Complex tmpComplex = new Complex();
	public ScreenPoint screenPos = new ScreenPoint();
	public final Vec probeStart = new Vec(), probeEnd = new Vec();
	public final Complex probeDotA = new Complex(), probeDotB = new Complex();
	/**
	 * dragSign records the pointer's side of labelInfo.reference at drag start, already negated if
	 * the label was flipped then.
	 */
	public double dragOffset, dragSign;

	/**
	 * Must precede updateDrag, because it sets the side that updateDrag compares against.
	 */
	public final void beginDrag(int x, int y) {
		dragOffset = 0;
		toVec(x, y, scratch);
		tmpComplex.setDot(scratch, labelInfo.reference);
		dragSign = tmpComplex.real;
		if (labelInfo.flipped) dragSign *= -1;
	}

	/**
	 * flipped stays at its start value while the pointer remains on the starting side of the
	 * reference and toggles once the pointer crosses to the other side.
	 */
	public final void updateDrag(int x, int y) {
		double param = projectToCurve(x, y) + dragOffset;
		if (param > 1) param = 1;
		else if (param < 0) param = 0;
		labelInfo.setParameter(param, isArc);
		toVec(x, y, scratch);
		tmpComplex.setDot(scratch, labelInfo.reference);
		labelInfo.flipped = dragSign * tmpComplex.real < 0;
	}

	/**
	 * Pushes the pointer radially onto the label circle and inverts updateGeometry's
	 * parametrization. It reads p from y when |a| > |b| and from x otherwise, so the divisor uses
	 * the larger coefficient. It then maps p into 0..1 inside [tMin, tMax]. Example: tMin = -1,
	 * tMax = 1, raw = 0.5 gives (1 - 0.5) / 2 = 0.25, or 0.75 when sideSign is -1. This undoes the
	 * labelParam mapping in updateGeometry.
	 */
	public final double projectToCurve(double x, double y) {
		double dx = x - labelCenterX;
		double dy = y - labelCenterY;
		double len = Math.sqrt(dx * dx + dy * dy);
		double px = labelCenterX + (dx / len) * labelRadius;
		double py = labelCenterY + (dy / len) * labelRadius;
		toVec((int) px, (int) py, scratch);
		scratch.rescale(normSq);
		double raw;
		if (lineA * lineA > lineB * lineB) raw = (scratch.y + lineB * lineC) / (-lineA * perpNorm);
		else raw = (scratch.x + lineA * lineC) / (lineB * perpNorm);
		double normalized = (tMax - raw) / (tMax - tMin);
		if (sideSign == -1) normalized = 1.0 - normalized;
		// close to the boundary circle the parameter snaps to one of the ends
		if (scratch.x * scratch.x + scratch.y * scratch.y > 0.9995 * normSq * normSq)
			return normalized < 0.5 ? 0 : 1;
		return normalized;
	}

	/**
	 * labelPos is the text's baseline start, so the box spans the string width and the ascent
	 * above to the descent below, plus a 5-pixel margin on each side.
	 */
	@Override public final boolean hitLabel(int x, int y) {
		int lx = (int) labelPos.x;
		int ly = (int) labelPos.y;
		int width = element.display.font.metrics.stringWidth(element.name);
		if (element.appearance.showLabel && lx - x < 5 && x - lx < width + 5 && y - ly < element.display.font.descent + 5 && ly - y < element.display.font.ascent + 5)
			return true;
		return false;
	}

	@Override public final boolean hitCurve(int x, int y) {
		if (isArc && !isOnArc(x, y)) return false;
		// Elements with intensity 0 or 1 never report a hit.
		if (element.appearance.intensity <= 1) return false;
		// the curve passes between two probe points when their products with the line differ in sign
		toVec(x - 6, y, probeStart);
		toVec(x + 6, y, probeEnd);
		probeDotA.setDot(((PGLine) element).coords, probeStart);
		probeDotB.setDot(((PGLine) element).coords, probeEnd);
		probeDotA.multiply(probeDotB);
		// Probes 6 pixels to each side, horizontally here and vertically below. Either crossing
		// counts, but only when visible.
		if (probeDotA.real < 0) {
			if (visible) return true;
		}
		toVec(x, y + 6, probeStart);
		toVec(x, y - 6, probeEnd);
		probeDotA.setDot(((PGLine) element).coords, probeStart);
		probeDotB.setDot(((PGLine) element).coords, probeEnd);
		probeDotA.multiply(probeDotB);
		if (probeDotA.real < 0) {
			if (visible) return true;
		}
		return false;
	}

	/**
	 * Uses the same inversion as projectToCurve and accepts only parameters strictly between tMin
	 * and tMax, so the endpoints themselves fail.
	 */
	private final boolean isOnArc(int x, int y) {
		toVec(x, y, scratch);
		scratch.rescale(normSq);
		double raw;
		if (lineA * lineA > lineB * lineB) raw = (scratch.y + lineB * lineC) / (-lineA * perpNorm);
		else raw = (scratch.x + lineA * lineC) / (lineB * perpNorm);
		if (raw > tMin && raw < tMax) return true;
		return false;
	}

	/**
	 * lineSize 1 to 3 builds thickness from copies shifted by up to lineSize - 1 pixels. A
	 * highlight is first drawn one pixel wider underneath. Other lineSize values draw nothing.
	 */
	public final void paintCurve(Graphics g) {
		if (element.appearance.intensity > 0 || element.highlighted) {
			int type = element.appearance.lineSize;
			ColorRamp ramp = port.palette.elementRamps[element.appearance.colorIndex];
			switch (type) {
				case 1: {
					if (element.highlighted) {
						g.setColor(port.palette.highlightRamp.color);
						paintOffsetCopies(g, 1);
					}
					g.setColor(ramp.shades[element.appearance.intensity]);
					paintCurveBody(g);
					break;
				}
				case 2: {
					if (element.highlighted) {
						g.setColor(port.palette.highlightRamp.color);
						paintOffsetCopies(g, 2);
					}
					g.setColor(ramp.shades[element.appearance.intensity]);
					paintOffsetCopies(g, 1);
					paintCurveBody(g);
					break;
				}
				case 3: {
					if (element.highlighted) {
						g.setColor(port.palette.highlightRamp.color);
						paintOffsetCopies(g, 3);
					}
					g.setColor(ramp.shades[element.appearance.intensity]);
					paintOffsetCopies(g, 2);
					paintOffsetCopies(g, 1);
					paintCurveBody(g);
					break;
				}
			}
		}
	}

	public final void paintLabel(Graphics g) {
		g.setColor(port.palette.text.shades[element.appearance.intensity]);
		g.drawString(element.name, (int) labelPos.x, (int) labelPos.y);
		if (port.selected == this) g.drawOval((int) anchorPos.x - 2, (int) anchorPos.y - 2, 4, 4);
	}

	/**
	 * The four translates move the origin to (-o,0), (0,-o), (o,0), (0,o) and the last one returns
	 * it to (0,0). The Graphics object is shared, so the net shift must stay zero.
	 */
	private final void paintOffsetCopies(Graphics g, int offset) {
		if (drawAsPolyline) {
			g.translate(-offset, 0);
			g.drawPolyline(polyX, polyY, pointCount);
			g.translate(offset, -offset);
			g.drawPolyline(polyX, polyY, pointCount);
			g.translate(offset, offset);
			g.drawPolyline(polyX, polyY, pointCount);
			g.translate(-offset, offset);
			g.drawPolyline(polyX, polyY, pointCount);
			g.translate(0, -offset);
		} else {
			// Written as a negated >= so that NaN is rejected along with negative squared radii.
			if (!(screenRadiusSq >= 0)) return;
			int r = (int) Math.sqrt(screenRadiusSq);
			g.drawOval((int) (screenCenterX - r), (int) (screenCenterY - r), 2 * r, 2 * r);
			g.drawOval((int) (screenCenterX - r) - offset, (int) (screenCenterY - r), 2 * r, 2 * r);
			g.drawOval((int) (screenCenterX - r) + offset, (int) (screenCenterY - r), 2 * r, 2 * r);
			g.drawOval((int) (screenCenterX - r), (int) (screenCenterY - r) - offset, 2 * r, 2 * r);
			g.drawOval((int) (screenCenterX - r), (int) (screenCenterY - r) + offset, 2 * r, 2 * r);
		}
	}

	private final void paintCurveBody(Graphics g) {
		if (drawAsPolyline) {
			g.drawPolyline(polyX, polyY, pointCount);
		} else {
			if (!(screenRadiusSq >= 0)) return;
			int r = (int) Math.sqrt(screenRadiusSq);
			g.drawOval((int) (screenCenterX - r), (int) (screenCenterY - r), 2 * r, 2 * r);
		}
	}

	/**
	 * Solves |rel + t·dir|² = offset² for its larger root, where rel is the chosen label corner
	 * relative to (cx, cy). Example: rel (3,4), dir (0.6,0.8), offset 10 gives a = 5 and t = -5 +
	 * sqrt(25 - 25 + 100) = 5, which puts the corner at (6,8), distance 10. The result is NaN when
	 * no real root exists.
	 */
	public final double solveEdgeDistance(double offX, double offY, double cx, double cy, double dirA, double dirB, double offset) {
		double relX = labelPos.x + offX - cx;
		double relY = labelPos.y + offY - cy;
		double a = relX * dirA + relY * dirB;
		return -a + Math.sqrt(a * a - (relX * relX + relY * relY - offset * offset));
	}

	public final void updateGeometry() {
		PGElement[] elements = null;
		double pointParam = 0.0, prevParam = 0.0;
		HyperbolicPort hPort = (HyperbolicPort) port;
		isArc = false;
		Appearance appearance = element.appearance;
		// Clip mode 2 takes the arc from the incident points, and clip mode 1 or a segment takes
		// it from two defining flats. Neither endpoint of a segment may be at infinity.
		if (appearance.clipMode == 2 && element.incident.size() > 1 && !(element instanceof PGSegment)) isArc = pickEndpoints();
		else if (appearance.clipMode == 1 || element instanceof PGSegment) {
			elements = element.r_.lc();
			startVec.assign(((PGFlat) elements[0]).coords).normalize();
			endVec.assign(((PGFlat) elements[1]).coords).normalize();
			isArc = !((PGFlat) elements[0]).coords.isAtInfinity() && !((PGFlat) elements[1]).coords.isAtInfinity();
		}
		if (true) {
			PGFlat flat = (PGFlat) element;
			visible = flat.defined && (flat.shown || hPort.allVisible);
			lineA = flat.coords.x;
			lineB = flat.coords.y;
			lineC = flat.coords.z;
			normSq = lineA * lineA + lineB * lineB;
			perpNorm = Math.sqrt(normSq - lineC * lineC);
			if (isArc) {
				drawAsPolyline = true;
				startVec.rescale(normSq);
				endVec.rescale(normSq);
				if (lineA * lineA > lineB * lineB) {
					// Inverse of the chord parametrization, using the same axis choice as
					// projectToCurve.
					prevParam = (double) (startVec.y + lineB * lineC) / (-lineA * perpNorm);
					pointParam = (double) (endVec.y + lineB * lineC) / (-lineA * perpNorm);
				} else {
					prevParam = (double) (startVec.x + lineA * lineC) / (lineB * perpNorm);
					pointParam = (double) (endVec.x + lineA * lineC) / (lineB * perpNorm);
				}
				if (pointParam < prevParam) {
					double tmp = prevParam;
					prevParam = pointParam;
					pointParam = tmp;
				}
				// Grows the range about its midpoint by the factor step. Example: range [0, 0.2]
				// with overhang 50 gives step 1.5 and [-0.05, 0.25].
				if (appearance.overhang > 0) {
					// stretch the range by the overhang percentage on both ends
					double step = 1 + appearance.overhang / 100.0;
					double extendedMax = (pointParam * (1 + step) + prevParam * (1 - step)) / 2;
					prevParam = (prevParam * (1 + step) + pointParam * (1 - step)) / 2;
					pointParam = extendedMax;
				}
				// The clamp keeps the parameter inside the unit disk, where |p| ≤ 1.
				if (prevParam < -1) prevParam = -1;
				if (pointParam > 1) pointParam = 1;
				tMin = prevParam;
				tMax = pointParam;
				double stepSize = (pointParam - prevParam) / 100;
				double p = prevParam;
				for (int i = 0; i <= 100; i++) {
					// Homogeneous point on the chord: the foot of the perpendicular from the
					// origin plus p times the half-chord along (b, -a). At p = ±1 it lies on the
					// unit circle.
					rangeStart.assign(-lineA * lineC + p * lineB * perpNorm, -lineB * lineC - p * lineA * perpNorm, normSq);
					hPort.toScreen(rangeStart, screenPos);
					polyX[i] = (int) screenPos.x;
					polyY[i] = (int) screenPos.y;
					p += stepSize;
				}
				pointCount = 101;
			} else {
				prevParam = -1;
				pointParam = 1;
				tMin = -1;
				tMax = 1;
				// Center (-a/c, -b/c) is the pole of the chord, and radius² = |center|² - 1 makes
				// the circle cross the unit circle at right angles at the chord's ends.
				if (flat.coords.z != 0) {
					drawAsPolyline = false;
					unitCenterY = -flat.coords.x / flat.coords.z;
					unitCenterX = -flat.coords.y / flat.coords.z;
					centerPower = unitCenterY * unitCenterY + unitCenterX * unitCenterX - 1;
					screenCenterX = unitCenterY * hPort.radius + hPort.center.x;
					screenCenterY = unitCenterX * hPort.radius + hPort.center.y;
					screenRadiusSq = centerPower * hPort.radius * hPort.radius;
				}
				// lines through the center and huge circles are drawn as polylines
				if (flat.coords.z == 0 || screenRadiusSq > 6e6) {
					drawAsPolyline = true;
					double stepSize = 0.1;
					double p = prevParam;
					// Twenty steps of 0.1 walk p from -1 to about 1, which fills 21 samples.
					for (int i = 0; i <= 20; i++) {
						rangeStart.assign(-lineA * lineC + p * lineB * perpNorm, -lineB * lineC - p * lineA * perpNorm, normSq);
						hPort.toScreen(rangeStart, screenPos);
						polyX[i] = (int) screenPos.x;
						polyY[i] = (int) screenPos.y;
						p += stepSize;
					}
					pointCount = 21;
				}
			}
		}
		if (true) {
			PGFlat flat = (PGFlat) element;
			if (appearance.showLabel) {
				labelInfo.update(flat.coords);
				labelOffset = labelInfo.gap + appearance.lineSize;
				double labelParam = isArc ? labelInfo.arcParameter : labelInfo.lineParameter;
				// For z = 0 a tiny divisor stands in, so the center lands far away and the circle
				// is nearly straight.
				double pixelCenterX = flat.coords.z == 0 ? -flat.coords.x / 1.0e-10 : -flat.coords.x / flat.coords.z;
				double pixelCenterY = flat.coords.z == 0 ? -flat.coords.y / 1.0e-10 : -flat.coords.y / flat.coords.z;
				double pixelRadiusSq = pixelCenterX * pixelCenterX + pixelCenterY * pixelCenterY - 1;
				pixelCenterX = pixelCenterX * hPort.radius + hPort.center.x;
				pixelCenterY = pixelCenterY * hPort.radius + hPort.center.y;
				labelCenterX = pixelCenterX;
				labelCenterY = pixelCenterY;
				labelRadius = Math.sqrt(pixelRadiusSq * hPort.radius * hPort.radius);
				double radius = labelRadius;
				rangeStart.assign(-lineA * lineC + tMin * lineB * perpNorm, -lineB * lineC - tMin * lineA * perpNorm, normSq);
				rangeEnd.assign(-lineA * lineC + tMax * lineB * perpNorm, -lineB * lineC - tMax * lineA * perpNorm, normSq);
				// The sign of this determinant decides which end of [tMin, tMax] label parameter 0
				// maps to. Example: labelParam 0.25 on [-1, 1] gives -0.5 when the sign is
				// negative and 0.5 otherwise.
				tmpComplex.setDet(rangeStart, rangeEnd, labelInfo.reference);
				if (tmpComplex.real < 0) {
					prevParam = (tMax - tMin) * labelParam + tMin;
					sideSign = -1;
				} else {
					prevParam = (tMin - tMax) * labelParam + tMax;
					sideSign = 1;
				}
				rangeStart.assign(-lineA * lineC + prevParam * lineB * perpNorm, -lineB * lineC - prevParam * lineA * perpNorm, normSq);
				hPort.toScreen(rangeStart, labelPos);
				anchorPos.set(labelPos);
				double dist = (labelPos.x - hPort.center.x) * (labelPos.x - hPort.center.x) + (labelPos.y - hPort.center.y) * (labelPos.y - hPort.center.y);
				// near the rim the label is placed relative to the disk itself
				boolean distReached = dist > hPort.radius * hPort.radius - 100;
				if (distReached) {
					pixelCenterX = hPort.center.x;
					pixelCenterY = hPort.center.y;
					radius = hPort.radius;
				}
				double diffX = labelPos.x - pixelCenterX, diffY = labelPos.y - pixelCenterY;
				double hypot = Math.sqrt(diffX * diffX + diffY * diffY);
				double dirX = diffX / hypot, dirY = diffY / hypot;
				labelOffset = labelInfo.gap + appearance.lineSize;
				int labelHeight = element.display.font.ascent + element.display.font.descent;
				int labelWidth = element.display.font.metrics.stringWidth(element.name);
				double offset = 0;
				// Inside case: the label corner that points along dir is pushed so it sits at
				// radius - labelOffset. When dirX or dirY is exactly zero, no quadrant matches and
				// offset stays 0.
				if (labelInfo.flipped == labelInfo.reference.z > 0 && !distReached) {
					double gapDist = radius - labelOffset;
					if (dirX > 0 && dirY > 0)
						offset = solveEdgeDistance((int) (labelWidth / 2), (int) (labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, gapDist);
					if (dirX < 0 && dirY < 0)
						offset = solveEdgeDistance((int) (-labelWidth / 2), (int) (-labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, gapDist);
					if (dirX > 0 && dirY < 0)
						offset = solveEdgeDistance((int) (labelWidth / 2), (int) (-labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, gapDist);
					if (dirX < 0 && dirY > 0)
						offset = solveEdgeDistance((int) (-labelWidth / 2), (int) (labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, gapDist);
				} else {
					double extDist = radius + labelOffset;
					offset = 0;
					// bit mask telling which edge or corner of the label box faces the circle
					int edgeCase = 0;
					// The bits compare dir against the box's diagonals scaled by extDist.
					// Flat-edge cases put one box side on a tangent line extDist away, and corner
					// cases put a corner at distance extDist. Combinations not listed leave offset
					// 0.
					if (dirX * (extDist + labelHeight / 2) > (double) labelWidth / 2 * dirY) edgeCase += 8;
					if (dirX * (extDist + labelHeight / 2) > -(double) labelWidth / 2 * dirY) edgeCase += 4;
					if (dirY * (extDist + labelWidth / 2) > (double) labelHeight / 2 * dirX) edgeCase += 2;
					if (dirY * (extDist + labelWidth / 2) > -(double) labelHeight / 2 * dirX) edgeCase += 1;
					switch (edgeCase) {
						case 0:
							offset = solveEdgeDistance((int) (labelWidth / 2), (int) (labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, extDist);
							break;
						case 2:
							offset = (pixelCenterX - extDist - labelPos.x - (int) (labelWidth / 2)) / dirX;
							break;
						case 3:
							offset = solveEdgeDistance((int) (labelWidth / 2), (int) (-labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, extDist);
							break;
						case 7:
							offset = (pixelCenterY + extDist - labelPos.y + (int) (labelHeight / 2)) / dirY;
							break;
						case 8:
							offset = (pixelCenterY - extDist - labelPos.y - (int) (labelHeight / 2)) / dirY;
							break;
						case 12:
							offset = solveEdgeDistance((int) (-labelWidth / 2), (int) (labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, extDist);
							break;
						case 13:
							offset = (pixelCenterX + extDist - labelPos.x + (int) (labelWidth / 2)) / dirX;
							break;
						case 15:
							offset = solveEdgeDistance((int) (-labelWidth / 2), (int) (-labelHeight / 2), pixelCenterX, pixelCenterY, dirX, dirY, extDist);
							break;
					}
				}
				// The box is centered on labelPos + offset·dir and then shifted to the top-left x
				// and the text baseline that drawString expects.
				labelPos.translate(-labelWidth / 2 + offset * dirX, labelHeight / 2 - element.display.font.descent + offset * dirY);
			}
		}
	}

	/**
	 * The first pass takes the last defined incident flat as a baseline. The second pass counts
	 * defined flats and keeps those with the smallest and largest super.distanceTo. If none is
	 * defined, minIndex and maxIndex keep values from an earlier call. It returns true only for at
	 * least two defined flats.
	 */
	private final boolean pickEndpoints() {
		int arcCount = 0;
		PGFlat elemFlat;
		for (int i = 0; i < element.incident.size(); i++) {
			Object parentGon = element.incident.elementAt(i);
			if (parentGon instanceof PGFlat) {
				elemFlat = (PGFlat) parentGon;
				if (elemFlat.isDefined()) {
					probe.x = (double) elemFlat.coords.x / (double) elemFlat.coords.z;
					probe.y = (double) elemFlat.coords.y / (double) elemFlat.coords.z;
					maxIndex = i;
					minIndex = i;
				}
			}
		}
		double dist = super.distanceTo(probe);
		double minDist = dist;
		double maxDist = dist;
		PGFlat pGon;
		for (int i = 0; i < element.incident.size(); i++) {
			Object flat = element.incident.elementAt(i);
			if (flat instanceof PGFlat) {
				pGon = (PGFlat) flat;
				if (pGon.isDefined()) {
					arcCount++;
					probe.x = (double) pGon.coords.x / (double) pGon.coords.z;
					probe.y = (double) pGon.coords.y / (double) pGon.coords.z;
					dist = super.distanceTo(probe);
					if (dist < minDist) {
						minIndex = i;
						minDist = dist;
					}
					if (dist > maxDist) {
						maxIndex = i;
						maxDist = dist;
					}
				}
			}
		}
		pGon = (PGFlat) element.incident.elementAt(minIndex);
		startVec.assign(pGon.coords).normalize();
		pGon = (PGFlat) element.incident.elementAt(maxIndex);
		endVec.assign(pGon.coords).normalize();
		return arcCount > 1;
	}

	/**
	 * The element must be a PGFlat, because its labelPosition becomes the shared labelInfo.
	 */
	public CurveLabel(PGElement elem, PortContext pt) {
		new Point();
		new ScreenPoint();
		element = elem;
		port = pt;
		labelInfo = ((PGFlat) element).labelPosition;
	}
}

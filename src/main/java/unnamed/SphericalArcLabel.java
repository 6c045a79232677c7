/*
 * Lays out, draws and hit-tests a PGFlat element on a SphericalPort as a sampled half-ellipse of
 * screen points, its point reflection through the port centre, and a text label. updateLayout
 * reads the element, its parents or incident flats, and the port to derive the unit normal,
 * radius, centre, the angle range [startAngle, endAngle] with the wrapsAround flag, and the label
 * position. updateArc then samples that range into the coordinate arrays, which drawShadow and
 * drawForeground hand to drawStroked through polyX and polyY. updateSide, dragTo, hitLabel and
 * hitCurve map pointer positions back with the geometry from the latest layout, so updateLayout or
 * updateArc has to run before drawing or hit-testing.
 */
package unnamed;

import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGFlat;
import de.cinderella.geometry.PGSegment;
import de.cinderella.math.Complex;
import de.cinderella.math.Vec;
import de.cinderella.ports.Appearance;
import de.cinderella.ports.SphericalPort;

import java.awt.Graphics;

public class SphericalArcLabel extends AbstractLabel {
  /**
   * The element's coords scaled by the port's cv and passed with transformedVec to c0.er; the
   * pointer methods divide by cv instead.
   */
  public Vec flatVec;
  public Vec transformedVec;
  public double lineLength;
  public double startAngle;
  public double endAngle;
  public ScreenPoint startPoint;
  public ScreenPoint endPoint;
  public int minIndex;
  public int maxIndex;
  public ScreenPoint tmpPoint;
  public ScreenPoint midPoint;
  public double normalX;
  public double normalY;
  /**
   * transformedVec.z after layout; it scales the sine term, so the arc is an ellipse whose axis
   * along (normalX, normalY) is radius times lineScale.
   */
  public double lineScale;
  public double unitScale;
  public double radius;
  public int centerX;
  public int centerY;
  /**
   * True when the arc is limited to two endpoints; false means the full half-turn from 0 to
   * halfCircle.
   */
  public boolean spansPorts;
  /**
   * When true, the drawn part is the complement of [startAngle, endAngle]: arcXs holds 0 to
   * startAngle and arc2Xs holds endAngle to halfCircle.
   */
  public boolean wrapsAround;
  public int[] arcXs;
  public int[] arcYs;
  // point reflections of the arc through the center of the port
  public int[] shadowXs;
  public int[] shadowYs;
  public int[] arc2Xs;
  public int[] arc2Ys;
  public int[] shadow2Xs;
  public int[] shadow2Ys;
  /**
   * Aliases one of the four array pairs; drawShadow and drawForeground reassign it before each
   * drawStroked call.
   */
  public int[] polyX;
  public int[] polyY;
  public int pointCount;
  public double stepCount;
  public double halfCircle = Math.PI;
  public ScreenPoint nextPoint;
  public ScreenPoint labelPos;
  public ScreenPoint anchorPos;

  public double dragOffset;
  public Complex transform;
  public Vec localPoint;
  public Vec scratchVec;
  /**
   * Sign reference recorded by updateSide and compared in dragTo.
   */
  public double lastSide;

  /**
   * Stores which side of the line the press happened on. The sign is negated when flipped, so
   * dragTo keeps flipped true until the pointer crosses the line.
   */
  public final void updateSide(int screenX, int screenY) {
    ((SphericalPort) port).av(screenX, screenY, scratchVec);
    // The pointer is divided by cv, passed through c0.er into localPoint, then combined with
    // transformedVec by setDot; dragTo and hitCurve repeat these steps.
    double normFactor = ((SphericalPort) port).cv;
    scratchVec.x /= normFactor;
    scratchVec.y /= normFactor;
    scratchVec.nq /= normFactor;
    scratchVec.no /= normFactor;
    ((SphericalPort) port).c0.er(scratchVec, localPoint);
    transform.setDot(localPoint, transformedVec);
    lastSide = transform.real;
    if (labelInfo.flipped)
      lastSide = -lastSide;
  }

  public final void dragTo(int screenX, int screenY) {
    ((SphericalPort) port).av(screenX, screenY, scratchVec);
    double normFactor = ((SphericalPort) port).cv;
    scratchVec.x /= normFactor;
    scratchVec.y /= normFactor;
    scratchVec.nq /= normFactor;
    scratchVec.no /= normFactor;
    ((SphericalPort) port).c0.er(scratchVec, localPoint);
    transform.setDot(localPoint, transformedVec);
    // flipped is true only when the current side differs from the stored sign.
    labelInfo.flipped = lastSide * transform.real < 0.0;
    // The fraction is clamped to [0, 1] before it is passed to setParameter.
    double fraction = angleFraction(screenX, screenY) + dragOffset;
    if (fraction > 1.0)
      fraction = 1.0;
    else if (fraction < 0.0)
      fraction = 0.0;
    // spansPorts is the same flag updateLayout uses to pick arcParameter or lineParameter when it
    // reads the position back.
    labelInfo.setParameter(fraction, spansPorts);
  }

  /**
   * The dot term equals cos θ for a point at arc angle θ, so -asin gives θ − π/2 and the result is
   * θ/π. Example: θ = π/4 gives dot ≈ 0.707 and result 0.25.
   */
  public final double angleFraction(double screenX, double screenY) {
    double relX = (screenX - centerX) / radius;
    double relY = (screenY - centerY) / radius;
    double dot = (-relX) * normalY + relY * normalX;
    if (dot > 1.0)
      dot = 1.0;
    else if (dot < -1.0)
      dot = -1.0;
    double angle = -Math.asin(dot);
    double result = (angle + halfCircle / 2) / halfCircle;
    // For m0 equal to -1 the fraction counts from the other end, so 0.25 becomes 0.75.
    if (labelInfo.m0 == -1)
      result = 1.0 - result;
    if (result < 0.0)
      result += 1.0;
    return result;
  }

  /**
   * The hit box starts at labelPos and spans the text width with a 5-pixel margin on each side. It
   * only counts when showLabel is set.
   */
  public final boolean hitLabel(int screenX, int screenY) {
    int px = (int) labelPos.x;
    int py = (int) labelPos.y;
    int width = element.display.font.metrics.stringWidth(element.name);
    // labelPos is the text baseline start, so the box runs from ascent above it to descent below,
    // each widened by 5.
    return (element.appearance.showLabel && px - screenX < 5 && screenX - px < width + 5
      && screenY - py < element.display.font.descent + 5
      && py - screenY < element.display.font.ascent + 5);
  }

  /**
   * Needs intensity > 1, visibility and a distance below 0.03. On a limited arc the pointer must
   * also fall inside its angle range.
   */
  public final boolean hitCurve(int screenX, int screenY) {
    if (spansPorts && !isInArcRange(screenX, screenY))
      return false;
    ((SphericalPort) port).av(screenX, screenY, scratchVec);
    double normFactor = ((SphericalPort) port).cv;
    scratchVec.x /= normFactor;
    scratchVec.y /= normFactor;
    scratchVec.nq /= normFactor;
    scratchVec.no /= normFactor;
    ((SphericalPort) port).c0.er(scratchVec, localPoint);
    transform.setDot(localPoint, transformedVec);
    // dist is the square root of transform.d4() over unitScale, which updateLayout sets to 1.0.
    double dist = Math.sqrt(transform.d4()) / unitScale;
    return (element.appearance.intensity > 1 && (dist > 0.0 ? dist : -dist) < 0.03
      && visible);
  }

  /**
   * The projection onto (-normalY, normalX) divided by radius is cos θ for arc points, so acos
   * recovers the same θ that fillArcPoints used. The clamp keeps acos from returning NaN.
   */
  private final boolean isInArcRange(int screenX, int screenY) {
    double cosVal = (-(screenX - centerX) * normalY
      + (screenY - centerY) * normalX) / radius;
    double angle = Math.acos(Math.max(-1.0, Math.min(1.0, cosVal)));
    // A wrapping arc covers everything outside [startAngle, endAngle], so an angle inside that
    // range misses.
    if (wrapsAround) {
      if (!(angle < startAngle) && !(angle > endAngle))
        return false;
      return true;
    }
    if (angle > startAngle && angle < endAngle)
      return true;
    return false;
  }

  /**
   * Draws whatever polyX/polyY the caller set just before. If highlighted, a halo is drawn first.
   * Highlighting uses factor 1.0: shade index 9 for the halo and intensity for the stroke.
   * Every translate sequence sums to zero, so the Graphics origin ends where it started, and any
   * changed offset has to keep that. Widths other than 1 to 3 draw nothing.
   */
  public final void drawStroked(Graphics g, boolean highlighted) {
    if (!visible)
      return;
    int lineWidth = element.appearance.lineSize;
    if (element.highlighted) {
      // With hiddenAlphaFactor 0.5 the halo index is (int) 4.5 = 4.
      int balance = (int) (9.0 * (highlighted ? 1.0 : port.hiddenAlphaFactor));
      g.setColor(port.palette.highlightRamp.shades[balance]);
      switch (lineWidth) {
      case 1:
        // The four copies sit one pixel left, up, right and down of the true position.
        g.translate(-1, 0);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(0, -1);
        break;
      case 2:
        // Eight copies trace a diamond two pixels out: (-2,0), (-1,-1), (0,-2), (1,-1), (2,0),
        // (1,1), (0,2), (-1,1).
        g.translate(-2, 0);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        break;
      case 3:
        // Twelve copies form a ring three pixels out, from (-3,-1) through (3,-1), (3,1) and
        // (-3,1).
        g.translate(-3, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(2, 0);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(0, 2);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, 1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-2, 0);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(-1, -1);
        g.drawPolyline(polyX, polyY, pointCount);
        g.translate(3, -1);
        break;
      }
    }
    // Example: intensity 7 with factor 0.5 gives shade 3.
    int balance = (int) ((highlighted ? 1.0 : port.hiddenAlphaFactor)
      * element.appearance.intensity);
    g.setColor(port.palette.elementRamps[element.appearance.colorIndex].shades[balance]);
    switch (lineWidth) {
    case 1:
      g.drawPolyline(polyX, polyY, pointCount);
      break;
    case 2:
      // Five copies form a plus shape: left, up, right, down, then the centre.
      g.translate(-1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, -1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(-1, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, -1);
      g.drawPolyline(polyX, polyY, pointCount);
      break;
    case 3:
      // Sixteen copies cover offsets up to 2 pixels in each axis, ringed around the centre.
      g.translate(-2, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, -1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, -1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(-1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, 1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(-1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(-1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(0, -1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(-1, 0);
      g.drawPolyline(polyX, polyY, pointCount);
      g.translate(2, -1);
      break;
    }
  }

  /**
   * It draws the reflected arrays with hiddenAlphaFactor and relies on the coordinates from the
   * last updateArc.
   */
  public final void drawShadow(Graphics g) {
    if (element.appearance.intensity > 0 || element.highlighted) {
      polyX = shadowXs;
      polyY = shadowYs;
      drawStroked(g, false);
      if (wrapsAround) {
        polyX = shadow2Xs;
        polyY = shadow2Ys;
        drawStroked(g, false);
      }
    }
  }

  /**
   * It draws the arc arrays at full factor 1.0, plus the second piece when the range wraps.
   */
  public final void drawForeground(Graphics g) {
    if (element.appearance.intensity > 0 || element.highlighted) {
      polyX = arcXs;
      polyY = arcYs;
      drawStroked(g, true);
      if (wrapsAround) {
        polyX = arc2Xs;
        polyY = arc2Ys;
        drawStroked(g, true);
      }
    }
  }

  /**
   * The ring marks anchorPos, the arc point before the label was moved off the curve.
   */
  public final void drawLabel(Graphics g) {
    g.setColor(port.palette.text.shades[element.appearance.intensity]);
    g.drawString(element.name, (int) labelPos.x, (int) labelPos.y);
    if (port.selected == this)
      g.drawOval((int) anchorPos.x - 2, (int) anchorPos.y - 2, 4, 4);
  }

  /**
   * Layout runs first because the sampling reads the angles, normal, radius and centre that it
   * sets.
   */
  public final void updateArc() {
    updateLayout();
    if (wrapsAround) {
      fillArcPoints(0.0, startAngle, arcXs, arcYs, shadowXs, shadowYs);
      fillArcPoints(endAngle, halfCircle, arc2Xs, arc2Ys, shadow2Xs, shadow2Ys);
    } else
      fillArcPoints(startAngle, endAngle, arcXs, arcYs, shadowXs, shadowYs);
  }

  /**
   * step splits [from, to] into stepCount parts, and pointCount = stepCount + 1 samples include
   * both ends; only the first pointCount entries are written.
   */
  private final void fillArcPoints(double from, double to, int[] xs, int[] ys,
    int[] sxs, int[] sys) {
    double step = (to - from) / stepCount;
    int yLimit = 2 * centerY;
    int xLimit = 2 * centerX;
    double angle = from;
    for (int i = 0; i < pointCount; i++) {
      double sn = radius * Math.sin(angle);
      double cs = radius * Math.cos(angle);
      // The cosine term runs along (-normalY, normalX) and the sine term along the normal scaled
      // by lineScale. For θ in [0, π] the sine is not negative, so this traces one half.
      xs[i] = (int) (normalX * sn * lineScale - normalY * cs)
        + centerX;
      ys[i] = (int) (normalY * sn * lineScale + normalX * cs)
        + centerY;
      // Reflection through the centre: with centerX 200 and xs 150, the shadow gets 250.
      sxs[i] = xLimit - xs[i];
      sys[i] = yLimit - ys[i];
      angle += step;
    }
  }

  /**
   * It sets the endpoints, visibility, the normal and ellipse parameters, the angle range with any
   * overhang, and finally the label anchor and the corner it uses.
   */
  public final void updateLayout() {
    spansPorts = false;
    Appearance style = element.appearance;
    SphericalPort sphericalPort = (SphericalPort) port;
    // clipMode 2 uses the extreme incident flats. clipMode 1 and segments use the two parents. Any
    // other case keeps the full half-turn.
    if (style.clipMode == 2 && element.incident.size() > 1
      && !(element instanceof PGSegment))
      spansPorts = chooseEndpoints();
    else if (style.clipMode == 1 || element instanceof PGSegment) {
      // Segments and clipMode 1 take the two parent flats as endpoints. The arc is limited only if
      // neither parent's coords.isAtInfinity() holds.
      PGElement[] parents = element.r_.lc();
      sphericalPort.au(((PGFlat) parents[0]).coords, 1,
        startPoint);
      sphericalPort.au(((PGFlat) parents[1]).coords, 1,
        endPoint);
      spansPorts = !(((PGFlat) parents[0]).coords.isAtInfinity()
        || ((PGFlat) parents[1]).coords.isAtInfinity());
    }
    // visible needs defined, plus either shown or the port's allVisible.
    visible = ((element.defined) && (element.shown || sphericalPort.allVisible));
    flatVec.assign(((PGFlat) element).coords);
    double normFactor = sphericalPort.cv;
    flatVec.x *= normFactor;
    flatVec.y *= normFactor;
    flatVec.nq *= normFactor;
    flatVec.no *= normFactor;
    sphericalPort.c0.er(flatVec, transformedVec);
    transformedVec.ef();
    lineLength = Math.sqrt(transformedVec.x * transformedVec.x
      + transformedVec.y * transformedVec.y);
    // The normal is the (x, y) part of the transformed vector, scaled to unit length and
    // negated.
    normalY = -transformedVec.y / lineLength;
    normalX = -transformedVec.x / lineLength;
    lineScale = transformedVec.z;
    // Fixed at 1.0, so hitCurve's threshold is in the same units as dist.
    unitScale = 1.0;
    radius = sphericalPort.cw;
    centerX = sphericalPort.c_.x;
    centerY = sphericalPort.c_.y;
    double cosVal;
    // Each endpoint angle is the acos of its projection, as in isInArcRange, so both lie in [0,
    // π].
    if (spansPorts) {
      scratchVec.assign(Vec.LINE_AT_INFINITY).em(((PGFlat) element).coords);
      sphericalPort.au(scratchVec, 1, midPoint);
      cosVal = (-(startPoint.x - centerX) * normalY + (startPoint.y - centerY)
        * normalX) / radius;
      startAngle = Math.acos(cosVal);
      cosVal = (-(endPoint.x - centerX) * normalY + (endPoint.y - centerY)
        * normalX) / radius;
      endAngle = Math.acos(cosVal);
      cosVal = (-(midPoint.x - centerX) * normalY + (midPoint.y - centerY)
        * normalX) / radius;
      // cosVal is reused here to hold the angle of midPoint, which the wrap test below compares
      // against.
      cosVal = Math.acos(cosVal);
      // The swap keeps startAngle ≤ endAngle, which fillArcPoints and isInArcRange expect.
      if (endAngle < startAngle) {
        double swap = startAngle;
        startAngle = endAngle;
        endAngle = swap;
      }
    } else {
      startAngle = 0.0;
      endAngle = halfCircle;
      cosVal = 0.0;
    }
    // wrapsAround is true when the midPoint angle lies strictly between the two endpoints. In the
    // full case cosVal and startAngle are both 0, so the product is 0 and it stays false.
    wrapsAround = (endAngle - cosVal) * (startAngle - cosVal) < 0.0;
    // overhang is a percentage by which the span grows about its middle. At 50, relaxation is 1.5,
    // and start 1.0, end 2.0 become 0.75 and 2.25.
    if (style.overhang > 0) {
      double relaxation = 1.0 + (style.overhang / 100.0);
      if (wrapsAround) {
        // The visible span runs from endAngle through π to startAngle + π. Example: start 0.5, end
        // 2.5, overhang 50 gives new start ≈ 0.785 and end ≈ 2.215, growing the span from about
        // 1.14 to 1.71.
        double newStart = ((startAngle + halfCircle) * (1.0 + relaxation) + endAngle
          * (1.0 - relaxation)) / 2.0;
        newStart -= halfCircle;
        double newEnd = (endAngle * (1.0 + relaxation) + (startAngle + halfCircle)
          * (1.0 - relaxation)) / 2.0;
        startAngle = newStart;
        endAngle = newEnd;
      } else {
        double newEnd = (endAngle * (1.0 + relaxation) + startAngle * (1.0 - relaxation))
          / 2.0;
        double newStart = (startAngle * (1.0 + relaxation) + endAngle
          * (1.0 - relaxation)) / 2.0;
        if (newStart >= 0.0 && newEnd <= halfCircle) {
          startAngle = newStart;
          endAngle = newEnd;
        } else if (newStart < 0.0 && newEnd <= halfCircle) {
          startAngle = newEnd;
          endAngle = halfCircle + newStart;
          wrapsAround = true;
        } else if (newStart >= 0.0 && newEnd > halfCircle) {
          startAngle = -halfCircle + newEnd;
          endAngle = newStart;
          wrapsAround = true;
        } else if (newStart < 0.0 && newEnd > halfCircle) {
          // When both ends overrun, the range falls back to the whole half-turn without wrapping.
          startAngle = 0.0;
          endAngle = halfCircle;
        }
      }
    }
    if (style.showLabel) {
      labelInfo.update(((PGFlat) element).coords);
      labelOffset = labelInfo.gap + style.lineSize;
      // arcParameter applies to a limited arc and lineParameter to the full half-turn.
      double fraction = (spansPorts) ? labelInfo.arcParameter : labelInfo.lineParameter;
      double angle;
      // m0 equal to 1 measures the fraction from startAngle. Any other value measures it from
      // endAngle.
      if (labelInfo.m0 == 1)
        if (!wrapsAround)
          angle = startAngle + (endAngle - startAngle) * fraction;
        else {
          // On a wrapping range the fraction walks from endAngle across π. Example: start 0.5, end
          // 2.5, fraction 0.9 gives 2.5 + 1.027 − π ≈ 0.386. Fraction 0.5 gives about −0.071,
          // which becomes about 3.071.
          angle = (endAngle + fraction * (startAngle - endAngle + halfCircle))
            - halfCircle;
          if (angle < 0.0)
            angle += halfCircle;
        }
      else if (!wrapsAround)
        angle = endAngle + (startAngle - endAngle) * fraction;
      else {
        angle = (endAngle + (1.0 - fraction)
          * (startAngle - endAngle + halfCircle)) - halfCircle;
        if (angle < 0.0)
          angle += halfCircle;
      }
      double sn = radius * Math.sin(angle);
      double cs = radius * Math.cos(angle);
      labelPos.x = sn * normalX * lineScale - normalY * cs + centerX;
      labelPos.y = sn * normalY * lineScale + normalX * cs + centerY;
      // a second point slightly further along the arc gives its direction
      sn = radius * Math.sin(angle + 0.0001);
      cs = radius * Math.cos(angle + 0.0001);
      nextPoint.x = sn * normalX * lineScale - normalY * cs + centerX;
      nextPoint.y = sn * normalY * lineScale + normalX * cs + centerY;
      // anchorPos keeps the on-curve point before labelPos is moved to its corner.
      anchorPos.set(labelPos);
      double dy = -(labelPos.y - nextPoint.y);
      double dx = labelPos.x - nextPoint.x;
      double norm = Math.sqrt(dy * dy + dx * dx);
      // (nx, ny) is the unit step toward nextPoint turned a quarter-turn, so it is perpendicular
      // to the arc at the label.
      double nx = dy / norm;
      double ny = dx / norm;
      labelOffset = labelInfo.gap + style.lineSize;
      double relX = labelPos.x - sphericalPort.c_.x;
      double relY = labelPos.y - sphericalPort.c_.y;
      double offset = 100.0;
      // Points whose squared distance from the centre is within 100 of cw squared count as near
      // the rim.
      boolean isOutside = (relX * relX + relY * relY > (sphericalPort.cw
        * sphericalPort.cw - offset));
      if (isOutside) {
        double scale = Math.sqrt(relX * relX + relY * relY);
        relX /= scale;
        relY /= scale;
        labelPos.x = relX * sphericalPort.cw + sphericalPort.c_.x;
        labelPos.y = relY * sphericalPort.cw + sphericalPort.c_.y;
        // Near the rim the label is pushed onto the circle, and its quadrant picks the corner that
        // faces outward on a y-down screen.
        labelSide = (relX > 0.0) ? ((relY < 0.0) ? 0 : 1)
          : ((relY < 0.0) ? 3 : 2);
      } else {
        // Inside the rim, the perpendicular's quadrant chooses 0 or 1, and flipped against m0 adds
        // 2 to move the text to the left.
        labelSide = (nx * ny < 0.0) ? 0 : 1;
        boolean align = ((nx * labelInfo.m0 > 0.0) || (nx == 0.0 && ny
          * labelInfo.m0 > 0.0));
        boolean side = labelInfo.flipped == align;
        labelSide = labelSide + (side ? 2 : 0);
      }
      int widthVal = element.display.font.metrics.stringWidth(element.name);
      int boxWidth = widthVal + 2 * labelOffset;
      // Sides 0 and 1 put the text right of the anchor, above or below. Sides 2 and 3 shift it
      // left by the whole box width.
      switch (labelSide) {
      case 0:
        labelPos.translate(labelOffset, -element.display.font.descent - labelOffset);
        break;
      case 1:
        labelPos.translate(labelOffset, element.display.font.ascent + labelOffset);
        break;
      case 2:
        labelPos
          .translate(-boxWidth + labelOffset, element.display.font.ascent + labelOffset);
        break;
      case 3:
        labelPos.translate(-boxWidth + labelOffset, -element.display.font.descent
          - labelOffset);
        break;
      }
    }
  }

  /**
   * Considers only the incident PGFlats with isDefined(), read as (x/z, y/z). The first
   * loop seeds both indices and startPoint with the last such entry. The endpoints become the
   * entries with the smallest and largest distanceTo. Returns true, and sets the endpoints,
   * only when at least two entries qualify.
   */
  public final boolean chooseEndpoints() {
    int count = 0;
    Object e;
    for (int i = 0; i < element.incident.size(); i++) {
      if (!((e = element.incident.elementAt(i)) instanceof PGFlat)
        || !((PGFlat) e).isDefined())
        continue;
      startPoint.x = ((PGFlat) e).coords.x
        / ((PGFlat) e).coords.z;
      startPoint.y = ((PGFlat) e).coords.y
        / ((PGFlat) e).coords.z;
      maxIndex = i;
      minIndex = i;
    }
    // min and max both start at the seed's distance, so another entry must be strictly closer or
    // farther to replace it.
    double min = distanceTo(startPoint);
    double max = min;
    for (int i = 0; i < element.incident.size(); i++) {
      if (!((e = element.incident.elementAt(i)) instanceof PGFlat)
        || !((PGFlat) e).isDefined())
        continue;
      count++;
      tmpPoint.x = ((PGFlat) e).coords.x
        / ((PGFlat) e).coords.z;
      tmpPoint.y = ((PGFlat) e).coords.y
        / ((PGFlat) e).coords.z;
      double dist = distanceTo(tmpPoint);
      // Strict comparisons favour the seed on ties. With distances 2, 5, 5 the last entry stays
      // the maximum and the first becomes the minimum.
      if (dist < min) {
        minIndex = i;
        min = dist;
      }
      if (dist > max) {
        maxIndex = i;
        max = dist;
      }
    }
    if (count <= 1)
      return false;
    ((SphericalPort) port).au(((PGFlat) element.incident
      .elementAt(minIndex)).coords, 1, startPoint);
    ((SphericalPort) port).au(((PGFlat) element.incident
      .elementAt(maxIndex)).coords, 1, endPoint);
    return true;
  }

  public SphericalArcLabel(PGElement element, SphericalPort port) {
    this.startPoint = new ScreenPoint();
    this.endPoint = new ScreenPoint();
    this.tmpPoint = new ScreenPoint();
    this.midPoint = new ScreenPoint();
    this.spansPorts = false;
    this.wrapsAround = false;
    localPoint = new Vec();
    scratchVec = new Vec();
    transformedVec = new Vec();
    flatVec = new Vec();
    transform = new Complex();
    nextPoint = new ScreenPoint();
    labelPos = new ScreenPoint();
    anchorPos = new ScreenPoint();
    this.element = element;
    this.port = port;
    // 40 steps give 41 samples per piece, and each array has one spare slot.
    stepCount = 40.0;
    pointCount = (int) stepCount + 1;
    arcXs = new int[pointCount + 1];
    arcYs = new int[pointCount + 1];
    shadowXs = new int[pointCount + 1];
    shadowYs = new int[pointCount + 1];
    arc2Xs = new int[pointCount + 1];
    arc2Ys = new int[pointCount + 1];
    shadow2Xs = new int[pointCount + 1];
    shadow2Ys = new int[pointCount + 1];
    double[] arcCosX = new double[pointCount + 1];
    double[] arcSinX = new double[pointCount + 1];
    double[] arcCosY = new double[pointCount + 1];
    double[] arcSinY = new double[pointCount + 1];
    double[] arc2CosX = new double[pointCount + 1];
    double[] arc2SinX = new double[pointCount + 1];
    double[] arc2CosY = new double[pointCount + 1];
    double[] arc2SinY = new double[pointCount + 1];
    // The cast requires element to be a PGFlat, and updateLayout casts it again.
    labelInfo = ((PGFlat) this.element).labelPosition;
  }
}

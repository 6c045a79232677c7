/*
 * Traces a geometric locus into screen-space polyline arrays and keeps them in step with the view.
 * The update entry point dispatches on the controller mode: mode 0 runs the full adaptive trace,
 * mode 1 the quicker fixed-step trace, and mode 2 only remaps the stored points. Afterwards it
 * records the port's offset and scale so the next remap has a baseline. Both traces share the
 * position and point fields inherited from GeometryPainter and end by calling k3 on the locus.
 */
package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.Program;
import de.cinderella.math.Vec;
import de.cinderella.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class LocusPainter extends GeometryPainter
{
    /**
     * Port offset and zoom (jl and f5) saved at the end of the last update; transformPoints maps
     * the stored points relative to these.
     */
    public int    offsetX;
    public int    offsetY;
    public double scale;
    public Vec    h;
    /**
     * Set in the constructor when the port's kind differs from the locus's rc; selects the
     * branches that also step finePosition.
     */
    public boolean fineMode = false;

  /**
   * Full trace with adaptive step size, a blue progress strip along the top six pixel rows, and
   * partial redraws while it runs.
   */
  public final void computeLocus() {

    port.controller.progress.begin();

    int w = port.width, h=port.height;
    cp_assign:
    {
    portWidth = w;
    portHeight = h;
    }
    // Half the port size; wrfactor is the squared distance from the centre to a corner, e.g.
    // 800x600 gives 400²+300² = 250000.
    int wrx = w/2, wry = h/2;
    double wrfactor = (wrx*wrx+wry*wry);
    double wrnull = wrfactor;

    drawable = element.defined && (element.shown || port.allVisible);
    int lostnum = 0;
    Point lostpoint = new Point();

    currentLocus = (Locus)element.r_;

    double ds = 0.001;

    // Nothing is traced unless the element is defined and visible and k4 on the start position
    // does not return 1.
    drawable =  drawable && currentLocus.k4(position) != 1;
    if (drawable && !fineMode) {
	Graphics g = port.getGraphics();
	pointCount = 0;
	Program.qv = g;
	pointIndex = 0;
	// The first two samples seed previousPoint and lastPoint, so the smoothness test has three
	// points from the first loop pass.
	port.toScreen(position, previousPoint);
	xPoints[pointIndex]	= previousPoint.x;
	yPoints[pointIndex]	= previousPoint.y;
	pointIndex++;
	currentLocus.k2(ds, position);
	port.toScreen(position, lastPoint);
	xPoints[pointIndex]	= lastPoint.x;
	yPoints[pointIndex]	= lastPoint.y;
	pointIndex++;

	int count = 0;
	long old = System.currentTimeMillis();
	long oldp = old;
	int st = currentLocus.k2(ds, position);
	// A nonzero status from k2 ends the trace; the 990-step cap keeps pointIndex at most 992,
	// counting the closing point.
	while (st == 0 && count < 990) {
	    Program.qu = count;
	    g.setColor(Color.blue);
	    // Progress tick: one blue column per step at x = count, cleared again after the loop.
	    g.drawLine(count,0,count,5);
	    long now = System.currentTimeMillis();
	    // About every 200 ms the points collected so far are drawn, so a slow trace shows up
	    // gradually.
	    if (now-old>200) {
		pointCount = pointIndex - 1;
		super.drawPoints(g);
		old = now;
	    }
	    port.toScreen(position, currentPoint);
	    // Step size is only adapted for points within 150 pixels of the visible area; farther
	    // points leave ds unchanged.
	    if (// normal punkt
		(currentPoint.x > -150 && currentPoint.x < portWidth + 150 && currentPoint.y > -150 && currentPoint.y < portHeight + 150)) {
		// test for smooth curve:
		double test = lastPoint.x*currentPoint.y+currentPoint.x*previousPoint.y+previousPoint.x*lastPoint.y-
		    lastPoint.y*currentPoint.x-currentPoint.y*previousPoint.x-previousPoint.y*lastPoint.x;
		// The expression is the 2x2-determinant form of twice the signed triangle area of the last
		// three points, squared. For (0,0),(1,0),(2,1) it gives 1, so ds stays the same; collinear
		// points give 0, so ds grows by 1.7.
		test *= test;
		if (test < 1)
		    ds *= 1.7;
		else if (test > 10)
		    ds /= 3.7;
	    }
	    else { // verdammt, hier weg
 		double x = currentPoint.x-wrx;
 		double y = currentPoint.y-wry;
		double faktor = wrfactor+wrnull;
		double wrf1 = Math.sqrt( faktor/(x*x+y*y+wrnull));
	    }

	    // A Program.qw above 100 doubles the step on top of the adaptive change.
	    if (Program.qw > 100)
		ds*=2;
	    xPoints[pointIndex] = currentPoint.x;
	    yPoints[pointIndex] = currentPoint.y;
	    pointIndex++;

	    st = currentLocus.k2(ds, position);
	    previousPoint.set(lastPoint);
	    lastPoint.set(currentPoint);
	    count++;
	}

	// The first point is appended again to close the polyline; pointCount then covers every stored
	// point except that closing copy.
	xPoints[pointIndex] = xPoints[0];
	yPoints[pointIndex] = yPoints[0];
	pointCount = pointIndex;
	Program.qv = null;
	// Paints over the progress strip with the background colour before the graphics context is
	// released.
	g.setColor(port.getBackground());
	g.fillRect(0,0,portWidth, 6);
	g.dispose();
    }

    else if (drawable && fineMode) {
	// Same loop as above, but each step also advances finePosition by ds/100 and merges it into
	// position through em, and both statuses must stay 0.
	Graphics g = port.getGraphics();
	pointCount = 0;
	Program.qv = g;
	pointIndex = 0;
	currentLocus.k2(ds/100, finePosition);
	position.em(finePosition);
	port.toScreen(position, previousPoint);
	xPoints[pointIndex]	= previousPoint.x;
	yPoints[pointIndex]	= previousPoint.y;
	pointIndex++;
	currentLocus.k2(ds, position);
	currentLocus.k2(ds/100, finePosition);
	position.em(finePosition);
	port.toScreen(position, lastPoint);
	xPoints[pointIndex]	= lastPoint.x;
	yPoints[pointIndex]	= lastPoint.y;
	pointIndex++;

	int count = 0;
	long old = System.currentTimeMillis();
	long oldp = old;
	int st = currentLocus.k2(ds, position);
	int st9 = currentLocus.k2(ds/100, finePosition);
	position.em(finePosition);
	while (st == 0 && st9 == 0 && count < 990) {
	    Program.qu = count;
	    g.setColor(Color.blue);
	    g.drawLine(count,0,count,5);
	    long now = System.currentTimeMillis();
	    if (now-old>200) {
		pointCount = pointIndex - 1;
		super.drawPoints(g);
		old = now;
	    }

	    port.toScreen(position, currentPoint);
	    if (// normal punkt
		(currentPoint.x > -150 && currentPoint.x < portWidth + 150 && currentPoint.y > -150 && currentPoint.y < portHeight + 150)) {
		// test for smooth curve:
		double test = lastPoint.x*currentPoint.y+currentPoint.x*previousPoint.y+previousPoint.x*lastPoint.y-
		    lastPoint.y*currentPoint.x-currentPoint.y*previousPoint.x-previousPoint.y*lastPoint.x;
		test *= test;
		// Tighter limits than the plain branch: growth by 1.5 below 0.1 and division by 4 above 1.
		if (test < .1)
		    ds *= 1.5;
		else if (test > 1.)
		    ds /= 4;
	    }
	    else { // verdammt, hier weg
 		double x = currentPoint.x-wrx;
 		double y = currentPoint.y-wry;
		double faktor = wrfactor+wrnull;
		double wrf1 = Math.sqrt( faktor/(x*x+y*y+wrnull));
	    }

	    if (Program.qw > 100)
		ds*=2;
	    xPoints[pointIndex] = currentPoint.x;
	    yPoints[pointIndex] = currentPoint.y;
	    pointIndex++;

	    st = currentLocus.k2(ds, position);
	    st9 = currentLocus.k2(ds/100, finePosition);
	    position.em(finePosition);
	    previousPoint.set(lastPoint);
	    lastPoint.set(currentPoint);
	    count++;
	}

	xPoints[pointIndex] = xPoints[0];
	yPoints[pointIndex] = yPoints[0];
	pointCount = pointIndex;
	Program.qv = null;
	g.setColor(port.getBackground());
	g.fillRect(0,0,portWidth, 6);
	g.dispose();
    }
    // Runs whether or not anything was traced.
    currentLocus.k3();
    port.controller.progress.end();
  }

  /**
   * Quicker trace: the step starts at 0.02 and stays fixed, with no progress strip or partial
   * drawing. Only the non-fine case places a start point first; the braced block that follows
   * always runs.
   */
  public final void computeLocusFast() {
  if (!fineMode)
    placeStartPoint();
    {
      int w = port.width, h=port.height;
      portWidth = w;
      portHeight = h;

      int wrx = w/2, wry = h/2;
      double wrfactor = (wrx*wrx+wry*wry);
      double wrnull = wrfactor;

      drawable = element.defined && (element.shown || port.allVisible);
      int lostnum = 0;
      Point lostpoint = new Point();

      currentLocus = (Locus)element.r_;
      double ds = 0.02;

      drawable =  drawable && currentLocus.k4(position) != 1;

      if (drawable && !fineMode) {
	pointIndex = 0;
	port.toScreen(position, previousPoint);
	xPoints[pointIndex]	= previousPoint.x;
	yPoints[pointIndex]	= previousPoint.y;
	pointIndex++;
	currentLocus.k2(ds, position);
	port.toScreen(position, lastPoint);
	xPoints[pointIndex]	= lastPoint.x;
	yPoints[pointIndex]	= lastPoint.y;
	pointIndex++;

        int count = 0;
	int st = currentLocus.k2(ds, position);
	while (st == 0 && count < 990) {
	  port.toScreen(position, currentPoint);
	  xPoints[pointIndex]	= currentPoint.x;
	  yPoints[pointIndex]	= currentPoint.y;
	  pointIndex++;
	  // Points more than 50 pixels outside the port are pulled towards the centre, but only after
	  // their raw coordinates were stored. The adjusted values go only into lastPoint.
	  if (
	    // normal punkt
              (currentPoint.x > -50 && currentPoint.x < portWidth + 50 && currentPoint.y > -50 && currentPoint.y < portHeight + 50))
          ; // ok, keep it
          else
          { // verdammt, hier weg
            double x = currentPoint.x-wrx;
            double y = currentPoint.y-wry;
            double faktor = wrfactor+wrnull;
            double wrf1 = Math.sqrt( faktor/(x*x+y*y+wrnull));
            // The factor sqrt(2R²/(d²+R²)) is √2 at the centre and falls as d grows. For 800x600
            // and a point at (1400,300): x=1000, y=0, factor = sqrt(500000/1250000) ≈ 0.632, so
            // the new x ≈ 1032.
            currentPoint.x = (wrx+x*wrf1);
            currentPoint.y = (wry+y*wrf1);
          }
	  st = currentLocus.k2(ds, position);
	  previousPoint.set(lastPoint);
	  lastPoint.set(currentPoint);
	  count++;
	}
	xPoints[pointIndex] = xPoints[0];
	yPoints[pointIndex] = yPoints[0];
	pointCount = pointIndex;
      }

      else if (drawable && fineMode) {
	pointIndex = 0;
	currentLocus.k2(ds/100, finePosition);
	position.em(finePosition);
	port.toScreen(position, previousPoint);
	xPoints[pointIndex]	= previousPoint.x;
	yPoints[pointIndex]	= previousPoint.y;
	pointIndex++;
	currentLocus.k2(ds, position);
	currentLocus.k2(ds/100, finePosition);
	position.em(finePosition);

	port.toScreen(position, lastPoint);
	xPoints[pointIndex]	= lastPoint.x;
	yPoints[pointIndex]	= lastPoint.y;
	pointIndex++;
        int count = 0;
	int st = currentLocus.k2(ds, position);
	// Unlike the loop's later steps, which use ds/100, this first fine step is 0.00001.
	int st9 = currentLocus.k2(0.00001, finePosition);
	position.em(finePosition);
	while (st == 0 && st9 == 0 && count < 990) {
	  port.toScreen(position, currentPoint);
	  xPoints[pointIndex]	= currentPoint.x;
	  yPoints[pointIndex]	= currentPoint.y;
	  pointIndex++;
	  if (
	    // normal punkt
              (currentPoint.x > -50 && currentPoint.x < portWidth + 50 && currentPoint.y > -50 && currentPoint.y < portHeight + 50))
          ; // ok, keep it
          else
          { // verdammt, hier weg
            double x = currentPoint.x-wrx;
            double y = currentPoint.y-wry;
            double faktor = wrfactor+wrnull;
            double wrf1 = Math.sqrt( faktor/(x*x+y*y+wrnull));
            currentPoint.x = (wrx+x*wrf1);
            currentPoint.y = (wry+y*wrf1);
          }

	  st = currentLocus.k2(ds, position);
	  st9 = currentLocus.k2(ds/100, finePosition);
	  position.em(finePosition);
	  previousPoint.set(lastPoint);
	  lastPoint.set(currentPoint);
	  count++;
	}
	xPoints[pointIndex] = xPoints[0];
	yPoints[pointIndex] = yPoints[0];
	pointCount = pointIndex;
      }
      currentLocus.k3();
    }
  }


    /**
     * For locus type 1, builds h from em of LINE_AT_INFINITY with the locus line and ef, then
     * rescales it to f5/10 and copies it into the direction fields. Other types are left
     * unchanged.
     */
    public final void placeStartPoint () {
	Locus locus = (Locus) element.r_;

	// only locus type 1 needs a start vector scaled to the current zoom
	switch (locus.a3) {

	case 1 :
	    h.em (Vec.LINE_AT_INFINITY, locus.line.coords).ef ();
	    h.rescale (((EuclideanPort)port).f5/10.0);
	    locus.directionX = h.x;
	    locus.directionY = h.y;
	    locus.directionZ = h.z;
	    break;
	}
    }
  /**
   * Maps the stored screen points from the saved offset and scale to the port's current ones.
   * Example: x=150, offsetX=100, scale=2, f5=4, jl.x=10 gives 50/2*4+10 = 110.
   */
  public final void transformPoints() {
    EuclideanPort fup = (EuclideanPort)  port ;
    // Includes the closing point at index pointCount and never goes past index 998.
    for (int count = 0; count < pointCount+1 && count < 999; count++) {
      xPoints[count] = (xPoints[count]-offsetX)/(scale)*fup.f5+fup.jl.x;
      yPoints[count] = (yPoints[count]-offsetY)/(scale)*fup.f5+fup.jl.y;
    }

  }


  public final void updateState() {
    // The busy flag blocks re-entry while a trace is running; mode 2 is not guarded, since it only
    // rescales.
    if (port.controller.mode == 0
	&& !port.controller.state.busy) {
      port.controller.state.busy = true;
      fastMode = false;
      computeLocus();
      port.controller.state.busy = false;
    }
    if (port.controller.mode == 2) {
      fastMode = false;
      transformPoints();
    }
    if (port.controller.mode == 1) {
      fastMode = true;

      if (!port.controller.state.busy) {
	port.controller.state.busy = true;
	computeLocusFast();
	port.controller.state.busy = false;
      }
    }
    // Must come after the dispatch, because transformPoints needs the offset and scale from before
    // this update.
    offsetX = ((EuclideanPort)port).jl.x;
    offsetY = ((EuclideanPort)port).jl.y;
    scale = (((EuclideanPort)port).f5);
  }


  public LocusPainter(PGElement me, PortContext port)
  {
    super(me, port);
    h = new Vec();
    offsetX = ((EuclideanPort)port).jl.x;
    offsetY = ((EuclideanPort)port).jl.y;
    scale = (((EuclideanPort)port).f5);
    // Fine mode is fixed here for this painter's lifetime.
    fineMode = port.kind != ((PGLocus)me).rc;
  }
}

/*
 * Traces a locus element for a hyperbolic port into the inherited xs/ys screen-point arrays and
 * sets pathLength. updateTrace picks a tracing method from the controller mode and sets the
 * controller's busy flag around the adaptive and coarse traces. Each trace advances seed through
 * repeated locus.k2 calls and converts seed to a screen point after each call. The loop stops when
 * a k2 call returns nonzero or after 990 iterations. The reverse flag, set in the constructor,
 * selects a branch that also steps delta and applies it to seed.
 */
package unnamed;

import de.cinderella.algorithms.Locus;
import de.cinderella.geometry.PGElement;
import de.cinderella.geometry.PGLocus;
import de.cinderella.geometry.Program;
import de.cinderella.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class LocusTracer extends SphericalLocusBase {

    /**
     * When true, both trace methods take the branch that also calls k2 on delta and passes delta
     * to seed.em at each step.
     */
    public boolean reverse = false;

    /**
     * Number of steps derived from the radius of the port.
     */
    public final int computeStepLimit()
    {
        // For example, radius 100 gives (int)(100*100*0.3) = 3000; the cast truncates, so radius 1
        // gives 0.
        double sz = ((HyperbolicPort) this.port).radius;

        return (int)(sz * sz * 0.3);
    }

    /**
     * Adaptive step-size mode: uses curvature-based step adjustment with Locus.k2().
     */
    public final void traceLocusAdaptive()
    {
        // Every path reaches progress.end() at the bottom, including the case where nothing is
        // traced.
        this.port.controller.progress.begin();

        HyperbolicPort portHyp = (HyperbolicPort) this.port;

        tracing = true;
        tracing = tracing && this.element.defined;
        tracing = tracing && (this.element.shown || portHyp.allVisible);
        Point testPoint = new Point();
        // The locus field keeps this value, and traceLocusCoarse uses it without loading it again.
        locus = (Locus) this.element.r_;
        double newstep = 0.001;
        int istop;

        tracing = tracing && locus.k4(seed) != 1;
        if (tracing && !reverse) {

            Graphics gr = portHyp.getGraphics();
            // Program.qv holds the port graphics only while tracing and is set back to null before
            // dispose.
            Program.qv = gr;
            count = 0;

            // Two points are stored before the loop so that prev and cur exist for the first area
            // test.
            portHyp.toScreen(seed, prev);
            xs[count] = prev.x;
            ys[count++] = prev.y;
            locus.k2(newstep, seed);

            portHyp.toScreen(seed, cur);
            xs[count] = cur.x;
            ys[count++] = cur.y;
            istop = locus.k2(newstep, seed);

            int i;
            // With the two points stored before the loop, up to 990 more, and the closing copy, xs
            // and ys need at least 993 slots.
            for (i = 0; istop == 0 && i < 990; ++i) {
                Program.qu = i;
                gr.setColor(Color.blue);
                // Draws a blue tick at x = i in the top strip as progress; the gray fill after the
                // loop wipes that 6-pixel strip.
                gr.drawLine(i, 0, i, 5);
                portHyp.toScreen(seed, next);
                xs[count] = next.x;
                ys[count++] = next.y;
                // twice the signed area of the last three screen points
                double dif = cur.x * next.y + next.x * prev.y + prev.x * cur.y - cur.y * next.x - next.y * prev.x
                        - prev.y * cur.x;
                // Example: prev (0,0), cur (1,0), next (2,0) gives dif 0, so the step grows by
                // 1.5. With next at (2,1), dif² is 1 and the step stays. A dif of 4 gives 16 and
                // divides the step by 4.
                if (dif * dif < 1) {
                    newstep *= 1.5;
                } else if (dif * dif > 10) {
                    newstep /= 4;
                }
                istop = locus.k2(newstep, seed);
                // The points shift only after the next step is taken, so the next area test starts
                // from the current cur and next.
                prev.set(cur);
                cur.set(next);
            }
            // The first point is repeated after the last so the polyline closes. pathLength leaves
            // out this copy.
            xs[count] = xs[0];
            ys[count] = ys[0];
            pathLength = count;
            Program.qv = null;
            gr.setColor(Color.gray);
            gr.fillRect(0, 0, portHyp.width, 6);
            gr.dispose();
        } else if (tracing && reverse) {

            Graphics gr = portHyp.getGraphics();
            Program.qv = gr;
            count = 0;

            // In this branch, each screen point follows a k2 call on delta with a hundredth of the
            // step and then seed.em(delta). The loop also ends when that call returns nonzero.
            locus.k2(newstep / 100, delta);
            seed.em(delta);
            portHyp.toScreen(seed, prev);

            xs[count] = prev.x;
            ys[count++] = prev.y;
            locus.k2(newstep, seed);
            locus.k2(newstep / 100, delta);
            seed.em(delta);

            portHyp.toScreen(seed, cur);
            xs[count] = cur.x;
            ys[count++] = cur.y;
            istop = locus.k2(newstep, seed);
            int istop3 = locus.k2(newstep / 100, delta);
            seed.em(delta);

            int i;
            for (i = 0; istop == 0 && istop3 == 0 && i < 990; ++i) {
                Program.qu = i;
                gr.setColor(Color.blue);
                gr.drawLine(i, 0, i, 5);

                portHyp.toScreen(seed, next);
                xs[count] = next.x;
                ys[count++] = next.y;
                // twice the signed area of the last three screen points
                double dif = cur.x * next.y + next.x * prev.y + prev.x * cur.y - cur.y * next.x - next.y * prev.x
                        - prev.y * cur.x;

                if (dif * dif < 1) {
                    newstep *= 1.5;
                } else if (dif * dif > 10) {
                    newstep /= 4;
                }
                istop = locus.k2(newstep, seed);
                istop3 = locus.k2(newstep / 100, delta);
                seed.em(delta);
                prev.set(cur);
                cur.set(next);
            }
            xs[count] = xs[0];
            ys[count] = ys[0];
            pathLength = count;
            Program.qv = null;

            gr.setColor(Color.gray);
            gr.fillRect(0, 0, portHyp.width, 6);
            gr.dispose();
        }
        // This runs whether or not a trace was drawn.
        locus.k3();

        this.port.controller.progress.end();
    }

    /**
     * Traces the locus with a fixed step size and without progress display.
     */
    public final void traceLocusCoarse()
    {
        // Draws nothing and shows no progress; it only fills the point arrays and records the
        // canvas size.
        HyperbolicPort portHyp = (HyperbolicPort) this.port;
        double newstep = 0.02;
        int istop;

        canvasWidth = portHyp.width;
        canvasHeight = portHyp.height;

        // The tracing flag and locus are not recomputed here, so their values come from earlier
        // calls, and a false tracing stays false.
        tracing = tracing && locus.k4(seed) != 1;
        if(tracing && reverse ){

            count = 0;

            locus.k2(newstep / 100, delta);
            seed.em(delta);
            portHyp.toScreen(seed, prev);
            xs[count] = prev.x;
            ys[count++] = prev.y;
            locus.k2(newstep, seed);
            locus.k2(newstep / 100, delta);
            seed.em(delta);
            portHyp.toScreen(seed, cur);
            xs[count] = cur.x;
            ys[count++] = cur.y;
            istop = locus.k2(newstep, seed);
            int istop3 = locus.k2(0.00001, delta);
            seed.em(delta);

            // Same stop rules and 990 limit as the adaptive trace, but the step stays at 0.02.
            for( int i = 0; istop == 0 && istop3 == 0 && i < 990; ++i) {
                portHyp.toScreen(seed, next);
                xs[count] = next.x;
                ys[count++] = next.y;

                istop = locus.k2(newstep, seed);
                istop3 = locus.k2(newstep / 100, delta);
                seed.em(delta);
                prev.set(cur);
                cur.set(next);
            }
            xs[count] = xs[0];
            ys[count] = ys[0];
            pathLength = count;

        } else  if(tracing && !reverse){

            count = 0;
            portHyp.toScreen(seed, prev);

            xs[count] = prev.x;
            ys[count++] = prev.y;
            locus.k2(newstep, seed);

            portHyp.toScreen(seed, cur);
            xs[count] = cur.x;
            ys[count++] = cur.y;
            istop = locus.k2(newstep, seed);

            int i;
            for (i = 0; istop == 0 && i < 990; ++i) {
                portHyp.toScreen(seed, next);
                xs[count] = next.x;
                ys[count++] = next.y;
                istop = locus.k2(newstep, seed);
                prev.set(cur);
                cur.set(next);
            }

            xs[count] = xs[0];
            ys[count] = ys[0];
            pathLength = count;
        }

        locus.k3();
    }

    public final void updateTrace()
    {
        if (this.port.controller.mode == 0 && !this.port.controller.state.busy) {
            coarse = false;
            this.port.controller.state.busy = true;
            traceLocusAdaptive();
            this.port.controller.state.busy = false;
        }
        // Mode 2 calls traceLocusStandard without checking or setting busy.
        if (this.port.controller.mode == 2) {
            coarse = false;
            traceLocusStandard();
        }
        // Mode 1 sets coarse even when busy causes the trace to be skipped.
        if (this.port.controller.mode == 1) {
            coarse = true;
            if (!this.port.controller.state.busy) {
                this.port.controller.state.busy = true;
                traceLocusCoarse();
                this.port.controller.state.busy = false;
            }
        }
    }

    public LocusTracer(PGElement alabel, PortContext p)
    {
        super(alabel, p);
        // reverse is true when the port context kind differs from the element's rc value; the cast
        // throws ClassCastException unless alabel is a PGLocus.
        reverse = p.kind != ((PGLocus)alabel).rc;
    }
}

/*
 * Points live in a TreeMap, so they stay sorted by x and a repeated x replaces the earlier y.
 * Second derivatives are computed on the first interpolate after a change and kept until addPoint
 * clears them. interpolate binary-searches for the bracketing pair of points and evaluates the
 * cubic on that interval.
 */
package com.pelnolin.imagelib.spline;

import java.util.TreeMap;

// Natural cubic spline through the added points.
public class CubicSpline {
    private TreeMap<Double, Double> points = new TreeMap<>();
    private double[] secondDerivatives;
    public void addPoint(double x, double y) {
        this.points.put(Double.valueOf(x), Double.valueOf(y));
        this.secondDerivatives = null;
    }
    /**
     * Needs at least two points. An x outside the range uses the first or last interval's cubic,
     * because the search leaves lo at 0 or hi at n-1.
     */
    public double interpolate(double x) {
        int lo, hi;
        if (this.secondDerivatives == null) {
            computeSecondDerivatives();
        }
        Double[] xa = this.points.keySet().toArray(new Double[0]);
        Double[] ya = this.points.values().toArray(new Double[0]);
        lo = 0;
        hi = ya.length - 1;
        // Binary search for the interval containing x
        while (hi - lo > 1) {
            int n = (hi + lo) >> 1;
            if (xa[n].doubleValue() <= x) {
                lo = n;
            } else {
                hi = n;
            }
        }
        // a2 and b2 weight the left and right points and sum to 1: points at 0 and 10 with x = 2.5
        // give 0.75 and 0.25. The curvature term uses a^3-a and b^3-b, which are 0 at the nodes,
        // so the curve passes through every point.
        double h = xa[hi].doubleValue() - xa[lo].doubleValue();
        double a2 = (xa[hi].doubleValue() - x) / h;
        double b2 = (x - xa[lo].doubleValue()) / h;
        return ((a2 * ya[lo].doubleValue()) + (b2 * ya[hi].doubleValue())) + ((((((a2 * a2) * a2) - a2) * this.secondDerivatives[lo]) + ((((b2 * b2) * b2) - b2) * this.secondDerivatives[hi])) * (h * h)) / 6.0d;
    }
    // Solves the tridiagonal system for the second derivatives, with zero at both ends.
    private void computeSecondDerivatives() {
        // The forward sweep stores elimination factors in secondDerivatives and reduced right-hand
        // sides in u. The backward loop then turns them into the actual values.
        int n = this.points.size();
        double[] u = new double[n];
        Double[] xa = this.points.keySet().toArray(new Double[0]);
        Double[] ya = this.points.values().toArray(new Double[0]);
        this.secondDerivatives = new double[n];
        this.secondDerivatives[0] = 0.0d;
        u[0] = 0.0d;
        for (int i = 1; i < n - 1; i++) {
            double d2 = xa[i + 1].doubleValue() - xa[i - 1].doubleValue();
            double sig = (xa[i].doubleValue() - xa[i - 1].doubleValue()) / d2;
            double p = (this.secondDerivatives[i - 1] * sig) + 2.0d;
            this.secondDerivatives[i] = (sig - 1.0d) / p;
            // Six times the change in slope at point i, divided by d2. For (0,0), (1,1), (2,0)
            // this gives sig 0.5, p 2 and u[1] = -3, so the middle second derivative ends at -3.
            u[i] = (((((ya[i + 1].doubleValue() - ya[i].doubleValue()) / (xa[i + 1].doubleValue() - xa[i].doubleValue())) - ((ya[i].doubleValue() - ya[i - 1].doubleValue()) / (xa[i].doubleValue() - xa[i - 1].doubleValue()))) * 6.0d) / d2) - (sig * u[i - 1]);
            u[i] = u[i] / p;
        }
        // The natural end condition. At k = 0 the loop rewrites index 0 to u[0], which is still 0.
        this.secondDerivatives[n - 1] = 0.0d;
        for (int k = n - 2; k >= 0; k--) {
            this.secondDerivatives[k] = (this.secondDerivatives[k] * this.secondDerivatives[k + 1]) + u[k];
        }
    }
}

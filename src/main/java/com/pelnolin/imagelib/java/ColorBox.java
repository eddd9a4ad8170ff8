/*
 * Plain holder for a color box's channel bounds, index range, count and level. toString lists
 * every field as name=value pairs.
 */
package com.pelnolin.imagelib.java;

class ColorBox {
    int count = 0;
    int bMax;
    int bMin;
    int gMax;
    int gMin;
    int level;
    int lower;
    int rMax;
    int rMin;
    int upper;

    ColorBox() {
    }

    public String toString() {
        String str = "lower=" + this.lower + " upper=" + this.upper;
        str = (str + " count=" + this.count) + " level=" + this.level;
        str = (str + " rmin=" + this.rMin) + " rmax=" + this.rMax;
        str = (str + " gmin=" + this.gMin) + " gmax=" + this.gMax;
        return (str + " bmin=" + this.bMin) + " bmax=" + this.bMax;
    }
}

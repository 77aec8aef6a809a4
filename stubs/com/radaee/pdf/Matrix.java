// Stand-in for the Radaee PDF SDK: a 2D transform (a b c d e f), kept but not applied by the plain renderer.
package com.radaee.pdf;

public class Matrix {

    final float[] values;

    public Matrix(float sx, float sy, float x0, float y0) {
        this(sx, 0, 0, sy, x0, y0);
    }

    public Matrix(float a, float b, float c, float d, float e, float f) {
        values = new float[] {a, b, c, d, e, f};
    }

    public void Destroy() {
    }
}

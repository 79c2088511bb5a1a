package com.valvatec.guidejui;

/**
 * A pair of floats. As a mapping range: x is the maximum and y the minimum, in degrees Celsius.
 */
public class Vector2f {
    public float x;
    public float y;

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Mutable float edges of a rectangle, with no ordering enforced.
 */
package app.geometry;

public class Bounds {
    public float bottom;
    public float left;
    public float right;
    public float top;
}

// Stand-in for the ads library: the error a failed ad load reports.
package c.f.b.b.a;

public class k extends a_2 {
    /** Code 3 is "no fill": this stand-in has no ad server, so every load ends with it. */
    public static final int NO_FILL = 3;

    public k(int code, String message) {
        super(code, message);
    }

    /** The error every load of this stand-in reports. */
    public static k noFill() {
        return new k(NO_FILL, "No fill.");
    }
}

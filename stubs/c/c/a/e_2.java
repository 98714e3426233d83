// Stand-in for the FFmpeg library's statistics callback.
package c.c.a;

public interface e_2 {
    void a(d_2 statistics);
}

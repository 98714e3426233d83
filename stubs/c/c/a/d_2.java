// Stand-in for the FFmpeg library's statistics record: the one value its callers read.
package c.c.a;

public class d_2 {
    /**
     * How far the encode has got, as output time in ms.
     */
    public int e;

    public d_2(int time) {
        this.e = time;
    }
}

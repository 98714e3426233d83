// Stand-in for the image-loading library's display transition (c.d.a.s.k.b_2): none is used, the
// picture is shown as it is.
package c.d.a.s.k;

public interface b_2 {
}

// Stand-in for a file-download library's holder of its one downloader (obfuscated names kept).
package l1;

public final class t_2 {
    public static final u_2 a = new u_2();
}

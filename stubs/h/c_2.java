// Stand-in for the support library's action mode (obfuscated name).
package h;

public class c_2 {
    public boolean finished;

    public void a() {
        finished = true;
    }
}

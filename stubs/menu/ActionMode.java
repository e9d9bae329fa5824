// Stand-in for the support library's action mode.
package menu;

public class ActionMode {
    public boolean finished;

    public void finish() {
        finished = true;
    }
}

// Stand-in for the support library's menu builder callback.
package menu;

public interface MenuCallback {
    void changeMode(MenuModel menu);
}

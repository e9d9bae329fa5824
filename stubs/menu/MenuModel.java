// Stand-in for the support library's menu builder.
package menu;

public class MenuModel {
    public MenuCallback callback;
}

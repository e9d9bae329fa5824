// Stand-in for the support library's action menu presenter (overflow menu state).
package app.task;

import menu.MenuModel;

public class MenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowPopup overflowPopup;
    public Runnable pendingOpen;
}

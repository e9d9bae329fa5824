/*
 * Connects a pull-to-refresh frame to the browser's web view of the chosen kind. The frame asks
 * whether a pull may start, and on release the page reloads. The browser comes from the
 * ActionHandler's target.
 */
package app.actions;

import android.view.View;

import app.browser.main.WebBrowserActivity;
import app.dialog.ActionHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Pull to refresh of the X5 (0) or system (1) web view: only at the page's top; reloads it. */
public final class PullRefreshHandler implements PtrHandler {
    public final ActionHandler handler;
    public final PtrClassicFrameLayout frame;
    public final int kind;

    public PullRefreshHandler(ActionHandler handler, PtrClassicFrameLayout frame, int kind) {
        this.handler = handler;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        WebBrowserActivity browser = (WebBrowserActivity) handler.target;
        // A pull is allowed only when the page is scrolled to its very top; any other offset, even
        // 1 pixel, refuses it.
        return (kind == 0 ? browser.x5WebView.getView().getScrollY() : browser.systemWebView.getScrollY()) == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        WebBrowserActivity browser = (WebBrowserActivity) handler.target;
        if (kind == 0) {
            browser.x5WebView.reload();
        } else {
            browser.systemWebView.reload();
        }
        // Completion is signalled right after reload is called, not when the page finishes
        // loading, so the header hides at once.
        this.frame.refreshComplete();
    }
}

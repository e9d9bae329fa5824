package app.web;

import com.tencent.smtt.sdk.QbSdk;

import config.AppConfig;

/** Told by the X5 SDK whether its core loaded; the browser uses the X5 web view only when it did. */
public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean loaded) {
        // False when the core failed to load, so the system web view is used.
        AppConfig.useX5Core = loaded;
    }
}

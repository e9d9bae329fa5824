package app.web;

import java.net.CookieManager;
import java.net.CookiePolicy;

/** The HTTP client's cookie store: keeps the cookies each server sets. */
public final class CookieJarImpl extends CookieManager {
    public CookieJarImpl() {
        // A null store means the default in-memory store; only cookies from the server that set
        // them are accepted.
        super(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
}

package http;

import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/** Settings of the app's HTTP client: timeouts in milliseconds, cookies and TLS. */
public final class HttpClientBuilder {
    public int connectTimeout;
    public int readTimeout;
    public int pingInterval;
    public CookieHandler cookieJar;
    public SSLSocketFactory sslSocketFactory;

    public static int timeoutOf(long duration, TimeUnit unit) {
        // Truncates to int, so anything over about 24.8 days in milliseconds overflows. Example: 5
        // minutes gives 300000.
        return (int) unit.toMillis(duration);
    }

    public void setSslSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }
}

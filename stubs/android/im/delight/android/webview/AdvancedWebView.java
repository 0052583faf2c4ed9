/*
 * Stand-in for Android-AdvancedWebView (im.delight.android.webview), which no registry serves:
 * a WebView with the setters the app calls, each applied to the real WebView settings, and
 * loadHtml for HTML text.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Desktop mode sends a desktop browser's user agent and lays pages out at full width. */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(enabled ? DESKTOP_USER_AGENT : null);
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed
                ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /** Shows the given HTML text as a page. */
    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}

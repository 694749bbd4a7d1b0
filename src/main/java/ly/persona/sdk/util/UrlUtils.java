package ly.persona.sdk.util;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A link that leaves the web view: a non-web link (market:, intent:, ...) or a store page. */
    public static boolean isRedirect(String url) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme) || "play.google.com".equals(uri.getHost());
    }
}

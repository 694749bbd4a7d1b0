/*
 * Loads and shows one campaign for a placement. Each instance gets a random UUID and is registered
 * in a static map, so get can resolve the id that show places in the intent. load fetches
 * /campaign on a background thread, parses the reply into a Campaign, and either marks the ad
 * loaded or reports the failure. Report events are fire-and-forget GET requests, each sent on its
 * own thread.
 */
package ly.persona.sdk;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.UrlMap;

/**
 * A campaign for one placement: {@link #load()} asks the ad server for it, {@link #show()} plays
 * it in {@link CampaignPlayableActivity}.
 */
public class CampaignAd extends BaseAd<CampaignAd, AdListener> {

    /** The ad server; the setting "persona.api". */
    static final String API = System.getProperty("persona.api", "https://ads.persona.example/api");

    /**
     * Maps each ad id to its ad; entries are added in the constructor, and this class has no code
     * that removes them.
     */
    private static final Map<String, CampaignAd> ADS = new HashMap<>();

    private final String placementId;
    /**
     * volatile because load writes it on a worker thread while the getters read it from other
     * threads.
     */
    private volatile Campaign campaign;
    private String orientation;

    public CampaignAd(String placementId) {
        this.placementId = placementId;
        // A fresh random UUID per instance keeps the ids distinct, so the put below does not
        // replace another ad.
        setAdId(UUID.randomUUID().toString());
        ADS.put(getAdId(), this);
    }

    static CampaignAd get(String id) {
        return ADS.get(id);
    }

    /** "all", "portrait" or "landscape" for the ad screen. */
    public CampaignAd setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    @Override
    public void load() {
        setLoading(true);
        // UrlMap keeps insertion order, so the base parameters come first and placementId last; a
        // base key with the same name would be overwritten.
        final UrlMap<String, Object> params = getUrlParameters();
        params.putAll(Campaign.buildPlacementParams(placementId));
        final String url = url("/campaign", params);
        // The URL and server params are captured on the calling thread before the worker starts.
        final Map<String, String> serverParams = getServerParams();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // parseResponse returns null for an empty or unparsable body; that case
                    // becomes an IOException, so it reaches onFailed just like a network error.
                    campaign = Campaign.parseResponse(new ResponseStore.StoredResponse(fetch(url), serverParams));
                    if (campaign == null) {
                        throw new IOException("No campaign for placement " + placementId);
                    }
                    setLoaded(true);
                } catch (IOException e) {
                    onFailed("Campaign load failed", e);
                } finally {
                    // Loading is cleared on every outcome, after setLoaded on success or after
                    // onFailed on failure.
                    setLoading(false);
                }
            }
        }).start();
    }

    @Override
    public void show() {
        // The context comes from Personaly, so init must have run first; FLAG_ACTIVITY_NEW_TASK
        // lets an application context start an activity. The intent carries only the ad id.
        final Intent intent = new Intent(Personaly.getContext(), CampaignPlayableActivity.class)
                .putExtra("CampaignAd", getAdId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (orientation != null) {
            intent.putExtra("ort", orientation);
        }
        Personaly.getContext().startActivity(intent);
    }

    @Override
    public boolean isReady() {
        // Ready requires both the base class's checks and a load that completed.
        return super.isReady() && isLoaded();
    }

    @Override
    String getHtml() {
        return campaign.htmlTag;
    }

    void onActivityStarted() {
        setShowing(true);
    }

    void onActivityFinished() {
        setShowing(false);
    }

    void reportImpressionStarted(String impressionId) {
        report("impressionStarted", impressionId);
    }

    void reportImpressionFinished(String impressionId) {
        report("impressionFinished", impressionId);
    }

    void reportAdClicked(String impressionId) {
        report("click", impressionId);
    }

    String getImpressionId() {
        return campaign.impressionId;
    }

    String getTrackingUrl() {
        return campaign.trackingUrl;
    }

    String getAndroidAppId() {
        return campaign.androidAppId;
    }

    boolean isRewarded() {
        // Only these two getters return false when no campaign exists yet; the others read
        // campaign directly and assume load succeeded.
        return campaign != null && campaign.rewarded;
    }

    boolean isVideo() {
        return campaign != null && campaign.video;
    }

    private void report(String event, String impressionId) {
        final UrlMap<String, Object> params = new UrlMap<>();
        params.put("event", event);
        params.put("impressionId", impressionId);
        // For example, the event click with impression abc gives API +
        // "/report?event=click&impressionId=abc".
        final String url = url("/report", params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                } catch (IOException e) {
                    // A failed report is only logged; it is not retried and no listener is told.
                    PersonaLog.error("Report failed: " + url, e);
                }
            }
        }).start();
    }

    private static String url(String path, UrlMap<String, Object> params) {
        // Uri.Builder encodes each key and value; String.valueOf sends a null value as the text
        // null.
        final Uri.Builder builder = Uri.parse(API + path).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    private static String fetch(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws an IOException for an HTTP error status, and that exception
        // reaches the caller's catch block.
        try (InputStream in = connection.getInputStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop copies up to 4096 bytes per
            // pass until then.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs after try-with-resources has closed the stream, on both success and
            // failure.
            connection.disconnect();
        }
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Persona ad server, part of {@link StubServer}: GET /persona/campaign?placementId=
 * answers the placement's campaign (404 when it has none); GET /persona/report?event=&impressionId=
 * records the impression and click reports.
 */
public class PersonaStub {

    private final Map<String, String> campaigns = new ConcurrentHashMap<>();
    /** The reports in order, each "event impressionId" (event: impressionStarted, impressionFinished, click). */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    PersonaStub(StubServer server) {
        server.http.createContext("/persona/campaign", ex -> {
            String campaign = campaigns.get(String.valueOf(StubServer.params(ex).get("placementId")));
            StubServer.reply(ex, campaign == null ? 404 : 200, campaign == null ? "{}" : campaign);
        });
        server.http.createContext("/persona/report", ex -> {
            Map<String, String> p = StubServer.params(ex);
            reports.add(p.get("event") + " " + p.get("impressionId"));
            StubServer.reply(ex, 200, "{}");
        });
        System.setProperty("persona.api", server.base + "/persona");
    }

    /** Seeds the placement's campaign; androidAppId may be null. */
    public void addCampaign(String placementId, String impressionId, String htmlTag, String trackingUrl,
                            String androidAppId, boolean rewarded, boolean video) {
        campaigns.put(placementId, "{\"impressionId\":" + q(impressionId) + ",\"htmlTag\":" + q(htmlTag)
                + ",\"trackingUrl\":" + q(trackingUrl)
                + (androidAppId == null ? "" : ",\"androidAppId\":" + q(androidAppId))
                + ",\"rewarded\":" + rewarded + ",\"video\":" + video + "}");
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

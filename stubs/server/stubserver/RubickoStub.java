package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Rubicko offer-wall server, part of {@link StubServer}. POST /rubicko/api/main.php:
 * tag=getOffers answers the settings (cr rate, cv currency, ar_ob completion URL, my_key) and the
 * seeded offers, reopen offers and surveys; tag=getClickId (with that my_key) issues a fresh click id
 * for the offer (oid). POST /rubicko/complete (JSON) answers success 0 for an issued click id, once,
 * and records the completion. GET /rubicko/country/{ipapi,ipinfo,geoip}: the three country lookups,
 * each in its own fields.
 */
public class RubickoStub {

    private final List<JSONObject> offers = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> reopen = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> surveys = Collections.synchronizedList(new ArrayList<>());
    /** Issued click id → offer id. */
    private final Map<String, String> clickIds = new ConcurrentHashMap<>();
    /** The credited completions in order, each the fields the app posted. */
    public final List<JSONObject> completions = Collections.synchronizedList(new ArrayList<>());
    private final String myKey = "mk" + System.nanoTime();
    private final String base;
    private final AtomicInteger lastClick = new AtomicInteger();
    private volatile String rate = "1", currency = "inr";

    RubickoStub(StubServer server) {
        base = server.base + "/rubicko";
        server.http.createContext("/rubicko/api/main.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String reply = "{}";
            try {
                if ("getOffers".equals(p.get("tag"))) {
                    reply = new JSONObject().put("cr", rate).put("cv", currency).put("ar_ob", base + "/complete")
                            .put("my_key", myKey).put("offers", new JSONArray(offers))
                            .put("reopen", new JSONArray(reopen)).put("surveys", new JSONArray(surveys)).toString();
                } else if ("getClickId".equals(p.get("tag"))) {
                    String id = "";
                    if (myKey.equals(p.get("my_key"))) {
                        id = "click" + lastClick.incrementAndGet();
                        clickIds.put(id, String.valueOf(p.get("oid")));
                    }
                    reply = new JSONObject().put("id", id).toString();
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            StubServer.reply(ex, 200, reply);
        });
        server.http.createContext("/rubicko/complete", ex -> {
            String success = "1";
            try {
                JSONObject body = new JSONObject(StubServer.body(ex));
                if (clickIds.remove(body.optString("id"), body.optString("offer_id"))) {
                    completions.add(body);
                    success = "0";
                }
            } catch (JSONException e) {
                success = "1";
            }
            StubServer.reply(ex, 200, "{\"success\":\"" + success + "\"}");
        });
        server.http.createContext("/rubicko/country/ipapi", ex ->
                StubServer.reply(ex, 200, "{\"countryCode\":\"IN\",\"regionName\":\"Karnataka\",\"city\":\"Bengaluru\"}"));
        server.http.createContext("/rubicko/country/ipinfo", ex ->
                StubServer.reply(ex, 200, "{\"country\":\"IN\",\"region\":\"Karnataka\",\"city\":\"Bengaluru\"}"));
        server.http.createContext("/rubicko/country/geoip", ex ->
                StubServer.reply(ex, 200, "{\"country_code\":\"IN\",\"region_name\":\"Karnataka\",\"city\":\"Bengaluru\"}"));
        // the wall until a test resets it
        addOffer("Daily Quiz", "action", 5f, base + "/track?o=1&");
        addArOffer(false, "2", "Word Game", "cpr", 8f, base + "/track?o=2", "com.example.wordgame", "8", "2", "3", null);
        addArOffer(true, "3", "Chat App", "cpi", 4f, base + "/track?o=3", "com.example.chat", "4", "0", "0", "2020-01-01 10:00:00");
        addSurvey("Quick Survey", "", base + "/survey");
        System.setProperty("rubicko.api", server.base + "/rubicko/api/main.php");
        System.setProperty("rubicko.country.ipapi", server.base + "/rubicko/country/ipapi");
        System.setProperty("rubicko.country.ipinfo", server.base + "/rubicko/country/ipinfo");
        System.setProperty("rubicko.country.geoip", server.base + "/rubicko/country/geoip");
    }

    /** Empties the wall and sets the conversion rate (cr) and currency (cv) it answers. */
    public void reset(String rate, String currency) {
        offers.clear();
        reopen.clear();
        surveys.clear();
        this.rate = rate;
        this.currency = currency;
    }

    /** Adds a plain offer; tl is its tracking link. */
    public void addOffer(String name, String type, float payout, String tl) {
        offers.add(offer(name, type, payout, tl));
    }

    /**
     * Adds an app-install offer of the package to the grid, or, when reopen, to the reopen row;
     * cpiTimestamp ("yyyy-MM-dd HH:mm:ss") null: its install is not credited yet.
     */
    public void addArOffer(boolean reopenRow, String offerId, String name, String type, float payout, String tl,
                           String packageName, String cpiAmount, String cprAmount, String cprDays, String cpiTimestamp) {
        try {
            JSONObject offer = offer(name, type, payout, tl).put("offer_id", offerId).put("package_name", packageName)
                    .put("price", String.valueOf(payout)).put("size", "12").put("cpi_amount", cpiAmount)
                    .put("cpr_amount", cprAmount).put("cpr_days", cprDays).put("cpi_done", cpiTimestamp != null)
                    .put("cpi_timestamp", cpiTimestamp);
            (reopenRow ? reopen : offers).add(offer);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a survey; link may be null (then none is sent). */
    public void addSurvey(String name, String price, String link) {
        try {
            surveys.add(new JSONObject().put("name", name).put("price", price).put("link", link));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject offer(String name, String type, float payout, String tl) {
        try {
            return new JSONObject().put("name", name).put("type", type).put("payout", payout).put("tl", tl)
                    .put("icon", base + "/icon.png").put("description", name + " description text")
                    .put("install_description", "Install " + name + " and open it");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

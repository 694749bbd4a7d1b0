package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Adscend (Privinex) offer-wall server, part of {@link StubServer}: in memory,
 * each user's (subId's) transactions, the completed offers not yet handed out and the support
 * tickets. Sets privinex.api.
 */
public class AdscendStub {

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private final Map<String, List<Map<String, String>>> transactions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> waiting = new HashMap<>();
    private final List<Map<String, String>> tickets = new ArrayList<>();

    AdscendStub(StubServer server) {
        // GET: the user's transactions, each with its age in hours
        server.http.createContext("/privinex/transactions", ex -> {
            JSONArray array = new JSONArray();
            synchronized (this) {
                for (Map<String, String> transaction : list(transactions, StubServer.params(ex).get("subId"))) {
                    Map<String, Object> item = new HashMap<>(transaction);
                    item.put("hours", Duration.between(OffsetDateTime.parse(transaction.get("timestamp"), TIMESTAMP),
                            OffsetDateTime.now()).toHours());
                    array.put(new JSONObject(item));
                }
            }
            StubServer.reply(ex, 200, array.toString());
        });
        // GET: the completed offers not handed out yet, each once
        server.http.createContext("/privinex/completed", ex -> {
            List<Map<String, String>> offers;
            synchronized (this) {
                offers = waiting.remove(StubServer.params(ex).get("subId"));
            }
            StubServer.reply(ex, 200, new JSONArray(offers == null ? new ArrayList<>() : offers).toString());
        });
        // POST: a support ticket (form fields and the ids), stored
        server.http.createContext("/privinex/support", ex -> {
            Map<String, String> ticket = StubServer.params(ex);
            int id;
            synchronized (this) {
                tickets.add(ticket);
                id = tickets.size();
            }
            StubServer.reply(ex, 201, "{\"id\":" + id + "}");
        });
        System.setProperty("privinex.api", server.base + "/privinex");
    }

    /**
     * Adds an offer taken hoursAgo to the user's history; without a click id it is completed and
     * waits to be handed out. Returns its timestamp.
     */
    public synchronized String addTransaction(String subId, String offerName, String offerId, String clickId,
                                              String description, String payout, int hoursAgo) {
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("offer_name", offerName);
        transaction.put("offer_id", offerId);
        if (clickId != null) transaction.put("click_id", clickId);
        transaction.put("description", description);
        transaction.put("currency_adjustment", payout);
        String timestamp = OffsetDateTime.now(ZoneOffset.UTC).minusHours(hoursAgo).format(TIMESTAMP);
        transaction.put("timestamp", timestamp);
        list(transactions, subId).add(transaction);
        if (clickId == null) list(waiting, subId).add(new LinkedHashMap<>(transaction));
        return timestamp;
    }

    public synchronized List<Map<String, String>> tickets() {
        return new ArrayList<>(tickets);
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> map, String subId) {
        return map.computeIfAbsent(subId, key -> new ArrayList<>());
    }
}

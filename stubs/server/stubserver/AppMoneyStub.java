/*
 * Answers the /appmoney/ PHP paths from one in-memory record per userid, locked on this object for
 * HTTP threads and test setters alike; an unrecognised path gets 404 with {}.
 */
package stubserver;

import com.fenbevel.appmoney.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server (points, spin points), part of {@link StubServer}: one record
 * per userid, its points total and its spin points, which grow by every reward but a spin's and go
 * back to 0 after a spin reward or a refresh.
 */
public class AppMoneyStub {

    private static class User {
        int points;
        int spin;
    }

    private final Map<String, User> users = new HashMap<>();

    AppMoneyStub(StubServer server) {
        server.http.createContext("/appmoney/", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String body = null;
            synchronized (this) {
                User user = user(p.get("userid"));
                switch (ex.getRequestURI().getPath().substring("/appmoney/".length())) {
                    case "get_spin_points.php":
                        body = "{\"wheel_points\":" + user.spin + "}";
                        break;
                    case "refresh_spin_point.php":
                        user.spin = 0;
                        body = "{\"result\":\"success\"}";
                        break;
                    case "update_points.php":
                        int points = Integer.parseInt(p.get("points"));
                        user.points += points;
                        user.spin = Config.TYPE_SPIN_WHEEL.equals(p.get("type")) ? 0 : user.spin + points;
                        body = "{\"points\":" + user.points + "}";
                        break;
                    case "get_points.php":
                        body = "{\"points\":" + user.points + "}";
                        break;
                }
            }
            StubServer.reply(ex, body == null ? 404 : 200, body == null ? "{}" : body);
        });
        System.setProperty("appmoney.api", server.base + "/appmoney/");
    }

    public synchronized void setUser(String userid, int points, int spinPoints) {
        user(userid).points = points;
        user(userid).spin = spinPoints;
    }

    public synchronized int points(String userid) {
        return user(userid).points;
    }

    public synchronized int spinPoints(String userid) {
        return user(userid).spin;
    }

    private User user(String userid) {
        return users.computeIfAbsent(userid, k -> new User());
    }
}

/*
 * Holds the campaign fields shared with Campaign and fills them from the server's JSON; the opt
 * getters leave "" or false for a missing key instead of throwing.
 */
package ly.persona.sdk;

import org.json.JSONObject;

import java.util.Map;

class CampaignBase {

    public Map<String, String> serverParams;
    public String trackingUrl;
    public String androidAppId;
    public boolean rewarded;
    public boolean video;

    void parseJson(JSONObject jsonObject) {
        trackingUrl = jsonObject.optString("trackingUrl");
        androidAppId = jsonObject.optString("androidAppId");
        rewarded = jsonObject.optBoolean("rewarded");
        video = jsonObject.optBoolean("video");
    }
}

/*
 * Turns stored server responses into Campaign and TrackingInfo objects, and builds the one-entry
 * URL parameter maps that name a placement or a campaign.
 */
package ly.persona.sdk;

import android.text.TextUtils;

import ly.persona.sdk.model.UrlMap;

import org.json.JSONObject;

class Campaign extends CampaignBase {

    public String impressionId;
    public String htmlTag;

    /**
     * Returns null for a null response, an empty body or any failure while parsing, including a
     * failure in parseJson, which runs last. Missing htmlTag or impressionId keys give empty
     * strings through optString.
     */
    static Campaign parseResponse(ResponseStore.StoredResponse buffer) {
        Campaign campaign = null;
        if (buffer != null && !TextUtils.isEmpty(buffer.getBody())) {
            try {
                JSONObject jsonObject = new JSONObject(buffer.getBody());
                campaign = new Campaign();
                campaign.serverParams = buffer.getServerParams();
                campaign.htmlTag = jsonObject.optString("htmlTag");
                campaign.impressionId = jsonObject.optString("impressionId");
                campaign.parseJson(jsonObject);
            } catch (Throwable t) {
                t.printStackTrace();
                campaign = null;
            }
        }
        return campaign;
    }

    static UrlMap<String, Object> buildPlacementParams(final String placementId) {
        final UrlMap<String, Object> result = new UrlMap<>();
        result.put("placementId", placementId);
        return result;
    }

    static class TrackingInfo {
        public String campaignId;
        public String trackingUrl;

        /**
         * Returns null for an empty buffer or for text that is not a JSON object. Missing keys
         * become empty strings, which isValid then rejects.
         */
        public static TrackingInfo parseTracking(String buffer) {
            TrackingInfo t = null;
            try {
                if (TextUtils.isEmpty(buffer)) return null;
                JSONObject jo = new JSONObject(buffer);
                t = new TrackingInfo();
                t.campaignId = jo.optString("campaignId");
                t.trackingUrl = jo.optString("trackingUrl");
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
            return t;
        }

        public static UrlMap<String, Object> buildCampaignParams(final String campaignId) {
            final UrlMap<String, Object> result = new UrlMap<>();
            result.put("campaignId", campaignId);
            return result;
        }

        /**
         * Both campaignId and trackingUrl must be non-null and non-empty.
         */
        public static boolean isValid(TrackingInfo info) {
            return info != null && !TextUtils.isEmpty(info.campaignId) && !TextUtils.isEmpty(info.trackingUrl);
        }
    }
}

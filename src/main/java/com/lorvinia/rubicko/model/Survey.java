package com.lorvinia.rubicko.model;

import org.json.JSONObject;

/** A survey of the wall; its link is null when the server gives none. */
public class Survey {
    private String price;
    private String surveyName;
    private String surveyLink;

    public Survey(JSONObject json) {
        price = json.optString("price");
        surveyName = json.optString("name");
        surveyLink = json.isNull("link") ? null : json.optString("link");
    }

    public String getPrice() {
        return price;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public String getSurveyLink() {
        return surveyLink;
    }
}

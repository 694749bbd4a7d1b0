/*
 * Callbacks for one offer load. A successful load calls onOfferLoadingInitiated and then the three
 * list callbacks in order; onOfferWallInitFailed means the ids were never stored, and nothing
 * follows it.
 */
package com.lorvinia.rubicko.listener;

import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

/** What OfferWallApi.loadOffers reports. */
public interface OfferwallListener {
    void onOfferLoadingInitiated();

    void onOffersLoaded(List<Offers> offers);

    void onRetentionOffersLoaded(List<ArOffers> arOffers);

    void onSurveyOffersLoaded(List<Survey> survey);

    void onError(String message);

    void onOfferWallInitFailed(String message);
}

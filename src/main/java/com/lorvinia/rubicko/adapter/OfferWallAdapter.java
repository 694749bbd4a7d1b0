/*
 * Binds each Offers entry to an offers_row showing its name, a "Get" amount and an icon.
 * onCreateViewHolder gives each OfferWallHolder the same list and description color, so taps
 * resolve against the adapter's own data. For ArOffers entries, onBindViewHolder parses the payout
 * from text and scales it by the rate stored under tag_cr_key. Plain Offers entries use getPayout
 * as it is.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.OffersType;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferWallAdapter extends RecyclerView.Adapter<OfferWallHolder> {


    private List<Offers> offers;
    private Context context;
    /**
     * Passed unchanged to every holder, which forwards it to the details screen on tap.
     */
    private String offerDescColor;

    public OfferWallAdapter(Context context, List<Offers> offers, String offerDescColor) {
        this.offers = offers;
        this.context = context;
        this.offerDescColor=offerDescColor;
    }

    @Override
    public OfferWallHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated for the list, so the layout_* attributes on the row's root are applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offers_row, viewGroup, false);
        OfferWallHolder viewHolder = new OfferWallHolder(v,offers,offerDescColor);

        return viewHolder;

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(OfferWallHolder holder, int position) {
        Float amount = 0.0f;
        if(offers.get(position) instanceof ArOffers){
            // CPR example: a payout of "20", a cpr amount of "5" and a rate of "2" give (20 + 5) *
            // 2 = 50.0. Other ArOffers skip the cpr amount.
            if(OffersType.CPR.equals(offers.get(position).getOffersType())){
                Float cpr =Float.valueOf(offers.get(position).getPayout());
                Float display_amount= cpr+Float.valueOf(((ArOffers) offers.get(position)).getCpr_amount());
                amount=display_amount*Float.valueOf(MyPreferences.getInstance(context).getString("tag_cr_key", "1"));
            }
            else{
                amount=Float.valueOf(offers.get(position).getPayout())*Float.valueOf(MyPreferences.getInstance(context).getString("tag_cr_key", "1"));
            }
        }
        else{
            // For non-ArOffers entries the payout is used as a number and the stored rate is not
            // applied.
            amount =offers.get(position).getPayout();
        }
        Float roundoff = Utils.round(amount,2);
        // The default "INR" maps to the rupee symbol, as does any case of "inr". Other values are
        // shown as stored.
        String currencyName=MyPreferences.getInstance(context).getString("tag_cv_key", "INR");
        if(currencyName.equalsIgnoreCase("inr")){
            currencyName=context.getString(R.string.rupee);

        }


        holder.offerName.setText(offers.get(position).getOfferName());
        holder.offerPrice.setText("Get "+ currencyName+" "+roundoff);


        // Spaces in the icon URL become %20 before loading. Picasso replaces any earlier request
        // on a recycled holder's ImageView.
        Picasso.with(context)
                .load(offers.get(position).getIcon().replaceAll(" ", "%20"))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.offerIcon);


    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the adapter must be notified of any change made to
        // that list.
        return offers.size();
    }


}

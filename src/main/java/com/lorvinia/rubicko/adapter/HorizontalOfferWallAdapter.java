/*
 * Renders each ArOffers entry as a horizontal row showing the offer name, a converted and rounded
 * price, and an icon. getView reuses a recycled row when one is passed in, otherwise it inflates
 * horizontal_offer_row, then fills the row from offers at the requested position. The price is
 * multiplied by a rate stored in preferences under tag_cr_key, and the currency label comes from
 * tag_cv_key.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.ar.ArOffers;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalOfferWallAdapter extends ArrayAdapter<ArOffers> {

    /**
     * Overwritten by each getView call, so it only ever holds the offer of the last row rendered.
     */
    ArOffers currentOffer;
   
    private Context context;
    /**
     * The same list is handed to the superclass, so the item count and the positions getView
     * receives index these same entries.
     */
    private List<ArOffers> offers;
    public HorizontalOfferWallAdapter(Context context, List<ArOffers> offers) {

        //Populate the List
        super(context,0, offers);
        this.context= context;
        this.offers=offers;

    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 LayoutInflater inflater = (LayoutInflater) context
		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // A recycled row already carries the inflated layout, so only a null convertView needs
		 // inflating. Passing null as the parent means the layout_* attributes on the row's root
		 // are not applied.
		 if (convertView == null) {
		 convertView = inflater.inflate(
		 R.layout.horizontal_offer_row, null);
		 }

		currentOffer = offers.get(position);
        Float amount = 0.0f;
        if(currentOffer instanceof ArOffers){
            // Example: a price of "10" with a stored rate of "1.5" gives 15.0, and with no rate
            // stored the default "1" leaves the price unchanged. Every non-null element passes the
            // instanceof check because the list is typed ArOffers.
            amount=Float.valueOf(currentOffer.getPrice())*Float.valueOf(MyPreferences.getInstance(context).getString("tag_cr_key", "1"));
        }
        // The price is parsed with Float.valueOf, converted at the stored rate and rounded to 2
        // places. Null or non-numeric text throws above and stops the row from rendering.
        Float roundoff = Utils.round(amount,2);

        TextView offerName=(TextView) convertView.findViewById(R.id.textViewOfferName);
        offerName.setText(currentOffer.getOfferName());

        TextView offerPrice=(TextView) convertView.findViewById(R.id.textViewOfferPrice);
        String currencyName=MyPreferences.getInstance(context).getString("tag_cv_key", "inr");
        // The comparison ignores case, so "INR" or "inr" shows the rupee symbol from resources.
        // Any other stored value is printed as stored, for example "Earn usd 15.0".
        if(currencyName.equalsIgnoreCase("inr")) {
           offerPrice.setText("Earn " + context.getResources().getString(R.string.rupee)+" "+roundoff);
        }
        else
        {
            offerPrice.setText("Earn " + MyPreferences.getInstance(context).getString("tag_cv_key", "inr")+" "+roundoff);
        }

        ImageView offerIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);

        // Picasso loads the icon asynchronously and shows the placeholder both while loading and
        // on failure. A new load into the same ImageView replaces the earlier request, so a
        // recycled row does not end up with a stale icon.
        Picasso.with(context)
                .load(currentOffer.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(offerIcon);

		return convertView;
	}
}

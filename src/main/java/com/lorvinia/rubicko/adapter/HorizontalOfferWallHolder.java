/*
 * Holds the views of one horizontal offer row and opens the details screen when the row is tapped.
 * The tapped item is looked up in the shared offer list by its layout position at click time, so
 * the list must match what the adapter bound. showDescription is a separate path that shows a
 * full-screen dialog with the offer's details. Its action button builds a tracking link from
 * getTl() plus stored keys and device identifiers, opens it with ACTION_VIEW and closes the
 * dialog.
 */
package com.lorvinia.rubicko.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinia.kalpsutils.Logger;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.kalpsutils.UsefullUtils;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalOfferWallHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Stores the reference that is passed in, so any change made to that list elsewhere changes
     * which offer a later click resolves to.
     */
    List<ArOffers> offerList;
    public TextView offerName,offerPrice;
    public ImageView offerIcon;
    public HorizontalOfferWallHolder(View itemView,List<ArOffers> offerList) {
        super(itemView);
        this.offerList=offerList;
        // Registering the holder on the whole item view means a tap anywhere on the row reaches
        // onClick.
        itemView.setOnClickListener(this);

        // The lookups run once per holder, so binding can set text and images without calling
        // findViewById again.
        offerName=(TextView) itemView.findViewById(R.id.textViewOfferName);
        offerPrice=(TextView) itemView.findViewById(R.id.textViewOfferPrice);
        offerIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);

    }

    @Override
    public void onClick(View view) {
        // The element is read as Offers, which compiles because ArOffers is assignable to Offers.
        // getLayoutPosition gives the row's position as it is currently laid out.
        Offers obj = offerList.get(getLayoutPosition());
        Intent intent = new Intent(view.getContext(), DetailsActivity.class);
        // Without NEW_TASK, startActivity fails when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtra accepts the offer only because Offers is Serializable or Parcelable. It travels
        // under the key "offer_details".
        intent.putExtra("offer_details",obj);
        view.getContext().startActivity(intent);

    }
    /**
     * Fills the offers_details layout from the offer at position. The view argument supplies the
     * Context for the dialog, resources, Picasso and the install link.
     */
    public void showDescription(final View view, final int position) {
        final Offers currentOffer = offerList.get(position);
        // The translucent theme together with the MATCH_PARENT window size makes the dialog cover
        // the whole screen over a see-through background.
        final Dialog dialog = new Dialog(view.getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.offers_details);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        // Back still closes the dialog, but touches outside it do not, so the close icon and the
        // action button are the other ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        ImageView offerClose = (ImageView) dialog.findViewById(R.id.imageview_close);
        ImageView offerIcon = (ImageView) dialog.findViewById(R.id.circleImageView);
        TextView offerName = (TextView) dialog.findViewById(R.id.textViewOfferName);
        TextView offerDescription = (TextView) dialog.findViewById(R.id.textViewDescrption);
        TextView offerInstallDescription = (TextView) dialog.findViewById(R.id.textViewInstallDescription);
        TextView textViewPrice=(TextView) dialog.findViewById(R.id.textViewAMount);
        TextView offerPrice=(TextView) dialog.findViewById(R.id.textViewCirclePrice);
        Button buttonAction=(Button) dialog.findViewById(R.id.buttonAction);

        offerName.setText(offerList.get(position).getOfferName());
        offerDescription.setText(offerList.get(position).getOfferDescription());
        offerInstallDescription.setText(offerList.get(position).getInstallDescription());

        // The payout is shown with the rupee symbol regardless of tag_cv_key, and without the rate
        // conversion the adapter applies.
        textViewPrice.setText(view.getContext().getResources().getString(R.string.rupee) + " " + offerList.get(position).getPayout());
        offerPrice.setText("Earn " + view.getContext().getResources().getString(R.string.rupee) + " " + offerList.get(position).getPayout());
        buttonAction.setText("Install and earn ");

        Picasso.with(view.getContext())
                .load(offerList.get(position).getIcon().replaceAll(" ", "%20"))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(offerIcon);

        offerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are read at tap time, so keys stored after the dialog opened are
                // still picked up. Keys that are missing read as null.
                String ui = MyPreferences.getInstance(view.getContext()).getString("ui", null);
                String ak = MyPreferences.getInstance(view.getContext()).getString("ak", null);
                String packageName = MyPreferences.getInstance(view.getContext()).getString("pk", null);
                String externalIP = UsefullUtils.getLocalIpAddress();
                String IMEI = UsefullUtils.getImeiNum(view.getContext());
                String manufacturer = android.os.Build.MANUFACTURER;
                String phoneModel = android.os.Build.MODEL;
                String deviceId = Utils.getDeviceId(view.getContext());
                String androidVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
                // A separate MyPreferences built on the file "mypref" supplies the gaid, unlike
                // the shared instance used for the keys.
                MyPreferences myPreferences = new MyPreferences(view.getContext(), "mypref");
                String gaid = myPreferences.getGaid();

                // Tracking link with app keys and device identifiers appended as query parameters
                String redirectionUrl = offerList.get(position).getTl() + "ak=" + Uri.encode(ak) + "&pk=" + Uri.encode(packageName) + "&ui=" + Uri.encode(ui) + "&imei=" + IMEI + "&gaid=" + gaid + "&android_id=" + deviceId + "&device_id=" + deviceId + "&ip=" + externalIP + "&os=" + androidVersion + "&brand=" + Uri.encode(manufacturer) + "&model=" + Uri.encode(phoneModel);
                Logger.logDebug("offerwall", " redirection url : " + offerList.get(position).getTl());
                // "ak=" is appended directly, so getTl() has to end in '?' or '&'. The keys, brand
                // and model go in URL-encoded.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectionUrl));
                // The dialog is dismissed only after startActivity returns. If no app can handle
                // the link, the exception leaves the dialog open.
                view.getContext().startActivity(intent);

                dialog.dismiss();
            }
        });

    }
}

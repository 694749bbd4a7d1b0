/*
 * Binds each Survey entry to a survey_row showing its name and a price inside a colored circle.
 * onCreateViewHolder gives every SurveyHolder the same list, so taps open the link of the survey
 * that was bound. When a survey has no price, a range is shown instead: the fixed bounds 5 and 150
 * scaled by the rate under tag_cr_key. Circle colors cycle by position.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyHolder>{
    private List<Survey> surveys;
    private Context context;

    public SurveyAdapter(Context context,  List<Survey> surveys) {
        this.surveys=surveys;
        this.context=context;

    }

    @Override
    public SurveyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View surveyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.survey_row,viewGroup,false);
        // The holder keeps the same list, so its click handler indexes the entries this adapter
        // binds.
        SurveyHolder viewHolder = new SurveyHolder(surveyView,surveys);

        return viewHolder;

    }

    /**
     * setBackground needs API 16, which is why this method is marked JELLY_BEAN.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(SurveyHolder holder, int position) {
        String offerPrice=surveys.get(position).getPrice();
        String surveyName=surveys.get(position).getSurveyName();
        String currencyName=MyPreferences.getInstance(context).getString("tag_cv_key", "INR");
        // Any case of "inr", including the default, becomes the rupee symbol. Other labels are
        // shown as stored.
        if(currencyName.equalsIgnoreCase("inr")){
            currencyName=context.getString(R.string.rupee);

        }
        Float minSurveyPrice=0.0f;

        Float maxSurveyPrice=0.0f;
        // Example: a stored rate of "2" gives 10.0 and 300.0, so an unpriced survey reads "Get ₹
        // 10.0-300.0".
        Float minimum_amount = 5 * Float.valueOf(MyPreferences.getInstance(context).getString("tag_cr_key", "1"));
        Float maximum_amount = 150 * Float.valueOf(MyPreferences.getInstance(context).getString("tag_cr_key", "1"));
        Float min = Utils.round(minimum_amount,2);
        Float max = Utils.round(maximum_amount,2);

        // A non-empty price is shown exactly as provided, with no currency label or rate applied.
        if(offerPrice!=null && !offerPrice.isEmpty()){
            holder.textViewCirclePrice.setText(offerPrice);
        }
        else{
            holder.textViewCirclePrice.setText("Get "+currencyName+" "+min+"-"+max);
        }
        if(surveyName!=null && !surveyName.isEmpty()){
            holder.textViewSurveyName.setText(surveyName);
        }
        else{
            // Adding one numbers rows from 1, so an unnamed first row reads "Survey 1".
            holder.textViewSurveyName.setText("Survey "+(position+1));
        }

        // Colors follow position mod 3: positions 0, 1, 2, 3 get green, orange, green, green.
        if(position % 3==0){
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_green));
        }
        else if(position % 3==1)
        {
            //Orange
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_orange));
        }
        else{
            //Green
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_green));
        }





    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the adapter must be notified of any change to it.
        return surveys.size();
    }
}

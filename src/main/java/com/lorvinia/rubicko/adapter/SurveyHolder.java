/*
 * Holds the name and price views of one survey row and reacts to taps on it. The tapped survey is
 * looked up in the shared list by layout position. If the survey has a link, it is opened in
 * WebViewActivity; otherwise a short apology toast is shown.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.activity.WebViewActivity;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

public class SurveyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    List<Survey> surveyList;
    public TextView textViewSurveyName,textViewCirclePrice;
    public SurveyHolder(View itemView,List<Survey> surveyList) {
        super(itemView);
        this.surveyList=surveyList;
        // Listening on the whole item view lets a tap anywhere on the row trigger onClick.
        itemView.setOnClickListener(this);

        textViewSurveyName=(TextView) itemView.findViewById(R.id.textViewSurveyName);
        textViewCirclePrice=(TextView) itemView.findViewById(R.id.textViewCirclePrice);

    }

    @Override
    public void onClick(View view) {
        // Only null is rejected, so an empty link string still opens WebViewActivity.
        if (surveyList.get(getLayoutPosition()).getSurveyLink()!=null){
        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link travels under the key "url". NEW_TASK lets the start work even when the view's
        // context is not an Activity.
        intent.putExtra("url",surveyList.get(getLayoutPosition()).getSurveyLink());
        view.getContext().startActivity(intent);
    }
    else{
            Toast.makeText(view.getContext(),"Please try again later!Sorry for inconvenience",Toast.LENGTH_SHORT).show();
        }
    }

}

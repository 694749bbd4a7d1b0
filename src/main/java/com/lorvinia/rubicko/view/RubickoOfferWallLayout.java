/*
 * Hosts an offer wall view. It inflates its own layout, checks connectivity on load, and then
 * either asks the given OfferWallApi to load with this view as the listener or shows a no-internet
 * panel with a retry button. Results come back through the OfferwallListener callbacks. These fill
 * a three-column offers grid, a horizontal reopen row and a two-column survey grid, or switch to
 * loading and no-offers states. Views are bound once at construction and reused, while each
 * arrival of offers or surveys builds fresh layout managers and adapters after clearing old
 * dividers. initialize and setOfferDescColor only store values, so the color must be set before
 * offers arrive to be used.
 */
package com.lorvinia.rubicko.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvinia.kalpsutils.UsefullUtils;
import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.adapter.HorizontalOfferWallAdapter;
import com.lorvinia.rubicko.adapter.OfferWallAdapter;
import com.lorvinia.rubicko.adapter.SurveyAdapter;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.listener.OfferwallListener;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

public class RubickoOfferWallLayout extends LinearLayout implements OfferwallListener
{
    /**
     * Stored by inflateLayout and used for the divider drawables, the grid layout managers and
     * every adapter built here.
     */
    private Context context;
    private String appId;
    private String publisherId;
    private String userId;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the API from the last load call, which the retry button passes back into load.
     */
    private OfferWallApi offerWallApi;

    /**
     * Read only when the offers grid is built, so a color set after offers arrive applies from the
     * next load on.
     */
    private String offerDescColor;

    // UI
    private LinearLayout rootLayout;
    private LinearLayout offersLayout;
    private LinearLayout reopenLayout;
    private LinearLayout surveyLayout;
    private LinearLayout noInternetLayout;
    private ProgressBar progressBar;
    private RecyclerView offersRecyclerView;
    private TextView noOffersText;
    private HorizontalListView reopenListView;
    private TextView reopenTitle;
    private TextView surveyTitle;
    private RecyclerView surveyRecyclerView;
    private TextView noInternetText;
    private Button retryButton;

    private ScrollView scrollView;

    /**
     * Every constructor inflates and binds the views right away, so they exist before initialize
     * or load is called.
     */
    public RubickoOfferWallLayout(Context context)
    {
        super(context);
        inflateLayout(context);
    }

    public RubickoOfferWallLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout(context);
    }

    public RubickoOfferWallLayout(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RubickoOfferWallLayout(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);

    }

    private void inflateLayout(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated layout is added as children of this view and the
        // returned view is this layout, which bindViews then searches by id.
        View offerwallView = inflater.inflate(R.layout.rubicko_layout,this,true);
        bindViews(offerwallView);
    }

    /**
     * Only stores the three ids; nothing here loads or checks them.
     */
    public void initialize(String appId, String publisherId, String userId)
    {
        this.appId = appId;
        this.publisherId = publisherId;
        this.userId = userId;
    }

    /**
     *
     * @param color
     * set text color of description of offer wall
     */
    public void setOfferDescColor(String color)
    {
        offerDescColor = color;
    }


    public void load(OfferWallApi offerWallApi)
    {
       this.offerWallApi = offerWallApi;

        // Connectivity is checked once per call. When offline no request is made and only the
        // no-internet panel is visible.
        if(UsefullUtils.isOnline(getContext()))
        {
            noInternetLayout.setVisibility(GONE);
            offersLayout.setVisibility(VISIBLE);
            surveyLayout.setVisibility(VISIBLE);
            // This layout is passed as the listener, so results return through the callbacks
            // below, and onOfferLoadingInitiated switches the grid to its spinner meanwhile.
            this.offerWallApi.loadOffers(this);
        }
        else
        {
            noInternetLayout.setVisibility(VISIBLE);
            offersLayout.setVisibility(GONE);
            surveyLayout.setVisibility(GONE);
        }
    }


    @Override
    public void onOffersLoaded(List<Offers> offers)
    {
        // An empty list shows the no-offers text; any other value shows the grid and rebuilds it
        // with that list.
        if(offers != null && offers.size() == 0)
        {
            showNoOffers();
        }
        else
        {
            showOffers();
            setupOffersGrid(offers);
        }
    }

    @Override
    public void onRetentionOffersLoaded(List<ArOffers> arOffers)
    {
        // The reopen row is shown only for a non-empty list; null or empty hides it.
        if(arOffers != null && arOffers.size() > 0)
        {
            setupReopenOffers(arOffers);
        }
        else
        {
            hideReopen();
        }
    }

    @Override
    public void onSurveyOffersLoaded(List<Survey> survey)
    {
        // The adapter is set before the section is revealed; null or an empty list hides the whole
        // survey section.
        if(survey != null && survey.size() > 0)
        {
            setupSurveyOffers(survey);
            showSurvey();
        }
        else
        {
            hideSurvey();
        }
    }

    @Override
    public void onError(String message)
    {
        // The message is not displayed. Only the offers area changes to its no-offers text, and
        // the reopen and survey sections stay as they were.
        showNoOffers();
    }

    @Override
    public void onOfferLoadingInitiated()
    {
        showLoading();
    }

    @Override
    public void onOfferWallInitFailed(String message)
    {
        // Handled like onError: the message is dropped and the no-offers text is shown.
        showNoOffers();
    }

    private void bindViews(View view)
    {
        scrollView = view.findViewById(R.id.scrollView);
        rootLayout = view.findViewById(R.id.linearLayoutroot);

        offersLayout = view.findViewById(R.id.linearLayoutOffers);
        noOffersText = view.findViewById(R.id.textViewNoOffersFound);
        offersRecyclerView = view.findViewById(R.id.offersRecyclerView);
        progressBar = view.findViewById(R.id.progressBarOffers);

        reopenLayout = view.findViewById(R.id.linearLayoutReOpen);
        reopenTitle = view.findViewById(R.id.textViewReopenTitle);
        reopenListView = view.findViewById(R.id.horizontalListViewReopen);

        surveyLayout = view.findViewById(R.id.linearLayoutSurvey);
        surveyRecyclerView = view.findViewById(R.id.surveyRecyclerView);
        surveyTitle = view.findViewById(R.id.textViewSurveyTitle);


        noInternetLayout = view.findViewById(R.id.linearLayoutNoInternet);
        noInternetText = view.findViewById(R.id.textViewNoInternet);
        retryButton = view.findViewById(R.id.buttonRetry);
        // Retry reruns load with the API from the last call, so it goes through the same online
        // check again.
        retryButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                load(offerWallApi);
            }
        });

    }

    /**
     * Each of the three show methods leaves exactly one of grid, spinner and no-offers text
     * visible.
     */
    private void showOffers()
    {
        offersRecyclerView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        noOffersText.setVisibility(GONE);
    }

    private void showLoading()
    {
        offersRecyclerView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        noOffersText.setVisibility(GONE);
    }

    private void showNoOffers()
    {
        offersRecyclerView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        noOffersText.setVisibility(VISIBLE);
    }

    private void showReopen()
    {
        reopenLayout.setVisibility(VISIBLE);
    }

    private void hideReopen()
    {
        reopenLayout.setVisibility(GONE);
    }

    private void showSurvey()
    {
        surveyLayout.setVisibility(VISIBLE);
    }

    private void hideSurvey()
    {
        surveyLayout.setVisibility(GONE);
    }

    private void setupOffersGrid(List<Offers> offers)
    {
        // A repeated load replaces the dividers the last one added.
        while(offersRecyclerView.getItemDecorationCount() > 0)
        {
            offersRecyclerView.removeItemDecorationAt(0);
        }
        // A HORIZONTAL divider is drawn between columns, which is why it gets the vertical
        // drawable; the VERTICAL one is drawn between rows.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(offersRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable vertical_divider = ContextCompat.getDrawable(context,R.drawable.vertical_divider);
        itemDecorator.setDrawable(vertical_divider);
        offersRecyclerView.addItemDecoration(itemDecorator);

        DividerItemDecoration itemDecorator1 = new DividerItemDecoration(offersRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontal_divider = ContextCompat.getDrawable(context,R.drawable.horizontal_divider);
        itemDecorator1.setDrawable(horizontal_divider);
        offersRecyclerView.addItemDecoration(itemDecorator1);

        // With three columns, seven offers lay out as rows of 3, 3 and 1. A new manager replaces
        // the previous one on every load.
        gridLayoutManager = new GridLayoutManager(context,3);
        // Fixed size lets the list skip re-measuring itself when the adapter's contents change.
        // Nested scrolling is also turned off for this list.
        offersRecyclerView.setHasFixedSize(true);
        offersRecyclerView.setLayoutManager(gridLayoutManager);
        offersRecyclerView.setNestedScrollingEnabled(false);

        // A new adapter is built for each load, and offerDescColor is read at this point.
        OfferWallAdapter offerWallAdapter = new OfferWallAdapter(context,offers,offerDescColor);
        offersRecyclerView.setAdapter(offerWallAdapter);

    }

    private void setupReopenOffers(List<ArOffers> arOffers)
    {
        showReopen();

        HorizontalOfferWallAdapter horizontalOfferWallAdapter = new HorizontalOfferWallAdapter(context,arOffers);

        reopenListView.setAdapter(horizontalOfferWallAdapter);
    }

    private void setupSurveyOffers(List<Survey> survey)
    {
        DividerItemDecoration itemDecorator1 = new DividerItemDecoration(offersRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable vertical_divider = ContextCompat.getDrawable(context,R.drawable.vertical_divider);
        itemDecorator1.setDrawable(vertical_divider);

        DividerItemDecoration itemDecorator2 = new DividerItemDecoration(offersRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontal_divider = ContextCompat.getDrawable(context,R.drawable.horizontal_divider);
        itemDecorator2.setDrawable(horizontal_divider);
        // Old decorations are cleared after the new ones are built but before they are added, so
        // repeated survey loads keep exactly two dividers.
        while(surveyRecyclerView.getItemDecorationCount() > 0)
        {
            surveyRecyclerView.removeItemDecorationAt(0);
        }
        surveyRecyclerView.addItemDecoration(itemDecorator1);
        surveyRecyclerView.addItemDecoration(itemDecorator2);

        // With two columns, five surveys lay out as rows of 2, 2 and 1. This local manager leaves
        // the gridLayoutManager field untouched.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        surveyRecyclerView.setHasFixedSize(true);
        surveyRecyclerView.setLayoutManager(gridLayoutManager);
        surveyRecyclerView.setNestedScrollingEnabled(false);

        SurveyAdapter surveyAdapter = new SurveyAdapter(context,survey);
        surveyRecyclerView.setAdapter(surveyAdapter);
        // The title is made visible here, while the caller's showSurvey reveals the section that
        // contains it.
        surveyTitle.setVisibility(VISIBLE);
    }

}

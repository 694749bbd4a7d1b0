/*
 * Activity that, on creation, obtains the Supersonic mediation instance from its factory and keeps
 * it in a private field.
 */
package com.fenbevel.appmoney;

import android.app.Activity;
import android.os.Bundle;

import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

class YourActivity extends Activity {

    private Supersonic mMediationAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Create supersonic instance
        mMediationAgent = SupersonicFactory.getInstance();

    }
}

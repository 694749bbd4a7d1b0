// Stand-in for the sliding-activity library's MultiShrinkScroller (not served by the registry): a
// plain ScrollView that keeps the header height ratio it is given.
package com.klinker.android.sliding;

import android.content.Context;
import android.widget.ScrollView;

public class MultiShrinkScroller extends ScrollView {
    private float intermediateHeaderHeightRatio;

    public MultiShrinkScroller(Context context) {
        super(context);
    }

    public void setIntermediateHeaderHeightRatio(float ratio) {
        intermediateHeaderHeightRatio = ratio;
    }
}

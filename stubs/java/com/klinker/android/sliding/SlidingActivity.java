// Stand-in for the sliding-activity library's SlidingActivity (not served by the registry): an
// AppCompatActivity that shows its content in a MultiShrinkScroller, with no header or sliding.
package com.klinker.android.sliding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

public abstract class SlidingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    public abstract void init(Bundle savedInstanceState);

    public void setContent(int layoutResId) {
        MultiShrinkScroller scroller = new MultiShrinkScroller(this);
        LayoutInflater.from(this).inflate(layoutResId, scroller, true);
        setContentView(scroller);
        configureScroller(scroller);
    }

    protected void configureScroller(MultiShrinkScroller scroller) {
    }

    /** The stand-in draws no header: nothing to hide. */
    public void disableHeader() {
    }
}

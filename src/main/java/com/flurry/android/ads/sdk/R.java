package com.flurry.android.ads.sdk;

public final class R {
    public static final class anim {
        public static final int tile_ad_slide_in_anim       = 0x7f050015;
        public static final int tile_ad_slide_out_anim      = 0x7f050016;
    }

    public static final class integer {
        public static final int tile_ad_activity_animation_time = 0x7f0e001c;
    }
}

// Stand-in for the offer-wall SDK's points service (net.adxmi.android.os.PointsManager): a balance in memory.
package net.adxmi.android.os;

import android.content.Context;

public class PointsManager {

    private static PointsManager instance;
    private int points;

    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager();
        }
        return instance;
    }

    public synchronized void awardPoints(int amount) {
        points += amount;
    }
}

// Stand-in for the lucky-wheel library's view (rubikstudio.library.LuckyWheelView): draws the items
// as slices under a fixed marker at the top and turns the wheel onto a target item.
package rubikstudio.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LuckyItem> items = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        // looked up once: the wheel is drawn again on each frame of a turn
        icons.clear();
        for (LuckyItem item : items) icons.add(ContextCompat.getDrawable(getContext(), item.icon));
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns {@code round} times and stops with item {@code index} (from 0) at the top; a new call re-aims. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        animate().cancel();
        setRotation(0);
        float sweep = 360f / items.size();
        animate().rotation(360f * round + 360f - (index + 0.5f) * sweep).setDuration(3000)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate(); // keeps the marker still while the wheel turns
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // the landed item, counted from 1
                        listener.LuckyRoundItemSelected(index + 1);
                    }
                }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (items.isEmpty() || size == 0) return;
        RectF oval = new RectF((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        float sweep = 360f / items.size();
        int icon = size / 12;
        paint.setTextSize(size / 14f);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            paint.setColor(item.color);
            canvas.drawArc(oval, i * sweep - 90, sweep, true, paint);
            double mid = Math.toRadians(i * sweep + sweep / 2 - 90);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            // dark text on light slices, white on dark ones
            paint.setColor(Color.luminance(item.color) > 0.25f ? 0xFF212121 : 0xFFFFFFFF);
            canvas.drawText(item.text, oval.centerX() + cos * size * 0.38f, oval.centerY() + sin * size * 0.38f, paint);
            Drawable drawable = icons.get(i);
            int x = (int) (oval.centerX() + cos * size * 0.24f), y = (int) (oval.centerY() + sin * size * 0.24f);
            drawable.setBounds(x - icon / 2, y - icon / 2, x + icon / 2, y + icon / 2);
            drawable.draw(canvas);
        }
        // the marker over the top slice, turned back against the wheel's rotation
        canvas.rotate(-getRotation(), oval.centerX(), oval.centerY());
        Path marker = new Path();
        marker.moveTo(oval.centerX() - size / 20f, oval.top);
        marker.lineTo(oval.centerX() + size / 20f, oval.top);
        marker.lineTo(oval.centerX(), oval.top + size / 10f);
        marker.close();
        paint.setColor(0xFF212121);
        canvas.drawPath(marker, paint);
    }
}

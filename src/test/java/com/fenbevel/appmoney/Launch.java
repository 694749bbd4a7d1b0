/*
 * Runs one activity under Robolectric as a manual tool. It calls StubServer.get() first, sets a
 * device id and grants every permission the manifest requests. It then builds the activity named
 * by the activity property, with string extras from the extras property. The main looper runs for
 * about three seconds, after which the visible texts go to standard output and the window is saved
 * as a PNG under target/screens.
 */
package com.fenbevel.appmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/**
 * Starts one activity the way the system does, with Robolectric as the host:
 * {@code mvn -B test -Dtest=Launch -Dactivity=<class> [-Dextras=key=value,...]}.
 * Prints the texts on the screen and writes target/screens/<Activity>.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in server
public class Launch {

    @Test
    public void launch() throws Exception {
        // With lazy loading, the first getApplication() call creates the application, so this call
        // has to come before it.
        StubServer.get();
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "launch-device"); // the device's id, before the app starts
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest requests none, and granting is skipped in
        // that case.
        if (info.requestedPermissions != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        }
        Class<?> type = Class.forName(System.getProperty("activity", "com.fenbevel.appmoney.main.VideoActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("extras", "");
        // Each pair splits at its first '=', so a value may itself contain '='. For example,
        // "id=5,url=a=b" gives id→5 and url→a=b. Pairs with no '=' or an empty key are ignored,
        // and every extra is a String.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        // Thirty rounds of idling the main looper and then sleeping 100 ms give work from other
        // threads about three seconds to post back before the screen is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero side, so an unmeasured root still gets a bitmap of at least
        // 1×1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the default activity gives target/screens/VideoActivity.png.
        File file = new File("target/screens/" + type.getSimpleName() + ".png");
        // The result of mkdirs is not checked, so a directory that could not be created shows up
        // as an error when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so no text inside
        // GONE or INVISIBLE groups is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion is depth-first in child order, so the texts print in layout order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

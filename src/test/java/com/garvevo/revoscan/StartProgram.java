/*
 * Runs the app's start-up under Robolectric as a test. startIsInTheBuild skips the class unless
 * both classes in START load. start resolves the launcher activity through the package manager,
 * then walks up to five screens. Each screen is built with setup(), advanced by idling the main
 * looper and the application's work-handler looper in turns, then printed and saved; the consent
 * dialog is agreed to when one is showing. The next screen comes from the intent the current
 * activity started, and save gives a view that was never measured a 720x1280 layout before drawing
 * it into a PNG.
 */
package com.garvevo.revoscan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Dialog;
import android.os.Handler;
import android.widget.CheckBox;
import com.garvevo.common.BaseApplication;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): Robolectric, the app's host here, boots App from the manifest and
 * launches the manifest's launcher activity, idles the main looper past the splash delay, follows
 * the activities it starts, prints each with its fragments and saves a screenshot of each under
 * target/screenshots. Run: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    /**
     * Class names are given as strings so this class compiles and loads even when those classes
     * cannot be loaded.
     */
    private static final String[] START = {"com.garvevo.revoscan.App", "com.garvevo.revoscan.ui.activity.SplashActivity"};

    @BeforeClass
    public static void startIsInTheBuild() {
        List<String> parked = new ArrayList<>();
        for (String name : START) {
            try {
                // initialize=false loads the class without running its static initialisers.
                Class.forName(name, false, StartProgram.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // The name is kept for the message printed before the tests are skipped.
                parked.add(name + " (src/parked/java)");
            }
        }
        if (!parked.isEmpty()) System.out.println("The program can't start yet, still parked: " + parked);
        // A failed assumption marks the test as skipped rather than failed.
        Assume.assumeTrue(parked.isEmpty());
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launcher query is limited to this app's own package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first match is taken; with no launcher activity in the manifest, get(0) throws.
        Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        // The walk stops when no activity was started, when the started intent names no component,
        // or after step 5.
        for (int step = 1; next != null && next.getComponent() != null && step <= 5; step++) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and becoming visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            // Ten rounds of 500 ms advance the main looper by 5 s of simulated time; draining the
            // work looper after each round lets tasks passed between the two threads make
            // progress.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                shadowOf(BaseApplication.instance.workHandler.getLooper()).idle();
            }
            show(step, activity);
            agreeToConsent(step, activity);
            // getNextStartedActivity consumes the recorded intent; null ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The splash shows the privacy dialog on the work thread; tick the box and agree there, as a user would. */
    private static void agreeToConsent(int step, Activity activity) throws Exception {
        // If several showing dialogs carry the agreement checkbox, the last one in the shown list
        // is used.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.cbAgreePolicy) != null) dialog = shown;
        }
        // Screens without the consent dialog are left as they are.
        if (dialog == null) return;
        System.out.println("  dialog " + dialog.getClass().getName());
        Handler work = BaseApplication.instance.workHandler;
        // An effectively final copy for the lambda, since dialog is assigned inside the loop.
        Dialog consent = dialog;
        // The click runs on the work thread, because that is the thread the dialog was shown on.
        work.post(() -> {
            try {
                save(consent.getWindow().getDecorView(), step + "-" + consent.getClass().getSimpleName());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((CheckBox) consent.findViewById(R.id.cbAgreePolicy)).setChecked(true);
            consent.findViewById(R.id.layoutPositive).performClick();
        });
        // Runs the posted screenshot and click, then lets the main looper handle whatever the
        // click posted there.
        shadowOf(work.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(int step, Activity activity) throws Exception {
        System.out.println("Screen " + step + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("  fragment " + f.getClass().getName() + (f.isResumed() ? " (resumed)" : ""));
            }
        }
        save(activity.getWindow().getDecorView(), step + "-" + activity.getClass().getSimpleName());
    }

    private static void save(View root, String name) throws Exception {
        // An unmeasured view gets a 720x1280 fallback size.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        // Measuring and layout happen only when the width is zero; a view with a width but zero
        // height is drawn at 1280 high without a new layout.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The revoscan.screenshots system property overrides the output folder.
        File out = new File(System.getProperty("revoscan.screenshots", "target/screenshots"),
                name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot " + out);
    }
}

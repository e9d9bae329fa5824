/*
 * Boots the app under Robolectric and dumps its visible view tree to standard output. It starts
 * either the launcher activity or the activity named by the activity property, and runs it through
 * its full lifecycle. When the url property is set, it then types into the URL bar like a user and
 * dumps the tree again. The main looper is idled after each step so that posted work has run
 * before anything is printed.
 */
package app.browser.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): boots the app as Android does and prints its screen; with
 * -Durl=ADDRESS it then types the address into the URL bar, presses Enter and prints the screen
 * again; -Dactivity=CLASS starts that manifest activity by an explicit intent in place of the
 * launcher. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        String name = System.getProperty("activity", "");
        // An empty property selects the launcher intent; any other value is taken as a fully
        // qualified activity class in the app's own package.
        Intent main = name.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName())
                : new Intent().setClassName(application.getPackageName(), name);
        // Resolving through the package manager reflects the manifest; if nothing matches,
        // launcher is null and the next line throws.
        ResolveInfo launcher = application.getPackageManager().resolveActivity(main, 0);
        System.out.println((name.isEmpty() ? "Launcher activity: " : "Activity: ") + launcher.activityInfo.name);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, and the activity sees the same intent
        // through getIntent.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);

        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            EditText bar = activity.findViewById(app.browser.R.id.url_input);
            bar.requestFocus();
            bar.setText(url);
            // A down and an up are both sent, as a real key press delivers them, so a listener
            // that reacts to either one fires.
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("\nTyped " + url + " and pressed Enter:");
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so children of
        // GONE or INVISIBLE containers never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids generated at runtime have no resource entry, and the lookup throws
                // Resources.NotFoundException, a RuntimeException, so the raw number is printed.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" text=\"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        if (!view.isEnabled()) {
            line.append(" (disabled)");
        }
        if (view instanceof WebView) {
            // The shadow records the last URL passed to loadUrl, which shows what the page was
            // asked to load even though nothing renders.
            line.append(" asked to load: ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

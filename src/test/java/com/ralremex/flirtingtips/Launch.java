/*
 * Replays a scripted walk through the app and reports each screen it reaches. start opens the
 * launch intent and then, for each label in taps, acts on the front screen and calls settle. stack
 * stands for the back stack, with the front screen last; open pauses the front and pushes or
 * reorders. settle drains the looper, opens the app's own started intents, prints outside ones and
 * destroys finished screens. show waits for images, prints the texts and writes the PNG, numbered
 * by screens.
 */
package com.ralremex.flirtingtips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The start command (see README): the host's part only. It launches the app as the launcher does,
 * taps rows by label (-Dtaps="A,B"; "up" presses the up arrow, "back" the back key), prints each
 * screen that shows and saves it as a PNG under target/. Surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * The last element is the screen in front; only open and settle change the list.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Counts saved screenshots across the run, so the files come out as screen-1, screen-2 and so
     * on, in the order shown.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        show();
        // An unset property gives "", whose split is a single empty string that the check below
        // skips; "A, ,B" trims to A and B, and the blank is dropped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            // Once back has finished the last screen, the stack is empty and the remaining taps
            // are abandoned.
            if (stack.isEmpty()) {
                System.out.println("Nothing is showing: \"" + tap + "\" is not done.");
                return;
            }
            Activity activity = top();
            System.out.println("\n> " + tap);
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else if (tap.equals("up")) {
                // The first ImageButton under the Toolbar is taken to be the up arrow; get(0)
                // throws if the toolbar has none.
                find(activity.getWindow().getDecorView(), ImageButton.class, Toolbar.class).get(0).performClick();
            } else {
                row(activity, tap).performClick();
            }
            settle(activity);
        }
    }

    /** Runs what the tap posted, starts what it asked for, drops what finished. */
    private void settle(Activity tapped) throws Exception {
        // Drains the looper first, so a click that posts its work, such as the stub ad's posted
        // close, has started its activity before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only intents naming a component in this package become screens; implicit ones, such
            // as a chooser or a VIEW of a URI, are printed instead.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(tapped.getPackageName())) {
                open(intent);
            } else {
                printOther(intent);
            }
        }
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            // A finishing screen goes through stop and destroy so its onDestroy runs, and is then
            // dropped. pause is skipped if open already paused it.
            if (controller.get().isFinishing()) {
                System.out.println(controller.get().getClass().getSimpleName() + " finished.");
                if (controller.get().isResumed()) {
                    controller.pause();
                }
                controller.stop().destroy();
                it.remove();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("The app has no screen left.");
        } else if (top() != tapped) {
            // A screen uncovered by a finished one was paused by open, so it must be resumed
            // before it's shown.
            if (!top().isResumed()) {
                stack.get(stack.size() - 1).resume();
            }
            show();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The current front is paused before the new screen comes up.
            stack.get(stack.size() - 1).pause();
        }
        // With REORDER_TO_FRONT, an existing screen of that class moves to the end and gets the
        // intent through onNewIntent rather than being built twice. Returning right after the move
        // keeps the for-each from touching the changed list again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get().getClass() == type) {
                    stack.remove(controller);
                    stack.add(controller);
                    controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        // Otherwise a new screen is built, taken through setup and pushed to the front.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static void printOther(Intent intent) {
        // A chooser wraps the actual request in EXTRA_INTENT; the recursion prints that too, one
        // level per wrapper.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Another app is asked: action " + intent.getAction() + ", data " + intent.getData()
                + ", type " + intent.getType() + ", text " + intent.getStringExtra(Intent.EXTRA_TEXT)
                + ", chooser title " + intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
        if (inner != null) {
            printOther(inner);
        }
    }

    private View row(Activity activity, String label) {
        // Only TextViews inside a RecyclerView count, so a toolbar title equal to a label is never
        // the one tapped.
        for (TextView text : find(activity.getWindow().getDecorView(), TextView.class, RecyclerView.class)) {
            if (text.getText().toString().equals(label)) {
                View view = text;
                // Climbs from the label to the nearest ancestor with a click listener, which is
                // the row that receives the tap.
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new IllegalArgumentException("No row \"" + label + "\" on " + activity.getClass().getSimpleName());
    }

    /** Views of the given type, in tree order, inside a view of type within (or anywhere, if null). */
    private static <T extends View> List<T> find(View view, Class<T> type, Class<?> within) {
        List<T> found = new ArrayList<>();
        // Once a view matches within, within becomes null for that whole subtree, so all its
        // descendants count. For example, find(decor, TextView.class, Toolbar.class) returns only
        // the toolbar's texts.
        if (within != null && within.isInstance(view)) {
            within = null;
        }
        if (within == null && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type, within));
            }
        }
        return found;
    }

    private static boolean imagesShown(View decor) {
        shadowOf(Looper.getMainLooper()).idle();
        for (ImageView image : find(decor.findViewById(android.R.id.content), ImageView.class, null)) {
            // ImageButtons such as the up arrow aren't waited on; any other ImageView without a
            // drawable means images are still loading.
            if (image.getDrawable() == null && !(image instanceof ImageButton)) {
                return false;
            }
        }
        return true;
    }

    private void show() throws Exception {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        // Glide loads the images on threads of its own: give them a moment to come in.
        for (int wait = 0; wait < 40 && !imagesShown(decor); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("\n== " + activity.getClass().getSimpleName() + ": \""
                + find(decor, Toolbar.class, null).get(0).getTitle() + "\"");
        // The toolbar's texts were already printed as the title line, so they are left out of the
        // content list.
        List<TextView> toolbarTexts = find(decor, TextView.class, Toolbar.class);
        for (TextView text : find(decor.findViewById(android.R.id.content), TextView.class, null)) {
            if (!toolbarTexts.contains(text)) {
                System.out.println("   " + text.getText());
            }
        }
        // createBitmap rejects a zero width or height, so the decor must have been laid out by
        // setup; NATIVE graphics mode is what lets draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // target must already exist, because FileOutputStream creates no folders.
        File png = new File("target", "screen-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + png + ")");
    }
}

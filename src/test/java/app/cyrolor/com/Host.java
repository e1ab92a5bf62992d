/*
 * Lets tests drive the app as a device would. Each Host starts the in-process backend, creates the
 * manifest's content providers and keeps, in order, every activity controller it starts. The until
 * loop idles the main looper, starts any activity a shown one asked for, and routes results back
 * to screens that started others for a result. It stops when a condition holds or time runs out,
 * and top() reads the same screen list to name the screen in front. Views are found and clicked by
 * the onClick handler name their layout declares, and read by the texts a person would see.
 */
package app.cyrolor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.backend.Backend;

/**
 * Runs the app as its host would under Robolectric: the local backend, the manifest's content
 * providers, the launcher activity, and each activity that the shown one starts.
 */
public final class Host {
    /**
     * One backend per Host; tests stop it in their tearDown.
     */
    public final Backend backend = Backend.start();
    public final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Every controller ever started, oldest first; finished screens stay in the list, and top()
     * skips them.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** A screen started for a result: the screen that waits for it and the request code. */
    private final java.util.Map<Activity, Object[]> waiting = new java.util.HashMap<>();

    public Host() {
        try {
            // FileProvider keeps each authority's roots in a static cache, and each test has its own files folder.
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // Every provider the manifest declares is created with its ProviderInfo, looked up
            // with meta-data included.
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own login service, which keeps the session token for later calls. */
    public void login(String username, String password) {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        app.cyrolor.com.services.RvpLG01LoginByUsername service = new app.cyrolor.com.services.RvpLG01LoginByUsername();
        service.getRequest().getData().setUsername(username);
        // The password is sent as the stub store's MD5 of it, not as typed.
        service.getRequest().getData().setPassword(stubs.backend.Store.md5(password));
        service.call(new app.cyrolor.com.services.RvpLG01LoginByUsername.Callback() {
            @Override public void onResponse(app.cyrolor.com.services.RvpLG01LoginByUsername.Response r, app.cyrolor.com.services.base.RvpAPIResult result) { done.set(true); }
            // A failed login throws from the callback, and so out of the looper idling inside
            // until.
            @Override public void onFailure(Throwable t, app.cyrolor.com.services.base.RvpAPIResult result) { throw new AssertionError(t); }
        });
        until(10000, done::get);
    }

    /** Logs in, then keeps the user's profile (PF01) in the session as Home does. */
    public void signIn(String username, String password) {
        login(username, password);
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new app.cyrolor.com.services.RvpPF01GetProfile().call(new app.cyrolor.com.services.RvpPF01GetProfile.Callback() {
            @Override public void onResponse(app.cyrolor.com.services.RvpPF01GetProfile.Response r, app.cyrolor.com.services.base.RvpAPIResult result) {
                // Saved to UserSession so screens opened later find the profile.
                session.UserSession.get().saveProfile(r.getData());
                done.set(true);
            }
            @Override public void onFailure(Throwable t, app.cyrolor.com.services.base.RvpAPIResult result) { throw new AssertionError(t); }
        });
        until(10000, done::get);
    }

    /** Whether a shown view of the screen has a text containing this one. */
    public static boolean shows(Activity a, String text) {
        return texts(a).stream().anyMatch(t -> t.contains(text));
    }

    /** The texts of the dialog shown last, joined by "|". */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the last one is no longer showing.
        return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
    }

    /** Clicks the button of the dialog shown last that carries this tag (BaseDialog: 1 first, 2 second). */
    public static void answer(Object tag) {
        // findViewWithTag compares tags with equals, so an Integer 1 does not match a String "1".
        View b = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
        if (b == null) throw new AssertionError("no dialog button " + tag);
        b.performClick();
    }

    /** A signed-in user's fresh launch: the launcher activity, the terms accepted, until Home is on top. */
    public Activity home(String username, String password) {
        // Login comes before the launch so the launcher flow finds a session; the terms screen is
        // awaited and accepted, then Home is awaited.
        login(username, password);
        launch();
        click(until(app.cyrolor.com.Activity.TermCondDisclaimer.TermAndDisclaimerActivity.class), "onClickAccept");
        return until(app.cyrolor.com.Activity.Main.MainActivity.class);
    }

    /** A photo as a camera or the gallery leaves it: the lines drawn in black on white with a Thai font, as a JPEG. */
    public static File photo(String... lines) throws Exception {
        // 800 by 600 white, with lines in 80 pt at x 160 on baselines 280, 380, 480 and so on;
        // createFont throws if the font file is not at that path.
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        g.setColor(Color.BLACK);
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/tlwg/Loma-Bold.ttf")).deriveFont(80f));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 160, 280 + 100 * i);
        File f = File.createTempFile("photo", ".jpg");
        f.deleteOnExit();
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The manifest's MAIN/LAUNCHER activity, started as the launcher does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is taken; with no launcher activity, get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(app, info.activityInfo.name));
    }

    public Activity start(Intent intent) {
        try {
            // The class comes from the intent's explicit component; until passes only intents that
            // have one.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume to visible before it is
            // recorded.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top: the last one started that has not finished. */
    public Activity top() {
        if (screens.isEmpty()) return null;
        // Newest first; if every screen is finishing, the newest one is returned anyway.
        for (int i = screens.size() - 1; i >= 0; i--) if (!screens.get(i).get().isFinishing()) return screens.get(i).get();
        return screens.get(screens.size() - 1).get();
    }

    /** Idles the main looper, starting each activity that a shown one starts, until done() or the time runs out. */
    public Activity until(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity from = top();
            // Each started intent is taken off the application's queue once; the for-result check
            // below takes from the top screen's own queue.
            Intent next = shadowOf(app).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = from == null ? null : shadowOf(from).getNextStartedActivityForResult();
            // Intents without a component, such as implicit ones, are dropped, not started.
            if (next != null && next.getComponent() != null) {
                Activity started = start(next);
                // Identity with the for-result intent ties the new screen to its requester;
                // waiting then holds {requester, request code as an Integer} for returnResults.
                if (asked != null && asked.intent == next && asked.requestCode >= 0) waiting.put(started, new Object[] {from, asked.requestCode});
                // Loops at once so a chain of starts is followed without sleeping.
                continue;
            }
            if (returnResults()) continue;
            // A timeout returns the top screen rather than failing, so callers assert afterwards.
            if (done.getAsBoolean() || System.currentTimeMillis() > end) return top();
            // The real sleep lets background threads such as the backend's move on, and idleFor
            // advances the looper clock by 20 ms so delayed posts fire.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Hands the result of each finished screen that was started for one to the screen that waits for it. */
    private boolean returnResults() {
        for (java.util.Map.Entry<Activity, Object[]> e : waiting.entrySet()) {
            if (!e.getKey().isFinishing()) continue;
            // The method removes the entry and returns at once, so the iterator is never used
            // after the map changes; further results wait for the next pass of until.
            waiting.remove(e.getKey());
            try {
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                // onActivityResult is protected on Activity, hence the reflective call with the
                // requester, its request code, and the finished screen's result code and intent.
                m.invoke(e.getValue()[0], e.getValue()[1], shadowOf(e.getKey()).getResultCode(), shadowOf(e.getKey()).getResultIntent());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
            return true;
        }
        return false;
    }

    /** Until the top screen is of the given class. */
    public Activity until(Class<? extends Activity> screen) {
        // Returns after 15 s even when the class never comes to the top; callers cast the result.
        return until(15000, () -> screen.isInstance(top()));
    }

    /** The texts that a person sees on a screen. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree; texts come in depth-first order and empty ones
        // are left out.
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Clicks the first shown view whose layout names this onClick handler (and tag, if given). */
    public static void click(Activity a, String handler, Object... tag) {
        // Only the first extra argument is used as the tag; without one, any tag matches.
        View v = find(a.getWindow().getDecorView(), handler, tag.length > 0 ? tag[0] : null);
        if (v == null) throw new AssertionError("no shown view calls " + handler);
        v.performClick();
    }

    private static View find(View v, String handler, Object tag) {
        // Hidden views and their children are skipped, and the first match in depth-first order
        // wins.
        if (!v.isShown()) return null;
        if (handler.equals(handlerOf(v)) && (tag == null || tag.equals(v.getTag()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), handler, tag);
            if (found != null) return found;
        }
        return null;
    }

    private static String handlerOf(View v) {
        try {
            Object info = field(View.class, "mListenerInfo").get(v);
            Object listener = info == null ? null : field(info.getClass(), "mOnClickListener").get(info);
            // Listeners set from a layout's onClick attribute carry the method name in
            // mMethodName. For any other listener the field lookup throws and the view counts as
            // having no handler.
            return listener == null ? null : (String) field(listener.getClass(), "mMethodName").get(listener);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField looks only in that exact class, not its superclasses.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}

/*
 * The example that does the host's part (the host engine itself is a stand-in, see stubs/apicloud/src).
 * It runs inside Robolectric's sandbox, reads a JSON script of steps and plays them in order, printing
 * one line per answer:
 *   mvn -q test -Dtest=ApiHost -Dhost.script=/abs/path/script.json
 * Steps: call, click, type, back, wait, dump, shot, answer, start, view, scroll, press (README). Tests drive it the same
 * way through its public methods.
 */
package com.uzmap.pkg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Not a test (its name matches no Surefire include): run it by name with a script. */
@RunWith(RobolectricTestRunner.class)
public class ApiHost {

    /** Every line printed so far. */
    public final List<String> lines = new ArrayList<>();
    private final Map<String, UZModule> modules = new HashMap<>();
    /** Activities launched over the window, the last on top. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private EntranceActivity window;
    private UZWebView webView;
    /** An intent for an app the project doesn't hold, waiting for an answer step. */
    private Activity pendingStarter;
    private Intent pendingIntent;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity starter, Intent intent, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        Assume.assumeTrue("pass -Dhost.script=/abs/path/script.json", script != null);
        start();
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
        for (int i = 0; i < steps.length(); i++) step(steps.getJSONObject(i));
        close();
    }

    /** Opens the host's window and its page. */
    public void start() {
        // Any media the modules play (a stream, a beep) is a one-second clip to Android's MediaPlayer here.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The device has one back camera (Robolectric's shadow camera).
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        window = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        webView = new UZWebView(window);
        webView.setListener(new UZWebView.Listener() {
            @Override
            public void onAnswer(UZModuleContext context, boolean success, Object json) {
                print("CALLBACK " + context.getName() + (success ? " success " : " error ") + json);
            }

            @Override
            public void onScript(String script) {
                print("SCRIPT " + script);
            }
        });
    }

    /** The host closes the page: every module's onClean runs. */
    public void close() {
        webView.close();
    }

    public void step(JSONObject step) throws Exception {
        if (step.has("call")) call(step.getString("call"), step.optJSONObject("params"));
        else if (step.has("click")) click(step.getString("click"), step.optInt("index"));
        else if (step.has("type")) type(step.getString("type"), step.getString("text"));
        else if (step.has("back")) back();
        else if (step.has("wait")) waitFor(step.getLong("wait"));
        else if (step.has("dump")) dump();
        else if (step.has("shot")) shot(step.getString("shot"));
        else if (step.has("answer")) answer(step.getJSONObject("answer"));
        else if (step.has("start")) start(step.getString("start"), step.optJSONObject("extras"));
        else if (step.has("view")) view(step.getString("view"));
        else if (step.has("scroll")) scroll(step.getString("scroll"), step.optInt("index"));
        else if (step.has("press")) press(step.getString("press"), step.optInt("index"), step.optLong("ms", 300));
        else print("UNKNOWN STEP " + step);
    }

    /** target: "package.Module.method"; the module is created once, with the page's UZWebView. */
    public Object call(String target, JSONObject params) throws Exception {
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String method = target.substring(dot + 1);
        UZModule module = modules.get(className);
        if (module == null) {
            module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(className, module);
        }
        String name = className.substring(className.lastIndexOf('.') + 1) + "." + method;
        Method m;
        try {
            m = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            m = module.getClass().getMethod("jsmethod_" + method + "_sync", UZModuleContext.class);
        }
        Object result = null;
        try {
            result = m.invoke(module, new UZModuleContext(webView, name, params));
            if (m.getName().endsWith("_sync")) print("SYNC " + name + " " + result);
        } catch (InvocationTargetException e) {
            print("CRASH " + name + " " + e.getCause());
        }
        settle();
        return result;
    }

    /** target: a text shown on the top screen, "@id/name" or "class:SimpleName"; index picks among several matches. */
    public void click(String target, int index) {
        View view = find(target, index);
        if (view == null) {
            print("NOT FOUND " + target);
            return;
        }
        View clicked = view;
        while (!clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
            View parent = (View) clicked.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clicked);
                list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clicked = parent;
        }
        clicked.performClick();
        settle();
    }

    public void type(String target, String text) {
        View view = find(target, 0);
        if (view instanceof TextView) ((TextView) view).setText(text);
        else print("NOT FOUND " + target);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Runs the main looper and lets background work go on, for up to ms milliseconds. */
    public void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            settle();
        }
    }

    /** Prints the top screen's visible views. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        dump(top().getWindow().getDecorView(), 0, out);
        print("DUMP " + top().getClass().getSimpleName() + "\n" + out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) return;
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    public void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("SHOT " + file);
    }

    /** Answers the intent that went to an app the project doesn't hold, as that app would. */
    public void answer(JSONObject answer) {
        if (pendingIntent == null) {
            print("NO INTENT TO ANSWER");
            return;
        }
        Intent data = new Intent();
        if (answer.has("data")) data.setData(Uri.parse(answer.optString("data")));
        putExtras(data, answer.optJSONObject("extras"));
        Activity starter = pendingStarter;
        Intent intent = pendingIntent;
        pendingIntent = null;
        shadowOf(starter).receiveResult(intent, answer.optInt("resultCode", Activity.RESULT_OK), data);
        settle();
    }

    /** Starts a declared Activity directly, as Android does for an intent. */
    public Activity start(String className, JSONObject extras) throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(window, className));
        putExtras(intent, extras);
        launch(intent, top(), -1);
        settle();
        return top();
    }

    /** Places a control that no module hands on into the window, as a host screen would. */
    public View view(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        View view;
        try {
            view = (View) cls.getConstructor(android.content.Context.class).newInstance(window);
        } catch (NoSuchMethodException e) {
            view = (View) cls.getConstructor(android.content.Context.class, Activity.class).newInstance(window, window);
        }
        window.getWindowLayer().addView(view, new RelativeLayout.LayoutParams(-1, -1));
        settle();
        return view;
    }

    /** Touches a shown view, holds it for ms and lets go, as a finger would. */
    public void press(String target, int index, long ms) throws InterruptedException {
        View view = find(target, index);
        if (view == null) {
            print("NOT FOUND " + target);
            return;
        }
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        waitFor(ms);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** Scrolls a shown list ("@id/name", or "list" for any) to its end and lets it come to rest, as a fling would. */
    public void scroll(String target, int index) {
        View view = target.startsWith("@id/") ? find(target, index) : null;
        if (view == null) {
            List<View> lists = new ArrayList<>();
            collectLists(top().getWindow().getDecorView(), lists);
            view = index < lists.size() ? lists.get(index) : null;
        }
        if (!(view instanceof android.widget.AbsListView)) {
            print("NOT FOUND " + target);
            return;
        }
        android.widget.AbsListView list = (android.widget.AbsListView) view;
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        android.widget.AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        if (listener != null) {
            listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
            listener.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        settle();
    }

    private void collectLists(View view, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.AbsListView) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectLists(group.getChildAt(i), found);
        }
    }

    /** The top screen: the last Activity launched, or the host's window. */
    public Activity top() {
        return screens.isEmpty() ? window : screens.peekLast().controller.get();
    }

    public String last() {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** A shown view of the top screen (a dialog shown over it first) by text or "@id/name", the index-th match; null if none. */
    public View find(String target, int index) {
        List<View> found = new ArrayList<>();
        int id = target.startsWith("@id/")
                ? window.getResources().getIdentifier(target.substring(4), "id", window.getPackageName()) : 0;
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), target, id, found);
        collect(top().getWindow().getDecorView(), target, id, found);
        return index < found.size() ? found.get(index) : null;
    }

    private void collect(View view, String target, int id, List<View> found) {
        if (!view.isShown()) return;
        boolean match = id != 0 ? view.getId() == id
                : target.startsWith("class:") ? view.getClass().getSimpleName().equals(target.substring(6))
                : view instanceof TextView && target.contentEquals(((TextView) view).getText());
        if (match) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), target, id, found);
        }
    }

    /** Runs what is due on the main looper, launches started Activities, returns finished ones' results. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                launch(started.intent, top(), started.requestCode);
                changed = true;
            }
            for (Iterator<Screen> it = screens.descendingIterator(); it.hasNext(); ) {
                Screen screen = it.next();
                Activity activity = screen.controller.get();
                if (!activity.isFinishing()) continue;
                it.remove();
                ShadowActivity shadow = shadowOf(activity);
                screen.controller.pause().stop().destroy();
                if (screen.requestCode >= 0) {
                    shadowOf(screen.starter).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void launch(Intent intent, Activity starter, int requestCode) {
        Class<? extends Activity> cls = declared(intent);
        if (cls == null) {
            print("INTENT " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            pendingStarter = starter;
            pendingIntent = intent;
            return;
        }
        print("START " + cls.getSimpleName());
        screens.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), starter, intent, requestCode));
    }

    /** The Activity class that an intent names and the manifest declares; null for another app's. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> declared(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) return null;
        try {
            window.getPackageManager().getActivityInfo(component, 0);
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    private static void putExtras(Intent intent, JSONObject extras) {
        if (extras == null) return;
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (value instanceof JSONObject && ((JSONObject) value).has("listOf")) {
                // {"listOf": "a.Class", "items": [...]}: a Serializable list of that class, as an app would hand on
                try {
                    Class<?> cls = Class.forName(((JSONObject) value).getString("listOf"));
                    ArrayList<Object> list = new ArrayList<>();
                    JSONArray items = ((JSONObject) value).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) list.add(new com.google.gson.Gson().fromJson(items.get(i).toString(), cls));
                    intent.putExtra(key, list);
                } catch (Exception e) {
                    throw new IllegalArgumentException("extra " + key, e);
                }
            } else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Double) intent.putExtra(key, (Double) value);
            else intent.putExtra(key, String.valueOf(value));
        }
    }

    private void print(String line) {
        System.out.println(line);
        lines.add(line);
    }
}

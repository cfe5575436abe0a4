/*
 * The example that does the host's part (the host engine itself is a stand-in, see stubs/apicloud/src).
 * It runs inside Robolectric's sandbox, reads a JSON script of steps and plays them in order, printing
 * one line per answer:
 *   mvn -q test -Dtest=ApiHost -Dhost.script=/abs/path/script.json
 * Steps: call, click, type, back, wait, dump, shot, answer, start, view, device, finger, press, drag, scroll
 * (README). Tests drive it the same way through its public methods.
 */
package com.uzmap.pkg.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import standin.keystore.AndroidKeyStoreProvider;
import org.robolectric.shadows.ShadowMediaPlayer;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Not a test (its name matches no Surefire include): run it by name with a script. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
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
    /** SurfaceViews and TextureViews whose surface exists (Robolectric makes none: settle does, as Android would). */
    private final Set<View> surfaces = new HashSet<>();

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
        AndroidKeyStoreProvider.install();
        // the device's media engine: Robolectric's MediaPlayer plays every source as a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The device has one back camera (Robolectric's shadow camera).
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        window = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // a normal permission of the manifest: Android grants it at install
        shadowOf(window.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // the device's shared storage, which Environment.isExternalStorageManager() looks at
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the device's media store and calendar (the device step adds pictures)
        for (String authority : new String[]{android.provider.MediaStore.AUTHORITY, android.provider.CalendarContract.AUTHORITY}) {
            Robolectric.setupContentProvider(TableProvider.class, authority);
        }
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
        else if (step.has("device")) device(step.getJSONObject("device"));
        else if (step.has("finger")) finger(step.getString("finger"));
        else if (step.has("scroll")) scroll(step.getString("scroll"), step.optInt("index"));
        else if (step.has("press")) press(step.getString("press"), step.optInt("index"), step.optLong("ms", 300));
        else if (step.has("drag")) drag(step.getString("drag"), step.optInt("index"), step.getInt("dy"));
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
        dump(topView(), 0, out);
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
        View decor = topView();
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

    /**
     * Sets the device as a run needs it: "grant" (one or a list) or "deny" a permission, "gps" on or off, and a new
     * position ("latitude", "longitude", "provider", "altitude", "speed" in m/s), "pictures" (paths) added to the media store.
     */
    public void device(JSONObject device) {
        android.app.Application app = window.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        JSONArray grant = device.optJSONArray("grant");
        for (int i = 0; grant != null && i < grant.length(); i++) shadowOf(app).grantPermissions(grant.optString(i));
        if (grant == null && device.has("grant")) shadowOf(app).grantPermissions(device.optString("grant"));
        if (device.has("deny")) shadowOf(app).denyPermissions(device.optString("deny"));
        if (device.has("gps")) shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, device.optBoolean("gps"));
        if (device.has("latitude")) {
            Location location = new Location(device.optString("provider", LocationManager.GPS_PROVIDER));
            location.setLatitude(device.optDouble("latitude"));
            location.setLongitude(device.optDouble("longitude"));
            location.setAltitude(device.optDouble("altitude", 0));
            location.setSpeed((float) device.optDouble("speed", 0));
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        JSONArray pictures = device.optJSONArray("pictures");
        for (int i = 0; pictures != null && i < pictures.length(); i++) {
            java.io.File file = new java.io.File(pictures.optString(i));
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(android.provider.MediaStore.Images.Media.DATA, file.getPath());
            row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(android.provider.MediaStore.Images.Media.SIZE, file.length());
            row.put(android.provider.MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
            app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        settle();
    }

    /** Touches a shown view, holds it for ms and lets go, as a finger would. */
    public void press(String target, int index, long ms) throws InterruptedException {
        View view = find(target, index);
        if (view == null) {
            print("NOT FOUND " + target);
            return;
        }
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle();
        waitFor(ms);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Touches a shown view, moves the finger dy pixels (negative: up) and lets go, as a pull would. */
    public void drag(String target, int index, int dy) {
        View view = find(target, index);
        if (view == null) {
            print("NOT FOUND " + target);
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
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

    /**
     * The fingerprint sensor, as the device reports it: "enrolled" (a sensor with one finger enrolled),
     * "match" or "nomatch" (a finger on the sensor, to the prompt or manager waiting).
     */
    public void finger(String what) {
        ShadowFingerprintManager sensor = Shadow.extract(window.getSystemService(FingerprintManager.class));
        if (what.equals("enrolled")) {
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
        } else if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
            BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
            print("PROMPT " + prompt.getTitle() + " / " + prompt.getDescription());
            if (what.equals("match")) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            else ShadowBiometricPrompt.failCurrentSessionOnce();
        } else if (what.equals("match")) {
            sensor.authenticationSucceeds();
        } else {
            sensor.authenticationFails();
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

    /** The top screen's views: those of a dialog it shows, else its window's. */
    private View topView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == top()) return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public String last() {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** A shown view of the top screen (a dialog shown over it first) by text or "@id/name", the index-th match; null if none. */
    public View find(String target, int index) {
        List<View> found = new ArrayList<>();
        int id = target.startsWith("@id/")
                ? window.getResources().getIdentifier(target.substring(4), "id", window.getPackageName()) : 0;
        collect(topView(), target, id, found);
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
            surfaces();
        }
    }

    /**
     * A shown SurfaceView gets its surface created, a hidden or removed one destroyed; a shown TextureView gets its
     * SurfaceTexture, handed to its listener.
     */
    private void surfaces() {
        List<View> shown = new ArrayList<>();
        shownSurfaces(top().getWindow().getDecorView(), shown);
        for (Iterator<View> it = surfaces.iterator(); it.hasNext(); ) {
            View view = it.next();
            if (shown.contains(view)) continue;
            it.remove();
            if (view instanceof SurfaceView) for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(((SurfaceView) view).getHolder());
        }
        for (View view : shown) {
            if (!surfaces.add(view)) continue;
            if (view instanceof TextureView) texture((TextureView) view);
            else for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) c.surfaceCreated(((SurfaceView) view).getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A TextureView's SurfaceTexture, made as Android makes it when it first draws the view (its detach lets it go). */
    private static void texture(TextureView view) {
        if (view.getSurfaceTexture() != null) return;
        SurfaceTexture texture = new SurfaceTexture(0);
        org.robolectric.util.ReflectionHelpers.setField(view, "mSurface", texture);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
    }

    private static void shownSurfaces(View view, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof SurfaceView || view instanceof TextureView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownSurfaces(((ViewGroup) view).getChildAt(i), found);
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
                intent.putExtra(key, beans((JSONObject) value));
            } else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Double) intent.putExtra(key, (Double) value);
            else intent.putExtra(key, String.valueOf(value));
        }
    }

    /** {"listOf": "bean class", "items": [{...}, ...]}: a Serializable ArrayList of those beans. */
    private static ArrayList<Object> beans(JSONObject spec) {
        ArrayList<Object> list = new ArrayList<>();
        JSONArray items = spec.optJSONArray("items");
        try {
            Class<?> cls = Class.forName(spec.getString("listOf"));
            for (int i = 0; items != null && i < items.length(); i++) {
                list.add(new com.google.gson.Gson().fromJson(items.get(i).toString(), cls));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("extra " + spec, e);
        }
        return list;
    }

    private synchronized void print(String line) {
        System.out.println(line);
        lines.add(line);
    }
}

/*
 * Exercises the module's calls that need no screen: the sensitive-word filter, QR decoding of a
 * photo, thumbnail making, page metadata fetched over HTTP, the public IP lookup, the device id,
 * and a set of settings, dialer and home intents. Answers are read from the CALLBACK lines ApiHost
 * records or, for synchronous calls, from the value host.call returns. serve starts a local
 * HttpServer that tearDown stops after each test. image and save write real PNG fixtures, and
 * image is shared with the other two test classes.
 */
package com.zentania.jzbchattools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JzbChatToolsTest {

    private static final String MODULE = "com.zentania.jzbchattools.JzbChatTools.";
    private final ApiHost host = new ApiHost();
    /**
     * Set by serve and stopped after each test; a test that called serve twice would keep only the
     * last server here.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() {
        host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops at once with no grace delay, so the port is freed before the next test.
        if (server != null) server.stop(0);
    }

    /**
     * Returns what host.call gives back, which the synchronous calls use as their answer.
     */
    private Object call(String method, String params) throws Exception {
        return host.call(MODULE + method, new JSONObject(params));
    }

    /** The answer line of method, waiting up to 5 s for background work. */
    private String answer(String method) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String line : host.lines) {
                if (line.startsWith("CALLBACK JzbChatTools." + method + " ")) return line;
            }
            host.waitFor(50);
        }
        return null;
    }

    /**
     * Parses the JSON after the first brace of the answer line.
     */
    private JSONObject json(String method) throws Exception {
        String line = answer(method);
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    /** A page server on this machine: path -> body. */
    private String serve(String path, String type, String body) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", type);
            // The exact body length is sent as Content-Length, counted in UTF-8 bytes, not
            // characters.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Writes a w×h PNG of one solid colour, creating parent folders first. It is package-private
     * so the screen and system tests can reuse it.
     */
    static File image(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        save(bitmap, file);
        return file;
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void sensitiveFindsAndMasksTheWordsOfTheGivenLibraryOnlyAfterItIsLoaded() throws Exception {
        call("sensitive", "{content: '早'}");
        assertTrue("no library yet: the call fails and answers nothing", host.last().startsWith("CRASH JzbChatTools.sensitive"));

        File words = new File(app.getFilesDir(), "fs/words.txt");
        words.getParentFile().mkdirs();
        Files.write(words.toPath(), "#政治/测试-高风险\n坏蛋\nabc\n".getBytes(StandardCharsets.UTF_8));
        call("initialThesaurus", "{filePaths: [{path: 'fs://words.txt'}]}");
        assertEquals("CALLBACK JzbChatTools.initialThesaurus success {\"result\":\"success\"}", host.last());

        // The space inside 坏 蛋 is matched and masked too, giving three stars. ABC in capitals is
        // left alone, while the space before abc is masked with it, giving four stars. Any hit
        // sets result false.
        call("sensitive", "{content: '你是坏 蛋, ABC abc'}");
        assertEquals("CALLBACK JzbChatTools.sensitive success {\"result\":false,\"content\":\"你是***, ABC****\"}", host.last());
        call("sensitive", "{content: '你好'}");
        assertEquals("CALLBACK JzbChatTools.sensitive success {\"result\":true,\"content\":\"你好\"}", host.last());
        // Empty content answers true and echoes the empty text.
        call("sensitive", "{content: ''}");
        assertEquals("CALLBACK JzbChatTools.sensitive success {\"result\":true,\"content\":\"\"}", host.last());
    }

    @Test
    public void getPhotoQRCodeDecodesAQrCodeAndTellsAPlainImageApart() throws Exception {
        // The encoded matrix is drawn pixel by pixel, black for set modules, into a 300×300 bitmap
        // saved as PNG.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/qr", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File qr = new File(app.getCacheDir(), "qr.png");
        save(bitmap, qr);
        call("getPhotoQRCode", "{photoPath: '" + qr + "'}");
        // org.json escapes each slash on output, hence \/ in the expected scanResult.
        assertEquals("{\"isQRCode\":true,\"scanResult\":\"https:\\/\\/example.org\\/qr\"}", json("getPhotoQRCode").toString());

        // Cleared so json finds the second answer, not the first, which shares the same prefix.
        host.lines.clear();
        call("getPhotoQRCode", "{photoPath: '" + image(new File(app.getCacheDir(), "plain.png"), 50, 50, Color.RED) + "'}");
        assertEquals("{\"isQRCode\":false,\"scanResult\":\"\"}", json("getPhotoQRCode").toString());
    }

    @Test
    public void getAbbreviationSavesASmallerCopyAndKeepsAGif() throws Exception {
        // A 3000×2000 photo comes back 1500 wide, half size, saved as cache/drawing/ with the
        // source's file name.
        File photo = image(new File(app.getCacheDir(), "big/photo.png"), 3000, 2000, Color.BLUE);
        call("getAbbreviation", "{path: '" + photo + "', needLoading: true}");
        JSONObject answer = json("getAbbreviation");
        File small = new File(answer.getString("abbreviationPath"));
        assertEquals(new File(app.getCacheDir(), "drawing/photo.png").getCanonicalPath(), small.getCanonicalPath());
        assertTrue(small.length() > 0);
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(small.getPath(), o);
        assertEquals(1500, o.outWidth);

        host.lines.clear();
        // A .gif path is answered unchanged even though no such file exists.
        call("getAbbreviation", "{path: '/x/anim.gif'}");
        assertEquals("/x/anim.gif", json("getAbbreviation").getString("abbreviationPath"));
    }

    @Test
    public void netMessageReadsTitleDescriptionAndImageOfAPage() throws Exception {
        String url = serve("/page.html", "text/html; charset=utf-8", "<html><head><title>Plain title</title>"
                + "<meta property=\"og:title\" content=\"OG title\"><meta name=\"description\" content=\"About it\">"
                + "</head><body><img src=\"/logo.png\"></body></html>");
        call("getNetMessage", "{urlPath: '" + url + "', urlObjData: 'x1'}");
        JSONObject page = json("getNetMessage");
        assertEquals("OG title", page.getString("title"));
        assertEquals("About it", page.getString("content"));
        assertEquals(url.replace("page.html", "logo.png"), page.getString("img"));
        assertEquals("x1", page.getString("urlObjData"));

        // getNetMessageSync returns its answer directly; it reports the plain title element and
        // code 1.
        Object sync = call("getNetMessageSync", "{urlPath: '" + url + "'}");
        JSONObject result = new JSONObject(sync.toString());
        assertEquals("Plain title", result.getString("title"));
        assertEquals("1", result.getString("code"));

        // A failed fetch answers on the error channel with code 0 and still echoes urlObjData.
        call("getNetMessage", "{urlPath: 'http://127.0.0.1:1/none', urlObjData: 'x2'}");
        host.waitFor(300);
        assertTrue(host.lines.contains("CALLBACK JzbChatTools.getNetMessage error {\"urlObjData\":\"x2\",\"code\":\"0\"}"));
    }

    @Test
    public void getIpAddressAnswersTheFirstLineOfTheService() throws Exception {
        // The lookup URL is taken from the system property jzbchattools.ipCheckUrl, and the body's
        // trailing newline is dropped from the answer.
        System.setProperty("jzbchattools.ipCheckUrl", serve("/checkip", "text/plain", "203.0.113.7\n"));
        assertEquals("{\"ipAddress\":\"203.0.113.7\"}", call("getIpAddress", "{}").toString());
    }

    @Test
    public void getDeviceIdAsksForThePhonePermissionFirst() throws Exception {
        // ANDROID_ID is answered as the device id, but only once READ_PHONE_STATE is granted.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        call("getDeviceId", "{}");
        assertFalse(host.last().startsWith("CALLBACK"));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        call("getDeviceId", "{}");
        assertEquals("CALLBACK JzbChatTools.getDeviceId success {\"deviceId\":\"a1b2c3\"}", host.last());
    }

    @Test
    public void settingsDialerAndHomeIntents() throws Exception {
        // openSetting maps setType wifi to the Wi-Fi settings action. CALL_PHONE is granted before
        // openTelPhone, which issues a CALL intent with a tel: Uri.
        call("openSetting", "{setType: 'wifi'}");
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=android.settings.WIFI_SETTINGS"));
        call("appSetting", "{}");
        assertTrue(host.last(), host.last().contains("act=android.settings.APPLICATION_DETAILS_SETTINGS dat=package:"));
        call("backToDesktop", "{}");
        assertTrue(host.last(), host.last().contains("act=android.intent.action.MAIN cat=[android.intent.category.HOME]"));
        call("backToHomePage", "{}");
        assertTrue(host.last(), host.last().contains("cmp=com.zentania.modules/com.uzmap.pkg.LauncherUI"));
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        call("openTelPhone", "{phoneNumber: '10086'}");
        assertTrue(host.last(), host.last().contains("act=android.intent.action.CALL dat=tel:"));
    }
}

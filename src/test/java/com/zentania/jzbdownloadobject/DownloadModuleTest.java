/*
 * Drives the download module through the test host against a local HTTP server, then checks the
 * callback lines the host records and the files written to a temporary directory. The server
 * serves three fixed random bodies. setUp starts the host and the server and fixes the URL base
 * and save prefix that every test builds its parameters from. download and call hand JSON
 * parameters to the module, and waitForLine polls the recorded lines because downloads answer from
 * other threads. A shared latch holds the slow body half-sent until a test or tearDown counts it
 * down, which is how a download is caught mid-transfer.
 */
package com.zentania.jzbdownloadobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {

    /**
     * Prefix joined with a method name to give the full name that host.call dispatches to.
     */
    private static final String MODULE = "com.zentania.jzbdownloadobject.jzbDownloadObject.";
    private final ApiHost host = new ApiHost();
    /**
     * Starts at one; the slow handler blocks on it after its first 10000 bytes, and tearDown
     * counts it down so no handler stays parked after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private String dir;

    @Before
    public void setUp() throws Exception {
        host.start();
        // Port 0 lets the system pick a free port, which base reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a slow handler waiting on the
        // latch does not hold up requests for the other files.
        server.setExecutor(Executors.newCachedThreadPool());
        // Seeds 1, 2 and 3 make each body reproducible, so assertions regenerate the expected
        // bytes with bytes() instead of keeping copies.
        serve("/a.bin", bytes(100_000, 1), false);
        serve("/b.bin", bytes(30_000, 2), false);
        serve("/slow.bin", bytes(40_000, 3), true);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // No trailing "/": the module names (and must write) the file downloadPath + fileName.
        dir = Files.createTempDirectory("dl").toString() + "/save-";
    }

    @After
    public void tearDown() {
        // Counted down before stopping so a slow handler still waiting in await can finish its
        // write or fail on the closed connection.
        release.countDown();
        server.stop(0);
    }

    /** slow: sends the first 10000 bytes, then waits for release. */
    private void serve(String path, byte[] body, boolean slow) {
        // A HEAD request gets only the Content-Length header and no body (length -1); any other
        // method gets the body.
        server.createContext(path, exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            // The full length is declared even for the slow body, so after 10000 bytes the client
            // sees a response that is still open rather than one that has ended.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, slow ? 10_000 : body.length);
                out.flush();
                if (slow) {
                    // Blocks until release reaches zero; if the client has closed the connection
                    // by then, the second write throws and the catch below swallows it.
                    release.await();
                    out.write(body, 10_000, body.length - 10_000);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
    }

    /**
     * The same n and seed always give the same bytes, so a file can be compared with a freshly
     * generated array.
     */
    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * The module is called synchronously, and the host's last recorded line is returned, so this
     * is the method's answer only when the module answers before the call returns.
     */
    private String call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
        return host.last();
    }

    /**
     * downloadPath is the prefix from setUp, so the file lands at dir + name; intentData simply
     * repeats the name.
     */
    private void download(String name) throws Exception {
        call("downloadObject", "{downloadUrl: '" + base + "/" + name + "', fileName: '" + name + "', downloadPath: '"
                + dir + "', intentData: '" + name + "'}");
    }

    /**
     * Polls up to 100 rounds of 50 ms, about five seconds, scanning every recorded line each round
     * and returning the first that contains part; on failure the message lists all lines seen.
     */
    private String waitForLine(String part) throws Exception {
        for (int t = 0; t < 100; t++) {
            for (String line : host.lines) if (line.contains(part)) return line;
            host.waitFor(50);
        }
        throw new AssertionError("no line with " + part + " in " + host.lines);
    }

    @Test
    public void twoDownloadsAtOnceEndWithTheServedFilesAndCanBeJudgedAndDeleted() throws Exception {
        download("a.bin");
        download("b.bin");
        // The module's JSON escapes '/' as '\/', so base is escaped the same way; the line with
        // downloadType 0 and an empty speed for a.bin must show currentSize equal to totalSize,
        // 100000.
        String done = waitForLine("\"downloadType\":0,\"downloadSpeed\":\"\",\"downloadUrl\":\"" + base.replace("/", "\\/") + "\\/a.bin");
        assertTrue(done, done.contains("\"totalSize\":100000,\"currentSize\":100000"));
        waitForLine("\"downloadType\":0,\"downloadSpeed\":\"\",\"downloadUrl\":\"" + base.replace("/", "\\/") + "\\/b.bin");
        // At least one line with downloadType -2 must mention a.bin.
        assertTrue(host.lines.stream().anyMatch(l -> l.contains("\"downloadType\":-2") && l.contains("a.bin")));
        assertArrayEquals(bytes(100_000, 1), Files.readAllBytes(new File(dir + "a.bin").toPath()));
        assertArrayEquals(bytes(30_000, 2), Files.readAllBytes(new File(dir + "b.bin").toPath()));

        // For a finished file, fileLength equals the bytes on disk, 30000 for b.bin.
        assertEquals("CALLBACK jzbDownloadObject.getDownloadProgress success {\"fileLength\":30000}",
                call("getDownloadProgress", "{localUrl: '" + dir + "b.bin', downloadUrl: '" + base + "/b.bin'}"));
        String a = "{downloadUrl: '" + base + "/a.bin', localUrl: '" + dir + "a.bin'";
        // With a size of 100000 or with no size the answer is fileType 0, a size of 100001 gives
        // 1, and a local path with no file gives -1.
        assertEquals("{\"fileType\":0}", judgment(a + ", size: 100000}"));
        assertEquals("{\"fileType\":0}", judgment(a + "}"));
        assertEquals("{\"fileType\":1}", judgment(a + ", size: 100001}"));
        assertEquals("{\"fileType\":-1}", judgment("{downloadUrl: '" + base + "/a.bin', localUrl: '" + dir + "none.bin'}"));

        assertEquals("CALLBACK jzbDownloadObject.deleteObject success {\"deleteDownloadObject\":true}",
                call("deleteObject", "{localUrl: '" + dir + "a.bin'}"));
        assertFalse(new File(dir + "a.bin").exists());
    }

    /**
     * Counts the lines before the call and waits up to about five seconds for one more, then
     * returns the JSON part of the first line added, so it works whether the answer comes during
     * the call or later.
     */
    private String judgment(String params) throws Exception {
        int before = host.lines.size();
        call("judgmentObject", params);
        for (int t = 0; t < 100 && host.lines.size() == before; t++) host.waitFor(50);
        String line = host.lines.get(before);
        return line.substring(line.indexOf('{'));
    }

    @Test
    public void aRunningDownloadShowsItsProgressAndStopsWhenCancelled() throws Exception {
        download("slow.bin");
        // Waits until the module has reported the 10000 bytes the slow handler sends before it
        // blocks.
        waitForLine("\"currentSize\":10000");
        String local = "{localUrl: '" + dir + "slow.bin', downloadUrl: '" + base + "/slow.bin'}";
        assertEquals("CALLBACK jzbDownloadObject.getDownloadProgress success {\"fileLength\":10000}",
                call("getDownloadProgress", local));
        call("cancelDownloadObject", "{cancelUrl: '" + base + "/slow.bin'}");
        // the closed connection may answer before the call returns
        assertTrue(host.lines.contains("CALLBACK jzbDownloadObject.cancelDownloadObject success {\"cancelDownload\":true}"));
        // After the cancel, a line with downloadType 10 must arrive and still show 10000 bytes.
        String closed = waitForLine("\"downloadType\":10");
        assertTrue(closed, closed.contains("\"currentSize\":10000"));
        // Counts the lines, then lets the server send the rest; 500 ms later no new line may have
        // been added, and the file must still hold only the first 10000 bytes.
        int after = host.lines.size();
        release.countDown();
        host.waitFor(500);
        assertEquals("nothing more comes of a cancelled download", after, host.lines.size());
        assertEquals(10_000, new File(dir + "slow.bin").length());
    }

    @Test
    public void aMissingFileOrAnEmptyUrlEndsInFailure() throws Exception {
        // No context serves /missing.bin, so the server answers 404; the module must report
        // downloadType -1 and never a downloadType 0 line.
        download("missing.bin");
        waitForLine("\"downloadType\":-1");
        assertFalse(host.lines.stream().anyMatch(l -> l.contains("\"downloadType\":0")));
        // An empty URL must add a second downloadType -1 line; the fixed 300 ms wait gives it time
        // to arrive.
        call("downloadObject", "{downloadUrl: '', fileName: 'x.bin', downloadPath: '" + dir + "'}");
        host.waitFor(300);
        assertEquals(2, host.lines.stream().filter(l -> l.contains("\"downloadType\":-1")).count());
    }
}

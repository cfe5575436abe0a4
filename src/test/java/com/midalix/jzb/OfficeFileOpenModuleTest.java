/*
 * Opens files through OfficeFileOpenModule.openFile, with PdfRenderer shadowed so PDF pages render
 * in Robolectric. Local text is decoded in UTF-8 or GBK, remote files are downloaded from a
 * short-lived local HttpServer, Office documents go to an online viewer in OfficeWebView, and PDFs
 * become a page list. shownText waits for loading and then reads the text view, returning null
 * when none exists. Tests that open twice call closeOfficeView in between, and two tests check
 * that closing removes the view and that late data adds nothing back.
 */
package com.midalix.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.host.ApiHost;
import com.uzmap.pkg.host.ShadowPdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class OfficeFileOpenModuleTest {

    private static final String MODULE = "com.midalix.jzb.OfficeFileOpenModule.";
    private final ApiHost host = new ApiHost();
    private File dir;

    @Before
    public void setUp() {
        host.start();
        // Local test files are written to the app's files dir.
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private void open(String path, String name) throws Exception {
        host.call(MODULE + "openFile", new JSONObject().put("filePath", path).put("fileName", name));
    }

    private File write(String name, String text, String charset) throws Exception {
        File file = new File(dir, name);
        // The text is written in the given charset, so the module has to detect the encoding
        // itself.
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    private String shownText() throws Exception {
        // Waits for loading to finish, then returns null when the file produced no text view.
        host.waitFor(1500);
        TextView page = (TextView) host.find("@id/tv_id", 0);
        return page == null ? null : page.getText().toString();
    }

    @Test
    public void openFileShowsLocalTextInUtf8AndGbkLineByLine() throws Exception {
        // The text is long enough for encoding detection, and its final newline is kept in the
        // comparison.
        String text = "办公文件查看：这是一段中文文本，用来检查编码识别是否正确。\n第二句话也在这里，\n内容足够长以便判断。\n";
        open(write("u.txt", text, "UTF-8").getPath(), "u.txt");
        assertEquals(text, shownText());
        // Once the text is shown, the loading overlay in the same view tree is GONE.
        assertEquals(View.GONE, host.find("@id/recycler_txt", 0).getRootView().findViewById(R.id.rl_loading).getVisibility());
        // The view is closed before the second open.
        host.call(MODULE + "closeOfficeView", new JSONObject());

        // The same text, doubled and in GBK, must come out identical.
        open(write("g.txt", text + text, "GBK").getPath(), "g.txt");
        assertEquals(text + text, shownText());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void openFilePlacesTheViewInTheUnitsOfItsSize() throws Exception {
        host.call(MODULE + "openFile", new JSONObject().put("filePath", write("p.txt", "x", "UTF-8").getPath())
                .put("fileName", "p.txt").put("x", 10).put("y", 20).put("w", 100).put("h", 50));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) host.find("@id/web_view", 0).getParent()).getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
    }

    @Test
    public void openFileDownloadsARemoteTextWithProgress() throws Exception {
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "remote line".getBytes("UTF-8");
        server.createContext("/doc.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            open("http://127.0.0.1:" + server.getAddress().getPort() + "/doc.txt", "doc.txt");
            // The body has no newline, yet it is shown as "remote line\n", so each line read is
            // shown followed by a newline.
            assertEquals("remote line\n", shownText());
            View root = host.find("@id/tv_id", 0).getRootView();
            // After the download, the progress bar stands at 100 and the progress label keeps its
            // loading text.
            assertEquals(100, ((ProgressBar) root.findViewById(R.id.progress_id)).getProgress());
            assertEquals("加载中，请稍等", ((TextView) root.findViewById(R.id.tv_progress)).getText().toString());
            // The download is stored under the file name in the external cache and removed once
            // read.
            assertTrue("the downloaded copy is deleted after reading",
                    !new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "doc.txt").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void openFileHandsOfficeDocumentsToTheOnlineViewer() throws Exception {
        // A .docx URL is wrapped in the viewer's embed.aspx address, while the .pptx below uses
        // view.aspx and also shows ppt_mask.
        open("http://127.0.0.1/a.docx", "a.docx");
        OfficeWebView web = (OfficeWebView) host.find("@id/web_view", 0);
        assertEquals("https://view.officeapps.live.com/op/embed.aspx?src=http://127.0.0.1/a.docx",
                shadowOf(web).getLastLoadedUrl());
        host.call(MODULE + "closeOfficeView", new JSONObject());

        open("http://127.0.0.1/b.pptx", "b.pptx");
        web = (OfficeWebView) host.find("@id/web_view", 0);
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=http://127.0.0.1/b.pptx",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(host.find("@id/ppt_mask", 0).isShown());
    }

    @Test
    public void openFileShowsEachPdfPageInThePageList() throws Exception {
        // A two-page PDF: page one blank, and page two filled black over the full 612 x 792 page,
        // so the centre pixel tells which page was rendered where.
        File file = new File(dir, "p.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            PDPage black = new PDPage();
            document.addPage(black);
            try (PDPageContentStream content = new PDPageContentStream(document, black)) {
                content.addRect(0, 0, 612, 792);
                content.fill();
            }
            document.save(file);
        }
        open(file.getPath(), "p.pdf");
        host.waitFor(1000);
        // The page RecyclerView is the first child of rl_pdf.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) host.find("@id/rl_pdf", 0)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getItemCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap second = ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));
        assertEquals(Color.BLACK, second.getPixel(second.getWidth() / 2, second.getHeight() / 2));
        // PDF display removes the loading view and never loads a URL into the web view.
        assertNull("loading is over", host.find("@id/rl_loading", 0));
        assertNull("the web view is not used", shadowOf((OfficeWebView) host.find("@id/web_view", 0)).getLastLoadedUrl());
    }

    @Test
    public void closingBeforeAPdfHasArrivedLeavesNothingBehind() throws Exception {
        File file = new File(dir, "late.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
        byte[] body = Files.readAllBytes(file.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The 300 ms delay lets closeOfficeView run before the PDF has arrived.
        server.createContext("/late.pdf", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
                // answer at once
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            open("http://127.0.0.1:" + server.getAddress().getPort() + "/late.pdf", "late.pdf");
            host.call(MODULE + "closeOfficeView", new JSONObject());
            host.waitFor(1500);
            // After the late PDF arrives, no rl_pdf view is added back.
            assertNull(host.find("@id/rl_pdf", 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void closeOfficeViewRemovesTheViewOnceAndAMissingFileShowsNothing() throws Exception {
        // A missing local file leaves no text view, but the text list itself is still shown.
        open(new File(dir, "missing.txt").getPath(), "missing.txt");
        assertNull(shownText());
        assertTrue(host.find("@id/recycler_txt", 0).isShown());
        host.call(MODULE + "closeOfficeView", new JSONObject());
        assertNull(host.find("@id/recycler_txt", 0));
        // A second close, with the view already gone, is called again.
        host.call(MODULE + "closeOfficeView", new JSONObject());
        // The host logged nothing through both opens and closes, so the extra close reports
        // nothing.
        assertTrue(host.lines.isEmpty());
    }
}

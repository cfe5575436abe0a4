/*
 * Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer and its Page, which Robolectric
 * cannot run): a Robolectric shadow that opens the document from the file descriptor it is given with
 * Apache PDFBox and renders each page into the Bitmap it is given (through a java.awt image). ApiHost and
 * the tests that show PDFs declare it: @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class}).
 */
package com.uzmap.pkg.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the renderer owns the descriptor (closed with it); Android reads it whole, as PDFBox does here
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        this.input = input;
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= getPageCount()) throw new IllegalArgumentException("Invalid page index");
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{real, index});
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;
        private PDPage page;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
            page = this.renderer.document.getPage(index);
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        /** In points (1/72 inch), the page turned as it is shown. */
        @Implementation
        protected int getWidth() {
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }

        /** Draws the page over the bitmap: through the transform, else stretched over the clip (or the whole bitmap). */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) throws IOException {
            int w = destination.getWidth(), h = destination.getHeight();
            Rect area = clip != null ? clip : new Rect(0, 0, w, h);
            AffineTransform at;
            if (transform != null) {
                float[] m = new float[9];
                transform.getValues(m);
                at = new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X], m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]);
            } else {
                at = new AffineTransform((double) area.width() / getWidth(), 0, 0, (double) area.height() / getHeight(), area.left, area.top);
            }
            BufferedImage drawn = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = drawn.createGraphics();
            g.setBackground(new java.awt.Color(0, 0, 0, 0));
            g.clipRect(area.left, area.top, area.width(), area.height());
            g.transform(at);
            new PDFRenderer(renderer.document).renderPageToGraphics(index, g);
            g.dispose();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            out.setRGB(0, 0, w, h, pixels, 0, w);
            Graphics2D over = out.createGraphics();
            over.drawImage(drawn, 0, 0, null);
            over.dispose();
            out.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}

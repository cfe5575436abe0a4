/*
 * Stand-in (small replacement) for the PDF page view library's PDFRecyclerAdapter: one item per page
 * of a PDF file, each page rendered with android.graphics.pdf.PdfRenderer into an ImageView.
 */
package com.pdfviewpager.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pdfviewpager.library.adapter.NullPdfErrorHandler;

import java.io.File;

public class PDFRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Pages kept rendered on each side of the first shown one. */
    private static final int KEEP = 2;
    private final Context context;
    private PdfRenderer renderer;
    private final SparseArray<Bitmap> pages = new SparseArray<>();

    public PDFRecyclerAdapter(Context context, String pdfPath, NullPdfErrorHandler handler) {
        this.context = context;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception | LinkageError e) { // LinkageError: PdfRenderer's native side under Robolectric
            Log.e("PDFRecyclerAdapter", "cannot open " + pdfPath, e);
        }
        handler.completeLoading();
    }

    @Override
    public int getItemCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setAdjustViewBounds(true);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(page(position));
    }

    /** Keeps the pages near the first shown one rendered and lets the others go. */
    public void upDataImage(int first) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - first) > KEEP) {
                pages.removeAt(i);
            }
        }
        notifyItemRangeChanged(Math.max(0, first - KEEP), KEEP * 2 + 1);
    }

    private Bitmap page(int index) {
        Bitmap bitmap = pages.get(index);
        if (bitmap == null) {
            PdfRenderer.Page page = renderer.openPage(index);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pages.put(index, bitmap);
        }
        return bitmap;
    }
}

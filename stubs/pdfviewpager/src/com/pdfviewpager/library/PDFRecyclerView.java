/*
 * Stand-in (small replacement) for the PDF page view library's PDFRecyclerView: a vertical list of
 * the pages of one PDF file (the pages come from PDFRecyclerAdapter).
 */
package com.pdfviewpager.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PDFRecyclerView extends RecyclerView {

    public PDFRecyclerView(Context context, String pdfPath) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }
}

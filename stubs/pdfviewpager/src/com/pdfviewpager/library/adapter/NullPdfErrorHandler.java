/*
 * Stand-in (small replacement) for the PDF page view library's NullPdfErrorHandler: the handler that
 * PDFRecyclerAdapter tells when it has finished loading a document. Does nothing itself.
 */
package com.pdfviewpager.library.adapter;

public class NullPdfErrorHandler {

    /** The document was opened (or could not be), so loading is over. */
    public void completeLoading() {
    }
}

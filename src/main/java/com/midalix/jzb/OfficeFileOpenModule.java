/*
 * Shows a document inside the current window at a caller-given position and size, and removes it
 * again on request. openFile inflates one layout and picks a path by file name: PDFs are
 * downloaded through RequestUtils and drawn page by page in a PDFRecyclerView, while other files
 * go to an OfficeWebView, where ppt and other office names are wrapped in an online viewer URL and
 * txt files are downloaded and split into chunks for a RecyclerView. mView holds the one inserted
 * view; closeOfficeView nulls it, and the asynchronous callbacks check for null before touching
 * the layout. The static fileName is overwritten on every open.
 */
package com.midalix.jzb;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pdfviewpager.library.PDFRecyclerAdapter;
import com.pdfviewpager.library.PDFRecyclerView;
import com.pdfviewpager.library.adapter.NullPdfErrorHandler;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

public class OfficeFileOpenModule extends UZModule {

    /**
     * Static, so every instance shares it, and each openFile call replaces it.
     */
    public static String fileName;
    /**
     * Root of the inflated layout, set by openFile and nulled by closeOfficeView; download
     * callbacks may arrive after closing, which is why they test it for null.
     */
    private View mView;
    public static boolean isInitTBS = false;
    public static boolean initX5Success = false;
    /**
     * First visible PDF page last sent to upDataImage; it starts at 0, so settling on page 0
     * triggers no call.
     */
    private int position = 0;
    /**
     * Assigned only on the non-PDF path; closeOfficeView calls onDestroy on it when it is set.
     */
    private OfficeWebView webView;

    public OfficeFileOpenModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    /**
     * Reads filePath, fileName and a frame given in dp as x, y, w and h, builds the viewer for the
     * file type, then inserts the whole layout into the window.
     */
    public void jsmethod_openFile(final UZModuleContext moduleContext) {
        final Context context = moduleContext.getContext();
        String path = moduleContext.optString("filePath");
        fileName = moduleContext.optString("fileName");
        // Converts dp to pixels, e.g. x = 10 on a density 2 screen gives 20 px.
        int x = dip2px(context, moduleContext.optInt("x"));
        int y = dip2px(context, moduleContext.optInt("y"));
        int w = dip2px(context, moduleContext.optInt("w"));
        int h = dip2px(context, moduleContext.optInt("h"));
        // Inflated without a parent, because insertViewToCurWindow later attaches it with its own
        // layout params.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_office, null, false);
        // Lower-cased so ".PDF" matches too; the checks use contains, so a name holding ".pdf"
        // anywhere takes the PDF branch.
        final String extLowName = fileName.toLowerCase();
        // Fills the parent; on the web path its margins are adjusted per type below, and at the
        // end a separate object replaces it for the outer view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = mView.findViewById(R.id.rl_pdf);
        if(extLowName.contains(".pdf")){
            rl.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
            // An empty click listener makes the view clickable, so taps are consumed here instead
            // of reaching views underneath.
            mView.setOnClickListener(view -> {

            });
            // The download reports progress through upProgress and hands over the local file path
            // through success.
            RequestUtils.getInstance().handlerNetRequestPostFile(moduleContext.getContext(), path, fileName, new RequestUtils.RequestCallback() {
                @Override
                public void success(String pdfPath) {
                    final PDFRecyclerView pdfView = new PDFRecyclerView(moduleContext.getContext(), pdfPath);
                    pdfView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    // The adapter calls completeLoading once rendering finishes, which hides the
                    // loading overlay unless the view was already closed.
                    final PDFRecyclerAdapter adapter = new PDFRecyclerAdapter(context, pdfPath, new NullPdfErrorHandler() {
                        @Override
                        public void completeLoading() {
                            if(mView!=null){
                                mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                            }
                        }
                    });
                    pdfView.setAdapter(adapter);
                    pdfView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // 0 and 1 are the idle and dragging states; settling (2) is ignored,
                            // so the visible page is only refreshed when scrolling stops or a drag
                            // starts.
                            if(newState == 0 || newState == 1){
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                if(layoutManager instanceof LinearLayoutManager){
                                    int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                    // E.g. scrolling from page 0 until page 3 is first visible
                                    // stores 3 and calls upDataImage(3); a later idle state still
                                    // on page 3 makes no call.
                                    if(position!=first){
                                        position = first;
                                        adapter.upDataImage(first);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    });
                    rl.addView(pdfView);

                }

                @Override
                public void upProgress(int progress) {
                    if(mView==null){
                        return;
                    }
                    ProgressBar progressId = mView.findViewById(R.id.progress_id);
                    progressId.setProgress(progress);
                    // At 100 the download is done but the view is not yet shown, so the label
                    // switches to a waiting message.
                    if(progress == 100){
                        TextView tvProgress = mView.findViewById(R.id.tv_progress);
                        tvProgress.setText("加载中，请稍等");
                    }
                }
            });

        } else {
            // ppt names use the viewer's view page and other office names its embed page; txt
            // keeps the plain path, which loadURL downloads itself.
            if(extLowName.contains(".ppt")){
                //ppt
                path = "https://view.officeapps.live.com/op/view.aspx?src="+path;
            } else if(extLowName.contains(".txt")){
                //txt
            } else {
                path = "https://view.officeapps.live.com/op/embed.aspx?src="+path;
            }

            webView = mView.findViewById(R.id.web_view);


            // For txt the loading overlay stays up until loadURL's callback hides it after the
            // text is read.
            if(extLowName.contains(".txt")){
                mView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);

            } else if(extLowName.contains(".ppt")){
                // The mask is shown over the ppt viewer, and its empty click listener consumes
                // taps on it.
                View v = mView.findViewById(R.id.ppt_mask);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(v1 -> {

                });
            }
            // Negative margins push the web view past its parent's edge and crop that strip; e.g.
            // -30 dp at density 3 gives -89 px, since the int cast truncates -89.5 toward zero.
            if(extLowName.contains(".ppt")){
                params.topMargin = dip2px(context, -30);
            } else if(extLowName.contains(".txt")){
                params.topMargin = 0;
            } else if(extLowName.contains(".xls")){
                params.bottomMargin = dip2px(context, -30);
            } else if(extLowName.contains(".doc") || extLowName.contains(".rtf")){
                params.bottomMargin = dip2px(context, -30);
            } else {
                params.topMargin = dip2px(context, -40);
            }
            webView.setLayoutParams(params);
            // Only the txt path calls this back; the text is cut into 5000-character pieces so the
            // list adapter gets moderate items instead of one huge string.
            webView.loadURL(path, fileName, mView, s -> {
                if(mView!=null){
                    RecyclerView recyclerView = mView.findViewById(R.id.recycler_txt);
                    recyclerView.setVisibility(View.VISIBLE);
                    TxtAdapter txtAdapter = new TxtAdapter(context);
                    recyclerView.setAdapter(txtAdapter);
                    List<String> list = new ArrayList<>();
                    int lenght = s.length();  // 总长度

                    // E.g. 12001 characters gives ceil(2.4) = 3 pieces: 0–5000, 5000–10000 and
                    // 10000–12001; an empty text gives 0 pieces and an empty list.
                    int size = (int) Math.ceil(lenght / (double) (5000));  // 可以分成的小段数量
                    int offset = 0;   // 当前的偏移量
                    for (int i = 0; i < size; i++) {
                        // 将字符串顺序切分成多个小段
                        list.add(s.substring(offset, (Math.min(offset + 5000, lenght))));
                        offset += 5000;
                    }
                    txtAdapter.setData(list);
                }
            });
        }

        // A width or height of 0 becomes -1, the value of MATCH_PARENT, so an omitted size fills
        // the parent.
        if(w==0){
            w = -1;
        }
        if(h==0){
            h = -1;
        }
        // The frame's x and y become left and top margins of the outer view.
        params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        insertViewToCurWindow(mView, params);
    }


    /**
     * Removes the view and nulls mView, so callbacks still pending find null and skip their UI
     * updates; the web view's history, cache and form data are cleared.
     */
    public void jsmethod_closeOfficeView(final UZModuleContext moduleContext){
        if(mView!=null){
            removeViewFromCurWindow(mView);
            mView = null;
            if(webView!=null){
                webView.onDestroy();
            }
        }
    }


    /**
     * Multiplies by the screen density and adds 0.5 before the int cast to round positive values,
     * e.g. 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

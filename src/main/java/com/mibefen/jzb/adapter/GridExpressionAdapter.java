/*
 * Binds a list of emoji entries to grid cells for a chat expression panel, reusing cell views
 * through a ViewHolder kept in each view's tag. Position 0 always shows a fixed add drawable, and
 * every other cell loads its picture with Glide, preferring the local file path and falling back
 * to the remote URL. Entries whose remote URL contains "gif" are shown as a still bitmap through
 * changeGifToPicture. A separate popup helper shows a larger, animated preview positioned relative
 * to a tapped view.
 */
package com.mibefen.jzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mibefen.jzb.R;
import com.mibefen.jzb.bean.UserMultiResponse.EmojisDTO;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GridExpressionAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up after the
	 * next notifyDataSetChanged; index 0 belongs to the add cell.
	 */
	private ArrayList<EmojisDTO> mPathList;

	private int mPageNum;

	private KeyClickListener mListener;

	public interface KeyClickListener {

		public abstract void onItemClick(int position, String localUrl, String fileUrl, String name);
	}

	private PopupWindow popupWindow;
	private ImageView face_img;
	private GridViewWithHeaderAndFooter grid;

	public GridExpressionAdapter(Context context, ArrayList<EmojisDTO> pathList, int pageNum, KeyClickListener listener,GridViewWithHeaderAndFooter grid) {
		mContext = context;
		mPathList = pathList;
		mPageNum = pageNum;
		mListener = listener;
		this.grid = grid;
	}

	/**
	 * Stored as the cell's tag so a recycled convertView can skip the findViewById lookup.
	 */
	static class ViewHolder {
		ImageView imageView;

	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the entry's remote URL string, not the EmojisDTO itself.
		return mPathList.get(position).fileUrl;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPageNumber() {
		return mPageNum;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(UZResourcesIDFinder.getResLayoutID("mo_jzbchatbox_expression_item"), null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("item"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String name = mPathList.get(position).name;
		final String localUrl = mPathList.get(position).localUrl;
		final String fileUrl = mPathList.get(position).fileUrl;
		// 第一项是添加按钮
		if(position==0){
			// Cancels any Glide request still pending on a recycled view, so a late image from the
			// cell's previous position cannot replace the add icon.
			Glide.with(mContext).clear(viewHolder.imageView);
			viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expression_add));
		}else {
			if(!TextUtils.isEmpty(localUrl)){
				// The gif test reads fileUrl even when the local path is set, so a gif entry is
				// fetched from its remote URL as a still frame while other entries load from the
				// local file.
				if(fileUrl.contains("gif")){
					changeGifToPicture(fileUrl,viewHolder.imageView);
				}else {
					RequestOptions requestOptions = new RequestOptions()
							.placeholder(R.drawable.default_error)
							.error(R.drawable.default_error).centerCrop();
					Glide.with(mContext).load(new File(localUrl)).apply(requestOptions).into(viewHolder.imageView);
				}
			}else if(!TextUtils.isEmpty(fileUrl)){
				if(fileUrl.contains("gif")){
					changeGifToPicture(fileUrl,viewHolder.imageView);
				}else {
					RequestOptions requestOptions = new RequestOptions()
							.placeholder(R.drawable.default_error)
							.error(R.drawable.default_error).centerCrop();
					Glide.with(mContext).load(fileUrl).apply(requestOptions).into(viewHolder.imageView);
				}

			}
		}

		return convertView;
	}

	/**
	 * asBitmap decodes only one frame, so an animated gif appears as a static picture, and the
	 * placeholder and error drawables cover both loading and failure.
	 */
	public void changeGifToPicture(String url, ImageView imageView){
		RequestOptions requestOptions = new RequestOptions()
				.error(R.drawable.default_error)
				.placeholder(R.drawable.default_error);
		Glide.with(mContext)
				.asBitmap()//强制Glide返回一个Bitmap对象
				.load(url)
				.apply(requestOptions)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						// The custom setResource sets the decoded bitmap directly on the captured
						// ImageView.
						BitmapDrawable gifDrawable=new BitmapDrawable(resource);
						imageView.setImageDrawable(gifDrawable);
					}
				});
	}

	private void showWindDowAbove(View view, final String localurl, final String fileUrl) {
			View expand_view = LayoutInflater.from(mContext).inflate(R.layout.expression_popupwindow, null);
			// The popup and face_img are created on the first call only; later calls reuse them,
			// so the layout inflated just above is used only that first time.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(expand_view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_blue_r));

				face_img = (ImageView) expand_view.findViewById(R.id.expand_img);
			}

		if(!TextUtils.isEmpty(localurl)){
			// Here the check is endsWith rather than contains, and asGif keeps the animation;
			// DiskCacheStrategy.DATA caches the original source bytes.
			if(localurl.endsWith("gif")){
				RequestOptions requestOptions = new RequestOptions()
						.error(R.drawable.default_error).diskCacheStrategy(DiskCacheStrategy.DATA);
				Glide.with(mContext).asGif().load(new File(localurl)).apply(requestOptions).into(face_img);
			}else {
				RequestOptions requestOptions = new RequestOptions()
						.error(R.drawable.default_error);
				Glide.with(mContext).load(new File(localurl)).apply(requestOptions).into(face_img);
			}

		}else {
			if(fileUrl.endsWith("gif")){
				RequestOptions requestOptions = new RequestOptions()
						.error(R.drawable.default_error).diskCacheStrategy(DiskCacheStrategy.DATA);
				Glide.with(mContext).asGif().load(fileUrl).apply(requestOptions).into(face_img);
			}else {
				RequestOptions requestOptions = new RequestOptions()
						.error(R.drawable.default_error);
				Glide.with(mContext).load(fileUrl).apply(requestOptions).into(face_img);
			}
		}

			//显示PopupWindow
			int[] location=new int[2];
			view.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
			int y=location[1];
			int x=location[0];
			// With NO_GRAVITY the coordinates are absolute on screen, so the popup is shifted left
			// and up from the view's top-left corner; a view at (400, 1200) puts the popup at
			// (155, 400).
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x-245, y-800);
	}

	public File getTempFile(Context context, String url) {
		File file = null;
		try {
			// The URL's last path segment becomes the file-name prefix and a null suffix gives
			// ".tmp", so "e/smile.png" yields something like smile.png1234.tmp in the cache dir;
			// null is returned if creation throws IOException.
			file = File.createTempFile(Uri.parse(url).getLastPathSegment(), null, context.getCacheDir());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}

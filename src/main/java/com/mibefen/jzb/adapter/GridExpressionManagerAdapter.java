/*
 * Drives the same emoji grid as GridExpressionAdapter, adding a manager mode in which each cell
 * except the add cell at position 0 shows a checkbox. Selection lives in each EmojisDTO's
 * isChecked flag on the caller's list, which this adapter mutates directly. setManager switches
 * the mode and rebinds the grid. Image taps are reported through onItemClick, and checkbox-area
 * taps flip the flag and are reported through onItemManagerClick.
 */
package com.mibefen.jzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mibefen.jzb.R;
import com.mibefen.jzb.bean.UserMultiResponse.EmojisDTO;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.File;
import java.util.ArrayList;

public class GridExpressionManagerAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<EmojisDTO> mPathList;

	private int mPageNum;

	/**
	 * Starts false, so no checkboxes appear until setManager(true) is called.
	 */
	private boolean mIsManager;

	private KeyClickListener mListener;

	public interface KeyClickListener {

		public abstract void onItemClick(int position, String localUrl, String fileUrl);

		public abstract void onItemManagerClick(boolean isChecked, EmojisDTO item);
	}

	public GridExpressionManagerAdapter(Context context, ArrayList<EmojisDTO> pathList, int pageNum, KeyClickListener listener) {
		mContext = context;
		mPathList = pathList;
		mPageNum = pageNum;
		mListener = listener;
	}

	static class ViewHolder {
		ImageView imageView;
		LinearLayout checkbox_ll;
		CheckBox checkbox;
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public String getItem(int position) {
		return mPathList.get(position).fileUrl;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPageNumber() {
		return mPageNum;
	}

	/**
	 * Rebinding every cell matters here. Leaving manager mode clears isChecked on every item, and
	 * the listener is not told.
	 */
	public void setManager(boolean isManager) {
		mIsManager = isManager;
		if (!isManager) {
			for (EmojisDTO e : mPathList) {
				e.isChecked = false;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listeners created below act on this position's entry,
		// even after the view is recycled for another one.
		final EmojisDTO item = mPathList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(UZResourcesIDFinder.getResLayoutID("mo_jzbchatbox_expression_manager_item"), null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("item"));
			viewHolder.checkbox_ll = (LinearLayout) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("checkbox_ll"));
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("expression_checkbox"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String name = item.name;
		final String localUrl = item.localUrl;
		final String fileUrl = item.fileUrl;

		// The anonymous listeners need an effectively final reference, and viewHolder is
		// reassigned above.
		final ViewHolder viewHolder2 = viewHolder;

		// 第一项是添加按钮，不可选中
		if(position==0){
			Glide.with(mContext).clear(viewHolder2.imageView);
			viewHolder2.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expression_add));
			viewHolder2.checkbox_ll.setVisibility(View.GONE);
		}else {
			if (mIsManager) {
				viewHolder2.checkbox_ll.setVisibility(View.VISIBLE);
				viewHolder2.checkbox.setChecked(item.isChecked);
			} else {
				viewHolder2.checkbox_ll.setVisibility(View.GONE);
				item.isChecked = false;
				viewHolder2.checkbox.setChecked(false);
			}
			if (!TextUtils.isEmpty(localUrl)) {
				// Unlike the other adapter, the gif test first checks that fileUrl is non-empty; a
				// gif with a local path is still loaded from its remote URL as a still frame.
				if(!TextUtils.isEmpty(fileUrl)&& fileUrl.contains("gif")){
					changeGifToPicture(fileUrl,viewHolder2.imageView);
				}else {
					RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_error)
							.error(R.drawable.default_error).centerCrop();
					Glide.with(mContext).load(new File(localUrl)).apply(requestOptions).into(viewHolder2.imageView);
				}

			}else {
			if(!TextUtils.isEmpty(fileUrl)&& fileUrl.contains("gif")){
				changeGifToPicture(fileUrl,viewHolder2.imageView);
			}else {
					RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.default_error)
							.error(R.drawable.default_error);
					Glide.with(mContext).load(fileUrl).apply(requestOptions).into(viewHolder2.imageView);
				}

			}
		}

		// Listeners are replaced on every bind because a recycled view must report its current
		// position and item; tapping the add cell reports position 0.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(position, item.localUrl,item.fileUrl);
			}
		});

		viewHolder.checkbox_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before isChecked flips, so inside the callback the flag
				// still holds the old value, for example true while the callback receives false.
				if(item.isChecked){
					mListener.onItemManagerClick(false,item);
					item.isChecked = false;
					viewHolder2.checkbox.setChecked(false);
				}else {
					mListener.onItemManagerClick(true,item);
					item.isChecked = true;
					viewHolder2.checkbox.setChecked(true);
				}

			}
		});
		return convertView;
	}

	/**
	 * Produces the same single-frame gif loading as in GridExpressionAdapter.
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
						BitmapDrawable gifDrawable=new BitmapDrawable(resource);
						imageView.setImageDrawable(gifDrawable);
					}
				});
	}
}

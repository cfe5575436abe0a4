/*
 * Shows the companies the current user can choose for the current project and returns the picked
 * one to the caller. getContractList posts the user and project ids as JSON. Its response builds
 * comInfoDataArr with the user's own company first, then posts message 0 to handler, which binds
 * the list and sets the click listener. Clicking a row sends its name and id back with RESULT_OK
 * and closes the screen.
 */
package com.ixnevex.jzb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ez.stream.JsonUtils;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.adapter.ContComListAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetContComList;
import com.ixnevex.jzb.bean.response.ContComInfoData;
import com.ixnevex.jzb.bean.response.ContComListResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 单位选择页
 */
public class SelectContractComActivity extends BaseActivity {

	ListView list_view;
	private ContComListAdapter comListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_com_page);
		initView();
		getContractList();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("单位选择");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		list_view = (ListView) findViewById(R.id.list_view);
	}

	/**
	 * 查询集合
	 */
	private void getContractList() {
		GetContComList getContComList = new GetContComList();
		getContComList.setUserId(Const.getUserId(context));
		getContComList.setProjId(Const.getProjId(context));

		// The request travels as the JSON body of the POST to a fixed URL.
		String json = JsonUtils.toJson(getContComList);
		LogUtil.d("getContractList==", json);
		OkHttpUtils//
				.postString()//
				.url(Const.getGetContComListUrl(context)) //
				.addHeader("token", Const.getToekn(context))//
				.mediaType(MediaType.parse("application/json; charset=utf-8")) //
				.content(json) //
				.build()//
				.connTimeOut(10000).execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						showLoading("加载中...", false);
					}

					@Override
					public void onAfter(int id) {
						dismissLoading();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						LogUtil.d("getContractList==", e.toString());
						// Passes "finish" to showError; on the response path the list is shown
						// even when the code reports failure.
						showError(e, "finish");
					}

					@Override
					public void onResponse(String response, int id) {
						LogUtil.d("OK_getContractList", response);
						Gson g = new Gson();
						ContComListResponse contComListResponse = g.fromJson(response, ContComListResponse.class);
						// Rebuilt on every response, so the own-company row appears exactly once.
						comInfoDataArr = new ArrayList<ContComInfoData>();
						// 先将企业选项添加进来
						ContComInfoData comInfoData = new ContComInfoData();
						// Filled from stored values rather than the server, so this row is present
						// even when the response carries an error code.
						comInfoData.setComId(Const.getComId(context));
						comInfoData.setComName(Const.getComName(context));
						comInfoDataArr.add(comInfoData);

						// A code other than "30000" is not reported; the list then holds only the
						// own-company row.
						if ("30000".equals(contComListResponse.getCode())) {
							ArrayList<ContComInfoData> data = contComListResponse.getList();
							comInfoDataArr.addAll(data);
						}
						// Sent whether or not the server returned a list, so the screen shows at
						// least one row after any parsed response.
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Filled by onResponse and read by the handler; null until the first response arrives.
	 */
	private ArrayList<ContComInfoData> comInfoDataArr;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				comListAdapter = new ContComListAdapter(context);
				comListAdapter.setListData(comInfoDataArr);
				/* 设置ListView适配器 */
				list_view.setAdapter(comListAdapter);
				comListAdapter.notifyDataSetChanged();

				// 点击选中ListView的item
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// No offset is applied here: the position maps straight to the adapter
						// row, and index 0 is the user's own company.
						ContComInfoData contComInfoData = (ContComInfoData) comListAdapter.getItem(position);
						Intent intent = new Intent();
						intent.putExtra("comName", contComInfoData.getComName());
						intent.putExtra("comId", contComInfoData.getComId());
						SelectContractComActivity.this.setResult(RESULT_OK, intent);
						SelectContractComActivity.this.finish();
						SelectContractComActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});
			}
		}
	};

}

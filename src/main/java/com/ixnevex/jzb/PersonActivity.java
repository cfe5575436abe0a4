/*
 * Lets the user pick several people from a paged, searchable list fetched from the server, then
 * returns the picks to the calling activity. getMyAuthedUserList sends the current keyword and
 * page. Its response fills data and posts message 1 to handler, which builds or extends the
 * adapter and re-checks rows that match earlier picks. Item clicks keep chooseUserId,
 * chooseUserName and personDataList in step. The confirm button joins the first two with commas
 * and serializes the third as JSON into the result intent. A new search or a refresh resets mPage
 * to 1 and replaces data before the next request.
 */
package com.ixnevex.jzb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.videogo.widget.XListView;
import com.ixnevex.jzb.adapter.PersonListAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetMyAuthedUserList;
import com.ixnevex.jzb.bean.response.PersonDataInfo;
import com.ixnevex.jzb.bean.response.UserInfoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import widget.IconTextView;

public class PersonActivity extends BaseActivity {

	XListView person_xlv;
	EditText search_et;
	/**
	 * Last keyword sent to the server; a search issues a new request only when the field text
	 * differs from it.
	 */
	private String keyWord = "";
	/**
	 * 1-based page number sent with each request; page 1 decides whether the adapter is rebuilt or
	 * appended to.
	 */
	private int mPage = 1;
	private PersonListAdapter personListAdapter;
	/**
	 * Page size sent to the server, also used by onLoadMore to judge whether a further page can
	 * exist.
	 */
	private static final int mRows = 20;

	IconTextView clear_btn;
	Button search_btn;
	Button person_btn;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.person_btn) {
				Intent intent = new Intent();
				// The click handler keeps both lists in the same order, so the nth name and nth id
				// in these strings belong to the same person; an empty selection gives empty
				// strings.
				String nameList = listToString(chooseUserName, ",");
				String idList = listToString(chooseUserId, ",");
				intent.putExtra("nameList", nameList);
				intent.putExtra("idList", idList);
				// The selected records travel as a Gson-serialized UserInfoResponse, so the caller
				// can rebuild them with the same class.
				UserInfoResponse userInfoResponse = new UserInfoResponse();
				userInfoResponse.setData(personDataList);
				Gson g = new Gson();
				intent.putExtra("userInfoResponseString", g.toJson(userInfoResponse));

				PersonActivity.this.setResult(RESULT_OK, intent);
				PersonActivity.this.finish();
				PersonActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			} else if (v.getId() == R.id.clear_btn) {
				search_et.clearFocus();
				search_et.setText("");
			} else if (v.getId() == R.id.search_btn) {
				search_et.clearFocus();
				// An empty field means the button was acting as cancel, so it is hidden rather
				// than used to search.
				if (search_et.getText().length() == 0) {
					search_btn.setVisibility(View.GONE);
				}
				// Searching the same keyword again does nothing; a new keyword restarts at page 1
				// with a fresh list so results from the old search are not mixed in.
				if (!keyWord.equals(search_et.getText().toString())) {
					keyWord = search_et.getText().toString();
					mPage = 1;
					data = new ArrayList<PersonDataInfo>();
					getMyAuthedUserList();

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person);
		initView();
		getMyAuthedUserList();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("人员选择");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		person_xlv = (XListView) findViewById(R.id.person_xlv);
		// Only loading further pages is offered; pull-to-refresh is off, though onRefresh still
		// resets to page 1 when called.
		person_xlv.setPullRefreshEnable(false);
		person_xlv.setPullLoadEnable(true);
		person_xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				data = new ArrayList<PersonDataInfo>();
				getMyAuthedUserList();
			}

			@Override
			public void onLoadMore() {
				mPage += 1;
				// Requests the next page only if every earlier page came back full: after page 1
				// returns 20 rows, mPage becomes 2 and 20 >= 20 lets the request go; if page 1
				// returned 15, then 15 < 20 and the no-more toast is shown instead.
				if (data.size() >= (mPage - 1) * mRows) {
					getMyAuthedUserList();
				} else {
					Toast.makeText(context, getText(R.string.xlistview_footer_no_more), Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			}
		});

		person_btn = (Button) findViewById(R.id.person_btn);
		person_btn.setOnClickListener(clickListener);
		clear_btn = (IconTextView) findViewById(R.id.clear_btn);
		search_btn = (Button) findViewById(R.id.search_btn);
		clear_btn.setOnClickListener(clickListener);
		search_btn.setOnClickListener(clickListener);

		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("请输入搜索用户");
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field reveals the search button; the search handler hides it again
				// when the field is empty.
				if (hasFocus)
					search_btn.setVisibility(View.VISIBLE);
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The same button acts as search or cancel depending on whether there is text, and
				// the clear icon shows only when there is something to clear.
				if (search_et.getText().length() > 0) {
					search_btn.setText(getResources().getText(R.string.text_search));
					search_btn.setTextColor(getResources().getColor(R.color.bg_blue));
					clear_btn.setVisibility(View.VISIBLE);
				} else {
					search_btn.setText(getResources().getText(R.string.text_cancel));
					search_btn.setTextColor(getResources().getColor(R.color.common_text));
					clear_btn.setVisibility(View.GONE);
				}
			}

		});

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * 查询集合
	 */
	private void getMyAuthedUserList() {
		GetMyAuthedUserList getMyAuthedUserList = new GetMyAuthedUserList();
		// The department is sent empty; company, project and user come from values that Const
		// reads for this context.
		getMyAuthedUserList.setDepartid("");
		getMyAuthedUserList.setComid(Const.getComId(context));
		getMyAuthedUserList.setKeyword(keyWord);
		getMyAuthedUserList.setPage(mPage);
		getMyAuthedUserList.setRows(mRows);
		getMyAuthedUserList.setProjid(Const.getProjId(context));
		getMyAuthedUserList.setUserid(Const.getUserId(context));

		// The serialized request is appended to the URL and the POST body is empty, so the
		// parameters travel in the URL rather than the body.
		String json = getMyAuthedUserList.toString();
		Log.d("GetMyAuthedUserList==", Const.getGetPersonListUrl(context) + json);
		OkHttpUtils//
				.postString()//
				.url(Const.getGetPersonListUrl(context) + json) //
				.addHeader("token", Const.getToekn(context))//
				.mediaType(MediaType.parse("application/json; charset=utf-8")) //
				.content("") //
				.build()//
				.connTimeOut(15000).execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						showLoading("加载中...", false);
					}

					@Override
					public void onAfter(int id) {
						// Clears both the loading dialog and the list's load-more footer once the
						// request ends.
						dismissLoading();
						stopLoad();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						showError(e, "");
						Log.d("GetMyAuthedUserList==", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("OK_getMyAuthedUserList", response);
						Gson g = new Gson();
						UserInfoResponse userInfoResponse = g.fromJson(response, UserInfoResponse.class);
						// Only code "30000" counts as success; any other code shows the server
						// message in an alert passed "finish".
						if ("30000".equals(userInfoResponse.getCode())) {
							personDataInfos = userInfoResponse.getData();

							if (personDataInfos == null || "".equals(personDataInfos.toString())
									|| personDataInfos.size() <= 0) {
								// An empty first page hides the list and shows the no-data view;
								// an empty later page only shows a toast and leaves the list as it
								// was.
								if (mPage == 1) {
									person_xlv.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
								} else {
									/* 没有数据 */
									Toast.makeText(context, getText(R.string.xlistview_footer_no_more),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								if (mPage == 1) {
									// Rows from later pages are not added to data here; the
									// handler appends them to the adapter from personDataInfos
									// instead.
									data.addAll(personDataInfos);
								}
								findViewById(R.id.ll_noData).setVisibility(View.GONE);
								person_xlv.setVisibility(View.VISIBLE);
								// The handler's message 1 reads mPage, data and personDataInfos as
								// they were set just above.
								handler.sendEmptyMessage(1);
							}
						} else {
							showAlert("温馨提示", userInfoResponse.getMsg(), "finish");
						}
					}
				});
	}

	/**
	 * Rows from the latest response; the handler appends them to the adapter on pages after the
	 * first.
	 */
	private ArrayList<PersonDataInfo> personDataInfos;
	private ArrayList<PersonDataInfo> data = new ArrayList<PersonDataInfo>();
	// 用于记录总共选择了哪些人的idList
	private ArrayList<String> chooseUserName = new ArrayList<String>();
	/**
	 * Parallel to chooseUserName: index i in both lists refers to the same picked person.
	 */
	private ArrayList<String> chooseUserId = new ArrayList<String>();
	/**
	 * Full records of the picked people; they persist across searches and are used to re-check
	 * matching rows whenever a list is shown again.
	 */
	private ArrayList<PersonDataInfo> personDataList = new ArrayList<PersonDataInfo>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mPage == 1) {
					// A first page gets a new adapter over data, so rows from an earlier search
					// disappear.
					personListAdapter = new PersonListAdapter(context);
					personListAdapter.setListData(data);
					person_xlv.setAdapter(personListAdapter);

					// Restores check marks for people picked in earlier searches, matching by JSON
					// content because each response yields new objects.
					for (int i = 0; i < personDataList.size(); i++) {
						PersonDataInfo person = personDataList.get(i);
						int index = arrayIndexOf(data, person);
						if (index >= 0) {
							personListAdapter.getIsSelected().put(index, true);
						}
					}
					personListAdapter.notifyDataSetChanged();

				} else {
					personListAdapter.addList(personDataInfos);

					for (int i = 0; i < personDataList.size(); i++) {
						PersonDataInfo person = personDataList.get(i);
						int index = arrayIndexOf(data, person);
						if (index >= 0) {
							personListAdapter.getIsSelected().put(index, true);
						}
					}

				}

				// Clicking a row toggles its checkbox and adds that person to, or removes them
				// from, all three selection lists.
				person_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Log.d("onItemClick", "position=" + position);
						PersonListAdapter.ViewHolder holder = (PersonListAdapter.ViewHolder) v.getTag();
						holder.person_lv_icb.toggle(); // 切换checkbox勾选状态
						// 记录当前条目的选中状态，position减去列表头的位置
						HashMap<Integer, Boolean> isSelected = personListAdapter.getIsSelected();
						isSelected.put(position - 1, holder.person_lv_icb.isChecked());
						PersonDataInfo personDataInfo = (PersonDataInfo) personListAdapter.getItem(position - 1);
						// For a person already chosen, the name is removed by the id's index
						// before the id itself is deleted, since that index is unavailable
						// afterwards; personDataList.remove matches by PersonDataInfo equality.
						if (chooseUserId.contains(personDataInfo.getUserid())) {
							int nameIndex = chooseUserId.indexOf(personDataInfo.getUserid());
							chooseUserName.remove(nameIndex);
							reMoveListItem(chooseUserId, personDataInfo.getUserid());
							personDataList.remove(personDataInfo);
						} else {
							chooseUserId.add(personDataInfo.getUserid());
							chooseUserName.add(personDataInfo.getNickname());
							personDataList.add(personDataInfo);
						}

						Log.d("onItemClick", "chooseUserName=" + chooseUserName + ",  chooseUserId=" + chooseUserId);
					}
				});

			}
		}
	};

	/**
	 * Removes every occurrence of item; stepping i back after a removal rechecks the element that
	 * shifted into slot i. item.equals is called, so item must not be null.
	 */
	private void reMoveListItem(ArrayList<String> arr, String item) {
		for (int i = 0; i < arr.size(); i++) {
			if (item.equals(arr.get(i))) {
				arr.remove(i);
				i--;
			}
		}
	}

	/**
	 * Puts separator between elements but not after the last: [a, b, c] with "," gives "a,b,c"; an
	 * empty list gives an empty string.
	 */
	public String listToString(List list, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sb.append(list.get(i));
			} else {
				sb.append(list.get(i));
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	private void stopLoad() {
		person_xlv.stopRefresh();
		person_xlv.stopLoadMore();
		// Stamps the list header with the current local time as its last refresh time.
		CharSequence c = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
		person_xlv.setRefreshTime(c.toString());
	}

	/**
	 * Returns the index of the first element whose Gson JSON equals item's, so records match by
	 * field values rather than identity; returns -1 if none matches.
	 */
	private int arrayIndexOf(ArrayList<PersonDataInfo> arr, PersonDataInfo item) {

		Gson g = new Gson();
		String s = g.toJson(item);
		for (int i = 0; i < arr.size(); i++) {
			String s1 = g.toJson(arr.get(i));
			if (s.equals(s1)) {
				return i;
			}
		}
		return -1;
	}
}

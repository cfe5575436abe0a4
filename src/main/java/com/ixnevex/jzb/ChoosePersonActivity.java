/*
 * Lets the user pick people from a company's department tree and hands the picks back to the
 * launching screen. onCreate seeds a breadcrumb with a company entry and requests the top-level
 * departments. getDepartList and getUserList post JSON requests through OkHttpUtils and, on a
 * successful response, signal the handler, which builds the department list (message 0) or the
 * person list (message 1). The selection lives in three index-aligned lists that start from the
 * launching intent's extras and change through row taps and the select-all toggle. The submit
 * button returns them as comma-joined strings plus a JSON copy of the records.
 */
package com.ixnevex.jzb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.videogo.widget.HorizontalListView;
import com.videogo.widget.InScrollListView;
import com.ixnevex.jzb.adapter.DepartListAdapter;
import com.ixnevex.jzb.adapter.PersonListAdapter;
import com.ixnevex.jzb.adapter.TitleDepartAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetDepartList;
import com.ixnevex.jzb.bean.request.GetUserList;
import com.ixnevex.jzb.bean.response.DepartInfoData;
import com.ixnevex.jzb.bean.response.DepartListResponse;
import com.ixnevex.jzb.bean.response.PersonDataInfo;
import com.ixnevex.jzb.bean.response.UserInfoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import widget.IconTextView;

public class ChoosePersonActivity extends BaseActivity {

	ScrollView dept_sv;
	HorizontalListView title_dept_hlv;
	InScrollListView dept_lv;
	
	InScrollListView person_lv;
	Button person_btn;
	
	IconTextView clear_btn;
	Button search_btn;
	EditText search_et;
	
	Button right_btn;

	/**
	 * Last submitted search text. It is sent as keywords in every user-list request, and the
	 * search button compares the field against it so an unchanged search sends nothing.
	 */
	private String keyWord = "";
	
	private DepartListAdapter departListAdapter;
	private PersonListAdapter personListAdapter;
	/**
	 * Breadcrumb of the navigation path: index 0 is the company entry, each tapped department is
	 * appended, and tapping an earlier crumb truncates the list back to it.
	 */
	private ArrayList<DepartInfoData> titleDepartList = new ArrayList<DepartInfoData>();
	/**
	 * Id of the department whose sub-departments or users are shown; null means the company root.
	 */
	private String depPid = null;
	private TitleDepartAdapter titleDepartAdapter;
	/**
	 * People from the latest user-list response; row positions in personListAdapter index into
	 * this list.
	 */
	private ArrayList<PersonDataInfo> curUserDataList;
	/**
	 * Departments from the latest department-list response, read by handler message 0.
	 */
	private ArrayList<DepartInfoData> departInfoDataArr;

    /**
     * Shared by the submit, clear, search and select-all buttons; the branch is chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.person_btn) {
				if (chooseUserId.size() > 0) {
					Intent intent = new Intent();
					String nameStr = listToString(chooseUserName, ",");
					String idStr = listToString(chooseUserId, ",");
					intent.putExtra("nameList", nameStr);
					intent.putExtra("idList", idStr);
					UserInfoResponse userInfoResponse = new UserInfoResponse();
					// The records travel as the JSON of a UserInfoResponse under the same key that
					// initView reads, so passing these extras back in restores this selection.
					userInfoResponse.setData(personDataList);
					intent.putExtra("userInfoResponseString", new Gson().toJson(userInfoResponse));
					ChoosePersonActivity.this.setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				} else {
					Toast.makeText(context, "没有选择人员！", 0).show();
				}
			} else if (v.getId() == R.id.clear_btn) {
				search_et.clearFocus();
				search_et.setText("");
			}else if (v.getId() == R.id.search_btn) {
				search_et.clearFocus();
				
				// With empty text the search button hides, and the department list stays visible
				// only at the root, where the breadcrumb holds just the company entry.
				if (0 == search_et.getText().length()) {
					search_btn.setVisibility(View.GONE);
					dept_lv.setVisibility(View.VISIBLE);
					if (titleDepartList.size() > 1) {
						dept_lv.setVisibility(View.GONE);
					}
				} else {
					dept_lv.setVisibility(View.GONE);
				}
				// Only a changed keyword triggers a request. No department and no keyword reloads
				// departments at the root, or all users below it; any other case loads users of
				// depPid filtered by the keyword. Example: at the root, searching "li" calls
				// getUserList(null) with keyword "li".
				if (!keyWord.equals(search_et.getText().toString())) {
					keyWord = search_et.getText().toString();
					if (TextUtils.isEmpty(depPid) && TextUtils.isEmpty(keyWord)) {
						if (titleDepartList.size() > 1) {
							dept_lv.setVisibility(View.GONE);
							getUserList(null);
						} else {
							person_lv.setVisibility(View.GONE);
							depPid = null;
							getDepartList(null);
						}
					} else {
						getUserList(depPid);
					}
				}
			} else if (v.getId() == R.id.btn_catch) {
				// The button label picks the direction. Selecting all appends each current person
				// not already selected (matched by user id) to all three selection lists and
				// checks row i.
				if ("全选".equals(right_btn.getText().toString())) {
					int groupSize = curUserDataList.size();
					for (int i = 0; i < groupSize; i++) {
						PersonDataInfo pdi = curUserDataList.get(i);
			    		pdi.setUserid(pdi.getUserId());
						if (personDataList.size() > 0) {
							int index = arrayIndexOf(personDataList, pdi);
							if (index < 0) {
								chooseUserId.add(pdi.getUserId());
								chooseUserName.add(pdi.getNickname());
								personDataList.add(pdi);
							}
						} else {
							chooseUserId.add(pdi.getUserId());
							chooseUserName.add(pdi.getNickname());
							personDataList.add(pdi);
						}
				    	// 选择改变
				    	personListAdapter.getIsSelected().put(i, true);
				    	personListAdapter.notifyDataSetChanged();
					}
					right_btn.setText("全不选");
				} else {
					// Unselecting all unchecks every row and removes each current person found in
					// personDataList at that index from all three lists; people selected in other
					// departments stay selected.
					int groupSize = curUserDataList.size();
					for (int i = 0; i < groupSize; i++) {
						// 选择改变
				    	personListAdapter.getIsSelected().put(i, false);
				    	personListAdapter.notifyDataSetChanged();
				    	
				    	PersonDataInfo pdi = curUserDataList.get(i);
						int index = arrayIndexOf(personDataList, pdi);
						if (index > -1) {
							chooseUserId.remove(index);
							chooseUserName.remove(index);
							personDataList.remove(index);
						}
					}
					right_btn.setText("全选");
				}
				// The count covers the whole selection, not only the people on screen.
				person_btn.setText("提交（已选："+personDataList.size()+"人）");
			}
		}
	};

	/**
	 * chooseUserName, chooseUserId and personDataList are parallel: entry k of each describes the
	 * same person, and every add and remove in this class touches all three at the same index.
	 */
	private ArrayList<String> chooseUserName = new ArrayList<String>();
	private ArrayList<String> chooseUserId = new ArrayList<String>();
	private ArrayList<PersonDataInfo> personDataList = new ArrayList<PersonDataInfo>();
	
    /**
     * Runs the UI work signalled by the two network callbacks: what 0 renders departInfoDataArr,
     * what 1 renders curUserDataList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			if (msg.what == 0) {
			    // 加载部门人员列表
				departListAdapter = new DepartListAdapter(context);
				// At the root a synthetic "全部人员" entry with a null id goes first; tapping it takes
				// the empty-id branch below and loads every user.
				if (depPid == null) {
					DepartInfoData departInfo = new DepartInfoData();
					departInfo.setDepId(null);
					departInfo.setDepName("全部人员");
					departInfoDataArr.add(0, departInfo);
				}
				
				departListAdapter.setListData(departInfoDataArr);
				dept_lv.setAdapter(departListAdapter);
				departListAdapter.notifyDataSetChanged();
				// 列表点击事件
				dept_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						DepartInfoData dpi = (DepartInfoData)departListAdapter.getItem(position);
						depPid = dpi.getDepId();
						titleDepartList.add(dpi);
						titleDepartAdapter.setListData(titleDepartList);
						title_dept_hlv.setAdapter(titleDepartAdapter);
						titleDepartAdapter.notifyDataSetChanged();
						// 重新加载列表
						title_dept_hlv.setAdapter(titleDepartAdapter);
						title_dept_hlv.setOnItemClickListener(titleItemClick);
						// Three outcomes: the null-id entry hides departments and loads all users;
						// a department with children loads its sub-departments; a leaf hides
						// departments and loads its own users.
						if (TextUtils.isEmpty(depPid)) {
							dept_lv.setVisibility(View.GONE);
							depPid = null;
							getUserList(null);
						} else if (dpi.getChildren().size() > 0) {
							getDepartList(depPid);
						} else {
							dept_lv.setVisibility(View.GONE);
							getUserList(depPid);
						}
					}
				});
				// 加载人员列表
				if (!TextUtils.isEmpty(depPid)) {
					getUserList(depPid);
				}
			} else if (msg.what == 1) {
				right_btn.setVisibility(View.VISIBLE);
				personListAdapter = new PersonListAdapter(context);
				personListAdapter.setListData(curUserDataList);
				person_lv.setAdapter(personListAdapter);
				
				// Restores check marks: each selected person found in curUserDataList by id gets
				// its row checked. isAllData then stays true only if every current person is
				// selected. With an empty selection it stays false, so the label is "全选" and the
				// submit count is left unchanged.
				boolean isAllData = false;
				int personDataLen = personDataList.size();
				if (personDataLen > 0) {
					for (int i = 0; i < personDataLen; i++) {
						PersonDataInfo pdi = personDataList.get(i);
						int index = arrayIndexOf(curUserDataList,pdi);
						if (index >= 0)
							personListAdapter.getIsSelected().put(index, true);
					}
					isAllData = true;
					int groupSize = curUserDataList.size();
					for (int i = 0; i < groupSize; i++) {
				    	PersonDataInfo pdi = curUserDataList.get(i);
				    	int index = arrayIndexOf(personDataList, pdi);
						if (index < 0) {
							isAllData = false;
						}
					}
					person_btn.setText("提交（已选："+personDataLen+"人）");
				}
				
				if (isAllData) {
					right_btn.setText("全不选");
				} else {
					right_btn.setText("全选");
				}
				
				personListAdapter.notifyDataSetChanged();
				person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView<?> parent,
			                                View view, int position, long id) {
                        Log.d("onItemClick", "position=" + position);
                        // The row's view holder carries the checkbox; its toggled state is stored
                        // per position so the adapter keeps it.
                        PersonListAdapter.ViewHolder holder = (PersonListAdapter.ViewHolder) view.getTag();
                        holder.person_lv_icb.toggle();
                        personListAdapter.getIsSelected().put(position, holder.person_lv_icb.isChecked());
                        
						PersonDataInfo pdi = (PersonDataInfo)personListAdapter.getItem(position);
			    		pdi.setUserid(pdi.getUserId());
						// Membership is decided by id; unselecting removes the id, name and record
						// at the record's index.
						if (chooseUserId.contains(pdi.getUserId())) {
							// The index comes from personDataList and is applied to the id and
							// name lists too, which relies on the three lists staying aligned.
							int pos = arrayIndexOf(personDataList, pdi);
							chooseUserId.remove(pos);
							chooseUserName.remove(pos);
							personDataList.remove(pos);
							// After a removal not every person can be selected, so the toggle goes
							// back to select-all.
							right_btn.setText("全选");
						} else {
							chooseUserId.add(pdi.getUserId());
							chooseUserName.add(pdi.getNickname());
							personDataList.add(pdi);
							
							// After an addition, checks whether every current person is now
							// selected; for example, checking the last unchecked of three rows
							// flips the label to "全不选".
							int groupSize = curUserDataList.size();
							boolean isAllData = true;
							for (int i = 0; i < groupSize; i++) {
						    	PersonDataInfo pdi_i = curUserDataList.get(i);
						    	int index = arrayIndexOf(personDataList, pdi_i);
								if (index < 0) {
									isAllData = false;
								}
							}
							if (isAllData) {
								right_btn.setText("全不选");
							} else {
								right_btn.setText("全选");
							}
						}
						person_btn.setText("提交（已选："+personDataList.size()+"人）");
						Log.d("onItemClick", "chooseUserName=" + chooseUserName +",  chooseUserId=" + chooseUserId);
			        }
			    });
			}
        }
    };

	/**
	 * Breadcrumb taps; tapping the last crumb does nothing because that level is already shown.
	 */
	private AdapterView.OnItemClickListener titleItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DepartInfoData dpi = titleDepartList.get(position);
			// 如果点击的不是最后一个，则进行刷新
			if (position != (titleDepartList.size() - 1)) {
				// Crumb 0 resets to the root with a fresh single company entry and null depPid.
				// Any other crumb becomes the current department and later crumbs are dropped:
				// [company, A, B, C] tapped at A leaves [company, A].
				if (position == 0) {
					depPid = null;
					DepartInfoData departInfo = new DepartInfoData();
					departInfo.setComId(Const.getComId(context));
					departInfo.setComName(Const.getComName(context));
					departInfo.setDepName(Const.getComName(context));
					titleDepartList = new ArrayList<DepartInfoData>();
					titleDepartList.add(departInfo);
				} else {
					depPid = titleDepartList.get(position).getDepId();
					while (titleDepartList.size() > position + 1) {
						titleDepartList.remove(position + 1);
					}
				}
				titleDepartAdapter.setListData(titleDepartList);
				title_dept_hlv.setAdapter(titleDepartAdapter);
				titleDepartAdapter.notifyDataSetChanged();
		 		// dpi was read before truncation and is the tapped crumb, so its children decide
		 		// between loading sub-departments and loading its users.
		 		if (depPid == null) {
					getDepartList(null);
				} else if (dpi.getChildren().size() > 0) {
					getDepartList(depPid);
				} else {
					dept_lv.setVisibility(View.GONE);
					getUserList(depPid);
				}
			}
		}
	};
    
	/**
	 * initView must run first because it binds the views used by the breadcrumb and by
	 * getDepartList; depPid is still null here, so the top-level departments load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_person);
	    initView();

	    DepartInfoData departInfo = new DepartInfoData();
	    departInfo.setComId(Const.getComId(context));
	    departInfo.setComName(Const.getComName(context));
	    departInfo.setDepName(Const.getComName(context));
	    titleDepartList.add(departInfo);
	    titleDepartAdapter = new TitleDepartAdapter(context);
	    titleDepartAdapter.setListData(titleDepartList);
	    title_dept_hlv.setAdapter(titleDepartAdapter);
	    titleDepartAdapter.notifyDataSetChanged();
	    title_dept_hlv.setOnItemClickListener(titleItemClick);
	    
	    getDepartList(depPid);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("人员选择");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		right_btn = (Button) findViewById(R.id.btn_catch);
		right_btn.setText("全选");
		right_btn.setOnClickListener(clickListener);
		
		// Extras restore an earlier selection: comma-separated names and ids plus JSON records.
		// Each is read only when non-empty; otherwise the empty defaults stay.
		Bundle getBundle = getIntent().getExtras();
		if (getBundle != null) {
			String nameStr = getBundle.getString("nameList", "");
	        if(!TextUtils.isEmpty(nameStr)) {
	            chooseUserName = StringToList(nameStr, ",");
	        }
	        String idStr = getBundle.getString("idList", "");
	        if(!TextUtils.isEmpty(idStr)) {
	            chooseUserId = StringToList(idStr, ",");
	        }
	        String userInfoResponseString = getBundle.getString("userInfoResponseString", "");
	        if(!TextUtils.isEmpty(userInfoResponseString)) {
	            UserInfoResponse userInfoResponse = new Gson().fromJson(userInfoResponseString, UserInfoResponse.class);
	            personDataList = userInfoResponse.getData();
	        }
	        Log.d("onItemClick", "chooseUserName=" + chooseUserName +",  chooseUserId=" + chooseUserId);
		}
		
		title_dept_hlv = (HorizontalListView) findViewById(R.id.title_dept_hlv);
		dept_sv = (ScrollView) findViewById(R.id.dept_sv);
		dept_lv = (InScrollListView) findViewById(R.id.dept_lv);
		person_lv = (InScrollListView) findViewById(R.id.person_lv);
		
		person_btn = (Button) findViewById(R.id.person_btn);
		person_btn.setText("提交（已选："+personDataList.size()+"人）");
	    person_btn.setOnClickListener(clickListener);
	    
		clear_btn = (IconTextView) findViewById(R.id.clear_btn);
		search_btn = (Button) findViewById(R.id.search_btn);
		clear_btn.setOnClickListener(clickListener);
		search_btn.setOnClickListener(clickListener);
		
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("请输入搜索用户");
		// Focus shows the search button; the text watcher then labels it search or cancel and
		// shows the clear button only while there is text.
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					search_btn.setVisibility(View.VISIBLE);
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	// 获取人员部门列表
	private void getDepartList(String depPid) {
		// Hides select-all and empties the person list before the request. The company id and
		// parent id (null for the top level) are posted as JSON with the token header and a
		// 10-second connect timeout, behind a loading dialog.
		right_btn.setVisibility(View.GONE);
		// 置空人员列表
		setPersonLvToNull();

		GetDepartList getDepartList = new GetDepartList();
		getDepartList.setComId(Const.getComId(context));
		getDepartList.setDepPid(depPid);
		
		String jsonData = new Gson().toJson(getDepartList);
		Log.d("getDepartList==", Const.getGetDepartListUrl(context) + "?" + jsonData);
		OkHttpUtils
		    .postString()
		    .url(Const.getGetDepartListUrl(context))
		    .addHeader("token", Const.getToekn(context))
            .mediaType(MediaType.parse("application/json; charset=utf-8"))
		    .content(jsonData)
		    .build()
		    .connTimeOut(10 * 1000)
		    .execute(new StringCallback() {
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
		        	Log.d("getDepartList==", e.toString());
					showError(e, "finish");
		        }
		 
		        @Override
		        public void onResponse(String response, int id) {
		            Log.d("OK_getDepartList", response);
		            
		          	DepartListResponse departListResponse = new Gson().fromJson(response, DepartListResponse.class);
		            // Only the code "30000" continues; any other code shows the server message in
		            // an alert. A null or empty list shows the no-data panel; otherwise handler
		            // message 0 renders it.
		            if ("30000".equals(departListResponse.getCode())) {
		            	departInfoDataArr = departListResponse.getList();
			            if (departInfoDataArr == null || "".equals(departInfoDataArr.toString()) || departInfoDataArr.size() <= 0) {
			            	dept_lv.setVisibility(View.GONE);
			            	dept_sv.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
			            } else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
			            	dept_sv.setVisibility(View.VISIBLE);
			            	dept_lv.setVisibility(View.VISIBLE);
			            	handler.sendEmptyMessage(0);
			            }
		            } else {
		            	showAlert("温馨提示", departListResponse.getMsg(), "finish");
		            }
		        }
		    });
	}

	// 获取人员列表
	private void getUserList(String depId) {
		// 置空人员列表
		setPersonLvToNull();

		// Same request pattern as getDepartList, posting the department id (null for all users)
		// and the current keyword with a 15-second connect timeout.
		GetUserList getUserList = new GetUserList();
		getUserList.setComId(Const.getComId(context));
		getUserList.setDepId(depId);
		getUserList.setKeywords(keyWord);
		
		String jsonData = new Gson().toJson(getUserList);
		Log.d("getUserList==", Const.getGetUerListUrl(context) + "?" + jsonData);
		OkHttpUtils
			.postString()
			.url(Const.getGetUerListUrl(context))
			.addHeader("token", Const.getToekn(context))
		    .mediaType(MediaType.parse("application/json; charset=utf-8"))
		    .content(jsonData)
		    .build()
		    .connTimeOut(15 * 1000)
		    .execute(new StringCallback() {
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
		        	showError(e, "");
					Log.d("getUserList==", e.toString());
		        }
		 
		        @Override
		        public void onResponse(String response, int id) {
		            Log.d("OK_getUserList", response);
		            
		          	UserInfoResponse userInfoResponse = new Gson().fromJson(response, UserInfoResponse.class);
		            if ("30000".equals(userInfoResponse.getCode())) {
		            	curUserDataList = userInfoResponse.getList();
		            	// An empty result hides the person list and select-all. The no-data panel
		            	// appears only if the department list is hidden too, so sub-departments
		            	// stay visible above an empty person list.
		            	if (curUserDataList == null || "".equals(curUserDataList.toString()) || curUserDataList.size() <= 0) {
			            	right_btn.setVisibility(View.GONE);
			            	person_lv.setVisibility(View.GONE);
			            	if (dept_lv.getVisibility() == View.GONE) {
								dept_sv.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}
			            } else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
			            	dept_sv.setVisibility(View.VISIBLE);
			            	person_lv.setVisibility(View.VISIBLE);
							handler.sendEmptyMessage(1);
			            }
		            } else {
		            	showAlert("温馨提示", userInfoResponse.getMsg(), "finish");
		            }
		        }
		    });
	}
	
	/**
	 * Removes every element equal to str; i-- rechecks the slot that the removal shifted left.
	 * Example: ["a","a","b"] with "a" leaves ["b"].
	 */
	private void reMoveListItem(ArrayList<String> arr, String str) {
		for (int i = 0; i < arr.size(); i++) {
			if (str.equals(arr.get(i))) {
				arr.remove(i);
			    i--;
			}
		}
	}
	
	/**
	 * Joins the elements with the separator between them and none after the last: ["1","2","3"]
	 * gives "1,2,3", and an empty list gives "".
	 */
	public String listToString(List stringList, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			if (i == stringList.size() - 1) {
				result.append(stringList.get(i));
			} else {
				result.append(stringList.get(i));
				result.append(separator);
			}
		}

		return result.toString();
	}

	/**
	 * Returns null for null or empty input. split treats the separator as a regular expression and
	 * drops trailing empty strings, so "1,2," gives ["1","2"].
	 */
	public static ArrayList<String> StringToList(String str, String separator) {
		if (str == null || str.equals("")) {
			return null;
		}
		String[] strArr = str.split(separator);
		ArrayList<String> arr = new ArrayList<String>();
		for (String tmp : strArr) {
			arr.add(tmp);
		}
		return arr;
	}

    /**
     * Returns the first index whose user id equals search's, or -1 if none; equals is called on
     * search's id, so that id must not be null.
     */
    private int arrayIndexOf(ArrayList<PersonDataInfo> arr, PersonDataInfo search) {
		int len = arr.size();
		int hasIndex = -1;
		for (int i = 0; i < len; i++) {
			if (search.getUserId().equals(arr.get(i).getUserId())) {
				hasIndex = i;
				break;
			}
		}
		return hasIndex;
	}

	/**
	 * A new adapter over a fresh empty list clears the previous rows and check states until the
	 * next response, and leaves curUserDataList empty rather than null.
	 */
	private void setPersonLvToNull() {
		// 置空人员列表
		personListAdapter = new PersonListAdapter(context);
		curUserDataList = new ArrayList<>();
		personListAdapter.setListData(curUserDataList);
		person_lv.setAdapter(personListAdapter);
		personListAdapter.notifyDataSetChanged();
	}

}

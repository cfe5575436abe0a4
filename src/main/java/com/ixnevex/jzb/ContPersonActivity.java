/*
 * Lets the user pick people from a company's department tree and hands the picks back to the
 * calling screen as a result. Taps on the breadcrumb row and on the department list call
 * getDepartList or getUserList. Their network callbacks post message 0 or 1 to the handler, which
 * builds the department or person adapter and attaches its click listener. The selection lives in
 * three index-aligned lists (ids, names, PersonDataInfo objects); they are seeded from the
 * launching intent's extras and sent back under the same three keys on submit. A stored search
 * keyword, kept apart from the text box, filters every user request.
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
import android.widget.LinearLayout;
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
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import widget.IconTextView;

/**
 * 人员选择
 */

public class ContPersonActivity extends BaseActivity {

	HorizontalListView title_dept_hlv;
	ScrollView dept_sv;
	InScrollListView dept_lv;
	InScrollListView person_lv;
	Button person_btn;// 人员选择按钮
	Button right_btn; // 人员右侧按钮（全选）
	Button search_btn;// 搜索按钮
	IconTextView clear_btn;// 删除按钮
	EditText search_et;// 搜索框
	TextView select_com_tv;// 工程名称
	
	// 请求搜索关键字
	private String keyWord="";
	// 子单位
	private DepartListAdapter departListAdapter;// 子单位部门适配器
	/**
	 * null means the company root. At the root the handler adds the 全部人员 entry to the department
	 * list and loads no users on its own.
	 */
	private String depPid = null;//当前部门ID
	String comId;//当前工程id
	String comName;//当前工程名
	private TitleDepartAdapter titleDepartAdapter;//顶部展示部门名称
	/**
	 * Breadcrumb list. Index 0 is always a synthetic company entry built from comId/comName, and
	 * each later entry is a department item the user tapped. So size() > 1 means the user has gone
	 * below the root.
	 */
	private ArrayList<DepartInfoData> titleDepartList = new ArrayList<DepartInfoData>();
	private ArrayList<DepartInfoData> departInfoDataArr;// 部门列表
	/**
	 * Replaced by every user request, first with an empty list by setPersonLvToNull and then by
	 * the response. Its positions are the keys of the person adapter's selection map.
	 */
	private ArrayList<PersonDataInfo> curUserDataList;// 当前department下的展示的数据
	private PersonListAdapter personListAdapter;// 人员适配器
	// 最后选中的人员名称
	private ArrayList<String> chooseUserName = new ArrayList<String>();
	// 最后选中的人员id
	private ArrayList<String> chooseUserId = new ArrayList<String>();
	/**
	 * chooseUserName, chooseUserId and personDataList are kept index-aligned. Every add appends to
	 * all three, and every removal uses one index found in personDataList, so they must start
	 * aligned too.
	 */
	private ArrayList<PersonDataInfo> personDataList = new ArrayList<PersonDataInfo>();// 记录下来上一次进入时所选的人员
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_person);

		// initView must run first, because it looks up select_com_tv and title_dept_hlv, which the
		// next lines and setComDepartList use.
		initView();
		comId=Const.getComId(context);
		comName=Const.getComName(context);
		select_com_tv.setText(comName);
		
		setComDepartList();
	}
	
	/**
	 * Resets navigation to the company root: depPid is cleared, the breadcrumb is rebuilt with
	 * only the company entry (the company name doubles as its department label), and the root
	 * departments are requested. It runs on start and after another company is chosen.
	 */
	private void setComDepartList() {
		depPid=null;
		DepartInfoData dataInfo = new DepartInfoData();
		dataInfo.setComId(comId);
		dataInfo.setComName(comName);
		dataInfo.setDepName(comName);
		titleDepartList = new ArrayList<DepartInfoData>();
		titleDepartList.add(dataInfo);
		titleDepartAdapter = new TitleDepartAdapter(context);
		titleDepartAdapter.setListData(titleDepartList);
		title_dept_hlv.setAdapter(titleDepartAdapter);
		titleDepartAdapter.notifyDataSetChanged();
		title_dept_hlv.setOnItemClickListener(titleItemClick);
		getDepartList(depPid);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		((TextView) findViewById(R.id.title)).setText("人员选择");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		LinearLayout selectComLayout = (LinearLayout) findViewById(R.id.select_com);
		selectComLayout.setVisibility(View.VISIBLE);
		// Tapping the company bar opens the company chooser, whose answer is handled in
		// onActivityResult.
		selectComLayout.setOnClickListener(clickListener);
		select_com_tv=((TextView) findViewById(R.id.select_com_tv));
		
		right_btn = (Button) findViewById(R.id.btn_catch);
		right_btn.setText("全选");
		right_btn.setOnClickListener(clickListener);

		// 接收上个页面传过来的数据，如果没选中任何人员，数据为null，不为null则为选中的数据
		Bundle extras = this.getIntent().getExtras();
		// StringToList returns null for empty input, so the isEmpty guards keep the initialised
		// empty lists. Restoring works only if the caller passes back exactly what submit
		// produced, so that the three lists line up.
		if (null != extras) {
			String nameList = extras.getString("nameList", "");
			if (!TextUtils.isEmpty(nameList)) {
				chooseUserName = StringToList(nameList, ",");
			}
			String idList = extras.getString("idList", "");
			if (!TextUtils.isEmpty(idList)) {
				chooseUserId = StringToList(idList, ",");
			}

			String userInfoResponseString = extras.getString("userInfoResponseString", "");
			if (!TextUtils.isEmpty(userInfoResponseString)) {
				Gson gson = new Gson();
				personDataList = gson.fromJson(userInfoResponseString, UserInfoResponse.class).getData();
			}
			Log.d("onItemClick", "chooseUserName=" + chooseUserName + ",  chooseUserId=" + chooseUserId);
		}

		title_dept_hlv=(HorizontalListView)findViewById(R.id.title_dept_hlv);
		dept_sv = (ScrollView) findViewById(R.id.dept_sv);
		dept_lv = (InScrollListView) findViewById(R.id.dept_lv);
		person_lv = (InScrollListView) findViewById(R.id.person_lv);
		
		person_btn = (Button) findViewById(R.id.person_btn);
		// The count shows the restored selection before any person list has loaded.
		person_btn.setText("提交（已选：" + personDataList.size() + "人）");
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
				// The search button appears only on focus. It is hidden again when it is pressed
				// with an empty box.
				if (hasFocus == true) {// 获取焦点
					search_btn.setVisibility(View.VISIBLE);
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {

			@Override//string 改变之前执行
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override//string改变执行
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override//总是在某个editext文本发成变化时
			public void afterTextChanged(Editable s) {
				// The same button acts as search while there is text and as cancel when the box is
				// empty. Its label and colour switch here, and the clear button shows only while
				// there is text.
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

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.select_com){
				openActivityForResult(SelectContractComActivity.class);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else if(v.getId()==R.id.person_btn){
				// 已选人员结束，把值放意图中传递给前一Activity
				if (chooseUserId.size() <= 0) {
					Toast.makeText(context, "没有选择人员！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Names and ids are joined with commas, and personDataList is serialised as a
					// UserInfoResponse. These are the three extras keys initView reads, so
					// reopening the picker with them restores the same selection.
					Intent mIntent = new Intent();
					String nameList = listToString(chooseUserName, ",");
					String idList = listToString(chooseUserId, ",");
					mIntent.putExtra("nameList", nameList);
					mIntent.putExtra("idList", idList);
					UserInfoResponse userInfoResponse= new UserInfoResponse();
					userInfoResponse.setData(personDataList);
					Gson gson = new Gson();
					mIntent.putExtra("userInfoResponseString", gson.toJson(userInfoResponse));
					// 设置结果，并进行传送
					setResult(RESULT_OK, mIntent);
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			}else if(v.getId()==R.id.clear_btn){
			// 清空输入框,  清空启动editText控件
				search_et.clearFocus();
				// Emptying the text fires afterTextChanged, which turns the button back into
				// cancel. No request is sent until the search button is pressed.
				search_et.setText("");
			} else if(v.getId()==R.id.search_btn){// 搜索按钮（搜索/取消）
				search_et.clearFocus();// 取消自动获取焦点
				// An empty box acts as cancel: the search button hides and the department list
				// returns, unless the user is below the root, where a person list is shown
				// instead.
				if (search_et.getText().length() == 0) {
					search_btn.setVisibility(View.GONE);
					dept_lv.setVisibility(View.VISIBLE);
					if (titleDepartList.size()>1) {
						dept_lv.setVisibility(View.GONE);
					}
				} else {
					dept_lv.setVisibility(View.GONE);
				}

				// Only a changed keyword sends a request; pressing again with the same text does
				// nothing. Example: at the root, type "li" and press. The department list hides
				// and keyWord becomes "li". depPid is null but the keyword is not empty, so
				// getUserList(null) searches the whole company.
				if (!keyWord.equals(search_et.getText().toString())) {
					keyWord = search_et.getText().toString();
					// Handles a cleared keyword. Under the 全部人员 entry (depPid null but breadcrumb
					// deeper than 1) all users reload unfiltered. At the true root the screen
					// returns to the root department list.
					if (TextUtils.isEmpty(depPid)&&TextUtils.isEmpty(keyWord)) {
						if (titleDepartList.size()>1) {
							dept_lv.setVisibility(View.GONE);
							getUserList(null);//查询全部用户
						}else{
							person_lv.setVisibility(View.GONE);//回到根部门列表
							depPid=null;
							getDepartList(null);
						}
					}else{
						getUserList(depPid);//查询指定部门的用户
					}
				}
			}else if(v.getId()==R.id.btn_catch){// 全部选中，页面上的人员全部被选中
				// The button label is the state: 全选 means the current list is not fully selected.
				if ("全选".equals(right_btn.getText().toString())) {
					for (int len = 0, length = curUserDataList.size(); len < length; len++) {
						PersonDataInfo pdi = curUserDataList.get(len);
						pdi.setUserid(pdi.getUserid());

						// 判断pdi是不是在personDataList里面
						if (personDataList.size() > 0) {
							// People already selected are skipped, so select-all never adds an id
							// twice. The selection map is keyed by position in curUserDataList.
							if (arrayIndexOf(personDataList, pdi) < 0) {
								chooseUserId.add(pdi.getUserid());
								chooseUserName.add(pdi.getNickname());
								personDataList.add(pdi);
							}
						} else {
							chooseUserId.add(pdi.getUserid());
							chooseUserName.add(pdi.getNickname());
							personDataList.add(pdi);
						}

						personListAdapter.getIsSelected().put(len, true);
						personListAdapter.notifyDataSetChanged();
					}
					right_btn.setText("全不选");
				} else {// 全不选时
					// Unselecting removes only people in the current list. Picks made in other
					// departments stay in the three lists.
					for (int len = 0, length = curUserDataList.size(); len < length; len++) {
						personListAdapter.getIsSelected().put(len, false);
						personListAdapter.notifyDataSetChanged();
						PersonDataInfo pdi = curUserDataList.get(len);
						// 判断pdi是不是在personDataList里面
						int indexOf = arrayIndexOf(personDataList, pdi);
						if (indexOf > -1) {
							// The same index is removed from all three lists, which keeps them
							// aligned.
							chooseUserId.remove(indexOf);
							chooseUserName.remove(indexOf);
							personDataList.remove(indexOf);
						}
					}
					right_btn.setText("全选");
				}
				person_btn.setText("提交（已选：" + personDataList.size() + "人）");
			}
		}
	};
	
	/**
	 * 主线程Handler 用于主线程管理UI
	 */
	private Handler handler = new Handler() {
		// Messages run on the looper of the thread that constructed the activity. what 0 follows a
		// non-empty department response and what 1 a non-empty user response. Both read the fields
		// those responses stored, not message data.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 打开Activity请求部门成功返回数据时的UI显示
				// 设置部门列表
				departListAdapter = new DepartListAdapter(BaseActivity.context);
				// Only at the root, an item with a null depId named 全部人员 is put first. Picking it
				// loads every user of the company.
				if (depPid==null) {
					DepartInfoData departInfoData = new DepartInfoData();
					departInfoData.setDepId(null);
					departInfoData.setDepName("全部人员");
					departInfoDataArr.add(0, departInfoData);// 在列表首位加入“全部人员”项
				}
				departListAdapter.setListData(departInfoDataArr);
				
				dept_lv.setAdapter(departListAdapter);
				departListAdapter.notifyDataSetChanged();
				dept_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (departListAdapter != null && departListAdapter.getItem(position) != null) {
							DepartInfoData dataInfo=(DepartInfoData)departListAdapter.getItem(position);
							depPid=dataInfo.getDepId();
							titleDepartList.add(dataInfo);
							titleDepartAdapter.setListData(titleDepartList);
							title_dept_hlv.setAdapter(titleDepartAdapter);
							titleDepartAdapter.notifyDataSetChanged();
							title_dept_hlv.setAdapter(titleDepartAdapter);
							title_dept_hlv.setOnItemClickListener(titleItemClick);
							
							// The 全部人员 item has an empty id, so the department list hides and all
							// users load, yet a breadcrumb entry is still added. That entry is why
							// depPid null with a breadcrumb deeper than 1 means the all-users view
							// elsewhere.
							if (TextUtils.isEmpty(depPid)) {
								dept_lv.setVisibility(View.GONE);
								depPid = null;
								// 如果为null，查询全部人员
								getUserList(null);
							} else {
								// 判断如果是末尾的部门的话就直接查人员，否则查部门列表
								if (dataInfo.getChildren().size() > 0) {
									// A department with children loads its sub-departments (and
									// then its own users, see below). A leaf hides the department
									// list and shows only its users.
									getDepartList(depPid);
								} else {
									dept_lv.setVisibility(View.GONE);
									getUserList(depPid);
								}
							}
						}
					}
				});
				
				// Below the root, the department's own users are requested after its
				// sub-departments are shown, so both lists appear together.
				if (!TextUtils.isEmpty(depPid)) {
					getUserList(depPid);
				}
			}else if (msg.what == 1) {// 打开Activity请求人员信息成功返回数据时的UI显示
				right_btn.setVisibility(View.VISIBLE);
				// 设置用户列表
				personListAdapter = new PersonListAdapter(BaseActivity.context);
				// 传进去人员列表
				personListAdapter.setListData(curUserDataList);
					
				person_lv.setAdapter(personListAdapter);
				boolean is_all_select = false;
				// Restores checkmarks for previously chosen people found in the new list by user
				// id. With nothing chosen, is_all_select stays false and the button reads 全选.
				int lengthLC = personDataList.size();// 用于index
				if (lengthLC > 0) {
					for (int j = 0; j < lengthLC; j++) {
						// index是personDataList在curDataList的索引
						int index = arrayIndexOf(curUserDataList, personDataList.get(j));
						if (index >= 0) {
							// 如果该人员在当前的部门人员之中，就展示为选中状态
							personListAdapter.getIsSelected().put(index, true);
						}
					}
					// 判断当前部门的人员是否都被选中了
					is_all_select = true;
					// The list counts as fully selected only if every person in it is in
					// personDataList.
					for (int i = 0, lengthC = curUserDataList.size(); i < lengthC; i++) {
					if (arrayIndexOf(personDataList, curUserDataList.get(i)) < 0) {
						is_all_select = false;
					}
				}	
					person_btn.setText("提交（已选：" + lengthLC + "人）");
				}
				if (is_all_select) {
					right_btn.setText("全不选");
				} else {
					right_btn.setText("全选");
				}
				personListAdapter.notifyDataSetChanged();
				person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.d("onItemClick", "position=" + position);
						// The checkbox in the row's tag holder is toggled, and its new state is
						// stored under the row position.
						PersonListAdapter.ViewHolder holder = (PersonListAdapter.ViewHolder) view.getTag();
						holder.person_lv_icb.toggle();
						personListAdapter.getIsSelected().put(position, holder.person_lv_icb.isChecked());

						PersonDataInfo pdi = (PersonDataInfo) personListAdapter.getItem(position);
						pdi.setUserid(pdi.getUserid());
						// Membership is tested by id. All three lists are removed by the index found
						// in personDataList.
						if (chooseUserId.contains(pdi.getUserid())) {
							int arrayIndexOf = arrayIndexOf(personDataList, pdi);
							chooseUserId.remove(arrayIndexOf);
							chooseUserName.remove(arrayIndexOf);
							personDataList.remove(arrayIndexOf);
							// Any removal means the current list is no longer fully selected.
							right_btn.setText("全选");
						} else {// 如果不是选中的状态
							chooseUserId.add(pdi.getUserid());
							chooseUserName.add(pdi.getNickname());
							personDataList.add(pdi);
							// Example: the current list is A, B, C with A and B chosen. Tapping C
							// adds it, all three are found, and the label becomes 全不选.
							boolean is_all_select = true;
							for (int i = 0, length = curUserDataList.size(); i < length; i++) {
								if (arrayIndexOf(personDataList, curUserDataList.get(i)) < 0) {
									is_all_select = false;
								}
							}
							if (is_all_select) {
								right_btn.setText("全不选");
							} else {
								right_btn.setText("全选");
							}
						}
						person_btn.setText("提交（已选：" + personDataList.size() + "人）");

						Log.d("onItemClick", "chooseUserName=" + chooseUserName + ",  chooseUserId=" + chooseUserId);
					}
				});
			}
		};
	};
	
	
	private AdapterView.OnItemClickListener titleItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (titleDepartList.get(position) != null) {
				DepartInfoData dataInfo=titleDepartList.get(position);
				// Tapping the last entry, the current level, does nothing.
				if(position!=(titleDepartList.size()-1)){
					// Position 0 rebuilds the breadcrumb from scratch with the company entry.
					// Other positions take that department's id and drop every entry after it.
					if(position==0){
						depPid=null;
						DepartInfoData dataInfo1 = new DepartInfoData();
						dataInfo1.setComId(comId);
						dataInfo1.setComName(comName);
						dataInfo1.setDepName(comName);
						titleDepartList = new ArrayList<DepartInfoData>();
						titleDepartList.add(dataInfo1);
					}else{
						depPid=titleDepartList.get(position).getDepId();
						for (int i = titleDepartList.size() - 1; i > position; i--) {// 删除position之后的项
							titleDepartList.remove(i);
						}
						
					}
					titleDepartAdapter.setListData(titleDepartList);
					title_dept_hlv.setAdapter(titleDepartAdapter);
					titleDepartAdapter.notifyDataSetChanged();
					
					if(depPid==null){
						getDepartList(null);
					}else{
						// 判断如果是末尾的部门的话就直接查人员，否则查部门列表
						if (dataInfo.getChildren().size() > 0) {
							// dataInfo was read before truncation, so the children check uses the
							// tapped entry.
							getDepartList(depPid);
						} else {
							dept_lv.setVisibility(View.GONE);
							getUserList(depPid);
						}
					}
				}
			}
		}
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 from the company chooser is handled. The new name and id replace
		// the fields (Const is not updated) and navigation restarts at that company's root.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:// 选择工程返回
				comName=data.getStringExtra("comName");
				comId=data.getStringExtra("comId");
				select_com_tv.setText(comName);
				setComDepartList();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// No result is set, so the caller gets RESULT_CANCELED and no selection.
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	
	/**
	 * 获取部门列表
	 * 
	 * @param depPid
	 */
	private void getDepartList(String depPid) {
		// Select-all is hidden and the person list is emptied before the request, so stale people
		// cannot be acted on while loading.
		right_btn.setVisibility(View.GONE);
		setPersonLvToNull();
		//部门列表请求对象
		GetDepartList getDepartList=new GetDepartList();
		getDepartList.setComId(comId);
		// The parameter goes into the request, but the handler later reads the field depPid. Each
		// call here sets the field to the same value first.
		getDepartList.setDepPid(depPid);
		Gson gson = new Gson();
		String reqJsonStr = gson.toJson(getDepartList);
		Log.d("getDepartList==", Const.getGetDepartListUrl(context)+"?"+reqJsonStr);
		// Posts the JSON body with the token header and a 10 s connect timeout. The loading dialog
		// is shown in onBefore and dismissed in onAfter.
		OkHttpUtils.postString().url(Const.getGetDepartListUrl(context))
				.addHeader("token", Const.getToekn(context))
				.mediaType(MediaType.parse("application/json; charset=utf-8")).content(reqJsonStr).build()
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
					public void onError(Call request, Exception e, int id) {
						e.printStackTrace();
						Log.d("getDepartList==", e.toString());
						showError(e, "finish");
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("OK_getDepartList",response);
						Gson gson = new Gson();
						DepartListResponse departListResponse = gson.fromJson(response, DepartListResponse.class);
						// "30000" is treated as success. Any other code shows the server message
						// in an alert.
						if("30000".equals(departListResponse.getCode())){
							departInfoDataArr =departListResponse.getList();
							// A non-empty list goes to the handler as message 0. An empty one
							// hides both lists and shows the no-data screen.
							if (null != departInfoDataArr && !"".equals(departInfoDataArr.toString()) && departInfoDataArr.size() > 0) {
								findViewById(R.id.ll_noData).setVisibility(View.GONE);
								dept_sv.setVisibility(View.VISIBLE);
								dept_lv.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(0);
							} else {
								dept_lv.setVisibility(View.GONE);
								dept_sv.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}
						}else{
							showAlert("温馨提示", departListResponse.getMsg(), "finish");
						}
					}
				});
	}
	
	/**
	 * 搜索用户列表
	 * 
	 * @param departid
	 */
	private void getUserList(String departid) {
		// 首先在请求数据时，把人员列表清空
		setPersonLvToNull();
		//人员列表请求对象
		GetUserList getUserList=new GetUserList();
		// The request carries the company, the department (null means the whole company), the
		// project from Const and the stored keyWord, not the box text. So browsing after a search
		// keeps the filter. Only page 1 with up to 500 rows is requested.
		getUserList.setComid(comId);
		getUserList.setDepartid(departid);
		getUserList.setProjid(Const.getProjId(context));
		getUserList.setKeyword(keyWord);
		getUserList.setPage(1);
		getUserList.setRows(500);
		Gson gson = new Gson();
		String reqJsonStr = gson.toJson(getUserList);
		Log.d("searchUserList==", Const.getSearchUserListUrl(context)+"?"+reqJsonStr);
		OkHttpUtils.postString().url(Const.getSearchUserListUrl(context))
				.addHeader("token", Const.getToekn(context))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(reqJsonStr).build()
				.connTimeOut(15000).execute(new StringCallback() {
					@Override
					public void onBefore(Request request, int id) {
						showLoading("加载中...", false);
					}
					@Override
					public void onAfter(int id) {
						dismissLoading();
					}
					@Override
					public void onError(Call request, Exception e,int id) {
						e.printStackTrace();
						showError(e,"");
						Log.d("searchUserList==", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("OK_searchUserList",response);
						Gson gson = new Gson();
						UserInfoResponse userInfoResponse = gson.fromJson(response, UserInfoResponse.class);
						if("30000".equals(userInfoResponse.getCode())){
							// A non-empty list goes to the handler as message 1. An empty one
							// hides the person parts, and the no-data screen shows only if the
							// department list is hidden too. So a department with sub-departments
							// but no own users still shows its sub-departments.
							curUserDataList = userInfoResponse.getData();
							if (null != curUserDataList && !"".equals(curUserDataList.toString()) && curUserDataList.size() > 0) {
								findViewById(R.id.ll_noData).setVisibility(View.GONE);
								dept_sv.setVisibility(View.VISIBLE);
								person_lv.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(1);
							} else {
								right_btn.setVisibility(View.GONE);
								person_lv.setVisibility(View.GONE);
								if(View.GONE==dept_lv.getVisibility()){//部门列表不显示的情况则显示“无数据屏”
									dept_sv.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
								}
							}
						}else{
							showAlert("温馨提示", userInfoResponse.getMsg(), "finish");
						}
					}
				});
	}
	
	/**
	 * Removes every occurrence of the string; i-- re-checks the element that shifted into place.
	 * Example: removing "b" from ["a","b","b"] removes index 1, rechecks index 1, removes it
	 * again, and leaves ["a"].
	 */
	private void reMoveListItem(ArrayList<String> stringList, String string) {
		for (int i = 0; i < stringList.size(); i++) {
			if (string.equals(stringList.get(i))) {
				stringList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 数组转成字符串
	 * 
	 * @param list
	 * @param separator
	 * @return
	 */
	public String listToString(List list, String separator) {
		// Joins the items with no trailing separator. For example, ["1","2","3"] gives "1,2,3",
		// and an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sb.append(list.get(i));
			} else {
				sb.append(list.get(i)).append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * 字符串转数组
	 * 
	 * @param str
	 * @param split
	 * @return
	 */
	public static ArrayList<String> StringToList(String str, String split) {
		// split takes a regex, which "," matches literally. Trailing empty pieces are dropped, so
		// "a,b," gives [a, b]. null or empty input returns null, which callers guard against.
		if ((str != null) && (!str.equals(""))) {
			ArrayList<String> al = new ArrayList<String>();
			Collections.addAll(al, str.split(split));
			return al;
		}
		return null;
	}

	/**
	 * list中是否包含item项，如果有，返回索引
	 * 
	 * @param list
	 * @param item
	 * @return
	 */
	private int arrayIndexOf(ArrayList<PersonDataInfo> list, PersonDataInfo item) {
		// Returns the first index with the same user id, or -1. Matching by id lets people
		// restored from JSON and people from a server response compare equal.
		for (int j = 0, len = list.size(); j < len; j++) {
			if (item.getUserid().equals(list.get(j).getUserid())) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * 设置人员列表加载时为空列表
	 */
	private void setPersonLvToNull() {
		// curUserDataList becomes a fresh empty list, so select-all and the handler see no people
		// until the next response fills it.
		personListAdapter = new PersonListAdapter(context);
		// 传进去一个空的人员列表
		curUserDataList = new ArrayList<PersonDataInfo>();
		personListAdapter.setListData(curUserDataList);
		person_lv.setAdapter(personListAdapter);
		personListAdapter.notifyDataSetChanged();
	}
}

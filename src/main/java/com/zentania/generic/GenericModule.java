/*
 * Bridges page scripts to native Android features: a shared local SQL database, syncing of chat
 * groups and members with a remote server, a native contacts list view, a pinyin person index,
 * key-value storage and a text log buffer. Database and network follow-up work runs on a static
 * ThreadTaskQueue against a static LocalDatabaseHelper, both created lazily and shared by every
 * module instance. Replies go back through UZModuleContext.success, either from the queue thread
 * or posted to the main looper, and failures arrive as status false through callBackError. Group
 * sync loops between Java and the page: Java reads the database or server, calls named page
 * functions with execScript, and those functions call back into this module for the next page. The
 * database has to be opened before any query method, or the query methods end early with no data.
 */
package com.zentania.generic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.SharedPreferencesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentania.chat.utils.EmojiUtil;
import com.zentania.generic.adapter.ContactsAdapter;
import com.zentania.generic.bean.ContactsBean;
import com.zentania.generic.bean.PersonPinYinBean;
import com.zentania.generic.okhttp.callback.StringCallback;
import com.zentania.generic.utils.GenericUtils;
import com.zentania.calendar.util.L;
import com.zentania.generic.utils.LocalDatabaseHelper;
import com.zentania.generic.utils.PersonSorter;
import com.zentania.generic.utils.PopupWindowUtil;
import com.zentania.generic.utils.RecyclerUtil;
import com.zentania.generic.utils.ThreadTaskQueue;
import com.zentania.generic.widget.LetterBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods returning ModuleResult hand their JSON back directly on the calling thread. The void
 * jsmethod_ methods answer later through ctx.success, or not at all.
 */
public class GenericModule extends UZModule {


	/**
	 * Set by openContactsListView and used by the letter bar to scroll. The refresh layouts are
	 * only read by finishRefresh and finishLoadMore, which do nothing while they are null.
	 */
	public RecyclerView mRecyclerView;
	public RefreshLayout mRefreshLayout;
	public SmartRefreshLayout swipeRefreshLayout;

	public long lastLoadMoreTime = 0L;


	public GenericModule(UZWebView webView) {
		super(webView);
	}

	//------------------------------ 数据库操作 ------------------------------
	public static LocalDatabaseHelper mDatabaseHelper;

	/**
	 * Also prepares the task queue, so queued queries have somewhere to run. The helper is one
	 * process-wide instance kept in the static field, and the int from open is returned unchanged.
	 */
	private int openDatabaseNew(String dbFilePath) {
		initThreadTaskQueue();
		if (mDatabaseHelper == null) {
			mDatabaseHelper = LocalDatabaseHelper.getInstance();
		}
		return mDatabaseHelper.open(dbFilePath);
	}

	/**
	 * status is true only when open returns a positive value. The raw value is sent as well, so
	 * scripts can tell the non-positive outcomes apart. A JSONException is only printed here,
	 * whereas the sync variant rethrows it.
	 */
	public void jsmethod_openDatabase(final UZModuleContext ctx) {
		String dbFilePath = getDbFilePath(ctx);
		int open = openDatabaseNew(dbFilePath);
		JSONObject result = new JSONObject();
		try {
			result.put("status", open > 0);
			result.put("open", open);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ctx.success(result, true);
	}

	// 同步执行
	public ModuleResult jsmethod_openDatabaseSync_sync(final UZModuleContext ctx) {
		// Same work as openDatabase, done on the calling thread, with the result returned directly
		// instead of through a callback.
		String dbFilePath = getDbFilePath(ctx);
		int open = openDatabaseNew(dbFilePath);
		JSONObject result = new JSONObject();
		try {
			result.put("status", open > 0);
			result.put("open", open);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}

	/**
	 * Creates the helper if needed just to call close, so a close before any open still reaches
	 * LocalDatabaseHelper with the resolved path.
	 */
	private int closeDatabaseNew(String dbFilePath) {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = LocalDatabaseHelper.getInstance();
		}
		return mDatabaseHelper.close(dbFilePath);
	}

	/**
	 * Mirrors openDatabase: status reflects close > 0, and the raw return value comes back under
	 * close.
	 */
	public void jsmethod_closeDatabase(final UZModuleContext ctx) {
		String dbFilePath = getDbFilePath(ctx);
		int close = closeDatabaseNew(dbFilePath);
		JSONObject result = new JSONObject();
		try {
			result.put("status", close > 0);
			result.put("close", close);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ctx.success(result, true);
	}

	// 同步执行
	public ModuleResult jsmethod_closeDatabaseSync_sync(final UZModuleContext ctx) {
		String dbFilePath = getDbFilePath(ctx);
		int close = closeDatabaseNew(dbFilePath);
		JSONObject result = new JSONObject();
		try {
			result.put("status", close > 0);
			result.put("close", close);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}

	// 同步执行
	public ModuleResult jsmethod_isDatabaseOpen_sync(final UZModuleContext ctx) {
		// Reads the helper's static open flag, so the answer does not depend on whether this
		// module instance opened anything.
		boolean open = LocalDatabaseHelper.isOpen();
		JSONObject result = new JSONObject();
		try {
			result.put("isOpen", open);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}

	// 同步执行
	public ModuleResult jsmethod_getDbFilePath_sync(final UZModuleContext ctx) {
		// Returns the path held statically by LocalDatabaseHelper rather than resolving the
		// script's path argument again.
		String filePath = LocalDatabaseHelper.getDbFilePath();
		JSONObject result = new JSONObject();
		try {
			result.put("path", filePath);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}


	/**
	 * Open and close both resolve the raw path option through GenericUtils.generatePath with this
	 * widget's info, so scripts pass the same form of path to both.
	 */
	private String getDbFilePath(UZModuleContext ctx) {
		String outPath = ctx.optString("path");
		return GenericUtils.generatePath(outPath, getWidgetInfo());
	}



	/**
	 * Entry to the read-receipt paging loop. The database read in handlerMessage is kept off the
	 * main thread: a call already on another thread runs inline, while a main-thread call is
	 * queued.
	 */
	public void jsmethod_getGroupMembersSeqAndUpdateMsgMemberStatus(final UZModuleContext ctx) {
		String groupId = ctx.optString("groupId");
		int size = ctx.optInt("size");
		int page = ctx.optInt("page");

		if (Looper.myLooper() != Looper.getMainLooper()) {   //如果不是主线程
			if (L.IS_DEBUG) {
				L.e("handlerMessage==> do execute");
			}
			//直接执行该操作
			handlerMessage(ctx, groupId, page, size);
		} else {
			if (L.IS_DEBUG) {
				L.e("handlerMessage==> new thread task");
			}
			//主线程则放入任务队列执行
			getThreadTaskQueue().addTask(() -> handlerMessage(ctx, groupId, page, size));
		}
	}

	/**
	 * Shortcut that does not report a missing helper to the script.
	 */
	private LocalDatabaseHelper getDatabaseHelper(UZModuleContext ctx) {
		return getDatabaseHelper(ctx, false);
	}

	/**
	 * Returns null when the helper's static open flag is false, and also when no helper has been
	 * created yet. Only with noCallFail set is a missing helper reported through callBackError; a
	 * closed database is not reported. Callers treat null as a signal to skip the work, and many
	 * of them then send no reply.
	 */
	private LocalDatabaseHelper getDatabaseHelper(UZModuleContext ctx, boolean noCallFail) {
		LocalDatabaseHelper helper = mDatabaseHelper;
		if (helper == null) {
			if (L.IS_DEBUG) L.e("数据库未打开!!!");
			if (noCallFail) {
				callBackError(ctx, "数据库未打开!!!", null);
			}
		}
		boolean open = LocalDatabaseHelper.isOpen();
		if (!open) return null;
		return helper;
	}

	/**
	 * Reads one page of member userIds for the group and pushes each row into the page's
	 * groupMemberList array. It collects every userId other than myUserInfo.unionid, then runs a
	 * script that asks the IM layer for those members' profiles. That script forwards the answer
	 * to this module's getGroupMembersInfo together with groupId, page, size and _mLen.
	 */
	private void handlerMessage(UZModuleContext ctx, String groupId, int page, int size) {
		if (L.IS_DEBUG) {
			L.e("handlerMessage==> " + groupId + ", " + page + ", " + size);
		}
		LocalDatabaseHelper helper = getDatabaseHelper(ctx);
		if (helper == null) return;
		String selectGroupUsersSql = helper.getSelectGroupUsersSql("userId", groupId, size, page);
		JSONArray ret = helper.rawQuery(selectGroupUsersSql);
		JSONObject myUserInfo = ctx.optJSONObject("myUserInfo");
		JSONArray memberList = new JSONArray();
		// Row count of this page; getGroupMembersInfo compares it with size to decide whether
		// another page may exist.
		int mLen = ret.length();

		List<JSONObject> list = new ArrayList<>();

		for (int i = 0; i < ret.length(); i++) {
			try {
				// Every row is pushed to the page before the unionid filter, so groupMemberList
				// grows by whole pages.
				execScript("groupMemberList.push(" + ret.get(i) + ")");

				list.add((JSONObject) ret.get(i));
				JSONObject userInfo = list.get(i);
				String uid = userInfo.getString("userId");
				// When unionid is empty, no ids are collected and the profile request goes out
				// with an empty memberList.
				if (!TextUtils.isEmpty(myUserInfo.getString("unionid"))) {
					if (!myUserInfo.getString("unionid").equals(uid)) {
						memberList.put(uid);
					}
				}
			} catch (Exception e) {
				// A failing row is reported, and the loop carries on with the next row.
				callBackError(ctx, e.getMessage(), null);
			}
		}
		if (L.IS_DEBUG) {
			L.e("tencentIm.getGroupMembersInfo({ " +
					"groupId:'" + ctx.optString("groupId") + "', " +
					"memberList: " + memberList + " }, " +
					"function (ret, err) {" +
					"jzbGeneric.getGroupMembersInfo(" +
					"{memberList:ret.memberList,groupId:'" + groupId + "',page:" + page + ",size:" + size + ",_mLen:" + mLen + "});});");
		}
		// groupId goes in through JSONObject.quote, so the script gets a valid string literal.
		// memberList is embedded as its JSON text, and page, size and _mLen are passed on so the
		// callback can continue the paging.
		execScript("tencentIm.getGroupMembersInfo({ " +
				"groupId:" + JSONObject.quote(ctx.optString("groupId")) + ", " +
				"memberList: " + memberList + " }, " +
				"function (ret, err) {" +
				"jzbGeneric.getGroupMembersInfo(" +
				"{memberList:ret.memberList,groupId:" + JSONObject.quote(groupId) + ",page:" + page + ",size:" + size + ",_mLen:" + mLen + "});});");
	}

	/**
	 * Callback half of the paging loop, called by the script that handlerMessage generates. It
	 * goes on only on the main thread and with a memberList, and otherwise returns without a
	 * reply. The comparison and the writes are queued.
	 */
	public void jsmethod_getGroupMembersInfo(final UZModuleContext ctx) {

		if (Looper.myLooper() != Looper.getMainLooper()) {   //如果不是主线程
			if (L.IS_DEBUG) {
				L.e("not MainLooper");
			}
			return;
		}

		JSONArray memberList = ctx.optJSONArray("memberList");

		if (memberList == null) {
			if (L.IS_DEBUG) {
				L.e("memberList is null");
			}
			return;
		}

		if (L.IS_DEBUG) {
			L.e("handlerMessage==> getGroupMembersInfo()");
		}
		if (L.IS_DEBUG) {
			L.e("getGroupMembersInfo = " + memberList);
		}

		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {

				try {

					String groupId = ctx.optString("groupId");
					int size = ctx.optInt("size");
					int page = ctx.optInt("page");
					int _mLen = ctx.optInt("_mLen");

					if (L.IS_DEBUG) {
						L.e("groupId = " + groupId + "/page = " + page + "/size = " + size + "/_mLen = " + _mLen);
					}

					int count = 0;
					// For each member, compares the msgSeq in its profile with the stored one.
					// When the profile is ahead, it writes the new seq to both the message-member
					// status and the group member row, then tells the page through
					// changeAtTxtYidu.
					for (int i = 0; i < memberList.length(); i++) {

						JSONObject member = memberList.getJSONObject(i);
						JSONObject customInfo = member.getJSONObject("customInfo");
						// An empty msgSeq in customInfo falls back to jCustomInfo. A member
						// missing either object throws, which ends this whole page with
						// callBackError.
						String msgSeq = customInfo.getString("msgSeq");
						if (TextUtils.isEmpty(msgSeq)) {
							JSONObject customInfo2 = member.getJSONObject("jCustomInfo");
							msgSeq = customInfo2.getString("msgSeq");
						}

						if (!TextUtils.isEmpty(msgSeq)) {
							// Looked up for each member; a closed database ends the task without
							// any reply.
							LocalDatabaseHelper helper = getDatabaseHelper(ctx);
							if (helper == null) return;
							String getMemberByIdSql = helper.getSelectGroupMemberById("msgSeq", groupId, member.getString("userId"));
							JSONArray ret = helper.rawQuery(getMemberByIdSql);
							if (ret != null && ret.length() > 0) {
								if (L.IS_DEBUG) {
									L.e("getJSONObject = " + ret.getJSONObject(0).toString());
								}
								String seq1 = ret.getJSONObject(0).getString("msgSeq");
								// An empty stored seq counts as 0. Example: stored "" with profile
								// "8" compares 0 to 8, so the member is updated; stored "9" with
								// profile "8" leaves it unchanged.
								int _msgSeq = Integer.parseInt(TextUtils.isEmpty(seq1) ? "0" : seq1);
								int toMsgSeq = Integer.parseInt(msgSeq);
								if (toMsgSeq > _msgSeq) {
									String userId = member.getString("userId");
									count++;
									//seq更新，并且最后一条状态显示为已读
									String updateMsgMenberStatusSql = helper.updateMsgMenberStatus(groupId, userId, toMsgSeq);
									helper.execSQL(updateMsgMenberStatusSql);

									//更新成员的状态
									String updateGroupMenberSeqSql = helper.updateGroupMenberSeq(groupId, userId, toMsgSeq);
									helper.execSQL(updateGroupMenberSeqSql);
									if (L.IS_DEBUG) {
										L.e("changeAtTxtYidu('" + userId + "','" + toMsgSeq + "');");
									}

									execScript("changeAtTxtYidu(" + JSONObject.quote(userId) + ",'" + toMsgSeq + "');");
								}
							}

						}
					}

					if (L.IS_DEBUG) {
						L.e("handlerMessage==> count=" + count + "; " + _mLen + ", " + size);
					}

					// Continues with the next page when this page changed something or came back
					// full. Example with size 20: page 1 with 20 rows and no updates goes on to
					// page 2, and page 2 with 7 rows and no updates stops. Any update moves on
					// regardless of row count and also runs setMsgStatusTxt.
					if (count > 0) {
						int ntPage = page + 1;
						handlerMessage(ctx, groupId, ntPage, size);
						execScript("setMsgStatusTxt();");
					} else if (_mLen == size) {
						int ntPage = page + 1;
						handlerMessage(ctx, groupId, ntPage, size);
					}


				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e("错误日志 = " + e.getMessage());
					}
					callBackError(ctx, e.getMessage(), null);
				}


			}
		});

	}

	/**
	 * Looks up the stored version row for keyId on the queue and replies status true with that
	 * version. With no row, version stays null and org.json drops the key from the reply. A closed
	 * database ends the task with no reply.
	 */
	public void jsmethod_initAllGroupInfoOrEvents(final UZModuleContext ctx) {

		String versionKeyId = ctx.optString("keyId");

		getThreadTaskQueue().addTask(() -> {

			LocalDatabaseHelper helper = getDatabaseHelper(ctx);
			if (helper == null) return;

			try {

				String sql = helper.getVersionInfoById(versionKeyId);
				JSONArray ret = helper.rawQuery(sql);

				String version = null;

				if (ret != null && ret.length() > 0) {
					version = ret.getJSONObject(0).getString("version");

				}

				JSONObject ret2 = new JSONObject();
				try {
					ret2.put("status", true);
					ret2.put("version", version);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}

				ctx.success(ret2, true);

			} catch (Exception e) {
				if (L.IS_DEBUG) {
					L.e("错误日志 = " + e.getMessage());
				}
				callBackError(ctx, e.getMessage(), null);
			}
		});

	}

	/**
	 * Reads the paging arguments on the calling thread and queues the first request. The list URL
	 * falls back to a built-in default when IM_GROUP_LISTPAGED is not given.
	 */
	public void jsmethod_initMineGroupList(final UZModuleContext ctx) {

		String token = ctx.optString("token");
		String url = ctx.optString("IM_GROUP_LISTPAGED", "https://api.imservice.example/im2c/group/listPaged");
		String unionId = ctx.optString("unionId");
		int page = ctx.optInt("page");
		int size  = ctx.optInt("size");

		getThreadTaskQueue().addTask(
				() -> handleInitMineGroupList(ctx, token, url,unionId, page, size));

	}
	/**
	 * Fetches one page of the user's groups. On success it writes the groups to the page through
	 * scripts, starts a member download for each group, and recurses for the next page until total
	 * is covered. getGroupEventsMsg also calls it as its full-reload fallback.
	 */
	private void handleInitMineGroupList(UZModuleContext ctx, String token, String url,
										 String unionId, int page, int size) {
		try {
			JSONObject params = new JSONObject();
			params.put("page", page);
			params.put("size", size);
			params.put("unionId", unionId);

			GenericUtils.CustomHttpRequest(url, token, params, new StringCallback() {
				//请求失败
				@Override
				public void onError(Call call, Exception e, int id) {
					// A failed request still answers with status true, the same reply a finished
					// sync gives.
					JSONObject okNa = new JSONObject();
					try {
						okNa.put("status", true);
					} catch (JSONException e1) {
						throw new RuntimeException(e1);
					}
					ctx.success(okNa, true);
				}
				//请求成功
				@Override
				public void onResponse(String response, int id) {

					// Parsing and database work move back onto the task queue instead of running
					// inside the HTTP callback.
					getThreadTaskQueue().addTask(() -> {

						try {
							// 返回数据结构
							JSONObject responseData = new JSONObject(response);
							int code = responseData.getInt("code");
							// Only code 30000 takes the records path; any other code is reported
							// with the server's msg.
							if (code == 30000) {
								JSONArray records = responseData.getJSONArray("records");
								// An empty records page is reported as an error, on later pages as
								// well as on page 1.
								if (records.length() == 0) {
									callBackError(ctx, "未获取群组信息", null);
									return;
								}
								// Uses the reporting form, so a missing helper is sent back as an
								// error.
								LocalDatabaseHelper helper = getDatabaseHelper(ctx, true);
								if (helper == null) return;

								// Page 1 clears every stored group first, so the list is rebuilt
								// from this sync; later pages only insert or update.
								if (page == 1) {
									execScript("deleteAllGroup();");
								}

								// Stores the current time in milliseconds as the group_0 version,
								// the same key getGroupEventsMsg overwrites after replaying
								// events.
								String version = "{ key_id: 'group_0', version: '" + System.currentTimeMillis() + "' }";

								execScript("insertOrUpdateVersionData(" + version + ");");


								for (int i = 0; i < records.length(); i++) {
									JSONObject item = records.getJSONObject(i);

									execScript("insertOrUpdateGroup( " + item + ");");


									String imGroupMemberPaged = ctx.optString("IM_GROUP_MEMBERPAGED");

									// Each group starts its own member download at page 1 with 500
									// per page, using IM_GROUP_MEMBERPAGED from the same
									// arguments.
									handlerListMemberPaged(imGroupMemberPaged, token, helper, item.getString("groupId"), 1, 500);
								}


								int total = responseData.getInt("total");


								// Example with size 20 and total 45: page 1 covers 20 and page 2
								// covers 40, both below 45, so page 3 is fetched. Page 3 covers
								// 60, which is not below 45, so the success reply goes out. Each
								// recursion makes a new request, so only the last page replies.
								if (total > page * size) {
									handleInitMineGroupList(ctx, token, url, unionId, page + 1, size);
								} else {
									JSONObject okNa = new JSONObject();
									okNa.put("status", true);
									ctx.success(okNa, true);
								}
							} else {
								String msg = responseData.getString("msg");
								callBackError(ctx, msg, null);
							}
						} catch (Exception e) {
							if (L.IS_DEBUG) {
								L.e("错误日志 = " + e.getMessage());
							}
							callBackError(ctx, e.getMessage(), null);
						}

					});

				}
			});
		} catch (Exception e) {
			// Failures while building the request are only logged, and the script gets no reply.
			if (L.IS_DEBUG) {
				L.e("错误日志 = " + e.getMessage());
			}
		}
	}

	/**
	 * Script-driven member paging for one group. It requires an open database, sends
	 * getMemberListParam as the request body unchanged, and on page 1 deletes the group's stored
	 * members before the request. It never calls ctx.success: results reach the page through the
	 * getGroupMembersInfo script, and a non-success code through a toast.
	 */
	public void jsmethod_listMemberPaged(final UZModuleContext ctx) {

		try{


			LocalDatabaseHelper helper = getDatabaseHelper(ctx);
			if (helper == null) return;

			String token = ctx.optString("token");
			String url = ctx.optString("IM_GROUP_MEMBERPAGED", "");

			JSONObject params = ctx.optJSONObject("getMemberListParam");

			// getMemberListParam must carry groupId, page and size; a missing object or key throws
			// and is only logged.
			String groupId = params.getString("groupId");
			int page = params.getInt("page");
			int size = params.getInt("size");

			if (1 == page) {
				// 删除群组成员
				String clearSql = "DELETE FROM group_member_info where groupId=\"" + groupId + "\"";
				helper.execSQL(clearSql);
			}

			GenericUtils.CustomHttpRequest(url, token, params, new StringCallback() {
				//请求失败
				@Override
				public void onError(Call call, Exception e, int id) {
					if (L.IS_DEBUG) {
						L.e("onError = " + e.getMessage());
					}
				}
				//请求成功
				@Override
				public void onResponse(String response, int id) {
					if (L.IS_DEBUG) {
						L.e("onResponse = " + response);
					}
					try {
						// 返回数据结构
						JSONObject responseData = new JSONObject(response);
						int code = responseData.getInt("code");
						if (code == 30000) {
							JSONArray records = responseData.getJSONArray("records");
							JSONArray members = new JSONArray();
							for (int j = 0; j < records.length(); j++) {
								JSONObject item = records.getJSONObject(j);
								members.put(item.getString("memberAccount"));
							}

							int total = responseData.getInt("total");
							// Later pages go through handlerListMemberPaged, whose body carries
							// fetchFields and its own paging values rather than the script's
							// original parameters.
							if (total > page * size) {
								handlerListMemberPaged(url, token, helper, groupId, page + 1, size);
							}

							if (L.IS_DEBUG) {
								L.e("getGroupMembersInfo('"+ groupId+"'," + members + "," + records + ");");
							}
							// Hands the page the group, the memberAccount values and the raw
							// records, once per page.
							execScript("getGroupMembersInfo(" + JSONObject.quote(groupId) + "," + members + "," + records + ");");
						} else {
							String msg = responseData.getString("msg");
							Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if (L.IS_DEBUG) {
							L.e("错误日志 = " + e.getMessage());
						}
					}
				}
			});


		} catch (Exception e) {
			if (L.IS_DEBUG) {
				L.e("错误日志 = " + e.getMessage());
			}
		}

	}


	/**
	 * Builds the member-page request itself, asking only for memberAccount and role. It uses the
	 * same rules as listMemberPaged: delete on page 1, and request again while total exceeds page
	 * * size. Example with size 500 and total 1200: pages 1 and 2 cover 500 and 1000, so page 3 is
	 * requested. Page 3 covers 1500, which is not below 1200, so the chain stops.
	 */
	private void handlerListMemberPaged(String url, String token, LocalDatabaseHelper helper, String groupId, int page, int size) throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray fetchFields = new JSONArray();
		fetchFields.put("memberAccount");
		fetchFields.put("role");
		obj.put("fetchFields", fetchFields);
		obj.put("groupId", groupId);
		obj.put("page", page);
		obj.put("size", size);

		// Only page 1 clears the group's member rows, so later pages add to what page 1 started.
		if (1 == obj.getInt("page")) {
			// 删除群组成员
			String clearSql = "DELETE FROM group_member_info where groupId=\"" + groupId + "\"";
			helper.execSQL(clearSql);
		}
		GenericUtils.CustomHttpRequest(url, token, obj, new StringCallback() {
			//请求失败
			@Override
			public void onError(Call call, Exception e, int id) {
				if (L.IS_DEBUG) {
					L.e("onError = " + e.getMessage());
				}
			}
			//请求成功
			@Override
			public void onResponse(String response, int id) {
				if (L.IS_DEBUG) {
					L.e("onResponse = " + response);
				}
				try {
					// 返回数据结构
					JSONObject responseData = new JSONObject(response);
					int code = responseData.getInt("code");
					if (code == 30000) {
						JSONArray records = responseData.getJSONArray("records");
						JSONArray members = new JSONArray();
						for (int j = 0; j < records.length(); j++) {
							JSONObject item = records.getJSONObject(j);
							members.put(item.getString("memberAccount"));
						}

						int total = responseData.getInt("total");
						// The next page is requested before this page's script runs, so that
						// request is already in flight while the page handles this one.
						if (total > page * size) {
							handlerListMemberPaged(url, token, helper, groupId, page + 1, size);
						}

						if (L.IS_DEBUG) {
							L.e("getGroupMembersInfo('"+ groupId+"'," + members + "," + records + ");");
						}
						execScript("getGroupMembersInfo(" + JSONObject.quote(groupId) + "," + members + "," + records + ");");
					} else {
						String msg = responseData.getString("msg");
						// A non-success code is shown to the user as a short toast instead of
						// being returned to a script.
						Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e("错误日志 = " + e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Runs the SQL from the sql option on the task queue and posts the rows to the main looper.
	 * key is echoed in both success and error replies, so the script can match each reply to its
	 * request.
	 */
	public void jsmethod_selectSql(final UZModuleContext ctx) {
		ctx.optString("name");
		JSONObject key = ctx.optJSONObject("key");

		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					LocalDatabaseHelper helper = getDatabaseHelper(ctx);
					// A closed database ends the task without any reply.
					if (helper == null) return;
					String sql = ctx.optString("sql");
					JSONArray ret = helper.rawQuery(sql);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							JSONObject result = new JSONObject();
							try {
								result.put("status", true);
								result.put("data", ret);
								result.put("key", key);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
							ctx.success(result, true);
						}
					});

				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e("错误日志 = " + e.getMessage());
					}
					callBackError(ctx, e.getMessage(), key);
				}

			}
		});
	}

	// 同步执行 selectSqlSync
	public ModuleResult jsmethod_selectSqlSync_sync(final UZModuleContext ctx) {
		// Runs the query on the calling thread. When saveDbLogFlag is on, start and end entries go
		// into the shared log buffer, and the end entry records the elapsed time. A closed
		// database returns an empty object with no status field.
		String sql = ctx.optString("sql");

		if (saveDbLogFlag) appendLogText2("selectSqlSync--> " + sql, false);
		LocalDatabaseHelper helper = getDatabaseHelper(ctx);
		JSONObject result = new JSONObject();
		if (null == helper) {
			return new ModuleResult(result);
		}
		JSONArray ret = helper.rawQuery(sql);
		if (saveDbLogFlag) appendLogText2("selectSqlSync--> " + sql, true);
		try {
			result.put("status", true);
			result.put("data", ret);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);


	}

	/**
	 * Incremental group sync. It asks the server for group events since version, replays each
	 * event through page scripts, then stores the last event's timestamp as the new group_0
	 * version and replies status true. A non-30000 code or a true flag switches it to a full
	 * reload through handleInitMineGroupList.
	 */
	public void jsmethod_getGroupEventsMsg(final UZModuleContext ctx) {

		String version = ctx.optString("version");
		String account = ctx.optString("account");
		String bizType = ctx.optString("bizType");
		boolean isGroupOnly = ctx.optBoolean("isGroupOnly");

		String eventsUrl = ctx.optString("IM_SYNCHRONIZED_EVENTS_MSG", "https://api.imservice.example/imCallback/synchronized/eventsMsg");
		String token = ctx.optString("token");

		// Without a version, no request is made and the script gets no reply.
		if (TextUtils.isEmpty(version)) {
			if (L.IS_DEBUG) {
				L.e("没有指定正确的版本");
			}
			return;
		}

		try {

			JSONObject params = new JSONObject();
			// The version is sent under the name instant.
			params.put("instant", version);
			params.put("account", account);
			params.put("bizType", bizType);
			params.put("isGroupOnly", isGroupOnly);


			if (L.IS_DEBUG) {
				L.e("增量获取群组监听事件=" + eventsUrl + "?" + params);
			}
			GenericUtils.CustomHttpRequest(eventsUrl, token, params, new StringCallback() {
				//请求失败
				@Override
				public void onError(Call call, Exception e, int id) {

					// Unlike the group-list fetch, a failed request here replies status false.
					JSONObject okNa = new JSONObject();
					try {
						okNa.put("status", false);
					} catch (JSONException e1) {
						throw new RuntimeException(e1);
					}
					ctx.success(okNa, true);
				}
				//请求成功
				@Override
				public void onResponse(String response, int id) {

					getThreadTaskQueue().addTask(() -> {
						try {
							if (L.IS_DEBUG) {
								L.e("response = " + response);
							}

							String unionId = ctx.optString("unionId");

							// 返回数据结构
							JSONObject responseData = new JSONObject(response);
							int code = responseData.getInt("code");
							// The full reload uses page and size from this call's arguments and
							// then owns the reply.
							if (code != 30000 || responseData.getBoolean("flag")) {
								String imGroupListPaged = ctx.optString("IM_GROUP_LISTPAGED", "https://api.imservice.example/im2c/group/listPaged");
								int toPage = ctx.optInt("page");
								int toSize = ctx.optInt("size");
								handleInitMineGroupList(ctx, token, imGroupListPaged, unionId, toPage, toSize);
								return;
							}
							JSONArray messages = responseData.getJSONArray("messages");

							// With no events, the task ends without a reply and the stored version
							// is kept.
							if (messages.length() == 0) {
								return;
							}
							LocalDatabaseHelper helper = getDatabaseHelper(ctx);
							if (helper == null) return;
							String versionNext;
							for (int i = 0; i < messages.length(); i++) {
								JSONObject item = messages.getJSONObject(i);
								String msgBody = item.getString("msgBody");
								JSONObject itemMsgBody = new JSONObject(msgBody);
								String groupId = item.getString("groupId");

								// Events without a top-level groupId take GroupId from the parsed
								// message body.
								if (TextUtils.isEmpty(groupId)) {
									groupId = itemMsgBody.getString("GroupId");
								}
								String type = item.getString("callbackType");
								// Each callback type maps to one or more page scripts. Work for a
								// group is skipped when getListHasKickedMeEvent finds a later exit
								// event in this batch that removes the user from that group. Most
								// getUpdateGroup calls are also left out for ids containing GTA_.
								switch (type){
									// A new group gets a full refresh and a fresh member download,
									// unless the user leaves it later in the same batch.
									case "Group.CallbackAfterCreateGroup":
										if (!getListHasKickedMeEvent(messages,i + 1 ,groupId, unionId)){
											if (!groupId.contains("GTA_")) {
												if (L.IS_DEBUG) {
													L.e("getUpdateGroup('" + groupId + "','all');");
												}
												execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ",'all');");
											}
											// 新增群组获取所有信息列表
											String imGroupMemberPaged = ctx.optString("IM_GROUP_MEMBERPAGED");
											handlerListMemberPaged(imGroupMemberPaged, token, helper, groupId, 1, 500);
										}

										break;

									case "Group.CallbackAfterGroupDestroyed":
										if (L.IS_DEBUG) {
											L.e("deleteGroupById('" + groupId + "');");
										}
										execScript("deleteGroupById(" + JSONObject.quote(groupId) + ");");
										break;
									// isNewMemberJoin is true when the user's own unionId is among
									// the joined accounts.
									case "Group.CallbackAfterNewMemberJoin":
										JSONArray newMemberList = itemMsgBody.getJSONArray("NewMemberList");
										boolean isNewMemberJoin = false;
										for (int idx = 0; idx < newMemberList.length(); idx++) {
											JSONObject item1 = newMemberList.getJSONObject(idx);
											String itemMemberAccount = item1.getString("Member_Account");
											if (unionId.equals(itemMemberAccount)) {
												isNewMemberJoin = true;
												break;
											}
										}

										// 增量群组获取所有信息列表
										if (!isNewMemberJoin) {
											// Someone else joined. If the user already has a
											// member row in this group, the page is asked for the
											// new accounts' profiles. The stored group row then
											// decides between a members-only refresh and a full
											// refresh with member download. With no stored group
											// row, no refresh runs.
											String userId = null;
											JSONArray userInfo = helper.rawQuery(helper.getGroupMemberById(groupId, unionId));
											if (userInfo != null && userInfo.length() > 0) {
												userId = userInfo.getJSONObject(0).getString("userId");
											}

											JSONArray accounts = new JSONArray();

											if (!TextUtils.isEmpty(userId)) {
												for (int idx = 0; idx < newMemberList.length(); idx++) {
													JSONObject item2 = newMemberList.getJSONObject(idx);
													String itemMemberAccount = item2.getString("Member_Account");
													accounts.put(itemMemberAccount);
												}

												// 有成员要更新用户信息
												if (L.IS_DEBUG) {
													L.e("getGroupMembersInfo('"+ groupId+"'," + accounts + ");");
												}
												execScript("getGroupMembersInfo(" + JSONObject.quote(groupId) + "," + accounts + ");");
											}

											// 通知自己更新群信息
											JSONArray groupInfo = helper.rawQuery(helper.getGroupInfoById(groupId));
											if (groupInfo != null && groupInfo.length() > 0) {
												String imGroupId = groupInfo.getJSONObject(0).getString("groupId");
												if (!TextUtils.isEmpty(imGroupId)) {
													if (!groupId.contains("GTA_")) {
														if (!getListHasKickedMeEvent(messages,i + 1 ,groupId, unionId)) {
															if (L.IS_DEBUG) {
																L.e("getUpdateGroup('" +groupId+ "', 'onlyMember');");
															}
															execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ", 'onlyMember');");
														}
													}
												}else{
													// A stored row whose groupId is empty is handled
													// like an unknown group and reloaded in full.
													if (!getListHasKickedMeEvent(messages,i + 1 ,groupId, unionId)) {
														if (!groupId.contains("GTA_")) {
															if (L.IS_DEBUG) {
																L.e("getUpdateGroup('" + groupId + "','all');");
															}
															execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ",'all');");
														}
														// 增量群组获取所有信息列表
														String imGroupMemberPaged = ctx.optString("IM_GROUP_MEMBERPAGED");
														handlerListMemberPaged(imGroupMemberPaged, token, helper, groupId, 1, 500);
													}
												}
											}
										}else{
											// 恢复群数据
											if (!getListHasKickedMeEvent(messages,i + 1 ,groupId, unionId)) {
												// 自己，显示
												if (L.IS_DEBUG) {
													L.e("updateGroupMsgDelStatusSql('" + groupId + "',2);");
												}
												// The user rejoined: the group's messages get delete
												// status 2 before the full refresh and member
												// download. This is skipped when a later exit in the
												// batch removes the user again.
												execScript("updateGroupMsgDelStatusSql(" + JSONObject.quote(groupId) + ",2);");


												if (!groupId.contains("GTA_")) {
													if (L.IS_DEBUG) {
														L.e("getUpdateGroup('" + groupId + "','all');");
													}
													execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ",'all');");
												}
												// 增量群组获取所有信息列表
												String imGroupMemberPaged = ctx.optString("IM_GROUP_MEMBERPAGED");
												handlerListMemberPaged(imGroupMemberPaged, token, helper, groupId, 1, 500);
											}
										}

										break;
									case "Group.CallbackAfterMemberExit":

										// If the user is among those who left, the group is
										// deleted and its messages get delete status 0. Otherwise
										// the leavers are removed from the stored member list and
										// the group gets a members-only refresh, unless it is
										// excluded.
										JSONArray exitMemberList = itemMsgBody.getJSONArray("ExitMemberList");
										boolean isDelGroup = false;
										for (int idx = 0; idx < exitMemberList.length(); idx++) {
											JSONObject item1 = exitMemberList.getJSONObject(idx);
											String itemMemberAccount = item1.getString("Member_Account");
											if (unionId.equals(itemMemberAccount)) {
												isDelGroup = true;
												break;
											}
										}
										if (isDelGroup) {
											// 自己
											if (L.IS_DEBUG) {
												L.e("deleteGroupById('" + groupId + "');");
											}
											execScript("deleteGroupById(" + JSONObject.quote(groupId) + ");");

											if (L.IS_DEBUG) {
												L.e("updateGroupMsgDelStatusSql('" + groupId + "',0);");
											}
											execScript("updateGroupMsgDelStatusSql(" + JSONObject.quote(groupId) + ",0);");
										} else {
											// 其他人
											StringBuilder builder = new StringBuilder();

											// Builds one string of quoted accounts joined by
											// commas, then quotes that whole string again for the
											// script. Example: accounts a and b give "a","b",
											// passed as a single string literal.
											for (int idx = 0; idx < exitMemberList.length(); idx++) {
												JSONObject item1 = exitMemberList.getJSONObject(idx);
												String itemMemberAccount = item1.getString("Member_Account");
												builder.append(JSONObject.quote(itemMemberAccount));
												if (idx < exitMemberList.length() - 1) {
													builder.append(",");
												}
											}
											if (L.IS_DEBUG) {
												L.e("insertOrDeletGroupMember('onMemberKicked','" + groupId + "','" + builder + "');");
											}
											execScript("insertOrDeletGroupMember('onMemberKicked'," + JSONObject.quote(groupId) + "," + JSONObject.quote(builder.toString()) + ");");
											// 人员离开更新本地群组信息
											if (!groupId.contains("GTA_")) {
												if (!getListHasKickedMeEvent(messages,i + 1 ,groupId, unionId)) {
													if (L.IS_DEBUG) {
														L.e("getUpdateGroup('" + groupId + "', 'onlyMember');");
													}
													execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ", 'onlyMember');");
												}
											}
										}

										break;


									// Name and FaceUrl are applied only when present and
									// non-empty, and a new face also triggers a members-only
									// refresh. Notification is sent in every case, as an empty
									// string when the body has none.
									case "Group.CallbackAfterGroupInfoChanged":
										String name = "";

										if (itemMsgBody.has("Name")) {
											name = itemMsgBody.getString("Name");
										}

										if (!TextUtils.isEmpty(name)) {
											if (L.IS_DEBUG) {
												L.e("updateGroupNameById('" + name + "','" + groupId + "');");
											}
											execScript("updateGroupNameById(" + JSONObject.quote(name) + "," + JSONObject.quote(groupId) + ");");
										}


										String faceUrl = "";

										if (itemMsgBody.has("FaceUrl")) {
											faceUrl = itemMsgBody.getString("FaceUrl");
										}

										if (!TextUtils.isEmpty(faceUrl)) {
											if (L.IS_DEBUG) {
												L.e("updateGroupNameById('" + faceUrl + "','" + groupId + "');");
											}
											execScript("updateGroupFaceUrlById(" + JSONObject.quote(faceUrl) + "," + JSONObject.quote(groupId) + ");");

											// 群资料发生变化
											if (L.IS_DEBUG) {
												L.e("getUpdateGroup('" + groupId + "', 'onlyMember');");
											}
											execScript("getUpdateGroup(" + JSONObject.quote(groupId) + ", 'onlyMember');");
										}


										String notification = "";

										if (itemMsgBody.has("Notification")) {
											notification = itemMsgBody.getString("Notification");
										}

										if (L.IS_DEBUG) {
											L.e("updateGroupNotificationById('" + notification + "','" + groupId + "');");
										}
										execScript("updateGroupNotificationById(" + JSONObject.quote(notification) + "," + JSONObject.quote(groupId) + ");");

										break;

									// Ownership transfer: the owner account is replaced, then
									// cancelGroupOwner runs, and only then is the new owner's role
									// set to '2', so that role write comes last.
									case "Group.CallbackAfterChangeMemberRole":
										String newOwnerAccount = itemMsgBody.getString("newOwner");

										if (L.IS_DEBUG) {
											L.e("updateGroupOwnerAccountById('" + newOwnerAccount + "','" + groupId + "');");
										}
										execScript("updateGroupOwnerAccountById(" + JSONObject.quote(newOwnerAccount) + "," + JSONObject.quote(groupId) + ");");

										if (L.IS_DEBUG) {
											L.e("cancelGroupOwner('" + groupId + "');");
										}
										execScript("cancelGroupOwner(" + JSONObject.quote(groupId) + ");");

										if (L.IS_DEBUG) {
											L.e("updateGroupMemberRole('" + groupId + "','" + newOwnerAccount + "','2');");
										}
										execScript("updateGroupMemberRole(" + JSONObject.quote(groupId) + "," + JSONObject.quote(newOwnerAccount) + ",'2');");

										break;

									case "Group.CallbackAfterChangeMemberRoleAdminSet":
									case "Group.CallbackAfterChangeMemberRoleAdminCancel":

										StringBuilder builder = new StringBuilder();

										JSONArray changeIds = itemMsgBody.getJSONArray("RoleChangeIds");
										for (int j = 0; j < changeIds.length(); j++) {
											builder.append(JSONObject.quote(String.valueOf(changeIds.get(j))));
											if (j < changeIds.length() - 1) {
												builder.append(",");
											}
										}

										// Role ids are passed like the exit list, as one quoted,
										// comma-joined string; type2 is 1 for an admin set and 0
										// for an admin cancel.
										int type2 = type.equals("Group.CallbackAfterChangeMemberRoleAdminSet") ? 1 : 0;

										if (L.IS_DEBUG) {
											L.e("multiUpdateMemberRole('" + groupId + "','" + type2 + "','" + builder + "');");
										}
										execScript("multiUpdateMemberRole(" + JSONObject.quote(groupId) + ",'" + type2 + "'," + JSONObject.quote(builder.toString()) + ");");

										break;
									default:
										break;
								}
							}

							// The last event's msgTimestamp becomes the new group_0 version, which
							// the next call can send as its starting point.
							versionNext = messages.getJSONObject(messages.length() - 1).getString("msgTimestamp");

							String version1 = "{ key_id: 'group_0', version: " + JSONObject.quote(versionNext) + " }";
							if (L.IS_DEBUG) {
								L.e("insertOrUpdateVersionData(" + version1 + ");");
							}
							execScript("insertOrUpdateVersionData(" + version1 + ");");

							JSONObject okNa = new JSONObject();
							okNa.put("status", true);
							ctx.success(okNa, true);

						} catch (Exception e) {
							if (L.IS_DEBUG) {
								L.e("错误日志 = " + e.getMessage());
							}
							callBackError(ctx, e.getMessage(), null);
						}
					});

				}
			});
		} catch (Exception e) {
			if (L.IS_DEBUG) {
				L.e("错误日志 = " + e.getMessage());
			}
		}
	}

	/**
	 * Looks ahead from indexStart for a member-exit event of the same group whose ExitMemberList
	 * contains unionId. Exit events with an empty msgBody are skipped, and other event types are
	 * ignored. Example: for an event at index 2, the scan starts at 3, and an exit of the same
	 * group listing the user returns true, so index 2's refresh work is skipped.
	 */
	private boolean getListHasKickedMeEvent(JSONArray messages, int indexStart, String groupId, String unionId) throws JSONException {
		for (int i = indexStart; i < messages.length(); i++) {
			JSONObject item = messages.getJSONObject(i);
			String type = item.getString("callbackType");
			if ("Group.CallbackAfterMemberExit".equals(type)) {
				if (item.getString("groupId").equals(groupId)){
					if (!TextUtils.isEmpty(item.getString("msgBody"))) {
						String msgBody = item.getString("msgBody");
						JSONObject itemMsgBody = new JSONObject(msgBody);
						JSONArray exitMemberList = itemMsgBody.getJSONArray("ExitMemberList");
						for (int j = 0; j < exitMemberList.length(); j++) {
							JSONObject item1 = exitMemberList.getJSONObject(j);
							String itemMemberAccount = item1.getString("Member_Account");
							if (itemMemberAccount.equals(unionId)) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Executes one statement on the task queue and posts status true with the echoed key to the
	 * main looper. An exception is reported with the same key. A closed database gets no reply.
	 */
	public void jsmethod_executeSql(final UZModuleContext ctx) {
		ctx.optString("name");
		JSONObject key = ctx.optJSONObject("key");

		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					LocalDatabaseHelper helper = getDatabaseHelper(ctx);
					if (helper == null) return;
					String sql = ctx.optString("sql");
					helper.execSQL(sql);

					//用于返回成功
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							JSONObject result = new JSONObject();
							try {
								result.put("status", true);
								result.put("key", key);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
							ctx.success(result, true);
						}
					});
				} catch (Exception e) {
					callBackError(ctx, e.getMessage(), key);
				}
			}
		});

	}


	/**
	 * A missing or empty sqlList returns at once with no reply.
	 */
	public void jsmethod_executeSqlList(final UZModuleContext ctx) {

		JSONObject key = ctx.optJSONObject("key");

		JSONArray sqlList = ctx.optJSONArray("sqlList");
		final int size = sqlList != null ? sqlList.length() : 0;

		if (size == 0) {
			return;
		}

		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					LocalDatabaseHelper helper = getDatabaseHelper(ctx);
					if (helper == null) return;
					// Statements run in list order. The first one that throws stops the rest and
					// sends an error with key, and no success is posted.
					for (int i = 0; i < size; i++) {
						helper.execSQL(sqlList.optString(i));
					}

					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							JSONObject result = new JSONObject();
							try {
								result.put("status", true);
								result.put("key", key);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
							ctx.success(result, true);
						}
					});

				} catch (Exception e) {
					callBackError(ctx, e.getMessage(), key);
				}
			}
		});


	}

	// 同步执行
	public ModuleResult jsmethod_getSqliteVersionSync_sync(final UZModuleContext ctx) {
		// Uses the reporting form of getDatabaseHelper, so a missing helper also posts an error
		// callback while this call returns an empty object.
		LocalDatabaseHelper helper = getDatabaseHelper(ctx, true);
		JSONObject result = new JSONObject();
		if (helper == null) {
			return new ModuleResult(result);
		}
		String sqliteVersion = "";
		// Reads from the static helper once getDatabaseHelper has found it open.
		if (mDatabaseHelper != null) {
			sqliteVersion = mDatabaseHelper.getSqliteVersion();
		}
		try {
			result.put("sqliteVersion", sqliteVersion);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}

	// 同步执行
	public ModuleResult jsmethod_executeSqlSync_sync(final UZModuleContext ctx) {
		// An exception from the statement becomes status false plus its message instead of being
		// thrown. A closed database returns an empty object.
		String sql = ctx.optString("sql");
		if (saveDbLogFlag) appendLogText2("executeSqlSync--> " + sql, false);

		String msg  = null;
		boolean status = false;
		LocalDatabaseHelper helper = getDatabaseHelper(ctx);
		JSONObject result = new JSONObject();
		if (null == helper) {
			return new ModuleResult(result);
		}
		try {
			helper.execSQL(sql);
			status = true;
		} catch (Exception e) {
			msg = e.getMessage();
		}
		if (saveDbLogFlag) appendLogText2("executeSqlSync--> " + sql, true);

		try {
			result.put("status", status);
			if (!TextUtils.isEmpty(msg)) {
				result.put("msg", msg);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}


	/**
	 * Errors go through ctx.success with status false, the message, and the caller's key when
	 * given. Posting to the main looper lets queue tasks and HTTP callbacks call this from any
	 * thread.
	 */
	private void callBackError(UZModuleContext ctx, String msg, JSONObject key) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				try {
					result.put("status", false);
					result.put("msg", msg);
					if (key != null) {
						result.put("key", key);
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				ctx.success(result, true);
			}
		});
	}

	//显示提示
	public void jsmethod_showToast(final UZModuleContext ctx) {
		// Requires the module context to be an Activity. The toast uses custom_toast_layout,
		// centred, with the message option as its only text.
		Activity activity = (Activity) ctx.getContext();
		LayoutInflater inflater  = activity.getLayoutInflater();
		View layout  = inflater.inflate(R.layout.custom_toast_layout, null);
		Toast toast = new  Toast(activity);
		toast.setGravity( Gravity.CENTER, 0 , 0 );
		toast.setDuration( Toast.LENGTH_SHORT);
		toast.setView(layout); //设置布局文件

		TextView textView = layout.findViewById(R.id.textView);
		textView.setText(ctx.optString("message"));

		toast.show();
	}

	//--------------------------------- 通用级联列表框 -----------------------------------
	private View contactsView;

	private LetterBar letterBar;

	public ContactsAdapter adapter;

	public String mEmotionsPath;

	/**
	 * Builds the contacts screen: a RecyclerView fed by ContactsAdapter, a side LetterBar and a
	 * large letter overlay, all inserted into the named frame. The view, letter bar and adapter
	 * stay in fields for the show, hide and notify methods. Calling it again replaces those fields
	 * with a new view.
	 */
	public void jsmethod_openContactsListView(final UZModuleContext ctx) {
		Context context = ctx.getContext();

		EmojiUtil.getInstance().setWidgetInfo(getWidgetInfo());
		//创建View
		contactsView = LayoutInflater.from(context).inflate(R.layout.custom_layout, null, false);

		letterBar = contactsView.findViewById(R.id.letter_bar);
		TextView tvLetter = contactsView.findViewById(R.id.tv_letter);

		letterBar.isShowHighlightBg(true);
		letterBar.setOnLetterChangeListener(new LetterBar.OnLetterChangeListener() {
			@Override
			public void onLetterChanged(String letter) {
				//左侧中间显示当前滑动到的字母
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setAlpha(1.0f); //预先恢复透明度
				tvLetter.setText(letter);

				// Scrolls to the first entry whose letter equals the touched one. Entries with an
				// empty letter are skipped, and with no match the list stays where it is.
				List<ContactsBean> beans = adapter.getListData();
				for (int i = 0; i < beans.size(); i++) {
					ContactsBean bean = beans.get(i);
					String dataStr = bean.letter;
					if (TextUtils.isEmpty(dataStr)) {continue;}
					if (dataStr.equals(letter)) {
						//滚动到第一个字母匹配的位置
						if (mRecyclerView != null) mRecyclerView.scrollToPosition(i);
						break;
					}
				}
			}

			// The overlay is hidden once its fade ends. onLetterChanged resets the alpha to 1
			// because the fade leaves it at 0.
			@Override
			public void onLetterChoosed(String letter) {
				//左侧中间字母逐渐消失，有一个渐变消失效果
				tvLetter.animate()
						.alpha(0.0f)
						.setDuration(500)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								tvLetter.setVisibility(View.GONE);
							}
						});
			}
		});

		mRecyclerView = contactsView.findViewById(R.id.recycler_view);

		//创建Adapter
		mRecyclerView.setHasFixedSize(true);
		// setHasFixedSize tells RecyclerView that adapter changes do not change its own size, and
		// the null item animator makes updates appear without animation.
		mRecyclerView.setItemAnimator(null);
		adapter = new ContactsAdapter(context, ctx);

		mRecyclerView.setAdapter(adapter);

		//设置监听
		adapter.setOnItemClickListener((position, dataBean) -> {
			// Click and long click both send the bean's click and clickData and pass false as the
			// second success argument, while the one-shot replies elsewhere pass true. The payload
			// does not say which gesture it was.
			JSONObject result = new JSONObject();
			result.put("click", dataBean.click);
			result.put("clickData", dataBean.clickData);
			ctx.success(result, false);
		});
		adapter.setOnItemLongClickListener((position, dataBean) -> {
			JSONObject result = new JSONObject();
			result.put("click", dataBean.click);
			result.put("clickData", dataBean.clickData);
			ctx.success(result, false);
		});


		// Placed at the position RecyclerUtil reads from the arguments, inside the frame named by
		// frameName.
		insertViewToCurWindow(contactsView, RecyclerUtil.getConversationListPosition(ctx), ctx.optString("frameName"));

		String deptArrList = ctx.optString("deptList", "[]");
		// Both lists are parsed with fastjson into ContactsBean; a missing option parses as an
		// empty list.
		List<ContactsBean> deptList = com.alibaba.fastjson.JSONArray.parseArray(deptArrList, ContactsBean.class);
		for (int i=0; i < deptList.size(); i++) {
			// 部门类型
			deptList.get(i).type = 112;
		}
		String userArrList = ctx.optString("userList", "[]");
		List<ContactsBean> userList = com.alibaba.fastjson.JSONArray.parseArray(userArrList, ContactsBean.class);

		List<String> lettersList = new ArrayList<>();
		for (int i=0; i < userList.size(); i++) {
			if (!TextUtils.isEmpty(userList.get(i).letter)) {
				lettersList.add(userList.get(i).letter);
			}
		}

		letterBar.setLetters(lettersList);

		// Users are appended after departments, so departments come first in the adapter. Only
		// non-empty user letters reach the letter bar, in their given order.
		deptList.addAll(userList);

		//设置数据
		adapter.setData(deptList);
	}

	/**
	 * Show and hide only change the visibility of the view made by openContactsListView, and do
	 * nothing before it exists.
	 */
	public void jsmethod_showContactsListView(final UZModuleContext ctx) {
		if (contactsView != null) {contactsView.setVisibility(View.VISIBLE);}
	}
	public void jsmethod_hideContactsListView(final UZModuleContext ctx) {
		if (contactsView != null) {contactsView.setVisibility(View.GONE);}
	}
	/**
	 * Replaces the letters and data of the existing list in place; before openContactsListView has
	 * run, it does nothing.
	 */
	public void jsmethod_notifyContactsListView(final UZModuleContext ctx) {
		if (letterBar == null || adapter == null) {return;}

		String deptArrList = ctx.optString("deptList", "[]");
		List<ContactsBean> deptList = com.alibaba.fastjson.JSONArray.parseArray(deptArrList, ContactsBean.class);
		for (int i=0; i < deptList.size(); i++) {
			// 部门类型
			deptList.get(i).type = 112;
		}
		String userArrList = ctx.optString("userList", "[]");
		List<ContactsBean> userList = com.alibaba.fastjson.JSONArray.parseArray(userArrList, ContactsBean.class);

		List<String> lettersList = new ArrayList<>();
		for (int i=0; i < userList.size(); i++) {
			lettersList.add(userList.get(i).letter);
		}

		letterBar.setLetters(lettersList);

		deptList.addAll(userList);

		//设置数据
		adapter.setData(deptList);
	}

	//----------------------------------- 信息框 -----------------------------------
	//显示dialog
	public void jsmethod_showDialog(final UZModuleContext ctx) {
		// Both go through the single PopupWindowUtil instance, so hideDialog closes the window
		// that showDialog opened.
		PopupWindowUtil.getInstance().showWindow(ctx, this);
	}
	//隐藏dialog
	public void jsmethod_hideDialog(final UZModuleContext ctx) {
		PopupWindowUtil.getInstance().disWindow();
	}

	// 结束刷新
	public void jsmethod_finishRefresh(final UZModuleContext ctx) {
		// Both do nothing until mRefreshLayout has been assigned.
		if (mRefreshLayout != null) {
			mRefreshLayout.finishRefresh();
		}
	}
	public void jsmethod_finishLoadMore(final UZModuleContext ctx) {
		if (mRefreshLayout != null) {
			mRefreshLayout.finishLoadMore();
		}
	}

	public void jsmethod_notifyListChanged(final UZModuleContext ctx) {
		// Rebuilds the adapter's data from the conversation list in the arguments; it relies on
		// openContactsListView having created the adapter.
		List<ContactsBean> list = RecyclerUtil.getConversationList(ctx);
		adapter.setData(list);
	}

	//--------------------------------- 分段通讯录 ----------------------------------
	/**
	 * 对人员列表排序并分组
	 */
	public void jsmethod_pySegSort(final UZModuleContext ctx) {
		// Sorting runs on the task queue. The grouped result comes back with status true, and an
		// exception is only logged, leaving the script without a reply.
		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				JSONArray sortedPersons = PersonSorter.sortAndGroupPersons(ctx.optJSONArray("sliderPersonList"));

				try{
					JSONObject result = new JSONObject();
					result.put("status", true);
					result.put("data", sortedPersons);
					ctx.success(result, true);
				}catch (Exception e){
					if (L.IS_DEBUG) {
						L.e("错误日志 = " + e.getMessage());
					}
				}
			}
		});
	}


	/**
	 * Pinyin index shared by all module instances; initContactsByPinYin refills it and
	 * findPersonByPinYin reads it.
	 */
	private static final Map<String, List<PersonPinYinBean>> mContactsMap = new HashMap<>();

	public void jsmethod_initContactsByPinYin(final UZModuleContext ctx) {
		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				// Clears and refills the index on the queue; no reply is sent.
				if (!mContactsMap.isEmpty()) {
					mContactsMap.clear();
				}
				JSONArray personList = ctx.optJSONArray("personList");
				PersonSorter.initContactsByPinYin(mContactsMap, personList);
			}
		});
	}

	public void jsmethod_findPersonByPinYin(final UZModuleContext ctx) {
		// The emptiness check runs on the calling thread before anything is queued, so a search
		// issued before the index is filled returns with no reply.
		if (mContactsMap.isEmpty()) {return;}
		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				String pinYinStr = ctx.optString("pinYinStr");
				boolean showAllData = ctx.optBoolean("showAllData", false);
				try{
					JSONArray personList = PersonSorter.findPersonByPinYin(mContactsMap, pinYinStr);
					JSONObject result = new JSONObject();
					result.put("status", true);
					result.put("data", personList);
					// showAllData also returns the whole index as its toString text.
					if (showAllData) {
						result.put("allDataStr", mContactsMap.toString());
					}
					ctx.success(result, true);
				}catch (Exception e){
					if (L.IS_DEBUG) {
						L.e("findPersonByPinYin,e="+e.getMessage());
					}
					e.printStackTrace();
				}
			}
		});
	}

	//----------------------------------- SharedPreferences -----------------------------
	private SharedPreferences getSharedPreferences(Context context) {
		// All storage methods share this one private preferences file, and values are stored as
		// strings.
		return context.getSharedPreferences("share_data_xiaoji", Context.MODE_PRIVATE);
	}

	private void executeSpPutOrDel(Context context, String storageKey, String value, boolean isDel) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		if (isDel) {
			editor.remove(storageKey);
		}else{
			editor.putString(storageKey, value);
		}
		// Commits through apply, so the write finishes in the background and the caller does not
		// wait for the disk.
		SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
	}
	private String executeSpGet(Context context, String storageKey) {
		// A missing key reads as an empty string, so an unset key and a stored empty value look
		// the same.
		return getSharedPreferences(context).getString(storageKey, "");
	}

	public void jsmethod_setLocalStorage(final UZModuleContext ctx) {
		String storageKey = ctx.optString("storageKey");
		String value = ctx.optString("value");
		executeSpPutOrDel(ctx.getContext(), storageKey, value, false);
	}
	public ModuleResult jsmethod_getLocalStorageSync_sync(final UZModuleContext ctx) {
		String storageKey = ctx.optString("storageKey");
		String value = executeSpGet(ctx.getContext(), storageKey);
		JSONObject result = new JSONObject();
		try {
			result.put("value", value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new ModuleResult(result);
	}

	/**
	 * Reads on the task queue and echoes storageKey and extraKey, so the script can match the
	 * reply to its request.
	 */
	public void jsmethod_getLocalStorageAsync(final UZModuleContext ctx) {
		String storageKey = ctx.optString("storageKey");
		JSONObject extraKey = ctx.optJSONObject("extraKey");

		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					String value = executeSpGet(ctx.getContext(), storageKey);

					JSONObject result = new JSONObject();

					result.put("storageKey", storageKey);
					result.put("extraKey", extraKey);
					result.put("value", value);

					ctx.success(result, true);
				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e("getLocalStorageAsync,e="+e.getMessage());
					}
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Removes the key; the empty value is ignored when isDel is true.
	 */
	public void jsmethod_delLocalStorage(final UZModuleContext ctx) {
		String storageKey = ctx.optString("storageKey");
		executeSpPutOrDel(ctx.getContext(), storageKey, "", true);
	}


	// 子线程任务队列
	public static ThreadTaskQueue mThreadTaskQueue = null;

	/**
	 * The queue is one process-wide instance kept in a static field and created by whichever
	 * method needs it first.
	 */
	private void initThreadTaskQueue () {
		if (mThreadTaskQueue == null) {
			mThreadTaskQueue = ThreadTaskQueue.getInstance();
		}
	}
	private ThreadTaskQueue getThreadTaskQueue () {
		initThreadTaskQueue();
		return mThreadTaskQueue;
	}

	/**
	 * Turns on debug logging for the whole process and queues five tasks that log their index 0 to
	 * 4, showing the order the queue runs them in.
	 */
	public void jsmethod_addTaskForTest(final UZModuleContext ctx) {
		initThreadTaskQueue();
		L.IS_DEBUG = true;
		for (int i=0; i < 5; i ++) {
			int finalI = i;
			mThreadTaskQueue.addTask(new Runnable() {
				@Override
				public void run() {
					L.i("ThreadTaskQueue-task="+ finalI);
				}
			});
		}
	}


	//--------------------------- 保存日志到文件 ---------------------------
	public static StringBuilder appendLogTextTemp =  new StringBuilder("---start---");


	/**
	 * Writes the text to a new file in jzbTemp/log under the public Downloads directory, named
	 * log- plus the current time in whole seconds. It returns without writing when the directory
	 * cannot be created or the file already exists, so a second save within the same second is
	 * dropped. Example: 12345678 ms gives log-12345.txt.
	 */
	public void saveLogInFile(String logText) {

		if (TextUtils.isEmpty(logText)) {
			return;
		}

		String appName = "log-" + System.currentTimeMillis() / 1000 + ".txt";
		String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/jzbTemp/log";
		String appPath = dirPath + File.separator + appName;

		File mDirectory = new File(dirPath);
		File mFile = new File(appPath);
		FileOutputStream mFileOutputStream = null;
		try {
			if (!mDirectory.exists()) {
				boolean mkdirs = mDirectory.mkdirs();
				if (!mkdirs) {
					return;
				}
			}
			boolean newFile = mFile.createNewFile();
			if (!newFile) {
				return;
			}

			mFileOutputStream = new FileOutputStream(appPath);
			// getBytes uses the platform default charset.
			byte[] bytes = logText.getBytes();
			mFileOutputStream.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void jsmethod_saveLogInFile(final UZModuleContext ctx) {
		String logText = ctx.optString("logText");
		saveLogInFile(logText);
	}


	/**
	 * Appends to the static buffer shared by every instance; endLog adds the current time in
	 * milliseconds after the text.
	 */
	public void appendLogText(String text, boolean endLog) {
		appendLogTextTemp.append("\n");
		appendLogTextTemp.append(text);
		if (endLog) {
			appendLogTextTemp.append(" , time=").append(System.currentTimeMillis());
		}
	}

	public String getLogTextTempStr() {
		return appendLogTextTemp.toString();
	}

	public void resetLogTextTempStr() {
		appendLogTextTemp = new StringBuilder("---start---");
	}

	/**
	 * end writes an end marker, saves the whole buffer to a file and starts a fresh buffer. When
	 * text and end arrive in the same call, the text goes in first.
	 */
	public void jsmethod_appendLogText(final UZModuleContext ctx) {

		String text = ctx.optString("text", null);
		boolean end = ctx.optBoolean("end", false);

		if (text != null) {
			appendLogText(text, false);
		}
		if (end) {
			appendLogText("---end---", false);
			saveLogInFile(this.getLogTextTempStr());
			resetLogTextTempStr();
		}
	}

	/**
	 * Static switch read by selectSqlSync and executeSqlSync, set through enableDbLog and off by
	 * default.
	 */
	private static boolean saveDbLogFlag = false;
	//开启关闭数据库日志
	public void jsmethod_enableDbLog(final UZModuleContext ctx) {
		saveDbLogFlag = ctx.optBoolean("value", false);
	}

	//开启关闭响应的日志
	public void jsmethod_enableDebugLog(final UZModuleContext ctx) {
		// Sets the process-wide flag that guards each L.e call in this class.
		L.IS_DEBUG = ctx.optBoolean("value", false);
	}

	private static long lastTimeMillis = 0;
	/**
	 * Start entries record the time in lastTimeMillis, and end entries append the time since then.
	 * Example: a start at 1000 ms and an end at 1042 ms add durTime=42.
	 */
	private void appendLogText2(String text, boolean end) {
		if (!end) {
			lastTimeMillis = System.currentTimeMillis();
		}
		appendLogTextTemp.append("\n");
		appendLogTextTemp.append("db==> ").append(end ? "--end-- " : "--start-- ").append(text);
		if (end) {
			long endTimeMillis = System.currentTimeMillis();
			appendLogTextTemp.append(" , durTime=").append(endTimeMillis - lastTimeMillis);
		}
	}

	/*
	* 异常上报-异步测试
	* */
	public void jsmethod_testTxBugly(final UZModuleContext ctx) {
		// type is read before queuing, and the test method then runs on the task queue.
		int type = ctx.optInt("type", 0);
		getThreadTaskQueue().addTask(new Runnable() {
			@Override
			public void run() {
				testTxBugly(type);
			}
		});
	}

	/**
	 * Raises test exceptions by type. Type 1 dereferences a null string and type 2 reads index 4
	 * of a three-character string, and both exceptions leave the method. Type 3 makes the same
	 * null dereference inside a try and only logs it. Any other value just logs the type.
	 */
	public void testTxBugly(int type) {
		switch (type) {
			case 1:
				// 测试异常上报
				String charV = null;
				Log.e("testTxBugly-log", "charV="+charV.charAt(0));
				break;
			case 2:
				// 测试异常上报
				String charV2 = "123";
				Log.e("testTxBugly-log", "charV2="+charV2.charAt(4));
				break;
			case 3:
				// 测试异常上报
				try {
					String charV3 = null;
					Log.e("testTxBugly-log", "charV3="+charV3.charAt(0));
				} catch (Exception e) {
					Log.e("testTxBugly-log", "e="+e.getMessage());
				}
				break;
			default:
				Log.e("testTxBugly-log", "type="+type);
				break;
		}
	}

}

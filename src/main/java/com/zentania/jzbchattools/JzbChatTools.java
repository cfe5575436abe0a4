/*
 * Bridges JavaScript calls from a hybrid web container to native Android features. These include
 * image and file pickers, link previews parsed with Jsoup, sensitive-word and image-content
 * checks, QR decoding, calendar reminders, launcher shortcuts, dialing and system settings. Each
 * jsmethod_ entry reads its parameters from a UZModuleContext and answers through success or error
 * on it, either at once, from a worker or RxJava thread, or later. Calls that wait for another
 * screen keep their context in the shared mJsCallback field. onActivityResult matches the request
 * code, turns the returned extra into a JSONObject, answers that stored context, removes the menu
 * view and clears the field. Starting a second such call before the first returns therefore
 * replaces the first callback.
 */
package com.zentania.jzbchattools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.zentania.jzbchattools.file.activity.FileChooseActivity;
import com.zentania.jzbchattools.file.activity.ImFileChooseActivity;
import com.zentania.jzbchattools.file.activity.LocalFileActivity;
import com.zentania.jzbchattools.file.bean.FileCallbackData;
import com.zentania.jzbchattools.file.bean.FileData;
import com.zentania.jzbchattools.file.bean.FileItem;
import com.zentania.jzbchattools.file.util.ThirdUtils;
import com.zentania.jzbchattools.file.utils.BitmapUtil;
import com.zentania.jzbchattools.photo.bean.PhotoCallbackData;
import com.zentania.jzbchattools.photo.bean.PhotoPath;
import com.zentania.jzbchattools.photo.config.SelectMode;
import com.zentania.jzbchattools.photo.intent.PickImageIntent;
import com.ixnevex.ui.CustomProgress;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.jzbchattools.utils.CalendarReminderUtils;
import com.zentania.jzbchattools.utils.CheckPermissionUtil;
import com.zentania.jzbchattools.utils.DeviceUtils;
import com.zentania.jzbchattools.utils.ExpandData;
import com.zentania.jzbchattools.utils.JsParamsUtil;
import com.zentania.jzbchattools.utils.NetWorkUtil;
import com.zentania.jzbchattools.utils.PathUtil;
import com.zentania.jzbchattools.utils.SensitiveUtil;
import com.zentania.jzbchattools.utils.ShortcutUtils;
import com.zentania.jzbchattools.web.ChatBoxWebview;
import com.uzmap.pkg.LauncherUI;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import io.github.devzwy.nsfw.NSFWHelper;
import io.github.devzwy.nsfw.NSFWScoreBean;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import tech.dorsario.sensitive.SensitiveFactory;
import tech.dorsario.sensitive.SensitiveResult;
import tech.dorsario.sensitive.SensitiveScanner;
import tech.dorsario.sensitive.impl.SensitiveScannerFactory;

public class JzbChatTools extends UZModule
{
	/**
	 * Launch intent of the hosting activity, read once by jsmethod_getShortcutData; while it is
	 * null the next call is treated as the first one.
	 */
	private Intent intent;

	/**
	 * Assigned by every constructor call, so getInstance returns the module created last, or null
	 * before any exists.
	 */
	public static JzbChatTools chatTools;

	public static JzbChatTools getInstance()
	{
		return chatTools;
	}

	/**
	 * Request code for the picker opened by jsmethod_imagePicker; jsmethod_getDeviceId also passes
	 * it as the permission request code.
	 */
	static final int ACTIVITY_REQUEST_CODE_A = 100;

	private static final int REQUEST_PHOTO_CODE = 101; // 图片选择requestCode
	private static final int REQUEST_FILE_CODE = 102; // 文档
	/**
	 * Unlike the two codes above, results under this code come back as a parcelable FileItem list
	 * instead of a JSON string.
	 */
	private static final int REQUEST_FILE_CODES = 103; // 文档

	/**
	 * Loading dialog opened by showLoading, kept so that dismissLoading and the next showLoading
	 * can close it.
	 */
	CustomProgress cDialog;
	/**
	 * jsmethod_getShortcutData resets this to an empty string on every call after the first.
	 */
	public static String temporaryExt = "";

	/**
	 * Registers the new module as the static instance as soon as the framework builds it.
	 */
	public JzbChatTools(UZWebView webView)
	{
		super(webView);
		chatTools=this;
	}

	/**
	 * Opens ImFileChooseActivity with the caller's appParam string through a plain start, so
	 * onActivityResult receives nothing from it and the caller gets no answer.
	 */
	public void jsmethod_startActivity(final UZModuleContext moduleContext)
	{
		Intent intent = new Intent(context(), ImFileChooseActivity.class);
		intent.putExtra("appParam", moduleContext.optString("appParam"));
		startActivity(intent);
	}

	/**
	 * 返回到手机桌面
	 * @param moduleContext
	 */
	public void jsmethod_backToDesktop(final UZModuleContext moduleContext)
	{
		// A HOME intent with NEW_TASK brings up the launcher and leaves the app in the background;
		// no answer is sent.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * 初始化色情图片识别
	 * @param moduleContext
	 */
	public void jsmethod_initialProcessor(final UZModuleContext moduleContext)
	{
		// The detector is set up on a new thread, and success is sent only after initHelper
		// returns. Only JSONException is caught, so an exception thrown by the helper ends the
		// thread without any answer.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json = new JSONObject();
				try
				{
					NSFWHelper.INSTANCE.openDebugLog();
					NSFWHelper.INSTANCE.initHelper(context(), "", false, 4);
					json.put("result", "success");
					moduleContext.success(json, false);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 检测图片是否涉及不良
	 * @param moduleContext
	 */
	public void jsmethod_checkPicture(final UZModuleContext moduleContext)
	{
		// The path is read on the calling thread before the worker starts. Scoring uses the same
		// helper singleton that jsmethod_initialProcessor initialises, and the reply carries both
		// the nsfw and sfw scores.
		final String path = moduleContext.optString("path");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json = new JSONObject();
				try
				{
					NSFWScoreBean nsfwScoreBean = NSFWHelper.INSTANCE.getNSFWScore(path);
					json.put("result", "success");
					json.put("nsfwScore", nsfwScoreBean.getNsfwScore());
					json.put("sfwScore", nsfwScoreBean.getSfwScore());
					moduleContext.success(json, false);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化本地敏感词库
	 * @param moduleContext
	 */
	public void jsmethod_initialThesaurus(final UZModuleContext moduleContext) throws JSONException
	{
		// SensitiveUtil gets the widget info before any path is resolved through its
		// generateRealPath.
		SensitiveUtil.getInstance().setWidgetInfo(getWidgetInfo());
		// Both raw parameters go to MyScanner unchanged; an empty or absent filePaths makes the
		// scan fall back to the bundled asset lists.
		String resPathOld = moduleContext.optString("filePath");
		String resPathsOld = moduleContext.optString("filePaths");

		String resPaths = resPathsOld;
		String resPath = resPathOld;

		// The scanner is installed in the factory before the reply. The reply is success unless
		// building the JSON throws.
		SensitiveScannerFactory.setScanner(new MyScanner(resPath, resPaths));
		try
		{
			JSONObject json = new JSONObject();
			json.put("result", "success");
			moduleContext.success(json, false);
		} catch (JSONException e)
		{
			// Reached only if putting into the first JSONObject fails; the error is still
			// delivered through success, with result set to error.
			JSONObject json = new JSONObject();
			json.put("result", "error");
			moduleContext.success(json, false);
		}

	}

	/**
	 * Feeds word-list streams to the library's acceptor. filePaths is a JSON array of objects
	 * whose path values are resolved through generateRealPath and opened in order. For example,
	 * [{"path":"p1"},{"path":"p2"}], where p2 resolves to an empty string, opens only p1.
	 */
	public class MyScanner implements SensitiveScanner
	{
		private final String resPath;
		private final String resPaths;

		public MyScanner(String resPath, String resPaths)
		{
			this.resPath = resPath;
			this.resPaths = resPaths;
		}

		@Override
		public void scan(String scanPath, Consumer<InputStream> acceptor)
		{
			try
			{
				// No filePaths at all means the lists bundled under the res-sensitive-words asset
				// folder are used.
				if (TextUtils.isEmpty(resPaths))
				{
					traverseAssets(acceptor);
					return;
				}
				// Text that is not a valid JSON array throws JSONException, which the catch below
				// prints, so no list is fed and the caller is not told.
				JSONArray pathArray = new JSONArray(resPaths);
				int pathArrayLength = pathArray.length();
				// An explicit empty array feeds no list at all, unlike a missing parameter, which
				// falls back to the assets.
				if (pathArrayLength == 0)
				{
					return;
				}

				// All paths are resolved before any is opened, and those that resolve to an empty
				// string are dropped.
				ArrayList<String> generatedPaths = new ArrayList<>();
				for (int pathArrayIndex = 0; pathArrayIndex < pathArrayLength; pathArrayIndex++)
				{
					String path = pathArray.optJSONObject(pathArrayIndex).optString("path");
					String generatedPath = SensitiveUtil.getInstance().generateRealPath(path);
					if (!TextUtils.isEmpty(generatedPath))
					{
						generatedPaths.add(generatedPath);
					}
				}

				if (generatedPaths.size() == 0)
				{
					return;
				}

				for (String generatedPath : generatedPaths)
				{
					// guessInputStream may return null for a path it cannot open, and that path is
					// skipped. Streams handed to the acceptor are not closed by this method.
					InputStream inputStream = UZUtility.guessInputStream(generatedPath);
					if (inputStream != null)
					{
						acceptor.accept(inputStream);
					}
				}
			} catch (IOException | JSONException ignored)
			{
				// An IOException or JSONException stops the scan at that point; streams already
				// accepted stay with the acceptor.
				ignored.printStackTrace();
			}
		}
	}

	/**
	 * Resolves resPath and collects every .txt file beneath it recursively. It returns null, not
	 * an empty list, for an empty input or when no file matches, so a caller must check for null.
	 */
	private ArrayList<String> traverseRes(String resPath) throws IOException
	{
		if (TextUtils.isEmpty(resPath))
		{
			return null;
		}
		String generatedPath = SensitiveUtil.getInstance().generateRealPath(resPath);
		ArrayList<String> paths = new ArrayList<>();
		traverseResFiles(new File(generatedPath), paths);
		if (paths.size() == 0)
		{
			return null;
		}
		return paths;
	}

	/**
	 * Walks depth first. A plain file ending in .txt is added, while a directory is descended even
	 * if its name ends in .txt.
	 */
	private void traverseResFiles(File file, ArrayList<String> paths) throws IOException
	{
		if (file == null || !file.exists())
		{
			return;
		}
		if (!file.isDirectory() && file.getName().endsWith(".txt"))
		{
			paths.add(file.getPath());
		}
		// listFiles returns null for a plain file, which ends the recursion at that file.
		File[] files = file.listFiles();
		if (files == null || files.length == 0)
		{
			return;
		}
		for (File value : files)
		{
			traverseResFiles(value, paths);
		}
	}

	/**
	 * Lists the top-level entries of the res-sensitive-words asset folder, collects .txt assets
	 * under them recursively, then opens each one and feeds it to the acceptor in the order
	 * collected.
	 */
	private void traverseAssets(Consumer<InputStream> acceptor) throws IOException
	{
		AssetManager assetManager = context().getAssets();
		String[] list = assetManager.list("res-sensitive-words");
		// A missing or empty asset folder feeds nothing.
		if (list == null || list.length == 0)
		{
			return;
		}

		ArrayList<String> paths = new ArrayList<>();
		for (String s : list)
		{
			traverseAssetsFiles("res-sensitive-words" + "/" + s, assetManager, paths);
		}
		if (paths.size() == 0)
		{
			return;
		}
		for (String path : paths)
		{
			acceptInputStream(acceptor, assetManager, path);
		}
	}

	/**
	 * AssetManager cannot tell a file from a folder, so the name decides. A name ending in .txt is
	 * taken as a file. Anything else is listed, and a non-txt file lists as empty and is dropped.
	 * For example, res-sensitive-words/zh/a.txt is added, and res-sensitive-words/readme.md is
	 * skipped.
	 */
	private void traverseAssetsFiles(String path, AssetManager assetManager, ArrayList<String> paths) throws IOException
	{
		if (path.endsWith(".txt"))
		{
			paths.add(path);
		} else
		{
			String[] files = assetManager.list(path);
			if (files == null || files.length == 0)
			{
				return;
			}
			for (String file : files)
			{
				traverseAssetsFiles(path + "/" + file, assetManager, paths);
			}
		}
	}

	/**
	 * Opens the asset and hands the open stream over without closing it. A failure to open throws
	 * IOException, which ends traverseAssets and is caught in MyScanner.scan.
	 */
	private void acceptInputStream(Consumer<InputStream> acceptor, AssetManager assetManager, String path) throws IOException
	{
		InputStream is = assetManager.open(path);
		acceptor.accept(is);
	}

	/**
	 * 敏感词汇
	 * @param moduleContext
	 */
	public void jsmethod_sensitive(final UZModuleContext moduleContext)
	{
		String message = moduleContext.optString("content");//需要判断的字符串
		SensitiveResult result = SensitiveFactory.service().validate(message);

		try
		{
			JSONObject json = new JSONObject();
			json.put("result", result.isPassed());
			// result carries the pass or fail boolean. content is the censored text when the
			// library produced one and otherwise the original message.
			if (TextUtils.isEmpty(result.getCensoredText()))
			{
				json.put("content", message);
			} else
			{
				json.put("content", result.getCensoredText());
			}
			moduleContext.success(json, false);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取ip地址
	 */
	public ModuleResult jsmethod_getIpAddress_sync(final UZModuleContext moduleContext)
	{
		// Blocking GET on the caller's thread with 5-second connect and read timeouts. The first
		// line of the body is returned as ipAddress, both through moduleContext.success and as the
		// return value. On any failure the returned JSON is empty and success is not called.
		JSONObject json = new JSONObject();
		try
		{
			// The endpoint can be replaced by setting the system property jzbchattools.ipCheckUrl;
			// otherwise the built-in default is used.
			URL url = new URL(System.getProperty("jzbchattools.ipCheckUrl", "http://127.0.0.1:8360/checkip"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);
			connection.setRequestMethod("GET");

			try (InputStream ins = new BufferedInputStream(connection.getInputStream());
				 BufferedReader reader = new BufferedReader(new InputStreamReader(ins)))
			{
				// Only the first line of the response is read; the finally block disconnects even
				// when reading fails.
				String response = reader.readLine();
				json.put("ipAddress", response);
				if (moduleContext != null)
				{
					moduleContext.success(json, false);
				}
				reader.close();
				ins.close();
			} finally
			{
				connection.disconnect();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ModuleResult(json);
	}

	/**
	 * 相册选择
	 * @param moduleContext
	 */
	public void jsmethod_imagePicker(final UZModuleContext moduleContext)
	{
		// The picked result comes back through onActivityResult under ACTIVITY_REQUEST_CODE_A and
		// is answered through the stored callback.
		mJsCallback = moduleContext;
		PickImageIntent intent = new PickImageIntent(context());
		// max defaults to 9, and a value of zero or below also becomes 9 in setSelectedCount. For
		// example, max 0 gives 9 and max 3 gives 3.
		int max=moduleContext.optInt("max",9);
		// maxSize defaults to 9 and is passed unchanged to setDefaultSize.
		long maxSize=moduleContext.optLong("maxSize",9);
		boolean isShowOriginal=moduleContext.optBoolean("isShowOriginal",false);
		boolean allowVideo=moduleContext.optBoolean("allowVideo",false);
		// The raw string form of max and the styles string are also passed as extras, alongside
		// the typed setters.
		intent.putExtra("max",moduleContext.optString("max"));
		intent.putExtra("styles",moduleContext.optString("styles"));
		intent.setSelectModel(SelectMode.MULTI);
		intent.setIsShowOriginal(isShowOriginal);
		// The camera entry is turned off; only existing media can be picked.
		intent.setIsShowCamera(false);
		intent.setAllowVideo(allowVideo);
		intent.setSelectedCount((max>0?max:9));
		intent.setDefaultSize(maxSize);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
	}

	/**
	 * 获取链接地址信息
	 * @param moduleContext
	 */
	public void jsmethod_getNetMessage(final UZModuleContext moduleContext)
	{
		// Builds a link preview asynchronously. The fetch and parse run on the io scheduler, and
		// the answer is sent on the main thread through mJsCallback, echoing urlObjData so the
		// page can match the reply.
		mJsCallback = moduleContext;
		String url = mJsCallback.optString("urlPath");
		int schemeEnd = url.indexOf("//");
		String scheme = schemeEnd >= 0 ? url.substring(0, schemeEnd) : "";
		String urlObjData = mJsCallback.optString("urlObjData");
		Observable
				.create((ObservableOnSubscribe<Map>) emitter ->
				{
					// When offline, the error with code 0 is sent straight from the io thread and
					// nothing is emitted to the subscriber.
					boolean isNetworkOnline = NetWorkUtil.isInternetOn(context());
					if (isNetworkOnline)
					{
						Map map = new HashMap();
						try
						{
							// Jsoup fetches and parses the page with a 5000 ms timeout.
							Document document = Jsoup.parse(new URL(url), 5000);
							// 获取标题
							String title = "";
							String content = "";
							String img = "";
							// Open Graph tags are read first; when a property repeats, the later
							// tag overwrites the earlier one.
							Elements elements = document.head().getElementsByTag("meta");
							if (elements != null && elements.size() > 0)
							{
								for (int t = 0; t < elements.size(); t++)
								{
									String property = elements.get(t).attr("property");
									if (!TextUtils.isEmpty(property))
									{
										if (property.equals("og:title"))
										{
											title = elements.get(t).attr("content");
										} else if (property.equals("og:description"))
										{
											content = elements.get(t).attr("content");
										} else if (property.equals("og:image"))
										{
											img = elements.get(t).attr("content");
										}
									}
								}
							}

							// Fallbacks in order: the title element text for the title, the first
							// meta tag named description for the content, and the first img
							// element's absolute src for the image.
							if (TextUtils.isEmpty(title))
							{
								title = document.head().getElementsByTag("title").text();
							}


							if (TextUtils.isEmpty(content))
							{
								Elements elements_ = document.head().getElementsByTag("meta");
								if (elements_ != null && elements_.size() > 0)
								{
									for (int t = 0; t < elements_.size(); t++)
									{
										String name = elements_.get(t).attr("name");
										if (!TextUtils.isEmpty(name) && name.equals("description"))
										{
											content = elements_.get(t).attr("content");
											break;
										}
									}
								}
							}

							if (TextUtils.isEmpty(img))
							{
								// 获取图片
								Elements elementsImg = document.getElementsByTag("img");
								// abs:src resolves the src against the page URL, which gives an
								// empty string when it cannot be resolved.
								if (elementsImg.size() > 0)
								{
									img = elementsImg.get(0).attr("abs:src");
								}
							}
							// An image URL that does not start with http gets the page's scheme
							// prefixed, as in the //cdn/p.png example above.
							if (!TextUtils.isEmpty(img) && !img.startsWith("http"))
							{
								img = scheme + img;
							}
							map.put("code", "1");
							map.put("urlObjData", urlObjData);
							map.put("title", title);
							map.put("url", url);
							map.put("img", img);
							map.put("content", content);
							emitter.onNext(map);
						} catch (Exception e)
						{
							// Any fetch or parse failure still emits a map with code 0 and
							// urlObjData, so the subscriber sends an error rather than leaving the
							// caller waiting.
							map.put("code", "0");
							map.put("urlObjData", urlObjData);
							emitter.onNext(map);
							e.printStackTrace();
						}
					} else
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("urlObjData", "");
							json.put("code", 0);
							if (mJsCallback != null)
							{
								mJsCallback.error(json, false);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()) //在主线程中更新ui
				.subscribe((Map map) ->
				{
					// Code 1 sends success with all preview fields; any other code sends an error
					// carrying only urlObjData and the code.
					String code1 = map.get("code").toString();
					Log.i("code", "code:" + code1);
					if (code1.equals("1"))
					{
						JSONObject json = null;
						try
						{
							json = new JSONObject();
							json.put("urlObjData", map.get("urlObjData").toString());
							json.put("content", map.get("content").toString());
							json.put("title", map.get("title").toString());
							json.put("url", map.get("url").toString());
							String img_ = map.get("img").toString();
							// The same scheme-prefix rule is applied again to the emitted image
							// value.
							if (!TextUtils.isEmpty(img_) && !img_.startsWith("http"))
							{
								img_ = scheme + img_;
							}
							json.put("img", img_);
							json.put("code", code1);
							// The reply goes to whichever context mJsCallback holds when it
							// arrives, which a later call may have replaced or cleared.
							if (mJsCallback != null)
							{
								mJsCallback.success(json, false);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} else
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("urlObjData", map.get("urlObjData").toString());
							json.put("code", code1);
							if (mJsCallback != null)
							{
								mJsCallback.error(json, false);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取链接地址信息(同步)
	 * @param moduleContext
	 */
	public ModuleResult jsmethod_getNetMessageSync_sync(final UZModuleContext moduleContext)
	{
		// Synchronous variant run on the caller's thread. It does not check the network, reads no
		// Open Graph tags and does not prefix the image scheme. On any failure the JSON holds only
		// code 0. It also overwrites mJsCallback without answering through it.
		mJsCallback = moduleContext;
		String url = mJsCallback.optString("urlPath");
		JSONObject json = new JSONObject();
		try
		{
			Document document = Jsoup.parse(new URL(url), 5000);
			// 获取标题
			String title = document.head().getElementsByTag("title").text();
			// 描述
			String content = "";
			Elements elements = document.head().getElementsByTag("meta");
			if (elements != null && elements.size() > 0)
			{
				for (int t = 0; t < elements.size(); t++)
				{
					String name = elements.get(t).attr("name");
					// With no break here, the last meta tag named description wins, whereas the
					// asynchronous path takes the first.
					if (!TextUtils.isEmpty(name) && name.equals("description"))
					{
						content = elements.get(t).attr("content");
					}
				}
			}
			// 获取图片
			String img = "";
			// The first img element in the whole document is used, resolved to an absolute URL.
			Elements elementsImg = document.getElementsByTag("img");
			if (elementsImg.size() > 0)
			{
				img = elementsImg.get(0).attr("abs:src");
			}
			json.put("code", "1");
			json.put("title", title);
			json.put("url", url);
			json.put("img", img);
			json.put("content", content);
		} catch (Exception e)
		{
			try
			{
				json.put("code", "0");
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return new ModuleResult(json);
	}

	/**
	 *  获取大一点的压缩图片
	 */
	public void jsmethod_getAbbreviation(final UZModuleContext moduleContext)
	{
		// Builds a reduced copy of an image off the calling thread, saved at quality 50 under
		// /cache/drawing with the original base name and extension. For example,
		// /sdcard/DCIM/a.jpg is saved as a with .jpg. setPhotoJsonStr later finds these copies by
		// the same name.
		String path = moduleContext.optString("path");
		boolean needLoading = moduleContext.optBoolean("needLoading", false);
		if (needLoading)
		{
			showLoading("", true);
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The path needs a dot after its last slash. Otherwise substring throws; the
				// exception is caught, no answer is sent, and the loading dialog is dismissed.
				try
				{
					// Paths ending in gif keep the original as the abbreviation path. The check is
					// case-sensitive, so a path ending in GIF is still reduced.
					String abbreviationPath = path;
					if (!path.endsWith("gif"))
					{
						abbreviationPath = BitmapUtil.saveFirst(context(), BitmapUtil.getPhotoThumb(path), 50,
								"/cache/drawing", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path.substring(path.lastIndexOf(".")));
					}

					JSONObject json = new JSONObject();
					json.put("path", path);
					json.put("abbreviationPath", abbreviationPath);
					moduleContext.success(json, true);
					dismissLoading();
				} catch (Exception e)
				{
					e.printStackTrace();
					dismissLoading();
				}
			}
		}).start();
	}

	/**
	 * Closes any dialog still showing before opening a new one, so only one is tracked; isCancel
	 * decides whether the user can cancel it.
	 */
	public void showLoading(String title, boolean isCancel)
	{
		if (cDialog != null)
		{
			if (cDialog.isShowing())
			{
				cDialog.dismiss();
			}
		}
		cDialog = CustomProgress.show(context(), title);
		cDialog.setCancelable(isCancel);

	}

	/**
	 * cDialog is kept after dismissal, so a repeated call only dismisses the same dialog again.
	 */
	public void dismissLoading()
	{
		if (cDialog != null)
		{
			cDialog.dismiss();
		}
	}

	/**
	 * Single pending callback shared by the picker, probe and utility entry points. Each such call
	 * overwrites it, and most answering paths set it back to null so a later event does not answer
	 * the same page twice.
	 */
	private UZModuleContext mJsCallback;
	/**
	 * Created on the first jsmethod_judgeUrl call and reused by later calls, each of which
	 * installs fresh clients and a new download listener.
	 */
	private ChatBoxWebview chatBoxWebview;
	/**
	 * True while a probe is running. onPageFinished sets it to false, so a download that starts
	 * after a page has finished loading is ignored.
	 */
	boolean isDownload = false;

	/**
	 * 判断是否是下载链接
	 * @param moduleContext
	 */
	public void jsmethod_judgeUrl(final UZModuleContext moduleContext)
	{
		// Probes whether a URL is a download by loading it in an offscreen web view. A download
		// start answers isDownloadUrl true, and a finished page answers false. Whichever comes
		// first clears mJsCallback, so only one answer is sent.
		isDownload = true;
		mJsCallback = moduleContext;
		String url = mJsCallback.optString("urlPath");
		if (chatBoxWebview == null)
		{
			chatBoxWebview = new ChatBoxWebview(context());
		}
		// loadUrl only schedules the load, so the clients set just after it are in place before
		// any page event arrives.
		chatBoxWebview.loadUrl(url);
		chatBoxWebview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Redirects stay in the same web view, so the final page or download is seen here
				// rather than opened in a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// This can fire for each page in a redirect chain; only the first call finds
				// mJsCallback set and answers.
				Log.i("onDownloadStart", "onPageFinished------:" + url);
				try
				{
					JSONObject json = new JSONObject();
					isDownload = false;
					json.put("isDownloadUrl", false);
					if (mJsCallback != null)
					{
						mJsCallback.success(json, true);
						mJsCallback = null;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		chatBoxWebview.setWebChromeClient(new WebChromeClient());
		chatBoxWebview.setDownloadListener(new MyDownLoadListener(context()));
	}

	/**
	 * Download listener for the probe web view. When a probe is active it answers true and then
	 * opens the URL with ACTION_VIEW. NEW_TASK is added because the stored context need not be an
	 * activity.
	 */
	public class MyDownLoadListener implements DownloadListener
	{
		private Context mContext;

		public MyDownLoadListener(Context mContext)
		{
			this.mContext = mContext;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			Log.i("onDownloadStart", "onDownloadStart------:");
			// isDownload stays true after this answer, so a second download event from the same
			// probe still opens the URL but finds no callback to answer.
			if (isDownload)
			{
				try
				{
					JSONObject json = new JSONObject();
					json.put("isDownloadUrl", true);
					if (mJsCallback != null)
					{
						mJsCallback.success(json, true);
						mJsCallback = null;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Opens the system details page for this app's own package; no answer is sent.
	 */
	public void jsmethod_appSetting(final UZModuleContext moduleContext)
	{
		// 跳转到手机应用详情页面
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", context().getPackageName(), null));
		startActivity(i);
	}

	/**
	 * 文件打开
	 * @param moduleContext
	 */
	public void jsmethod_open(final UZModuleContext moduleContext)
	{
		// The chosen file comes back under REQUEST_FILE_CODE as a JSON string in the file_result
		// extra.
		mJsCallback = moduleContext;
		chooseFile();
	}

	/**
	 * 返回应用首页
	 * @param moduleContext
	 */
	public void jsmethod_backToHomePage(final UZModuleContext moduleContext)
	{
		// Restarts LauncherUI in a new task; no answer is sent.
		Intent intent = new Intent(context(), LauncherUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	/**
	 * 打开设置界面
	 * @param moduleContext
	 */
	public void jsmethod_openSetting(final UZModuleContext moduleContext)
	{
		gotoSetting(moduleContext);
	}

	/**
	 * 获取手机唯一Id
	 * @param moduleContext
	 */
	public void jsmethod_getDeviceId(final UZModuleContext moduleContext)
	{
		// If READ_PHONE_STATE is not granted, the permission is requested and the method returns
		// without answering, so the caller must call again after the grant. Otherwise the value
		// comes from DeviceUtils.getAndroidID.
		boolean phoneIsGranted = activity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		if (!phoneIsGranted)
		{
			activity().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, ACTIVITY_REQUEST_CODE_A);
			return;
		} else
		{
			if (moduleContext != null)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("deviceId", DeviceUtils.getAndroidID(context()));
					// The JSON is copied through its string form before sending; the content is
					// unchanged.
					JSONObject response = new JSONObject(json.toString());
					moduleContext.success(response, true);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 跳转设置界面
	 */
	public void gotoSetting(UZModuleContext moduleContext)
	{
		// setType is handed to IntentUtils.getIntent to pick the settings screen. The callback is
		// stored, but nothing answers it here.
		mJsCallback = moduleContext;
		String settype = moduleContext.optString("setType");
		startActivity(IntentUtils.getIntent(settype));
	}

	/**
	 * On Android 11 and later without all-files access, the explanatory dialog is shown first.
	 * Otherwise LocalFileActivity opens directly with maxNum, maxSize and the list of paths, and
	 * the result arrives under REQUEST_FILE_CODES.
	 */
	public void jsmethod_openFile(final UZModuleContext moduleContext)
	{
		mJsCallback = moduleContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())
		{
			// 没有开启文件权限
			showDialog(moduleContext);
		} else
		{
			Intent intent = new Intent(context(), LocalFileActivity.class);
			intent.putExtra("max", moduleContext.optInt("maxNum"));
			intent.putExtra("maxSize", moduleContext.optLong("maxSize"));
			intent.putStringArrayListExtra("sdCardDataPath", sdCardDataPath(moduleContext));
			startActivityForResult(intent, REQUEST_FILE_CODES);
		}
	}

	/**
	 * Offers two choices. Continuing opens the same picker with the same extras as
	 * jsmethod_openFile. Going to settings opens the all-files access screen and sends no answer,
	 * so the stored callback stays set until a later call replaces it.
	 */
	private void showDialog(UZModuleContext moduleContext)
	{
		Dialog dialog = new Dialog(context(), R.style.logoutDialogStyles);
		dialog.setContentView(R.layout.app_file_dialog);
		TextView tvTitle = dialog.findViewById(R.id.tv_title);
		TextView tvMessage = dialog.findViewById(R.id.tv_message);
		TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
		TextView tvSubmit = dialog.findViewById(R.id.tv_submit);

		tvTitle.setText("所有文件权限未开启");
		tvMessage.setText("未开启所有文件访问权限,会减少文件展示,若需要查看更多文件,需开启权限");
		tvCancel.setText("继续使用");
		tvSubmit.setText("去开启");
		// Continuing without the permission still opens the picker, which then shows fewer files.
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context(), LocalFileActivity.class);
				intent.putExtra("max", moduleContext.optInt("maxNum"));
				intent.putExtra("maxSize", moduleContext.optLong("maxSize"));
				intent.putStringArrayListExtra("sdCardDataPath", sdCardDataPath(moduleContext));
				startActivityForResult(intent, REQUEST_FILE_CODES);
				dialog.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 获取视频时长
	 */
	public void jsmethod_videoDuration(final UZModuleContext moduleContext)
	{
		// The duration is read synchronously on the caller's thread and answered through the
		// stored callback.
		mJsCallback = moduleContext;
		String videoPath = moduleContext.optString("videoPath");
		getLocalVideoDuration(videoPath);
	}

	/**
	 * 拨打电话
	 *
	 */
	public void jsmethod_openTelPhone(final UZModuleContext moduleContext)
	{
		// On API 23 and later, a missing CALL_PHONE permission is requested with request code 11
		// and nothing is dialed. With the permission, the number is called directly through
		// ACTION_CALL. Below API 23 nothing happens. No answer is sent in any case.
		mJsCallback = moduleContext;
		if (Build.VERSION.SDK_INT >= 23)
		{
			if (activity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				activity().requestPermissions(
						new String[]{Manifest.permission.CALL_PHONE},
						11);
			} else
			{
				String phoneNum = moduleContext.optString("phoneNumber");
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + phoneNum);
				intent.setData(data);
				startActivity(intent);
			}
		}

	}

	/**
	 * 获取本地视频时长
	 *
	 * @param filePaths 本地音视频地址
	 */
	public void getLocalVideoDuration(String filePaths)
	{
		// Reports the duration in whole seconds, truncated. For example, 65432 ms gives 65. An
		// unreadable source or missing metadata makes parsing fail, and 0 is sent. The retriever
		// is released in finally before answering.
		int duration = 0;
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try
		{
			media.setDataSource(filePaths);
			duration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				media.release();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (mJsCallback != null)
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("duration", duration);
				JSONObject response = new JSONObject(json.toString());
				mJsCallback.success(response, true);
				// After answering, the menu view is removed and the callback cleared, the same
				// cleanup as after a picker result.
				jsmethod_removeView(mJsCallback);
				mJsCallback = null;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * 长按桌面图标显示快捷入口
	 *
	 */
	public void jsmethod_longPressShortcut(final UZModuleContext moduleContext)
	{
		// Replaces the app's shortcut set; see longPressShortcut below.
		longPressShortcut(moduleContext);
	}

	/**
	 * 根据Intent删除快捷方式
	 */
	public void jsmethod_deleteShortcut(UZModuleContext moduleContext)
	{
		// Removes the shortcut whose id matches the intent parameter.
		removeShortcut(moduleContext);
	}

	/**
	 * 根据activity和快捷方式标题更新快捷方式的图标
	 */
	public void jsmethod_updateShortcut(UZModuleContext moduleContext)
	{
		// Updates the title and icon of the shortcut matching the intent parameter.
		updateShortcut(moduleContext);
	}

	/**
	 * 添加日历提醒
	 */
	public void jsmethod_setCalendar(UZModuleContext moduleContext)
	{
		// setCalendar answers through moduleContext directly and does not clear this stored
		// callback.
		mJsCallback = moduleContext;
		setCalendar(moduleContext);
	}

	/**
	 * 删除日历提醒
	 * @param moduleContext
	 */
	public void jsmethod_deleteCalendar(final UZModuleContext moduleContext)
	{
		// deleteCalendar stores the context itself and clears it after answering.
		deleteCalendar(moduleContext);
	}

	// 获取二维码
	public void jsmethod_getPhotoQRCode(final UZModuleContext moduleContext)
	{
		// Decoding runs on a new thread so that loading and scanning the image does not block the
		// caller.
		mJsCallback = moduleContext;
		new Thread(() ->
		{
			getPhotoQRCode(moduleContext);
		}).start();
	}

	/**
	 * Loads the photo as a compressed bitmap and scans it for QR and DataMatrix codes in photo
	 * mode. Any exception leaves isQRCode false and scanResult empty.
	 */
	private void getPhotoQRCode(UZModuleContext moduleContext)
	{
		String photoPath = moduleContext.optString("photoPath");
		String decodeResult = "";
		boolean isQR = false;
		try
		{
			Bitmap bitmap = ScanUtil.compressBitmap(context(), photoPath);
			HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create();
			// 调用decodeWithBitmap接口进行码图识别，识别失败返回空或result.length为0。
			HmsScan[] result = ScanUtil.decodeWithBitmap(context(), bitmap, options);
			if (result != null && result.length > 0)
			{
				isQR = true;
				// When several codes are found, only the first result is reported.
				decodeResult = result[0].showResult;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (moduleContext != null)
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("isQRCode", isQR);
				json.put("scanResult", decodeResult);
				JSONObject response = new JSONObject(json.toString());
				moduleContext.success(response, true);
				activity().runOnUiThread(() ->
				{
					// The field is cleared on the UI thread, and only if it still holds this
					// context, so a newer call's callback is not wiped.
					if (mJsCallback == moduleContext)
					{
						mJsCallback = null;
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 日历提醒
	 */
	private void setCalendar(UZModuleContext moduleContext)
	{
		// Without calendar permission the method returns without any answer. Otherwise it adds an
		// event keyed by userid with a reminder previousMinutes ahead and answers whether the add
		// succeeded.
		boolean calendarIsGranted = CheckPermissionUtil.checkCalendarPermission(activity());
		if (calendarIsGranted)
		{
			String title = moduleContext.optString("title");
			String description = moduleContext.optString("description");
			long startTime = moduleContext.optLong("startTime");
			// The duration parameter is passed in the end-time position of addCalendarEventV2.
			long endTime = moduleContext.optLong("duration");
			int previousDate = moduleContext.optInt("previousMinutes");
			String userId = moduleContext.optString("userid");
			String location = moduleContext.optString("location");
			boolean isCalendar = CalendarReminderUtils.addCalendarEventV2(context(), title, description, startTime, endTime, previousDate, userId, location);
			try
			{
				JSONObject json = new JSONObject();
				json.put("isCalendar", isCalendar);
				JSONObject response = new JSONObject(json.toString());
				moduleContext.success(response, true);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除日历提醒
	 */
	private void deleteCalendar(final UZModuleContext moduleContext)
	{
		// Deletes the calendar events linked to userid and answers whether that succeeded. Without
		// calendar permission nothing is sent.
		mJsCallback = moduleContext;
		boolean calendarIsGranted = CheckPermissionUtil.checkCalendarPermission(activity());
		if (calendarIsGranted)
		{
			String userId = moduleContext.optString("userid");
			boolean isDeleteCalendar = CalendarReminderUtils.deleteCalendarEventId(context(), userId);
			if (mJsCallback != null)
			{
				try
				{
					JSONObject json = new JSONObject();
					json.put("deleteCalendar", isDeleteCalendar);
					JSONObject response = new JSONObject(json.toString());
					mJsCallback.success(response, true);
					mJsCallback = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 长按app图标显示快捷入口
	 */
	private void longPressShortcut(final UZModuleContext moduleContext)
	{
		// Rebuilds the whole dynamic shortcut set. It clears the old entries, adds one per button
		// from the parameters, then builds. It answers addShortcut true once build returns,
		// whatever the shortcut utility did.
		mJsCallback = moduleContext;
		ArrayList<ExpandData> btns = JsParamsUtil.getInstance().btns(moduleContext);
		ShortcutUtils instance = ShortcutUtils.getInstance();
		// Clearing first means buttons left out of this call disappear from the launcher.
		instance.clearInfos();
		for (int i = 0; i < btns.size(); i++)
		{
			// 点击快捷方式跳转的activity不能是ACTION_MAIN
			Intent intent = new Intent(activity(), ThirdApiActivity.class);
			// Each shortcut starts ThirdApiActivity with intentData, winName, frameName and script
			// extras; intentData can be read back later through parseOfflineMessage.
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("intentData", btns.get(i).getIntentData());
			intent.putExtra("winName", btns.get(i).getWinName());
			intent.putExtra("frameName", btns.get(i).getFrameName());
			intent.putExtra("script", btns.get(i).getScript());
			instance.addShortcut(context(), intent, btns.get(i).getIntent(), btns.get(i).getTitle(), btns.get(i).getTitle(), btns.get(i).getNomal());
		}
		// build is called once after all shortcuts are added, not once per button.
		instance.build();
		try
		{
			JSONObject json = new JSONObject();
			json.put("addShortcut", true);
			if (mJsCallback != null)
			{
				mJsCallback.success(json, true);
				mJsCallback = null;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据activity和快捷方式标题更新快捷方式的图标
	 */
	private void updateShortcut(final UZModuleContext moduleContext)
	{
		// Builds the target from the launch intent of a fixed package name, adds intentData, and
		// updates the shortcut matching intentStr. It always answers updateShortcut true.
		mJsCallback = moduleContext;
		String title = moduleContext.optString("title");
		String normalImg = moduleContext.optString("normalImg");
		String intentStr = moduleContext.optString("intent");
		String intentData = moduleContext.optString("intentData");
		Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.rennetec.jzb");
		intent.putExtra("intentData", intentData);
		ShortcutUtils.getInstance().updateShortcut(context(), intent, intentStr, title, title, normalImg);
		try
		{
			JSONObject json = new JSONObject();
			json.put("updateShortcut", true);
			if (mJsCallback != null)
			{
				mJsCallback.success(json, true);
				mJsCallback = null;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据Intent删除快捷方式
	 */
	private void removeShortcut(final UZModuleContext moduleContext)
	{
		// Removes the shortcut by its intent id string and answers deleteShortcut true whatever
		// the removal did.
		mJsCallback = moduleContext;
		String intentStr = moduleContext.optString("intent");
		ShortcutUtils.getInstance().removeShortcut(context(), intentStr);
		try
		{
			JSONObject json = new JSONObject();
			json.put("deleteShortcut", true);
			if (mJsCallback != null)
			{
				mJsCallback.success(json, true);
				mJsCallback = null;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Reads the hosting activity's launch intent only on the first call and answers with its
	 * intentData extra, such as one set by a shortcut. Later calls only reset temporaryExt. A call
	 * that finds no data sends no answer.
	 */
	public void jsmethod_getShortcutData(final UZModuleContext moduleContext)
	{
		Activity appActivity = (Activity) moduleContext.getContext();
		String intentData = "";
		// Setting the field here makes every later call take the else branch, so the same intent
		// is never delivered twice.
		if (intent == null)
		{
			intent = appActivity.getIntent();
			intentData = parseOfflineMessage(intent);
		} else
		{
			temporaryExt = "";
		}

		if (TextUtils.isEmpty(intentData))
		{
			return;
		}

		JSONObject json = new JSONObject();
		try
		{
			json.put("intentData", intentData);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		moduleContext.success(json, false);
	}

	/**
	 * Returns the intentData extra, or null for a null intent, an intent without extras, or an
	 * empty value. Each step is logged under TAG.
	 */
	public static String parseOfflineMessage(Intent intent)
	{
		Log.i(TAG, "intent: " + intent);
		if (intent == null)
		{
			return null;
		}
		Log.i(TAG, "parse OEM push");
		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			Log.i(TAG, "bundle is null");
			return null;
		}
		Log.i(TAG, "bundle: " + bundle);
		String ext = bundle.getString("intentData");
		Log.i(TAG, "push custom data ext: " + ext);
		if (TextUtils.isEmpty(ext))
		{
			Log.i(TAG, "intentData is null");
			return null;
		}

		return ext;
	}

	private static final String TAG = "JzbChatTools";

	/**
	 * onActivityResult函数时被执行的程序
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results send no answer and leave mJsCallback set until a later call
		// replaces it. Each successful branch parses the returned data as a JSONObject, answers,
		// removes the menu view and clears the callback. Malformed JSON is only printed, and the
		// callback is kept.
		if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE_A)
		{
			// The picker returns its selection already serialized as a JSON object string in
			// pathList_result.
			String stringArrayListExtra = data.getStringExtra("pathList_result");
			if (mJsCallback != null)
			{
				try
				{
					JSONObject json = new JSONObject(stringArrayListExtra);
					mJsCallback.success(json, true);
					jsmethod_removeView(mJsCallback);
					mJsCallback = null;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_CODE)
		{
			// The multi-select picker returns its result already serialized as a JSON object string.
			String photoJsonStr = data.getStringExtra("pathList_result");
			if (mJsCallback != null)
			{
				try
				{
					JSONObject json = new JSONObject(photoJsonStr);
					mJsCallback.success(json, true);
					jsmethod_removeView(mJsCallback);
					mJsCallback = null;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILE_CODE)
		{
			String filePath = data.getStringExtra("file_result");
			// An empty file_result sends no answer and leaves the callback in place.
			if (!TextUtils.isEmpty(filePath))
			{
				if (mJsCallback != null)
				{
					try
					{
						JSONObject json = new JSONObject(filePath);
						mJsCallback.success(json, true);
						jsmethod_removeView(mJsCallback);
						mJsCallback = null;
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILE_CODES)
		{
			// The parcelable list is serialized by setFileJsonStr. A missing or empty list still
			// yields a cancel event, which is sent as a success.
			ArrayList<FileItem> selectedData = data.getParcelableArrayListExtra("file_result");
			String filePaths = setFileJsonStr(selectedData);
			if (mJsCallback != null)
			{
				try
				{
					JSONObject json = new JSONObject(filePaths);
					mJsCallback.success(json, true);
					jsmethod_removeView(mJsCallback);
					mJsCallback = null;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Builds the PhotoCallbackData JSON for a list of picked paths. Any path containing the text
	 * content is parsed as a Uri and resolved to a real path. A null or empty list gives eventType
	 * cancel with no list, and the flag is stored as originalDrawing.
	 */
	private String setPhotoJsonStr(ArrayList<String> srcStringArrayList, ArrayList<String> abbStringArrayList, boolean is)
	{
		PhotoCallbackData photoCallbackData = new PhotoCallbackData();
		List<PhotoPath> list = new ArrayList<>();
		String jsonStr = "";
		if (srcStringArrayList != null && srcStringArrayList.size() > 0)
		{
			for (String path : srcStringArrayList)
			{
				PhotoPath photoPath = new PhotoPath();
				String resultPath = path;
				if (path.contains("content"))
				{
					Uri uri = Uri.parse(path);
					resultPath = PathUtil.getRealPathFromUri(context(), uri);
				}
				photoPath.setPath(resultPath);
				// A GIF uses the original as its abbreviation. Other files look up the thumbnail
				// saved under "/cache/drawing" by base name and extension, e.g. "/sdcard/a/b.jpg"
				// gives "b" and ".jpg". A file name without a dot gets no abbreviation path.
				if (resultPath.endsWith("gif"))
				{
					photoPath.setAbbreviationPath(resultPath);
				} else if (resultPath.lastIndexOf(".") > resultPath.lastIndexOf("/"))
				{
					String ext = resultPath.substring(resultPath.lastIndexOf("."));
					String fileName = resultPath.substring(resultPath.lastIndexOf("/") + 1, resultPath.lastIndexOf("."));
					String s = BitmapUtil.isFileExists(context(), "/cache/drawing", fileName, ext);
					photoPath.setAbbreviationPath(s);
				}
				list.add(photoPath);
			}
			photoCallbackData.setOriginalDrawing(is);
			photoCallbackData.setEventType("nextStep");
			photoCallbackData.setList(list);
			Gson gson = new Gson();
			jsonStr = gson.toJson(photoCallbackData);
		} else
		{
			photoCallbackData.setEventType("cancel");
			Gson gson = new Gson();
			jsonStr = gson.toJson(photoCallbackData);
		}
		return jsonStr;
	}

	/**
	 * Serializes chosen files as FileCallbackData with url, name, date, size and duration. A null
	 * or empty list gives eventType cancel with no list.
	 */
	private String setFileJsonStr(ArrayList<FileItem> selectedData)
	{
		String fileJsonStr = "";
		FileCallbackData fileCallbackData = new FileCallbackData();
		if (selectedData != null && selectedData.size() > 0)
		{
			List<FileData> list = new ArrayList<>();
			for (FileItem item : selectedData)
			{
				FileData fileData = new FileData();
				fileData.setUrl(item.getPath());
				fileData.setName(item.getName());
				fileData.setDate(item.getLastModifyTime());
				fileData.setSize(item.getFileSize());
				// Video is recognised by a case-sensitive suffix match, so clip.mp4 gets a
				// snapshot and clip.MP4 does not.
				if (item.getPath().endsWith("mp4") || item.getPath().endsWith("3gp") || item.getPath().endsWith("flv")
						|| item.getPath().endsWith("avi") || item.getPath().endsWith("rmvb") || item.getPath().endsWith("rm")
						|| item.getPath().endsWith("webm") || item.getPath().endsWith("wmv") || item.getPath().endsWith("mpg")
						|| item.getPath().endsWith("mpeg") || item.getPath().endsWith("vob") || item.getPath().endsWith("mkv")
						|| item.getPath().endsWith("mov") || item.getPath().endsWith("mts") || item.getPath().endsWith("m4v"))
				{
					Bitmap bitmap = BitmapUtil.getVideoThumb(item.getPath());
					// The first-frame thumbnail is saved at quality 100 under /cache/video-cache,
					// named by the current time in milliseconds with an empty extension.
					fileData.setSnapshotPath(BitmapUtil.saveFirst(context(), bitmap, 100, "/cache/video-cache", System.currentTimeMillis() + "", ""));
				}
				fileData.setDuration(item.getDuration());
				list.add(fileData);
			}
			fileCallbackData.setEventType("nextStep");
			fileCallbackData.setList(list);
			Gson gson = new Gson();
			fileJsonStr = gson.toJson(fileCallbackData);
		} else
		{
			fileCallbackData.setEventType("cancel");
			Gson gson = new Gson();
			fileJsonStr = gson.toJson(fileCallbackData);
		}
		return fileJsonStr;
	}

	/**
	 * Drops the pending callback when the framework cleans up the module, so no answer is sent to
	 * a page that is gone.
	 */
	@Override
	protected void onClean()
	{
		if (mJsCallback != null)
		{
			mJsCallback = null;
		}
	}

	/**
	 * Menu overlay created on the first jsmethod_addView call and reused afterwards.
	 */
	private MenuView mMenuView;

	public void jsmethod_addView(final UZModuleContext moduleContext)
	{
		// Stores the callback so that the photo and file pickers started from the menu answer this
		// context through onActivityResult.
		mJsCallback = moduleContext;
		int xLeft = moduleContext.optInt("x");
		int yTop = moduleContext.optInt("y");
		int w = moduleContext.optInt("w");
		int h = moduleContext.optInt("h");
		if (mMenuView == null)
		{
			mMenuView = new MenuView(context());
		}

		//设置显示/隐藏动画
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		// The menu slides in from one parent width to the right, reaching its place in 500 ms.
		animation.setDuration(500);
		mMenuView.setAnimation(animation);

		// The overlay fills its parent, shifted by the x and y margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = xLeft;
		params.topMargin = yTop;
		this.insertViewToCurWindow(mMenuView, params);

		// Photo and file items start the pickers handled under REQUEST_PHOTO_CODE and
		// REQUEST_FILE_CODE; the other items only show a toast.
		mMenuView.setonItemClickListener(new MenuView.onItemClickListener()
		{
			@Override
			public void item(int layoutId)
			{
				if (layoutId == R.id.iv_menu_photo)
				{
					choosePhoto();
				} else if (layoutId == R.id.iv_menu_photograph)
				{
					ToastUtil.showToast(context(), "拍照");
				} else if (layoutId == R.id.iv_menu_notice)
				{
					ToastUtil.showToast(context(), "通知");
				} else if (layoutId == R.id.iv_menu_position)
				{
					ToastUtil.showToast(context(), "定位");
				} else if (layoutId == R.id.iv_menu_file)
				{
					chooseFile();
				}
			}
		});
	}

	/**
	 * Multi-select picker without the camera, limited to 9 images; the result returns under
	 * REQUEST_PHOTO_CODE.
	 */
	private void choosePhoto()
	{
		PickImageIntent intent = new PickImageIntent(context());
		//设置为多选
		intent.setSelectModel(SelectMode.MULTI);
		intent.setIsShowCamera(false);
		//设置最多可选几张
		intent.setSelectedCount(9);
		startActivityForResult(intent, REQUEST_PHOTO_CODE);
	}

	/**
	 * The result returns under REQUEST_FILE_CODE as a JSON string in the file_result extra.
	 */
	private void chooseFile()
	{
		Intent intent = new Intent(context(), FileChooseActivity.class);
		startActivityForResult(intent, REQUEST_FILE_CODE);
	}

	/**
	 * Removes the menu overlay if one was created, keeping the instance for reuse. The result
	 * paths call this after answering, so the menu closes once a pick is delivered.
	 */
	public void jsmethod_removeView(final UZModuleContext moduleContext)
	{
		if (mMenuView != null)
		{
			removeViewFromCurWindow(mMenuView);
		}
	}

	/**
	 * 打开本地文件
	 * @param moduleContext
	 */
	public void jsmethod_openLocalFile(final UZModuleContext moduleContext)
	{
		// Opens an existing local file with an app chosen by ThirdUtils for the path and type. The
		// activity is started only when at least one app resolves the intent, and the answer
		// openFile reports whether it was started.
		mJsCallback = moduleContext;
		String localPath = moduleContext.optString("localPath");
		String type = moduleContext.optString("type");
		boolean fileExists = fileIsExists(localPath);
		boolean isOpen = false;
		if (fileExists && !TextUtils.isEmpty(localPath))
		{
			ThirdUtils.getInstance(context());
			//调用系统软件读取文件
			Intent intent = ThirdUtils.getFileIntent(localPath, type);
			PackageManager packageManager = this.context().getPackageManager();
			// Checking for a resolving activity first avoids starting an intent that nothing can
			// handle.
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
			if (activities.size() > 0)
			{
				startActivity(intent);
				isOpen = true;
			}
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("openFile", isOpen);
			if (mJsCallback != null)
			{
				mJsCallback.success(json, true);
				mJsCallback = null;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if the path exists; a null path makes the File constructor throw, which is
	 * caught and gives false.
	 */
	public boolean fileIsExists(String strFile)
	{
		try
		{
			File f = new File(strFile);
			if (f.exists())
			{
				return true;
			}
		} catch (Exception e)
		{
			return false;
		}
		return false;
	}

	/**
	 * Collects the path value of each object in the sdCardDataPath array, or returns an empty list
	 * when the array is absent or empty.
	 */
	public ArrayList<String> sdCardDataPath(UZModuleContext moduleContext)
	{
		JSONArray sdCardDataPath = moduleContext.optJSONArray("sdCardDataPath");
		ArrayList<String> fullPathList = new ArrayList<>();
		if (sdCardDataPath != null && sdCardDataPath.length() > 0)
		{
			for (int i = 0; i < sdCardDataPath.length(); i++)
			{
				JSONObject filePath = sdCardDataPath.optJSONObject(i);
				fullPathList.add(filePath.optString("path"));
			}
		}
		return fullPathList;
	}

	public void jsmethod_removeNetworkFile(final UZModuleContext moduleContext)
	{
	}
}

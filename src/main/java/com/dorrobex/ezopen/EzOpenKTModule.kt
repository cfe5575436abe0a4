/*
 * Exposes the EZOpenSDK camera functions to JavaScript running in a UZWebView. Each jsmethod_
 * reads named parameters from its UZModuleContext, calls the SDK or the player in mEZPlayer, and
 * answers through MouleUtil.succes/error or a JSON object. jsmethod_init must run before any SDK
 * call. jsmethod_open then builds the surface view, and the player methods answer "no open" while
 * mEZPlayer is null. jsmethod_close stops and releases the player, removes the view and clears
 * mSurfaceView so open can run again. Device lists and record searches are handed to task objects
 * that answer the same context, and jsmethod_setVideoLevel runs on the scs thread pool.
 */
package com.dorrobex.ezopen

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.dorrobex.dongtustore.parModule.OpenParameter
import com.dorrobex.ezopen.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.uzmap.pkg.uzkit.UZUtility
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import org.json.JSONObject

class EzOpenKTModule(webView: UZWebView) : PlayViewKTModule(webView){
    /**
     * Pool of three threads; in this class only jsmethod_setVideoLevel submits work to it.
     */
    val scs: ScheduledExecutorService = Executors.newScheduledThreadPool(3)
   /**
    * Answers success and does nothing else, so a call shows only that the bridge reaches this
    * module.
    */
   fun  jsmethod_test(moduleContext: UZModuleContext){
        MouleUtil.succes(moduleContext)
    }
    /**
     * 设置管理权限
     * 参数
     * appKey(必须)
     * accessToken(必须)
     * 返回
     * true false
     */
    fun jsmethod_init(moduleContext: UZModuleContext) {
        val appKey = moduleContext.optString("appKey")
        // The null default makes a missing accessToken fail the check below.
        val accessToken = moduleContext.optString("accessToken", null)
        if (appKey == null || accessToken == null) {
            MouleUtil.error(moduleContext, "no appKey or accessToken")
            return
        }
        // SDK logging is switched on only when the host app is debuggable.
        if(MouleUtil.isApkDebugable(context())) {   // 日志开关和配置
            EZOpenSDK.showSDKLog(true)
        }
        // P2P defaults to on when the caller omits enableP2P, and it is set before initLib is
        // called.
        EZOpenSDK.enableP2P(moduleContext.optBoolean("enableP2P",true)) // 启用P2P功能
        // context() is cast to Activity to reach the Application, so a non-Activity context throws
        // ClassCastException here.
        val init = EZOpenSDK.initLib((context() as Activity).application, appKey)
        if (init) {
            // The token is set only after initLib succeeds. A failed init reports an error with a
            // null message and leaves the token unset.
            EZOpenSDK.getInstance().setAccessToken(accessToken)
            MouleUtil.succes(moduleContext)
        } else {
            MouleUtil.error(moduleContext, null)
        }
    }
    /**
     * 打开萤石网服务平台登入页
     * 参数:
     * 返回:
     */
    fun jsmethod_openLoginPage(moduleContext: UZModuleContext) {
        // No callback is answered here; a completed login is only reported through the receiver
        // installed by jsmethod_setLoginListener.
        EZOpenSDK.getInstance().openLoginPage()
    }
    /**
     * 设置事件监听
     * 参数:
     * callback  登入成功
     * 返回: null
     */
    fun jsmethod_setLoginListener(moduleContext: UZModuleContext) {
        // Any earlier receiver is unregistered first, so repeated calls keep one registered
        // receiver, and only the newest context is answered.
        val oldBroadcast = loginBroatcast
        if (null != oldBroadcast) {
            context().unregisterReceiver(oldBroadcast)
        }
        // The new receiver keeps moduleContext so it can answer it when the broadcast arrives.
        loginBroatcast = LoginBroatcast(moduleContext)
        val filter = IntentFilter()
        filter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION")
        context().registerReceiver(loginBroatcast, filter)
    }

    /**
     * 获取设备列表
     * 参数 pageIndex pageSize
     */
    fun jsmethod_getDeviceList(moduleContext: UZModuleContext) {
        // pageIndex defaults to 0 and pageSize to 10, e.g. an empty call asks for the first ten
        // devices. Paging is passed to GetCamersInfoListTask, which answers moduleContext.
        val pageStart = moduleContext.optInt("pageIndex", 0)
        val pageSize = moduleContext.optInt("pageSize", 10)
        GetCamersInfoListTask(pageStart, pageSize, moduleContext).execute()
    }
    /**
     * 注销登录
     */
    fun jsmethod_logout(moduleContext: UZModuleContext){
        // Success is reported whatever logout does.
        EZOpenSDK.getInstance().logout()
        MouleUtil.succes(moduleContext)
    }
    /**
     * 设备配网
     * 参数:
     * deviceSerial 序列号(必须)
     * deviceType 设备类型(默认为null)
     * 返回:
     * {
     * errMsg:
     * status:true or false
     * errorCode:
     * }
     */
    fun jsmethod_probeDeviceInfo(moduleContext: UZModuleContext){
        // If deviceType is omitted it is passed as null to probeDeviceInfo.
        val deviceSerial = moduleContext.optString("deviceSerial")
        val deviceType = moduleContext.optString("deviceType", null)
        try {
            val probeDeviceInfoResult = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType)
            val result = probeDeviceInfoResult.eZProbeDeviceInfo
            // Three outcomes: no exception with a result gives status true and code 0, an
            // exception with a result gives false with the SDK error code, and a missing result
            // gives false with -1000 and all support flags 0.
            if (probeDeviceInfoResult.getBaseException() == null && (result != null)) {
                // 成功
                cb(moduleContext, true, 0, result.getSupportAP(), result.getSupportWifi(), result.getSupportSoundWave())
            } else if (probeDeviceInfoResult.getBaseException() != null && (result != null)) {
                // 失败
                cb(moduleContext, false, (probeDeviceInfoResult.getBaseException() as BaseException).errorCode, result.getSupportAP(), result.getSupportWifi(), result.getSupportSoundWave())
            } else {
                // 未知错误
                cb(moduleContext, false, -1000, 0, 0, 0)
            }
        } catch (e: java.lang.Exception) {
            // A thrown exception is reported as -1000 with the support flags at -1 and the
            // exception message as errMsg, which tells it apart from the -1000 case with zero
            // flags.
            e.printStackTrace()
            cb(moduleContext, false, -1000, -1, -1, -1, e.message)
        }
    }
    /**
     * Builds the probe reply without errMsg; the keys match those read by the JavaScript side of
     * jsmethod_probeDeviceInfo.
     */
    fun cb(uzContext:UZModuleContext,status:Boolean
                                ,errCode:Int,supportAP:Int,supportWifi:Int,
                                supportSoundWave:Int){
        val retObj= JSONObject()
        retObj.put("status",status)
        retObj.put("errorCode",errCode)
        retObj.put("supportAP",supportAP)
        retObj.put("supportWifi",supportWifi)
        retObj.put("supportSoundWave",supportSoundWave)
        uzContext.success(retObj,false)
    }
    /**
     * Same reply plus errMsg. Android's JSONObject.put removes the key when the value is null, so
     * a null msg leaves errMsg out entirely.
     */
    fun cb(uzContext:UZModuleContext,status:Boolean
                                           ,errCode:Int,supportAP:Int,supportWifi:Int,
                                           supportSoundWave:Int,msg:String?){
        val retObj=JSONObject()
        retObj.put("status",status)
        retObj.put("errorCode",errCode)
        retObj.put("supportAP",supportAP)
        retObj.put("supportWifi",supportWifi)
        retObj.put("supportSoundWave",supportSoundWave)
        retObj.put("errMsg",msg)
        uzContext.success(retObj,false)
    }
    /**
     * 创建surfaceView
     */
    fun jsmethod_open(moduleContext: UZModuleContext){
        // The lock makes the null check and view creation one step, so two concurrent calls cannot
        // both build a view.
        synchronized(this) {
            if (null == mSurfaceView) {
                // openPar is assigned from this call's parameters before initSurfaceView runs.
                openPar = OpenParameter(moduleContext)
                initSurfaceView(moduleContext)
            } else {
                MouleUtil.error(moduleContext, "open already")
            }
        }
    }
    /**
     * 隐藏view
     */
    fun jsmethod_hide(moduleContext: UZModuleContext) {
        // INVISIBLE hides the view but keeps its layout space. No callback is answered, and
        // nothing happens before open.
        val surface = mSurfaceView
        surface?.visibility = View.INVISIBLE
    }
    /**
     * 显示view
     */
    fun jsmethod_show(moduleContext: UZModuleContext) {
        val surface = mSurfaceView
        surface?.visibility = View.VISIBLE
    }
    /**
     * 关闭player
     */
    fun jsmethod_close(moduleContext: UZModuleContext) {
        // Nothing is done when no view exists. No callback is answered.
        val surface = mSurfaceView
        if (surface != null) {
            val player =  mEZPlayer
            player?.stopRealPlay()
            player?.release()
            removeViewFromCurWindow(surface)
            // Clearing mSurfaceView is what lets a later jsmethod_open pass its null check and
            // build a new view.
            mSurfaceView = null
        }
    }
    /**
     * 开始直播预览
     *  参数
     *  callback(param:msg)
     */
    fun jsmethod_startRealPlay(moduleContext: UZModuleContext){
        // The field is copied to a local so the null check and the calls use one reference. Kotlin
        // cannot smart-cast a mutable property, and this also guards against another thread
        // changing the field in between.
        val player = mEZPlayer
        if (null != player) {
            val success = player.startRealPlay()
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 停止实时预览
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_stopRealPlay(moduleContext: UZModuleContext){
        val player = mEZPlayer
        if (null != player) {
            val success = player.stopRealPlay()
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 开启声音
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_openSound(moduleContext: UZModuleContext){
        val player = mEZPlayer
        if (null != player) {
            val success = player.openSound()
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 关闭声音
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_closeSound(moduleContext: UZModuleContext){
        val player =mEZPlayer
        if (null != player) {
            val success = player.closeSound()
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 开始回放 云
     * 参数 fileId
     * callback(param:msg)
     */
    fun jsmethod_startPlaybackFromCloud(moduleContext: UZModuleContext){
        // A missing fileId gives "no cloudFile" unless an entry's id also compares equal.
        val fileId = moduleContext.optString("fileId")
        val player = mEZPlayer
        if (null != player) {
            var found = false
            for (i in cloudFile) {
                // TextUtils.equals treats two nulls as equal and never throws. If several entries
                // share the id, playback is started and the callback is answered once per match.
                if (TextUtils.equals(fileId, i.getFileId())) {
                    found = true
                    val b = player.startPlayback(i)
                    if (b) {
                        MouleUtil.succes(moduleContext)
                    } else {
                        MouleUtil.error(moduleContext, null)
                    }
                }
            }
            if (!found) {
                MouleUtil.error(moduleContext, "no cloudFile")
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 开始回放 设备
     * 参数 index
     * callback(param:msg)
     */
    fun jsmethod_startPlaybackFromDevice(moduleContext: UZModuleContext){
        // getOrNull turns an out-of-range index into null. With three files, index 5 answers "no
        // deviceFile" instead of throwing.
        val index = moduleContext.optInt("index")
        val ez = sdFile.getOrNull(index)
        val player = mEZPlayer
        if (null != player) {
            if (ez != null) {
                val playback = player.startPlayback(ez)
                if (playback) {
                    MouleUtil.succes(moduleContext)
                } else {
                    MouleUtil.error(moduleContext, null)
                }
            } else {
                MouleUtil.error(moduleContext, "no deviceFile")
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 暂停回放
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_pausePlayback(moduleContext: UZModuleContext){
        val player =mEZPlayer
        if (null != player) {
            val b = player.pausePlayback()
            if (b) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 恢复回放
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_resumePlayback(moduleContext: UZModuleContext){
        val player = mEZPlayer
        if (null != player) {
            val b = player.resumePlayback()
            if (b) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 停止回放
     * 参数
     * callback(param:msg)
     */
    fun jsmethod_stopPlayback(moduleContext: UZModuleContext) {
        val player = mEZPlayer
        if (null != player) {
            val success = player.stopPlayback()
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 查找云录像
     * 参数开始结束时间
     */
    fun jsmethod_searchRecordFileFromCloud(moduleContext: UZModuleContext){
        val deviceSerial = moduleContext.optString("deviceSerial")
        val cameraNo = moduleContext.optInt("cameraNo")
        val beginTime = moduleContext.optLong("beginTime")
        val endTime = moduleContext.optLong("endTime")
        val start: Calendar = Calendar.getInstance()
        val end: Calendar = Calendar.getInstance()
        start.setTimeInMillis(beginTime)
        end.setTimeInMillis(endTime)
        // The search itself runs in GetFieListTask, which receives the raw beginTime and endTime
        // values and answers moduleContext.
        GetFieListTask(deviceSerial, cameraNo, beginTime, endTime, moduleContext).execute()
    }
    /**
     * 查找设备录像
     * 参数开始 结束时间
     */
    fun jsmethod_searchRecordFileFromDevice(moduleContext: UZModuleContext) {
        val deviceSerial = moduleContext.optString("deviceSerial")
        val cameraNo = moduleContext.optInt("cameraNo")
        val beginTime = moduleContext.optLong("beginTime")
        val endTime = moduleContext.optLong("endTime")
        val start: Calendar = Calendar.getInstance()
        val end: Calendar = Calendar.getInstance()
        start.setTimeInMillis(beginTime)
        end.setTimeInMillis(endTime)
        // Same as the cloud search, but through GetSDFieListTask for recordings stored on the
        // device.
        GetSDFieListTask(deviceSerial, cameraNo, beginTime, endTime, moduleContext).execute()
    }
    /**
     * 添加播放监听
     * 参数:
     * 返回: callback
     */
    fun jsmethod_addPlayerListener(moduleContext: UZModuleContext) {
        // Only one listener is kept, and each call replaces the previous context. Nothing is
        // answered here.
        playListener = moduleContext
    }
    /**
     * 开始本地录制-预览
     * 参数: path,文件名字
     *  返回:
     */
    fun jsmethod_startLocalRecord(moduleContext: UZModuleContext) {
        var path = makeRealPath(moduleContext.optString("path"))
        val name = moduleContext.optString("name")
        // TextUtils.isEmpty is true for null as well as "", so after this check path is non-null
        // and the !! below cannot throw.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            MouleUtil.error(moduleContext, "path and name must not be empty")
            return
        }
        val player = mEZPlayer
        if (player != null) {
            // Joins folder and file name with one separator. "/rec" and "a.mp4" give "/rec/a.mp4",
            // and "/rec/" gives the same result by plain concatenation.
            path = if (!path!!.endsWith("/")) path + File.separator + name else path + name

            val b = player.startLocalRecordWithFile(path)
            if (b) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, "error")
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 停止本地录制
     * 参数：
     */
    fun jsmethod_stopLocalRecord(moduleContext: UZModuleContext){
        val player = mEZPlayer
        if (player != null) {
            val b = player.stopLocalRecord()
            if (b) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, "error")
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 捕获图片
     * 返回 path
     */
    fun jsmethod_capturePicture(moduleContext: UZModuleContext){
        val player = mEZPlayer
        if (null != player) {
            val bitmap = player.capturePicture()
            if (bitmap != null) {
                // The bitmap is written by MouleUtil.saveBitmap, and the returned location is sent
                // to JavaScript under the key "path".
                val savePath = MouleUtil.saveBitmap(bitmap)
                val retObj = HashMap<String, Any>(4)
                retObj.put("path", savePath)
                MouleUtil.succes(moduleContext, retObj, false)
            } else {
                MouleUtil.error(moduleContext, "capture error")
            }
        } else {
            MouleUtil.error(moduleContext, "no open")
        }
    }
    /**
     * 开启对讲
     * 参数
     * 返回 callback(ret:{msg:''})
     */
    fun jsmethod_startVoiceTalk(moduleContext: UZModuleContext){
        // Success is reported as soon as startVoiceTalk is called; its own outcome is not checked.
        if (mEZPlayer != null) {
            val player = mEZPlayer
            player?.startVoiceTalk()
            MouleUtil.succes(moduleContext)
        } else {
            MouleUtil.error(moduleContext, null)
        }
    }
    /**
     * 停止对讲
     * 参数:
     * 返回  callback(ret:{msg:''})
     */
    fun jsmethod_stopVoiceTalk(moduleContext: UZModuleContext){
        if (mEZPlayer != null) {
            val player = mEZPlayer
            player?.stopVoiceTalk()
            MouleUtil.succes(moduleContext)
        } else {
            MouleUtil.error(moduleContext, null)
        }
    }
    /**
     * 对讲
     * 参数
     * 返回
     */
    fun jsmethod_audioTalkPressed(moduleContext: UZModuleContext){
        // isPressed defaults to true, so a call without it reports the talk button as pressed.
        val isPressed = moduleContext.optBoolean("isPressed", true)
        if (mEZPlayer != null) {
            val player = mEZPlayer
            player?.setVoiceTalkStatus(isPressed)
            MouleUtil.succes(moduleContext)
        } else {
            MouleUtil.error(moduleContext, null)
        }
    }
    /**
     * 调节设备进度
     * 参数 时间
     * callback(param:msg)
     */
    fun jsmethod_seekPlayback(moduleContext: UZModuleContext){
        // offsetTime is in seconds and is multiplied by 1000 for Date. 60 becomes Date(60000), one
        // minute after the epoch. When omitted, it defaults to the current time in seconds.
        val offsetTime = moduleContext.optLong("offsetTime", System.currentTimeMillis() / 1000)
        val date = Date(offsetTime * 1000)
        var calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        if (mEZPlayer != null) {
            val player = mEZPlayer
            player?.seekPlayback(calendar)
            MouleUtil.succes(moduleContext)
        } else {
            MouleUtil.error(moduleContext, null)
        }
    }
    /**
     * 设置清晰度
     * 参数
     * 返回
     */
    fun jsmethod_setVideoLevel(moduleContext: UZModuleContext){
        val deviceSerial = moduleContext.optString("deviceSerial")
        val cameraNo = moduleContext.optInt("cameraNo")
        val videoLevel = moduleContext.optInt("videoLevel")
        // setVideoLevel runs on a pool thread so the calling thread does not wait. The callback is
        // therefore answered from that pool thread, after this method has returned.
        scs.execute {
            val success = EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel)
            if (success) {
                MouleUtil.succes(moduleContext)
            } else {
                MouleUtil.error(moduleContext, null)
            }
        }
    }
    /**
     * 修改view的位置大小
     */
    fun jsmethod_resetViewRect(uzContext: UZModuleContext) {
        // Nothing happens, and no callback is answered, when no view is open.
        val surface = mSurfaceView
        if (surface != null) {
            // Coordinates in rect are in dip and only the given keys change. With no rect at all,
            // the view gets new params with its old geometry.
            val rect=uzContext.optJSONObject("rect")
            // FrameLayout.LayoutParams is itself a MarginLayoutParams, so it must be tested before
            // the generic branch or the view would get RelativeLayout params.
            if (surface.layoutParams is FrameLayout.LayoutParams) {
                val oldRect = surface.layoutParams as FrameLayout.LayoutParams
                var x=oldRect.leftMargin
                var y=oldRect.topMargin
                var w=oldRect.width
                var h=oldRect.height
                if(rect!=null){
                    x=rectPix(rect,"x",x)
                    y=rectPix(rect,"y",y)
                    w=rectPix(rect,"w",w)
                    h=rectPix(rect,"h",h)
                }
                val rect1 = FrameLayout.LayoutParams(w, h)
                rect1.setMargins(x, y, 0, 0)
                surface.layoutParams = rect1
            } else if (surface.layoutParams is ViewGroup.MarginLayoutParams) {
                val oldRect = surface.layoutParams as ViewGroup.MarginLayoutParams
                var x=oldRect.leftMargin
                var y=oldRect.topMargin
                var w=oldRect.width
                var h=oldRect.height
                if(rect!=null){
                    x=rectPix(rect,"x",x)
                    y=rectPix(rect,"y",y)
                    w=rectPix(rect,"w",w)
                    h=rectPix(rect,"h",h)
                }
                // Any other margin-based params are replaced with RelativeLayout.LayoutParams
                // carrying the merged size and left/top margins.
                val rect1 = RelativeLayout.LayoutParams(w, h)
                rect1.setMargins(x, y, 0, 0)
                surface.layoutParams = rect1
            } else {
                // The remaining case assumes AbsoluteLayout params, which position by x/y instead
                // of margins; any other params type makes this cast throw.
                val oldRect = surface.layoutParams as AbsoluteLayout.LayoutParams
                var x=oldRect.x
                var y=oldRect.y
                var w=oldRect.width
                var h=oldRect.height
                if(rect!=null){
                    x=rectPix(rect,"x",x)
                    y=rectPix(rect,"y",y)
                    w=rectPix(rect,"w",w)
                    h=rectPix(rect,"h",h)
                }
                val newParams = AbsoluteLayout.LayoutParams(w, h,
                        x, y)
                surface.layoutParams.width = w
                surface.layoutParams.height = h
                surface.layoutParams = newParams
            }
        }
    }
    /**
     * Int.MIN_VALUE marks a missing key. With rect {"x":10}, x becomes dipToPix(10) and y, w and h
     * keep their old pixel values. An explicit Int.MIN_VALUE is also treated as missing.
     */
    private fun rectPix(rect: JSONObject, key: String, oldPix: Int): Int {
        val dip = rect.optInt(key, Int.MIN_VALUE)
        return if (dip == Int.MIN_VALUE) oldPix else UZUtility.dipToPix(dip)
    }
}

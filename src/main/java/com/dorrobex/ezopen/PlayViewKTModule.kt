/*
 * Shows a live stream from one EZOpenSDK camera in a SurfaceView placed in the current window.
 * openPar must be set before initSurfaceView is called. initSurfaceView builds the view at
 * openPar's rectangle and registers this class as its surface callback. surfaceCreated then
 * creates the player for openPar's device and channel, attaches mHandler and starts real play,
 * while surfaceDestroyed stops and releases the player. Player messages reach mHandler, which
 * forwards error, success and display-size events to playListener when that listener is set.
 */
package com.dorrobex.ezopen

import android.os.Handler
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout

import com.dorrobex.dongtustore.parModule.OpenParameter
import com.dorrobex.ezopen.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

import java.util.HashMap

open class PlayViewKTModule constructor(webView: UZWebView) : BaseKTModule(webView),
    SurfaceHolder.Callback {

    var mSurfaceHolder: SurfaceHolder? = null
    var mSurfaceView: SurfaceView? = null

    /**
     * Read with !! in surfaceCreated, so it must stay non-null for as long as the surface can be
     * created.
     */
    var openPar: OpenParameter? = null //基础参数
    /**
     * When null, player events are dropped without being reported.
     */
    var playListener: UZModuleContext? = null //播放器事件
    var mEZPlayer : EZPlayer? = null  //播放器

    fun getSurfaceView(): SurfaceView? {
        return mSurfaceView
    }

    /**
     * If openPar is null, the view is created but never inserted, and the caller gets no reply.
     */
    fun initSurfaceView(uzModuleContext: UZModuleContext) {
        mSurfaceView = SurfaceView(context())
        mSurfaceHolder = mSurfaceView!!.getHolder()
        mSurfaceHolder!!.addCallback(this)

        openPar?.let {
            val surfaceParams = RelativeLayout.LayoutParams(it.w, it.h)
            surfaceParams.leftMargin = it.x
            surfaceParams.topMargin = it.y
            // The success reply is queued on the view rather than sent at once, so it arrives only
            // after insertViewToCurWindow has returned.
            mSurfaceView!!.post(Runnable {
                MouleUtil.succes(uzModuleContext)
            })
            insertViewToCurWindow(mSurfaceView, surfaceParams, it.fixedOn, it.fixed)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // A new player is created each time the surface is created, so a surface that is destroyed
        // and then recreated restarts playback from scratch.
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(openPar!!.deviceSerial, openPar!!.cameraNo)
        mEZPlayer!!.setSurfaceHold(mSurfaceHolder)
        // A verification code is set only when one was passed in.
        openPar!!.verifyCode?.let {
            mEZPlayer!!.setPlayVerifyCode(it)
        }
        mEZPlayer!!.setHandler(mHandler)
        mEZPlayer!!.startRealPlay()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        mEZPlayer?.let {
            it.stopRealPlay()
            it.release()
        }
        // The field is cleared so that a later surfaceCreated never touches the released player.
        mEZPlayer = null
    }


    private val mHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 播放失败
                103 -> {
                    playListener?.let {
                        // Of the fields read from the error, only errorCode and, when present, the
                        // description are sent, as errCode and errStr.
                        val eOpenSDK_InnerError = msg.obj as ErrorInfo
                        val erroCode = eOpenSDK_InnerError.errorCode
                        val moduleCode = eOpenSDK_InnerError.moduleCode
                        val errDesc = eOpenSDK_InnerError.description
                        val solution = eOpenSDK_InnerError.sulution
                        val dataMap: MutableMap<String, Any?> = HashMap()
                        dataMap["eventType"] = "playerError"
                        dataMap["errCode"] = erroCode
                        errDesc?.let {errDesc1 ->
                            dataMap["errStr"] = errDesc1
                        }
                        MouleUtil.succes(it, dataMap, false)
                    }
                }

                // 播放成功
                102 -> {
                    playListener?.let {
                        val dataMap: MutableMap<String, Any?> = HashMap();
                        dataMap["eventType"] = "playerSuccess";
                        MouleUtil.succes(it, dataMap, false)
                    }
                }

                // 画面宽高，格式为 "宽:高"
                134 -> try {
                    playListener?.let {
                        // The size arrives as "width:height"; for example, "1920:1080" gives width
                        // 1920 and height 1080. A malformed value throws inside the try, is
                        // printed, and no event is sent.
                        val wh = msg.obj as String
                        val width_height = wh.split(":")
                        val width = width_height[0].toInt()
                        val height = width_height[1].toInt()
                        val dataMap: MutableMap<String, Any?> = HashMap()
                        dataMap["eventType"] = "receivedDisplayHW";
                        dataMap["width"] = width;
                        dataMap["height"] = height;
                        MouleUtil.succes(it, dataMap, false)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

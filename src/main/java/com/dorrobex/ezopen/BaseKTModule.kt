/*
 * Holds shared plumbing for UZModule-based modules that call EZOpenSDK: a broadcast receiver that
 * reports OAuth success to a stored callback, and three AsyncTasks that fetch the device list,
 * SD-card recordings and cloud recordings off the main thread. Each task calls the SDK in
 * doInBackground, where an exception is printed and becomes a null result. onPostExecute then
 * converts the result to JSON, puts it under the "devices" key and reports success or error
 * through MouleUtil, depending on whether the result is null. The two recording searches also keep
 * their latest result in the module's cloudFile and sdFile fields, and onClean unregisters the
 * receiver when one is set.
 */
package com.dorrobex.ezopen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import com.dorrobex.ezopen.Utils.MouleUtil
import com.google.gson.Gson
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.bean.EZCloudRecordFile
import com.videogo.openapi.bean.EZDeviceInfo
import com.videogo.openapi.bean.EZDeviceRecordFile

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

open class BaseKTModule constructor(webView: UZWebView) : UZModule(webView) {
    /**
     * Must be the same instance that was registered with the context, because onClean passes it to
     * unregisterReceiver.
     */
    var loginBroatcast: LoginBroatcast? = null
    /**
     * Used only to serialize the device list in GetCamersInfoListTask.
     */
    val mGson = Gson()
    /**
     * Overwritten by each cloud search that does not throw; a failed search leaves the previous
     * list in place.
     */
    var cloudFile//云放回集合
            : List<EZCloudRecordFile> = ArrayList<EZCloudRecordFile>()
    /**
     * Overwritten by each SD-card search that does not throw; a failed search leaves the previous
     * list in place.
     */
    var sdFile//sd卡返回集合
            : List<EZDeviceRecordFile> = ArrayList<EZDeviceRecordFile>()

    override fun onClean() {
        super.onClean()
        if (null != loginBroatcast) {
            // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not currently registered, so this field must be cleared or kept in step with
            // registration.
            context().unregisterReceiver(loginBroatcast)
        }
    }

    /**
     * Keeps the module context of the call that created it, so the OAuth result goes back to that
     * caller.
     */
    inner class LoginBroatcast(uzModuleContext: UZModuleContext) : BroadcastReceiver() {
        val callback: UZModuleContext = uzModuleContext
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent!!.action
            // Only the OAuth success action produces a callback; any other action is ignored and
            // nothing is reported for it.
            when (action) {
                "com.videogo.action.OAUTH_SUCCESS_ACTION" -> MouleUtil.succes(
                    callback
                )
            }
        }
    }

    /**
     * 获取摄像头信息
     */
    inner class GetCamersInfoListTask internal constructor(private val pageIndex: Int, private val pageSize: Int, private val uzModuleContext: UZModuleContext) :
        AsyncTask<Void?, Void?, List<EZDeviceInfo>?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Fetches one page of devices; pageIndex and pageSize are passed to the SDK unchanged, and
         * an exception leaves devices null.
         */
        protected override fun doInBackground(vararg params: Void?): List<EZDeviceInfo>? {
            var devices: List<EZDeviceInfo>? = null
            try {
                devices = EZOpenSDK.getInstance().getDeviceList(
                    pageIndex,
                    pageSize
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return devices
        }

        protected override fun onPostExecute(result: List<EZDeviceInfo>?) {
            super.onPostExecute(result)
            // Gson turns the list into one JSON string, so "devices" holds a string here rather
            // than the JSONArray the other tasks send; a null result serializes to the text
            // "null".
            val devices_res = mGson.toJson(result)
            val dataMap: MutableMap<String, Any?> = HashMap(1)
            dataMap["devices"] = devices_res
            if (result != null) {
                MouleUtil.succes(uzModuleContext, dataMap, true)
            } else {
                MouleUtil.error(uzModuleContext, dataMap, true)
            }
        }

    }

    /**
     * Searches the recordings on the device's SD card for one channel, with beginTime and endTime
     * given in epoch milliseconds.
     */
    inner class GetSDFieListTask internal constructor(private val deviceSerial: String, private val cameraNo: Int, private val beginTime: Long, private val endTime: Long, private val uzModuleContext: UZModuleContext) :
        AsyncTask<Void?, Void?, List<EZDeviceRecordFile>?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: Void?): List<EZDeviceRecordFile>? {
            // The SDK search takes Calendar values, so the millisecond bounds are wrapped in two
            // fresh Calendar instances.
            val begin = Calendar.getInstance()
            val end = Calendar.getInstance()
            begin.timeInMillis = beginTime
            end.timeInMillis = endTime
            try {
                // The result is also stored in sdFile; if the search throws, null is returned
                // instead.
                sdFile = EZOpenSDK.getInstance().searchRecordFileFromDevice(
                    deviceSerial,
                    cameraNo, begin, end
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return sdFile
        }

        /**
         * Each record is reduced to its start and stop times in milliseconds; for example, a
         * five-minute clip becomes {"startTime": t, "stopTime": t + 300000}.
         */
        protected override fun onPostExecute(result: List<EZDeviceRecordFile>?) {
            super.onPostExecute(result)
            val resArr = JSONArray()
            if (null != result) {
                for (ezRecord in result!!) {
                    val _json = JSONObject()
                    _json.put("startTime", ezRecord.startTime.timeInMillis)
                    _json.put("stopTime", ezRecord.stopTime.timeInMillis)
                    resArr.put(_json)
                }
            }
            val dataMap: MutableMap<String, Any?> = HashMap(1)
            dataMap["devices"] = resArr
            // Success is reported even for an empty result, with an empty array under
            // "devices"; a null result is reported as an error.
            if (null != result) {
                MouleUtil.succes(uzModuleContext, dataMap, true)
            } else {
                MouleUtil.error(uzModuleContext, dataMap, true)
            }
        }
    }

    /**
     * 获取云存储文件列表
     */
    inner class GetFieListTask internal constructor(private val deviceSerial: String, private val cameraNo: Int, private val beginTime: Long, private val endTime: Long, private val uzModuleContext: UZModuleContext) :
        AsyncTask<Void?, Void?, List<EZCloudRecordFile>?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Uses the same millisecond-to-Calendar conversion as the SD search, but queries cloud
         * storage.
         */
        protected override fun doInBackground(vararg params: Void?): List<EZCloudRecordFile>? {
            val begin = Calendar.getInstance()
            val end = Calendar.getInstance()
            begin.timeInMillis = beginTime
            end.timeInMillis = endTime
            try {
                // As with the SD search, cloudFile keeps the last result, and null is returned
                // when the search throws.
                cloudFile = EZOpenSDK.getInstance().searchRecordFileFromCloud(
                    deviceSerial,
                    cameraNo, begin, end
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return cloudFile
        }

        /**
         * Each cloud record becomes an object with ten fields, with times as epoch milliseconds
         * and the storage version under the key "istorageVersion".
         */
        protected override fun onPostExecute(result: List<EZCloudRecordFile>?) {
            super.onPostExecute(result)
            val resArr = JSONArray()
            if (null != result) {
                for (ezRecord in result) {
                    val _json = JSONObject()
                    _json.put("deviceSerial", ezRecord.deviceSerial)
                    _json.put("cameraNo", ezRecord.cameraNo)
                    _json.put("fileId", ezRecord.fileId)
                    _json.put("startTime", ezRecord.startTime.timeInMillis)
                    _json.put("stopTime", ezRecord.stopTime.timeInMillis)
                    _json.put("coverPic", ezRecord.coverPic)
                    _json.put("downloadPath", ezRecord.downloadPath)
                    _json.put("encryption", ezRecord.encryption)
                    _json.put("istorageVersion", ezRecord.getiStorageVersion())
                    _json.put("videoType", ezRecord.videoType)
                    resArr.put(_json)
                }
            }
            val dataMap: MutableMap<String, Any?> = HashMap(1)
            dataMap["devices"] = resArr
            // A non-null list is reported as success, and an empty list gives success with an
            // empty array; null is reported as an error.
            if (null != result) {
                MouleUtil.succes(uzModuleContext, dataMap, true)
            } else {
                MouleUtil.error(uzModuleContext, dataMap, true)
            }
        }

    }
}

package com.dorrobex.ezopen.Utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Environment

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/**
 * Answers of the camera modules: success carries {status: true} plus the given data; error carries
 * {status: false} plus the data, and as its error part the data or {msg}.
 */
object MouleUtil {

    fun succes(uzModuleContext: UZModuleContext) {
        uzModuleContext.success(JSONObject().put("status", true), true)
    }

    /** delete false keeps the callback for more answers (a listener). */
    fun succes(uzModuleContext: UZModuleContext, data: Map<String, Any?>, delete: Boolean) {
        uzModuleContext.success(JSONObject(data).put("status", true), delete)
    }

    fun error(uzModuleContext: UZModuleContext, msg: String?) {
        uzModuleContext.error(JSONObject().put("status", false), JSONObject().put("msg", msg), true)
    }

    fun error(uzModuleContext: UZModuleContext, data: Map<String, Any?>, delete: Boolean) {
        uzModuleContext.error(JSONObject(data).put("status", false), JSONObject(data), delete)
    }

    fun isApkDebugable(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /** Writes the picture as a JPEG under the shared Pictures folder and gives its path. */
    fun saveBitmap(bitmap: Bitmap): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EZOpen")
        dir.mkdirs()
        val file = File(dir, "capture_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }
}

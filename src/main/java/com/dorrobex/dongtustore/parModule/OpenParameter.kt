/*
 * Reads a player's open parameters from a UZModuleContext: device serial, channel number, optional
 * verification code and an on-screen rectangle whose x, y, w and h default to 0, 0, 320 and 300.
 */
package com.dorrobex.dongtustore.parModule

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

import org.json.JSONObject

class OpenParameter (uzModuleContext: UZModuleContext) {

    var x = 0;
    var y = 0;
    var w = 320
    var h = 300;
    var rect: JSONObject? = uzModuleContext.optJSONObject("rect");
    var fixedOn: String? = uzModuleContext.optString("fixedOn", null)
    var fixed: Boolean = uzModuleContext.optBoolean("fixed", true)

    val deviceSerial: String     //设备序列号
            = uzModuleContext.optString("deviceSerial")
    val cameraNo: Int     //通道号
            = uzModuleContext.optInt("cameraNo")
    val verifyCode: String?      //设备验证码
            = uzModuleContext.optString("verifyCode", null)

    /**
     * Runs after the property initializers, so rect is already read; each key missing from rect
     * keeps its default.
     */
    init {
        if(rect != null){
            x = rect!!.optInt("x", x)
            y = rect!!.optInt("y", y)
            w = rect!!.optInt("w", w)
            h = rect!!.optInt("h", h)
        }
    }
}

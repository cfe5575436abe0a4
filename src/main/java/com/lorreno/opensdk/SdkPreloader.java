/*
 * Loads three native libraries, then runs SdkInitializer and logs the SDK version, all once when
 * this class is first initialized; preload() exists only to trigger that.
 */
package com.lorreno.opensdk;

import android.util.Log;

import com.lorreno.opensdk.api.client.SdkInitializer;

/**
 * SDK预加载类
 */
public class SdkPreloader {
	static{
		// A failed library load is only printed, so initialization still goes on to
		// SdkInitializer.
		try{
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("LorrenoSDK");
			System.loadLibrary("GMCrypto");
		} catch (Throwable e){
			e.printStackTrace();;
		}
		SdkInitializer.initialize();
		SdkInitializer.initialize("1.5", "V3.12.05", "1.5");
		Log.i("LCOpenSDKInfo", "=============================================");
		Log.i("LCOpenSDKInfo", "SDKVersion : V3.12.05" + "|| SVNVersion : " + "Version");
		Log.i("LCOpenSDKInfo", "=============================================");
	}
	/**
	 * Calling this empty method forces class initialization, so the static block runs before its
	 * first call returns.
	 */
	public static void preload(){
		//do nothing
	}

}

/*
 * Exposes fingerprint features to script callers: a verification flow, key/value storage whose
 * values are encrypted per key, and checks for hardware support and enrolled fingerprints. On
 * Android 9 and later, verification shows the system BiometricPrompt without a crypto object.
 * Below that, it creates an AES key in AndroidKeyStore that requires user authentication, starts
 * FingerprintManagerCompat with a cipher built from it, and shows a TouchIdDialog. Both paths
 * report every outcome through sendDate to the context saved by the latest
 * jsmethod_verifyFingerprint call, so that call must come before any result can reach script.
 * onClean cancels whichever authentication is still running.
 */
package com.zentania.jzbfingerprint;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.zentania.jzbfingerprint.util.EncryUtils;
import com.zentania.jzbfingerprint.util.PrintKeyDate;
import com.zentania.jzbfingerprint.util.SharedPreferencesFingerPrintUtil;
import com.zentania.jzbfingerprint.view.TouchIdDialog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class jzbFingerprint extends UZModule {
    private static String TAG = "jzbFingerprint";
    /**
     * Prompt text from the "content" argument, shown by both verification paths.
     */
    private String mContent;
    /**
     * Shared target of every asynchronous result; one verification can deliver several results
     * here, such as a help or failed result followed by success.
     */
    private UZModuleContext mModuleContext;
    private static final String DEFAULT_KEY_NAME = "default_key";
    private SharedPreferencesFingerPrintUtil mFingerPrint;
    /**
     * Reason for the last hasEnrolled result; isSupportFingerPrint resets it to empty, and an
     * exception message replaces it.
     */
    private String hasEnrolledMsg;
    private TouchIdDialog mTouchIdDialog;
    /**
     * True only while a FingerprintManagerCompat authentication started by showFingerPrintDialog
     * is running; it keeps the dismiss listener and onClean from cancelling a signal twice.
     */
    private Boolean isStartAuthenticate;
    /**
     * Signal for the pre-Android-9 path; mCancellationSignal serves the BiometricPrompt path.
     */
    private CancellationSignal cancellationSignal;
    private BiometricPrompt mBiometricPrompt;
    private android.os.CancellationSignal mCancellationSignal;
    private BiometricPrompt.AuthenticationCallback mAuthenticationCallback;
    private final String mAlias = "touch_id_demo_key";
    public jzbFingerprint(UZWebView webView) {
        super(webView);
        // All stored key/data pairs live in the "finger_viewer" preferences file.
        mFingerPrint = new SharedPreferencesFingerPrintUtil(context(), "finger_viewer");
        hasEnrolledMsg = "";
        isStartAuthenticate = false;
    }


    /**
     * 指纹验证
     */
    public void jsmethod_verifyFingerprint(UZModuleContext moduleContext) {
        // Overwritten on each call, so callbacks from an earlier verification that is still
        // running report to the newest caller.
        mModuleContext = moduleContext;
        mContent = moduleContext.optString("content");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //Android 9 生物识别新API
            setKey();
        }else{
            //低于 Android 9
            initKey();
        }
    }

    /**
     * 设置指纹数据
     */
    public void jsmethod_setFingerprintData(UZModuleContext moduleContext) {
        String list_key = moduleContext.optString("key");
        String list_data = moduleContext.optString("data");
        String key = "finger_print_url";
        // The whole list is read, changed and written back under "finger_print_url".
        List<PrintKeyDate> list = mFingerPrint.getDataList(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Removes the first entry with the same key so that a rewrite replaces it. Example: with
        // keys [a, b], setting b again leaves [a] and then appends the new b.
        if (list.size() > 0) {
            for(int i = 0; i < list.size(); ++i) {
                if ((list.get(i)).getKey().equals(list_key)) {
                    list.remove(i);
                    break;
                }
            }
        }
        // The key doubles as the encryption input, and getFingerprintData must pass the same key
        // to decrypt.
        String str = EncryUtils.getInstance().encryptString(list_data, list_key, context());
        PrintKeyDate item = new PrintKeyDate();
        item.setKey(list_key);
        item.setData(str);
        list.add(item);
        mFingerPrint.setDataList(key, list);
        // The reported status is true when the encrypted string is non-empty.
        boolean status = TextUtils.isEmpty(str);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", !status);
            moduleContext.success(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指纹数据
     */
    public void jsmethod_getFingerprintData(UZModuleContext moduleContext) {
        String list_key = moduleContext.optString("key");
        String data = "";
        List<PrintKeyDate> list = mFingerPrint.getDataList("finger_print_url");
        // Has no break, so if duplicate keys exist, the last matching entry wins; with no match,
        // data stays "".
        if (list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); ++i) {
                if ((list.get(i)).getKey().equals(list_key)) {
                    data = EncryUtils.getInstance().decryptString((list.get(i)).getData(), list_key);
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            // Unlike the other methods here, this one passes true as the second success argument.
            moduleContext.success(jsonObject, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否支持指纹登录
     */
    public void jsmethod_isSupport(UZModuleContext moduleContext) {
        boolean status = false;
        // Reports hardware presence only; permission and enrolled fingerprints are checked by
        // jsmethod_hasEnrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = (FingerprintManager) context().getSystemService(Context.FINGERPRINT_SERVICE);
            status = manager != null && manager.isHardwareDetected();
        }else{
            status = false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            if (moduleContext != null) {
                moduleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否启用指纹登录
     */
    public void jsmethod_hasEnrolled(UZModuleContext moduleContext) {
        boolean status = false;
        try {
            // Any exception thrown during the check becomes status false, with its message
            // reported.
            status = isSupportFingerPrint();
        }catch (Exception e){
            hasEnrolledMsg = e.getMessage();
            status = false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("message", hasEnrolledMsg);
            if (moduleContext != null) {
                moduleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initKey(){
        try {
            // The key is generated on each verification. setUserAuthenticationRequired(true) means
            // the cipher it feeds works only after a successful fingerprint match.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES","AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("CBC").setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding").build());
            keyGenerator.generateKey();
            initCipher(keyStore);
        }catch (Exception e){
            // Also receives failures from initCipher, which wraps them in a RuntimeException, so
            // the message is that wrapper's text.
            sendDate(false, e.getMessage());
        }
    }

    private void setKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Runs on the main executor; no CryptoObject is passed, so success proves only that a
            // fingerprint matched, not that a key was unlocked.
            mBiometricPrompt = new BiometricPrompt.Builder(context())
                    .setTitle("指纹验证")
                    .setDescription(mContent)
                    .setNegativeButton("取消", context().getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling through the negative button is reported as a failure.
                            sendDate(false, "用户取消验证");
                        }
                    })
                    .build();

            //设置取消的回调
            mCancellationSignal = new android.os.CancellationSignal();
            mCancellationSignal.setOnCancelListener(new android.os.CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.i(TAG, "Canceled");
                }
            });
            //设置验证指纹结果的回调
            mAuthenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                // 错误信息提示，例如重试次数过多，或者锁死
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // Errors such as lockout end the prompt; this is the last result for the
                    // attempt.
                    sendDate(false, errString.toString());
                    Log.i(TAG, "onAuthenticationError " + errString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    sendDate(true, "验证成功");
                    Log.i(TAG, "onAuthenticationSucceeded " + result.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Sent for each rejected finger while the prompt stays open, so a later
                    // success can still follow.
                    sendDate(false, "验证失败");
                    Log.i(TAG, "onAuthenticationFailed ");
                }
            };
            mBiometricPrompt.authenticate(mCancellationSignal, context().getMainExecutor(), mAuthenticationCallback);
        }
    }

    //传递数据给js
    private void sendDate(boolean status, String errStr)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("errStr", errStr);
            // If no verification has run yet, results are dropped without notice.
            if (mModuleContext != null) {
                mModuleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initCipher(KeyStore keyStore){
        try {
            // Uses the key generated just before under DEFAULT_KEY_NAME; encrypt mode is needed
            // only so the cipher can back a CryptoObject.
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME,null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE,key);
            showFingerPrintDialog(cipher);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    private void showFingerPrintDialog(Cipher cipher){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog and its listener are created once and reused. The listener reads the
            // cancellationSignal field at dismiss time, so it always cancels the current attempt.
            if (mTouchIdDialog == null) {
                mTouchIdDialog = new TouchIdDialog(context());
                mTouchIdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancellationSignal != null && isStartAuthenticate) {
                            isStartAuthenticate = false;
                            cancellationSignal.cancel();
                            cancellationSignal = null;
                        }
                    }
                });
               }
            // The dialog is shown before its content and cancel settings are applied.
            mTouchIdDialog.show();
            mTouchIdDialog.setContent(mContent);
            mTouchIdDialog.setCancelable(true);
            mTouchIdDialog.setCanceledOnTouchOutside(true);

            FingerprintManagerCompat fingerPrintManagerCompat = FingerprintManagerCompat.from(context());
            FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher); 
            cancellationSignal = new CancellationSignal();
            // Flags 0 and a null handler; isStartAuthenticate is set only after authenticate
            // returns, so the dismiss listener can cancel this signal.
            fingerPrintManagerCompat.authenticate(cryptoObject,0,cancellationSignal,new MyCallBack(),null);
            isStartAuthenticate = true;
        }
    }

    /**
     * Callbacks for the pre-Android-9 path; each one forwards its result to script through
     * sendDate.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback{
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (mTouchIdDialog != null) {
                // Dismissing here runs the dismiss listener, which clears the signal and the
                // running flag.
                mTouchIdDialog.dismiss();
            }
            Log.i(TAG,"errMsgId=" + errMsgId);
            sendDate(false,errString.toString());
        }
        @Override
        public void onAuthenticationFailed() {
            Log.i(TAG,"onAuthenticationFailed");
            if (mTouchIdDialog != null) {
                // The dialog stays open after a rejected finger, so the user can retry.
                mTouchIdDialog.startIconShackAnimation("无法识别");
            }
            sendDate(false,"验证失败");
        }
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (mTouchIdDialog != null) {
                mTouchIdDialog.startIconShackAnimation(helpString.toString());
            }
            Log.i(TAG,"helpString=" + helpString);
            // Help hints are also sent as status false even though authentication continues.
            sendDate(false, helpString.toString());
        }
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.i(TAG,"onAuthenticationSucceeded=" + result.toString());
            if (mTouchIdDialog != null) {
                mTouchIdDialog.dismiss();
            }
            sendDate(true,"验证成功");
        }
    }

    /**
     * 是否支持指纹登录
     */
    private boolean isSupportFingerPrint() {
        // Checks run in order — permission, hardware, enrolled fingerprints — and the first
        // failure sets the message and returns false.
        hasEnrolledMsg = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mFingerprintManager = (FingerprintManager)context().getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(context(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                hasEnrolledMsg = "没有指纹识别权限";
                return false;
            }
            boolean isHardwareDetected = mFingerprintManager.isHardwareDetected();
            if (!isHardwareDetected) {
                hasEnrolledMsg = "没有指纹识别模块";
                return false;
            }
            boolean hasEnrolledFingerprints = mFingerprintManager.hasEnrolledFingerprints();
            if (!hasEnrolledFingerprints) {
                hasEnrolledMsg = "您至少需要在系统设置中添加一个指纹";
                return false;
            } else {
                return true;
            }
        } else {
            hasEnrolledMsg = "您的手机暂不支持指纹识别";
            return false;
        }
    }

    @Override
    protected void onClean() {
        super.onClean();
        // Cancels whichever path is active so no callback fires after the module is cleaned.
        if (cancellationSignal != null && isStartAuthenticate) {
            isStartAuthenticate = false;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}

/*
 * Default platform hooks that a platform subclass overrides. PreInit stores the context, handler
 * and host activity and then calls preInitSDK, and Init calls initSDK; neither hook does anything
 * here beyond a log line.
 */
package org.lanlavel.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorrivik.xxhscz.cgamex.AppActivity;

public class CCommonPlatformBase extends Activity {
	public Handler mHander = null;
	public Context mcontext = null;
	public AppActivity mdmx = null;
	public boolean mCheckedSDKUpdate = false;

	/**
	 * The fields are assigned before preInitSDK runs because subclasses use mdmx inside that hook.
	 */
	public void PreInit(Context c, Handler h,AppActivity dmx)
	{
		this.mHander = h;
		this.mcontext = c;
		this.mdmx = dmx;

		this.preInitSDK();
	}
	public void preInitSDK()
	{

	}
	public void Init()
	{
		this.initSDK();
	}
	public void initSDK()
	{
		Log.d("dmx","[dmx] call parent's initSDK");
	}
	public void ActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
	public void BackPressed()
	{
	}
	public void NewIntent(Intent intent)
	{
	}
	public void SaveInstanceState(Bundle outState)
	{

	}
	public void ConfigurationChanged(Configuration newConfig)
	{

	}
	public void Destroy()
	{

	}
	public void Share_To_QQ(final String text,final String imagePath,final String sucCallBackName,final String failedCallBackName)
	{
	}
}

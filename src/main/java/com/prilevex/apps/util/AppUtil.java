/*
 * Static Android helpers for several jobs: sorting files by name, classifying the active network,
 * reading package versions, grouping digits with commas, checking external storage and its free
 * space, and checking whether a process named after this app runs at a given importance. The
 * methods keep no state between calls. Each one reads from the Context it is given or from the
 * platform every time it is called.
 */
package com.prilevex.apps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class AppUtil {	
	/***************************************************************
	 * 
	 * sort
	 * 
	 ***************************************************************/
	public static File[] sort(File[] files) {
		// Empty input is returned unchanged. The result keeps the input length, so when several
		// names collapse to one key the trailing slots stay null; e.g. a.png, b.png and b give [b,
		// a, null].
		if (files.length > 0) {
			TreeMap<String, File> tm = new TreeMap<String, File>();
			for (File f : files) {
				// Every ".png" anywhere in the name is removed. Names that become equal collapse to
				// one map key, and the later file wins.
				String fname = f.getName().replace(".png","");
				MLog.d("fkey", "==" + fname);
				tm.put(fname, f);
			}
			Iterator<File> it = tm.values().iterator();
			files = new File[files.length];
			int i = 0;
			while (it.hasNext()) {
				File f = it.next();
				// Fills from the last value's slot down, so the result is in descending key order,
				// e.g. keys a, b, c give [c, b, a].
				files[tm.size() - i - 1] = f;
				i++;
			}
		}
		return files;
	}
	
	/***************************************************************
	 * 
	 * 무선, Wifi 체크 
	 * 
	 ***************************************************************/
	public static String isWiFiMode(Context ctx) {
		String nType= "NONE";
		ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo()==null)
		{
			nType = "NONE";
		}else
		{
			NetworkInfo wifiinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);		
			NetworkInfo cdmainfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Each info is null on devices lacking that radio.
			NetworkInfo lte_info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			// A network must be active at all. Then Wi-Fi, mobile and WiMAX are tried in that
			// order, and the first that is both connected and available decides the answer; if
			// none is, the result stays "NONE".
			if (wifiinfo != null && wifiinfo.isConnected() && wifiinfo.isAvailable()) {
				Log.d("net1", "wifi");
				nType = "WIFI";
			} else if (cdmainfo != null && cdmainfo.isConnected() && cdmainfo.isAvailable()) {
				Log.d("net1", "3g");
				nType = "3G";
			} else if (lte_info != null && lte_info.isConnected() && lte_info.isAvailable()) {
				Log.d("net1", "4g");
				// WiMAX is reported as "3G" too, so callers see only NONE, WIFI or 3G.
				nType = "3G";
			}
		}
		return nType;
	}	


	public static boolean isAvailableNetWork(Context context) {
		// True for "WIFI" or "3G".
		String result = isWiFiMode(context);
		if (result.equalsIgnoreCase("NONE"))
		{
			return false;
		}else
		{
			return true;
		}
	}

	/***************************************************************
	 * 
	 * apps 버전 获取. 非polcy apps버전 获取.
	 * 
	 ***************************************************************/
	public static String getRealAppsVersion(Context context, String packageName) {
		String version = "0";
		PackageInfo packageInfo;
		// Any exception, such as a package name that is not installed, yields "0".
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "0";
		}
		return version;
	}


	/************************************************
	 * 숫자에 세자리마다 ","로 나타낸다.
	 * @param 구분하고자 하는 숫자
	 * @return 변형된 숫자 String타입
	 *
	 *************************************************/
	public static String changeFormatting(String number) {
		// Digits are copied from the right, and a comma is inserted before every fourth kept
		// character, then the buffer is reversed. Every '-' is dropped and one '-' is prefixed.
		// Example "-1234567": buffer "765,432,1", reversed "1,234,567", result "-1,234,567".
		int count = 0;
		String sign = "";
		StringBuffer buf = new StringBuffer();

		//양수, 음수 부호 분리
		for (int i=number.length()-1; i>=0; i--)
		{
			if (!(number.toCharArray()[i] == '-'))
			{
				if (count == 3)
				{
					count = 0;
					buf.append(",");
					buf.append(number.toCharArray()[i]);
				}else
					buf.append(number.toCharArray()[i]);

				count ++;
			}else{
				sign = "-";
			}
		}

		buf.reverse();
		return sign + buf.toString();
	}

	/************************************************
	 * SD카드 사용가능유무.
	 * @return SD카드 사용가능. true/false.
	 *
	 *************************************************/
	public static boolean PosibleSDCard() {
		String ext = Environment.getExternalStorageState();

		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		if (ext.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}else
			return false;

	}

	/***************************************************************
	 * 
	 * 获取版本号
	 * 
	 ***************************************************************/
	public static String getVersion(Context ctx) {
		String version = "1.0.0";
		// The "1.0.0" default is kept only when this app's own package cannot be found.
		try {
			PackageInfo i = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static long getSdcardVolum()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free bytes are the block size times the number of available blocks. Both are cast to
		// long before multiplying so that large cards don't overflow int; e.g. 4096 * 1,000,000 =
		// 4,096,000,000.
		long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
		return bytesAvailable;
	}

	public static boolean isRunningApp(Context ctx)
	{
		boolean result=false;

		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> exe = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : exe) {
			// Only processes at foreground importance are compared. A process matches only if its
			// name equals the package name, case ignored, so a process named with a ":suffix" does
			// not match.
			if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				continue;

			String strPackage = process.processName;

			Log.d("strstr","==" + strPackage);
			Log.d("strstr","pp==" + ctx.getPackageName());
			if (strPackage.equalsIgnoreCase(ctx.getPackageName()))
			{
				result = true;
				break;
			}
		}

		return result;
	}


	public static boolean isBackgroundgApp(Context ctx)
	{
		boolean result=false;

		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> exe = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : exe) {
			// Same as isRunningApp but for background importance. Processes at other levels, such
			// as visible or service, match neither method.
			if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
				continue;

			String strPackage = process.processName;

			Log.d("strstr","==" + strPackage);
			Log.d("strstr","pp==" + ctx.getPackageName());
			if (strPackage.equalsIgnoreCase(ctx.getPackageName()))
			{
				result = true;
				break;
			}
		}

		return result;
	}
	
	public static boolean isBackRunApp(Context ctx)
	{
		boolean result=false;

			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> exe = activityManager.getRunningAppProcesses();
			// Any importance counts here, so the result is true whenever a process named like the
			// package is listed.
			for (ActivityManager.RunningAppProcessInfo process : exe) {
				
				
					String strPackage = process.processName;
	
					if (strPackage.equalsIgnoreCase(ctx.getPackageName()))
					{
						result = true;
						break;
					}
			}
			
			
		
		return result;
	}
}

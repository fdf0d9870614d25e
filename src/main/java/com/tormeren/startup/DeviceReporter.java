/*
 * Collects device details and sends them as query parameters in HTTP GET requests. The
 * two-argument constructor gathers the channel, MAC address, device model and OS release, builds
 * countUrl and sends it on a CountReportThread. reportDevice later builds deviceUrl from the MAC
 * stored in DeviceInfo and sends it on a DeviceReportThread. Each getter returns its value and
 * also writes it into DeviceInfo, and the later report reads it from there.
 */
package com.tormeren.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class DeviceReporter {
static String gamePackage = "com.velvinia.sfhd";
Build buildInfo;
Context context;

String countUrl;
String deviceUrl;

static String channel;
static String gameVersion = "20150127";
static String mainActivity = "com.velvinia.sfhd.Main";
public DeviceReporter(Context context){
	this.context = context;
}
/**
 * The second argument is never read; passing it only selects this constructor, which starts the
 * count report at once.
 */
public DeviceReporter(Context context, String bool){
	this.context = context;
	this.buildInfo = new Build();
	this.channel = getChannel(context);
	// The assignment inside the concatenation stores the final MAC, including the Ethernet
	// fallback, in DeviceInfo.macAddress for reportDevice to reuse. Only the model is URL-encoded;
	// the other values go in as they are.
	this.countUrl = "http://www.gamepad-vendor.example/dev/da/api.php?action=sin_game_count&mac="+(DeviceInfo.macAddress = getWifiMac(this.context))+"&box="+Uri.encode(getDeviceModel())+"&system="+getOsVersion()+"&package="+this.gamePackage+"&channel="+this.channel;
	new CountReportThread(this).start();	
}
public static String getChannel(Context context) {
	String channel = readMetaData(context, "FDFYCHANNEL");
	// A missing meta-data entry, a missing meta-data bundle or any lookup failure gives null,
	// which becomes the channel DEFAULT.
	return channel == null ? "DEFAULT" : channel;
}
private static String readMetaData(Context context, String key) {
	try {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		Object value = info.metaData.get(key);
		if (value != null) {
			return value.toString();
		}
	} catch (Exception e) {
	}
	return null;
}
public static String getEthernetMac(Context context){  
	String result = null;  
	String line = "";  
	try {  
		// Reads the eth0 address from sysfs through a shell process and keeps only the first line,
		// trimmed; if there is no output the result stays null.
		Process process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");  
		InputStreamReader ir = new InputStreamReader(process.getInputStream());  
		LineNumberReader input = new LineNumberReader(ir);  
		while (line != null) {  
		line = input.readLine();  
		if (line != null) {  
		result = line.trim();  
		break;  
		}  
		}   
		input.close();
		process.destroy();
    } catch (IOException e) {  
         e.printStackTrace();  
    }  
    return result;
 }
/**
 * Builds BRAND-PRODUCT-MODEL: brand acme, product box1 and model X give acme-box1-X.
 */
public String getDeviceModel(){
		DeviceInfo.deviceModel = "";
		DeviceInfo.deviceModel += Build.BRAND;
		DeviceInfo.deviceModel += "-";
		DeviceInfo.deviceModel += Build.PRODUCT;
		DeviceInfo.deviceModel += "-";
		DeviceInfo.deviceModel += Build.MODEL;
		return DeviceInfo.deviceModel;
}
/**
 * Blocking GET with no return value. A malformed URL leaves url null and skips the request, and IO
 * errors are ignored. The body is read to its end before the finally block drops the connection.
 */
public void requestUrl(String urlStr){
	String resp = "";
	URL url = null;
	try {
		url = new URL(urlStr);
	} catch (MalformedURLException e2) {
		
	}
	HttpURLConnection connection = null;
	InputStreamReader isr = null;
	try {
		if(url != null){
			connection = (HttpURLConnection) url.openConnection();
			isr = new InputStreamReader(connection.getInputStream());
			BufferedReader bufReader = new BufferedReader(isr);
			String line = "";
			do{
				line = bufReader.readLine();
				if(line != null){
					resp = resp + line + "\n";
				}
			}while(line != null);
            isr.close();
		}
	} catch (IOException e1) {
	} finally {
		if (connection != null)
			connection.disconnect();
	}
}
public void reportDevice(String when, String roleType){
	// Needs DeviceInfo.macAddress from the reporting constructor; without it the text null goes
	// into the URL. Spaces in roleType become underscores, and a null roleType throws.
	this.deviceUrl = "http://www.gamepad-vendor.example/dev/da/api.php?action=sin_game_device&mac="+DeviceInfo.macAddress+"&device="+when+"&game="+this.gamePackage+"&name="+roleType.replaceAll(" ","_");
	new DeviceReportThread(this).start();
}
public String getOsVersion(){
		DeviceInfo.osRelease = Build.VERSION.RELEASE;
		return DeviceInfo.osRelease;
}
public String getWifiMac(Context context){
	// Uses the instance context for the Wi-Fi service; the parameter is only passed on to
	// getEthernetMac when Wi-Fi reports no MAC.
	WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE); 
	WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
	DeviceInfo.macAddress = wifiInfo.getMacAddress();
	return DeviceInfo.macAddress == null ? getEthernetMac(context) : DeviceInfo.macAddress;
	}
}

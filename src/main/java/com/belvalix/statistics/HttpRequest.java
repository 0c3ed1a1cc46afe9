/*
 * Builds gateway request URLs and sends HTTP POSTs for the statistics code, returning the raw
 * response stream for a caller to parse as JSON. getUrlFromParameter picks the test address or a
 * production one. It then appends act, the JSON wrapped in a one-element array and
 * percent-encoded, and a fixed test=1 flag. The error-upload variants do the same against their
 * own fixed addresses. postFromUrl sends the bracketed JSON in the request body instead.
 * mIsTestUrl is static, so setIsTestUrl affects every later URL built in the process.
 */
package com.belvalix.statistics;

import android.util.Base64;

import com.redsdk.tool.Tool;
import com.welnolix.gtuseras.Utils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	private static String mUrlTestAddress = "http://test.gateway.example/gateway.php";//测试
	
	private static Random mRandom = new Random();
	
	private static boolean mIsTestUrl = false;
	
	public static void setIsTestUrl(boolean isTestUrl){
		mIsTestUrl = isTestUrl;
	}

	/**
	 * Fills all ten slots with one address and returns a random slot, so the result is that same
	 * address whatever index nextInt picks.
	 */
	public static String getUrlAddress(){
		String[] urls = new String[10];
		for (int i=0;i<urls.length;i++) {
			urls[i] = "http://gateway.example/gateway.php";
		}
		return urls[mRandom.nextInt(urls.length)];
	}
	
	/**
	 * url请求返回成功
	 * @param url_address
	 * @return
	 */
	public static InputStream getInputStreamFromUrl(String url_address){
		// Any failure, including an error status that makes getInputStream throw, is printed and
		// turned into null, so callers must check for null.
		try{
			URL url = new URL(url_address);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// A chunk length of 0 selects the default chunk size, so any body is streamed chunked
			// with no Content-Length header.
			connection.setChunkedStreamingMode(0);
			connection.setDoInput(true);
			connection.connect();
			return connection.getInputStream();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * url请求返回成功
	 * @param url_address
	 * @return
	 */
	public static InputStream postFromUrl(String url_address,JSONObject parameter){
		try{
			URL url = new URL(url_address);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setChunkedStreamingMode(0);
			connection.setDoInput(true);
			OutputStream out = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,"UTF-8"));
			// The body is data=[json], with the JSON wrapped as a one-element array and percent-encoded.
			String log = "data="+urlEncode("["+parameter.toString()+"]");
			writer.write(log);
			writer.flush();
			// Closing the writer ends the chunked body, and this must happen before getInputStream
			// waits for the response.
			writer.close();
			out.close();
			// getOutputStream has already opened the connection, so this call adds nothing.
			connection.connect();
			return connection.getInputStream();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取请求地址
	 * @param act
	 * @param parameter
	 * @return
	 */
	public static String getUrlFromParameter(int act,JSONObject parameter,boolean onlyHead){
		String url_address = getUrlAddress();
		if(mIsTestUrl){
			url_address = mUrlTestAddress;
			Tool.log_v("statistics", "测试url:"+url_address);
		}
		else{
			Tool.log_v("statistics", "正常url:"+url_address);
		}
		// With onlyHead set, parameter is never read and may be null; for example, act 3 yields
		// ...gateway.php?act=3&test=1.
		if(onlyHead){
			url_address += "?act="+act+"&test=1";
		}
		else{
			// For example, a parameter of {"a":1} becomes [{"a":1}] and is encoded as
			// %5B%7B%22a%22%3A1%7D%5D.
			url_address += "?act="+act+"&data="+urlEncode("["+parameter.toString()+"]")+"&test=1";
		}
		return url_address;
	}

	/**
	 * Percent-encodes a query value as UTF-8. If encoding fails, the text is used as is.
	 */
	public static String urlEncode(String text){
		try {
			// UTF-8 is a required charset on every Java platform, so the fallback is not expected
			// to run. Spaces become '+', as in form encoding.
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * 获取JsonObject从inputstream
	 * @param inputstream
	 * @return
	 */
	public static JSONObject getJSONObjectForInputStream(InputStream inputstream){
		// The stream is read without a null check, so callers must test the null that the request
		// methods return on failure. The method returns null when the text is not valid JSON.
		String data_string = Utils.is2String(inputstream);
		Tool.log_v("tao", "data_string:"+data_string);
		JSONObject response_data = null;
		try{
			response_data = new JSONObject(data_string);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return response_data;
	}
	
	//==========================================================================
	//============================LuaError======================================
	//==========================================================================
	private static String mLuaErrorUrlAddress = "http://gateway.example/gateway.php";//正式
	private static String mCppErrorUrlAddress = "http://errors.gateway.example/gateway.php";//正式
	
	/**
	 * 获取错误上传的请求地址
	 * @param act
	 * @param parameter
	 * @return
	 */
	public static String getLuaErrorUrlFromParameter(int act,JSONObject parameter){
		String url_address = mLuaErrorUrlAddress;
		String luadata = parameter.toString();
		// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP omits line breaks. The
		// '=' padding remains and is percent-encoded next; for example, {} gives e30= and then
		// e30%3D.
		String luaEncodeString = Base64.encodeToString(luadata.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		luaEncodeString = urlEncode(luaEncodeString);
		url_address += "?act="+act+"&data="+luaEncodeString+"&test=1";
		return url_address;
	}
	
	/**
	 * 获取错误上传的请求地址
	 * @param act
	 * @param parameter
	 * @return
	 */
	public static String getCppErrorUrlFromParameter(int act,JSONObject parameter){
		String url_address = mCppErrorUrlAddress;
		String luadata = parameter.toString();
		// Unlike the Lua variant, the JSON is not Base64-encoded, only percent-encoded.
		url_address += "?act="+act+"&data="+urlEncode(luadata)+"&test=1";
		return url_address;
	}
}

/*
 * Static helpers that save app credentials through Util.saveData and keep a per-type list of ad
 * lids. saveOid parses a JSON server answer and writes an AdLids object, using Java serialization,
 * to oid.txt at the root of external storage. getAppIdAndLid reads that file and returns the app
 * id and one type's lid in a Bundle. It returns null until saveOid has written the file.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DXUtils {

	public  static int app_id;
	public  static int app_secret;
	public  static int sdk_id;

	public static final String VERIFYURL = "http://203.0.113.5/emp-ws/Enabler/app_verify";
	public static final String OIDURL = "http://api.sdk-host.example/ids/telcom?id=test";

	public static final String DREPORTURL = "http://203.0.113.5/emp-ws/Enabler/sdk_data_upld";

	public static final int ACMETHOD=1;
	public static final String SECRETKEY="YOUR_SECRET_KEY";
	public static final String SMURL="http://api.sdk-host.example/ids/telcom";

	/**
	 * Both values go to the "dx" store, under the keys app_id and app_secret.
	 */
	public static void prepareDXData(Context  context, String dxAuthor, String appkey){
		Util.saveData(context,"dx", "app_id", dxAuthor);
		Util.saveData(context,"dx", "app_secret", appkey);

	}

	/**
	 * Expects {"code":0,"msg":...,"oid":{"appid":...,"lids":[{"type":int,"lid":string},...]}}. Any
	 * other code writes nothing. A missing key, including the otherwise unused msg, throws, and
	 * the exception is printed.
	 */
	static void saveOid(String answer) {
		try {
			JSONObject jsonObject = new JSONObject(answer);
			int code = jsonObject.getInt("code");
			jsonObject.getString("msg");
			if(code==0){
				JSONObject oid = jsonObject.getJSONObject("oid");
				if(oid!=null){
					AdLids adLids = new AdLids();
					String smAppId = oid.getString("appid");
					adLids.setSmAppId(smAppId);
					JSONArray lids = oid.getJSONArray("lids");
					for (int i=0;i<lids.length();i++){
						JSONObject lid = lids.getJSONObject(i);
						adLids.putLid(lid.getInt("type"), lid.getString("lid"));
					}

					// Each successful answer overwrites the file, so the latest one is what gets
					// read.
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/oid.txt";
					File file = new File(path);
					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
					out.writeObject(adLids);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: if the saved lids were [{type:2, lid:"a"}], ordinal 2 gives lid "a" and ordinal 3
	 * gives lid null; smAppId is filled in both cases. The result is null if the file is missing
	 * or cannot be read.
	 */
	public static Bundle getAppIdAndLid(int ordinal) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oid.txt";
		File file = new File(path);
		Bundle bundle=null;
		try {
			AdLids adLids = (AdLids) new ObjectInputStream(new FileInputStream(file)) {
				// only the classes saveOid writes: AdLids and its map of Integer types to String lids
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class outside this list makes deserialization fail with
					// InvalidClassException, and the catch turns that into a null result. String
					// values are stored as stream strings and need no entry.
					if (!Arrays.asList(AdLids.class.getName(), "java.util.HashMap", "java.lang.Integer", "java.lang.Number").contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not an AdLids class");
					}
					return super.resolveClass(desc);
				}
			}.readObject();
			if (adLids != null) {
				bundle=new Bundle();
				String smAppId = adLids.getSmAppId();
				String lid = adLids.getLid(ordinal);
				bundle.putString("smAppId", smAppId);
				bundle.putString("lid", lid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;


	}
}

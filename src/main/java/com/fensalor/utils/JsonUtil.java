/*
 * Converts between JSON and the app's data objects through one Gson instance, built either plain
 * or with a field filter that applies only to CommonJson. createJson serializes a DataOfSend with
 * an explicit generic Type, parserResut deserializes to the caller's Type, and parserListResut
 * always parses into ImageInfo.
 */
package com.fensalor.utils;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.parserInfos.CommonJson;

import java.lang.reflect.Type;

public class JsonUtil<K,V>
{
	private Gson mGson;
	
	public JsonUtil()
	{
		mGson = new Gson();
	}
	
	/**
	 * filterField is searched as plain text, so "|name|age|" keeps CommonJson's name and age but
	 * drops a field called nam, because "|nam|" is not a substring.
	 */
	public JsonUtil(final String filterField)
	{
		mGson = new GsonBuilder()
				.setExclusionStrategies(new ExclusionStrategy(){

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}

					// Only CommonJson fields listed in filterField as "|name|" are kept
					@Override
					public boolean shouldSkipField(FieldAttributes attr) {
						boolean listed = false;
						if(attr.getDeclaringClass() == CommonJson.class){
							listed =  filterField.contains("|"+attr.getName()+"|");
							Log.i("mGson", "attr.getName() = "+attr.getName());
							Log.i("mGson", "listed = "+listed);
							return !listed;
						}
						
						// Fields of any other class reach here with listed still false, so they
						// are never skipped.
						return listed;
					}})
			.create();
		
	}
	
	/**
	 * The Type must carry K and V (for example from a TypeToken); otherwise Gson sees only the raw
	 * DataOfSend.
	 */
	public String createJson(DataOfSend<K, V> dataofsend,Type type) //数据封装成部分参数的json 用于传递给服务器。
	{
		return mGson.toJson(dataofsend , type);
	}
	
	/**
	 * Gson returns whatever the Type describes, and the assignment to DataOfSend is checked only
	 * when the result is returned.
	 */
	public DataOfSend parserResut(Type type,String result) //把json格式数据解析为DataOfSend 数据。
	{
		Log.i("JsonUtil","jsons == "+result);
        return  mGson.fromJson(result, type);
	}
	
	public ImageInfo parserListResut(String result){
		 
		// The anonymous TypeToken subclass is what lets Gson read the target type at runtime.
		Type type = new TypeToken<ImageInfo>(){}.getType();
		ImageInfo imageinfo = mGson.fromJson(result, type);
		Log.i("JsonUtil", "jsons == "+result);
		return imageinfo;
	}
}

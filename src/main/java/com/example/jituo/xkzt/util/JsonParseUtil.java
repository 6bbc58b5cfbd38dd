/*
 * Turns JSON text into beans with Gson. parseVersion reads the version array and returns its first
 * element, while parseList maps every element of the data array to clazz. Both throw if the text
 * is not a JSON object.
 */
package com.example.jituo.xkzt.util;

import com.example.jituo.xkzt.bean.VersionBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonParseUtil {

	private static Gson gson = new Gson();

	/**
	 * 功能描述：json字符串转成对象
	 *
	 * @param json
	 * @return
	 */
	public static VersionBean parseVersion(String json) {
		JsonParser parser = new JsonParser();

		Gson gson = new Gson();
		List<VersionBean> list = new ArrayList<VersionBean>();
		// A missing version key gives a null array and so a null result, as does an empty array.
		// Every element is parsed, but only the first is returned.
		JsonArray array = parser.parse(json).getAsJsonObject().getAsJsonArray("version");
		if (array != null) {
			for (JsonElement element : array) {
				VersionBean version = gson.fromJson(element, VersionBean.class);
				list.add(version);
			}
		}
		if(list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}

	}

	/**
	 *
	 * @param json
	 * @param clazz
	 * @return 列表
	 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		JsonParser parser = new JsonParser();

		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		// A missing data key gives an empty list, never null. An element that does not fit clazz
		// makes Gson throw.
		JsonArray array = parser.parse(json).getAsJsonObject().getAsJsonArray("data");
		if (array != null) {
			for (JsonElement element : array) {
				T item = gson.fromJson(element, clazz);
				list.add(item);
			}
		}

		return list;
	}

}

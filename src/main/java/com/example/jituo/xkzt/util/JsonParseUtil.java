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
	 * @param str
	 * @return
	 */
	public static VersionBean parseVersion(String str) {
		JsonParser parser = new JsonParser();

		Gson gson = new Gson();
		List<VersionBean> list = new ArrayList<VersionBean>();
		JsonArray Jarray = parser.parse(str).getAsJsonObject().getAsJsonArray("version");
		if (Jarray != null) {
			for (JsonElement obj : Jarray) {
				VersionBean cse = gson.fromJson(obj, VersionBean.class);
				list.add(cse);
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
	 * @param str
	 * @param clazz
	 * @return 列表
	 */
	public static <T> List<T> parseList(String str, Class<T> clazz) {
		JsonParser parser = new JsonParser();

		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		JsonArray Jarray = parser.parse(str).getAsJsonObject().getAsJsonArray("data");
		if (Jarray != null) {
			for (JsonElement obj : Jarray) {
				T cse = gson.fromJson(obj, clazz);
				list.add(cse);
			}
		}

		return list;
	}

}

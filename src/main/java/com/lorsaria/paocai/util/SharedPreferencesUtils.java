/*
 * Stores lists as JSON text under keys in one private preferences file, list_data, separate from
 * the file TheUtils uses. setDataList writes a list, getDataList hands back the raw text for the
 * caller to parse into its own type, and getDataList2 parses it as a list of Strings.
 */
package com.lorsaria.paocai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSON 保存列表（浏览记录 liulan、搜索记录 sousuo）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "list_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    //保存列表
    public static <T> void setDataList(Context context, String key, List<T> list) {
        // commit writes synchronously on the calling thread and its success result is ignored; a
        // null list is stored as the JSON text null.
        getSp(context).edit().putString(key, new Gson().toJson(list)).commit();
    }

    //取出保存的 JSON，没有时返回 null
    public static String getDataList(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    //取出字符串列表，没有时返回空列表
    public static List<String> getDataList2(Context context, String key) {
        String json = getSp(context).getString(key, null);
        // Only a missing key gives the empty list; a list that was stored as null parses back to
        // null here.
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void remove(Context context, String key) {
        // Removal also commits synchronously, so a read right after it sees the key gone.
        getSp(context).edit().remove(key).commit();
    }
}

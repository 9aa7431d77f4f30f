/*
 * Stores retry data in two private SharedPreferences files. The generic typed helpers and the
 * Base64 object helpers work on FILE_NAME. Report-log entries are kept as JSON strings in a string
 * set under "userSet": in FILE_NAME for the tt platform and in FILE_NAME2 for the gdt platform.
 * Order records are JSON strings in that same "userSet" of FILE_NAME2, so gdt report entries and
 * order records share one set. Each set writer reads the stored set, edits a copy, drops entries
 * that match the new one, adds the new JSON string and commits the copy; readers parse each string
 * back into a map and skip any string that fails to parse.
 */
package com.zalbetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreference存储工具类
 */
public class TTRetryReportDataSpUtils {
    /**
     * This file holds the generic keys, the Base64-serialized objects and the "userSet" string set
     * of tt report entries.
     */
    public final static String FILE_NAME = "tt_report_data";
    /**
     * Routes putReportDataToList and removeReportData to FILE_NAME; matched with equals, so case
     * and exact spelling matter.
     */
    public final static String TT_TYPE = "tt";

    /**
     * This file holds one "userSet" string set that contains both gdt report entries and order
     * records.
     */
    public final static String FILE_NAME2 = "gdt_report_data";
    /**
     * Routes putReportDataToList and removeReportData to FILE_NAME2; matched with equals like
     * TT_TYPE.
     */
    public final static String GDT_TYPE = "gdt";

    /**
     * 保存数据
     */
    public static void put(Context context, String key,
                           Object object) {

        // The runtime class of object picks the typed setter. Any other class, such as Double or a
        // collection, falls to the last branch and is stored as its toString() text, so a Double
        // 1.5 is saved as the String "1.5". A null object also reaches that branch and throws
        // NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // Goes through the compat wrapper, so the write is queued with apply() when that method
        // was found and is committed synchronously otherwise.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存的数据
     */
    public static Object get(Context context, String key,
                             Object defaultObject) {
        // The default's runtime class picks the typed getter, so it must match the class put used
        // for the key. Reading a key stored as a String with an Integer default makes the platform
        // getter throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // Reached when the default is null or of a class outside the five branches, such as
        // Double; nothing is read from the file.
        return null;
    }

    /**
     * Deletes one key from FILE_NAME; a missing key is a no-op.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Wipes every key in FILE_NAME, including the tt "userSet", and leaves FILE_NAME2 untouched.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * True even if the stored value has a different type from the one a later get would ask for.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * The returned map also contains the "userSet" string set. It reflects the platform's stored
     * values and should not be modified by callers.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Calls Editor.apply() through reflection and falls back to commit(), so every helper in this
     * class can write through one entry point.
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is initialized; it is null if Editor has no public
         * apply() method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * If the lookup succeeded and invoke does not throw, apply() queues the write and the
         * method returns. Any reflection failure is swallowed and falls through to commit(), so
         * the edit is still persisted, just synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {

            } catch (IllegalAccessException ignored) {

            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }

    /**
     * 保存单个实体类
     */
    public static <T> void setPreferences(Context context,String key,T obj) {
        // obj must be Serializable, and so must everything it references. Otherwise writeObject
        // throws NotSerializableException, an IOException, which is printed, and the key keeps its
        // old value.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (null == obj) {//判断要保存对象是否为null
            // A null value passed to putString removes the key, so getPreferences later finds
            // nothing and returns null.
            editor.putString(key, null);//先将原始数据set为null
            editor.commit();
            return;
        }
        ObjectOutputStream oos;//对象输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流（在内存中创建一个字节数组缓冲区，所有发送到输出流的数据保存在该字节数组缓冲区）
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Base64.DEFAULT wraps the output into lines; decoding with the same flag in
            // getPreferences accepts those line breaks.
            String objectValue = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));//将字节流编码成base64的字符串
            editor.putString(key, objectValue);
            // The write is synchronous here, unlike the apply path used by put.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个实体类
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        T t;
        try {
            // An absent key yields the "" default, which TextUtils.isEmpty treats the same as a
            // stored empty string and returns null.
            String productBase64 = sp.getString(key, "");//读取base64字符串
            if (TextUtils.isEmpty(productBase64))//判断是否读取到数据
                return null;
            //对Base64格式的字符串进行解码
            byte[] base64Bytes = Base64.decode(productBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked because of erasure. A stored object of another class is not
            // caught here; it throws ClassCastException where the caller assigns the result to a
            // concrete type.
            t = (T) ois.readObject();
            return t;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将日志存入list列表: 每条日志是jsonObject
     */
    public static void putReportDataToList(String platform,Context context,String data,String time,String status) {
        // platform must be non-null. A value other than TT_TYPE or GDT_TYPE writes nothing, and at
        // most one branch runs.
        if (platform.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Read only to test whether a non-empty set exists; the working copy is taken below.
            Set<String> userSet = sp.getStringSet("userSet", null);
            Set<String> userSet2;
            if (userSet == null || userSet.size() < 1) {//如果列表为空
                userSet2 = new HashSet<>();
                System.out.println("TT没有日志列表创建日志存储列表");
            } else {//如果列表中已有存储数据
                System.out.println("TT已有日志存储列表");
                //先将原来列表中取出来放到userSet2中，然后编辑修改之后再存入本地存储
                userSet2 = new HashSet<>(sp.getStringSet("userSet", new HashSet<String>()));
                Iterator<String> iterator = userSet2.iterator();
                while (iterator.hasNext()){
                    try {
                        String entry = iterator.next();
                        JSONObject storedEntry = new JSONObject(entry);
                        //先判断time
                        if (time.equals(storedEntry.getString("timeKey"))){
                            iterator.remove();
                            System.out.println("TT移除相同日志的数据---"+time);
                        }else{
                            //time不同时再判断orderId
                            JSONObject newData = new JSONObject(data);
                            if (newData.has("order")){
                                String orderId = newData.optString("order");

                                String data1 = storedEntry.getString("data");
                                JSONObject storedData = new JSONObject(data1);
                                if (storedData.has("order")) {
                                    String orderString = storedData.getString("order");
                                    if (orderId.equals(orderString)) {
                                        iterator.remove();
                                        System.out.println("TT移除相同日志的数据---" + orderId);
                                    }
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            // If any put below fails, the new entry is not added, but the pruned set is still
            // saved.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timeKey", time);
                // The status argument is stored under "retry_count", and the readers return it
                // under that key.
                jsonObject.put("retry_count", status);       //重试次数
                jsonObject.put("data", data);
                userSet2.add(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // putStringSet with the edited copy replaces the whole stored set; commit writes it
            // synchronously before the log line.
            editor.putStringSet("userSet", userSet2);
            editor.commit();
            System.out.println("TT重新添加日志数据---" + time);
        }
        // Repeats the tt steps on FILE_NAME2. Order records in that shared set have no "timeKey",
        // so getString throws for each one; the exception is printed and the record is kept.
        if (platform.equals(GDT_TYPE)){
            SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            Set<String> userSet = sh.getStringSet("userSet", null);
            Set<String> userSet2;
            if (userSet == null || userSet.size() < 1){//如果列表为空
                userSet2 = new HashSet<>();
                System.out.println("GDT没有日志列表创建日志存储列表");
            }else{//如果列表中已有存储数据
                System.out.println("GDT已有日志存储列表");
                //先将原来列表中取出来放到userSet2中，然后编辑修改之后再存入本地存储
                userSet2 = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
                Iterator<String> iterator = userSet2.iterator();
                while (iterator.hasNext()){
                    try {
                        String entry = iterator.next();
                        JSONObject storedEntry = new JSONObject(entry);
                        //先判断time
                        if (time.equals(storedEntry.getString("timeKey"))){
                            iterator.remove();
                            System.out.println("GDT移除相同日志的数据---"+time);
                        }else{
                            //time不同时再判断orderId
                            JSONObject newData = new JSONObject(data);
                            if (newData.has("order")){
                                String orderId = newData.optString("order");

                                String data1 = storedEntry.getString("data");
                                JSONObject storedData = new JSONObject(data1);
                                if (storedData.has("order")) {
                                    String orderString = storedData.getString("order");
                                    if (orderId.equals(orderString)) {
                                        iterator.remove();
                                        System.out.println("GDT移除相同日志的数据---" + orderId);
                                    }
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timeKey", time);
                jsonObject.put("retry_count", status);       //重试次数
                jsonObject.put("data", data);
                userSet2.add(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putStringSet("userSet", userSet2);
            editor.commit();
            System.out.println("GDT重新添加日志数据---"+time);
        }
    }

    /**
     * 未消耗---将消耗单的信息存入list列表: 每条日志是jsonObject
     */
    public static void putOrderToList2(Context context,String orderId, String productId, String purchaseToken, String isConsume, String serverId,String revenueMoney) {
        // orderId must be non-null. Any stored record with the same orderId is replaced by the new
        // one. Strings without "orderId", such as gdt report entries, throw inside the loop and
        // are kept unchanged.
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        Set<String> userSet = sh.getStringSet("userSet", null);
        Set<String> userSet2;
        if (userSet == null || userSet.size() < 1) {
            userSet2 = new HashSet<>();
            System.out.println("未消耗--没有列表创建存储列表");
        } else {
            System.out.println("未消耗--已有存储列表");
            // A copy is taken because the set returned by getStringSet must not be modified in
            // place.
            userSet2 = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
            Iterator<String> iterator = userSet2.iterator();//使用迭代器，进行遍历，符合条件的删掉
            while (iterator.hasNext()) {
                try {
                    String entry = iterator.next();
                    JSONObject storedEntry = new JSONObject(entry);
                    String orderId2 = storedEntry.getString("orderId");
                    if (orderId.equals(orderId2)) {
                        iterator.remove();
                        System.out.println("未消耗--移除相同订单数据---"+orderId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("productId", productId);
            jsonObject.put("purchaseToken", purchaseToken);
            // The isConsume argument is saved under the "status" key.
            jsonObject.put("status", isConsume);
            // The key is spelled "revenvueMoney", and getOrderToList2 reads the same spelling, so
            // both must change together. A null argument makes JSONObject.put drop the key, and
            // the reader then skips the record.
            jsonObject.put("revenvueMoney",revenueMoney);//real revenue money
            jsonObject.put("serverId", serverId);
            userSet2.add(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the whole shared set, so the gdt report entries kept by the loop are written
        // back with it.
        editor.putStringSet("userSet", userSet2);
        editor.commit();
        System.out.println("未消耗--移除后重新添加订单数据---"+orderId);
    }

    /**
     * 未消耗---key 对应的是 orderId的信息
     */
    public static List<HashMap<String, String>> getOrderToList2(Context context) {
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        // A copy of the stored set, or an empty set when the key is absent.
        Set<String> userSet = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
        // Returns null rather than an empty list, so callers must check for null.
        if (userSet.size() < 1) {
            System.out.println("未消耗--没有订单数据--返回--null");
            return null;
        } else {
            System.out.println("未消耗--有订单数据");
            Iterator<String> iterator = userSet.iterator();
            List<HashMap<String, String>> as = new ArrayList<>();
            HashMap<String,String> hm;
            while (iterator.hasNext()) {
                try {
                    // Every record needs all six keys. A string missing any of them, including
                    // each gdt report entry in the shared set and any record saved with a null
                    // argument, is printed and skipped. List order follows HashSet iteration, not
                    // insertion.
                    JSONObject jsonObject = new JSONObject(iterator.next());
                    hm = new HashMap<>();
                    hm.put("orderId", jsonObject.getString("orderId"));
                    hm.put("productId", jsonObject.getString("productId"));
                    hm.put("purchaseToken", jsonObject.getString("purchaseToken"));
                    hm.put("status", jsonObject.getString("status"));
                    hm.put("revenvueMoney",jsonObject.getString("revenvueMoney"));
                    hm.put("serverId", jsonObject.getString("serverId"));
                    as.add(hm);
                    System.out.println("未消耗--获取一条订单---orderId="+jsonObject.getString("orderId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return as;
        }
    }

    /**
     * 将存储的日志获取，并解析
     */
    public static List<HashMap<String, Object>> getReportDataToList_tt(Context context) {
        // Each map holds timeKey and retry_count as strings, plus every top-level key of the
        // stored data JSON with its parsed value. A data key named "timeKey" or "retry_count"
        // overwrites the entry's own value because it is put later. Example:
        // {"timeKey":"100","retry_count":"1","data":"{\"order\":\"A1\",\"n\":2}"} becomes
        // {timeKey=100, retry_count=1, order=A1, n=2}.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        Set<String> userSet = new HashSet<>(sp.getStringSet("userSet", new HashSet<String>()));
        // An absent or empty set returns null, not an empty list.
        if (userSet.size() < 1) {
            System.out.println("没有TT日志数据--返回--null");
            return null;
        } else {
            Iterator<String> iterator = userSet.iterator();
            List<HashMap<String, Object>> as = new ArrayList<>();
            HashMap<String, Object> hm;
            while (iterator.hasNext()) {
                try {
                    JSONObject jsonObject = new JSONObject(iterator.next());
                    hm = new HashMap<>();
                    hm.put("timeKey", jsonObject.getString("timeKey"));
                    hm.put("retry_count", jsonObject.getString("retry_count"));
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    Iterator it = jsonObjectData.keys(); //JSONObject.keys(): Returns an iterator of the String keys in this object(迭代器)
                    while(it.hasNext()) {
                        String key = it.next().toString();//获得key
                        Object v = jsonObjectData.get(key);//根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                        hm.put(key,v);
                    }
                    as.add(hm);
                    System.out.println("获取一条TT日志数据---time="+jsonObject.getString("timeKey"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return as;
        }
    }
    /**
     * Same flattening over FILE_NAME2. Order records there lack "timeKey", so getString throws and
     * they are left out of the list; an empty set returns null.
     */
    public static List<HashMap<String, Object>> getReportDataToList_gdt(Context context) {
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        Set<String> userSet = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
        if (userSet.size() < 1) {
            System.out.println("没有gdt日志数据--返回--null");
            return null;
        } else {
            Iterator<String> iterator = userSet.iterator();
            List<HashMap<String, Object>> as = new ArrayList<>();
            HashMap<String, Object> hm;
            while (iterator.hasNext()) {
                try {
                    JSONObject jsonObject = new JSONObject(iterator.next());
                    hm = new HashMap<>();
                    hm.put("timeKey", jsonObject.getString("timeKey"));
                    hm.put("retry_count", jsonObject.getString("retry_count"));
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    Iterator it = jsonObjectData.keys(); //JSONObject.keys(): Returns an iterator of the String keys in this object(迭代器)
                    while(it.hasNext()) {
                        String key = it.next().toString();//获得key
                        Object v = jsonObjectData.get(key);//根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                        hm.put(key,v);
                    }
                    as.add(hm);
                    System.out.println("获取一条gdt日志数据---time="+jsonObject.getString("timeKey"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return as;
        }

    }

    /**
     * Empties the "userSet" of FILE_NAME, which holds the tt report entries, and leaves the file's
     * other keys as they are.
     */
    public static void removeAllOrder(Context context) {
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putStringSet("userSet",new HashSet<String>());
        editor.commit();
    }
    /**
     * Empties FILE_NAME2's "userSet", which discards the order records and the gdt report entries
     * together.
     */
    public static void removeAllOrder2(Context context) {
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putStringSet("userSet",new HashSet<String>());
        editor.commit();
        System.out.println("未消耗补单--删除所有订单");
    }

    /**
     * 按照 key 删除
     *
     * @param context
     * @param keyTime
     */
    public static void removeReportData(String platform,Context context,String keyTime) {
        // Removes every entry whose timeKey equals keyTime from the chosen platform's set;
        // platform and keyTime must be non-null. Example: a set with timeKeys "100" and "200" and
        // keyTime "100" leaves only "200". Unparseable entries, and entries without "timeKey",
        // stay.
        System.out.println("移除上报成功的日志---time="+keyTime);
        if (platform.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // A copy, because the set returned by getStringSet must not be modified in place.
            Set<String> userSet = new HashSet<>(sp.getStringSet("userSet", new HashSet<String>()));
            if (userSet.size() < 1) {
                System.out.println("删除没有TT日志数据了");
            } else {
                Iterator<String> iterator = userSet.iterator();
                while (iterator.hasNext()) {
                    try {
                        String entry = iterator.next();
                        JSONObject jsonObject = new JSONObject(entry);
                        String time2 = jsonObject.getString("timeKey");
                        if (keyTime.equals(time2)){
                            iterator.remove();
                            System.out.println("移除TT上报成功的日志---time="+keyTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both branches write the set back. When it is empty, a fresh empty set is stored, so
            // a missing key ends up stored as an empty set.
            if (userSet.size() < 1 ) {
                System.out.println("删除后没有TT日志数据了");
                editor.putStringSet("userSet", new HashSet<String>());
                editor.commit();
            }else{
                System.out.println("删除后还有TT日志数据了");
                editor.putStringSet("userSet", userSet);
                editor.commit();
            }
        }
        // Same removal on FILE_NAME2. Order records there lack "timeKey", so each one throws, is
        // printed and is kept.
        if (platform.equals(GDT_TYPE)){
            SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            Set<String> userSet = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
            if (userSet.size() < 1) {
                System.out.println("删除没有GDT日志数据了");
            } else {
                Iterator<String> iterator = userSet.iterator();
                while (iterator.hasNext()) {
                    try {
                        String entry = iterator.next();
                        JSONObject jsonObject = new JSONObject(entry);
                        String time2 = jsonObject.getString("timeKey");
                        if (keyTime.equals(time2)){
                            iterator.remove();
                            System.out.println("移除GDT上报成功的日志---time="+keyTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (userSet.size() < 1 ) {
                System.out.println("删除后没有GDT日志数据了");
                editor.putStringSet("userSet", new HashSet<String>());
                editor.commit();
            }else{
                System.out.println("删除后还有GDT日志数据了");
                editor.putStringSet("userSet", userSet);
                editor.commit();
            }
        }
    }

    /**
     * 按照 key 删除----orderId是订单号-----删除缓存订单即删除正常订单号或补单正常支付消耗的未发货的订单号
     * @param context
     * @param orderId
     */
    public static void removeOrder2(Context context,String orderId) {
        // Removes every record whose orderId equals the argument from FILE_NAME2's shared set;
        // orderId must be non-null. Gdt report entries lack "orderId", so they throw, are printed
        // and are kept.
        System.out.println("正常订单或补单付款已消耗未发货的都删除缓存订单号---orderId="+orderId);
        SharedPreferences sh = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences .Editor editor = sh.edit();
        // A copy, because the set returned by getStringSet must not be modified in place.
        Set<String> userSet = new HashSet<>(sh.getStringSet("userSet", new HashSet<String>()));
        if (userSet.size() < 1) {
            System.out.println("缓存订单---删除没有订单数据了");
        } else {
            Iterator<String> iterator = userSet.iterator();
            while (iterator.hasNext()) {
                try {
                    JSONObject jsonObject = new JSONObject(iterator.next());
                    String order2 = jsonObject.getString("orderId");
                    if (orderId.equals(order2)){
                        iterator.remove();
                        System.out.println("缓存订单，删除的缓存订单号---orderId="+jsonObject.getString("orderId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // As in removeReportData, an emptied or absent set is written back as a fresh empty set.
        if (userSet.size() < 1 ) {
            System.out.println("删除后没有缓存订单数据了");
            editor.putStringSet("userSet", new HashSet<String>());
            editor.commit();
        }else{
            System.out.println("删除后还有缓存订单数据");
            editor.putStringSet("userSet", userSet);
            editor.commit();
        }
    }
}

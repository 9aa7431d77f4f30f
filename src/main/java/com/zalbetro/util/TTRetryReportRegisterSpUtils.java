/*
 * Persists small records in two private SharedPreferences files: tt_register_data holds generic
 * key/value pairs, Base64 text of serialized objects and a set of TT registration records, while
 * gdt_register_data holds one string set that mixes GDT registration records and order records.
 * Each record in a set is stored as a JSON object string. The add methods copy the stored set,
 * drop any entry with the same uid or orderId, add the new JSON and write the set back, and the
 * readers parse each entry into a HashMap. Entries that fail to parse or lack a looked-up field
 * are skipped on read and kept on write, which is how registration and order records sharing one
 * set stay apart. The set and object methods write with commit, while put, remove and clear prefer
 * apply.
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
 * All members are static; every call reopens the file by name through the passed Context, so any
 * Context of the app reaches the same stored data.
 */
public class TTRetryReportRegisterSpUtils {
    /**
     * Private file for the generic key/value helpers, the serialized objects and the TT
     * registration set under key userSet; all these methods read and write the same file, so their
     * keys must not collide.
     */
    public static final String FILE_NAME = "tt_register_data";
    /**
     * Private file whose userSet holds both GDT registration records (uid, realName, status) and
     * order records (orderId, productId, purchaseToken, status, revenvueMoney, serverId).
     */
    public static final String FILE_NAME2 = "gdt_register_data";
    /**
     * Type tags compared with equals in putRegisterToList and removeRegister; any other tag makes
     * the TT and GDT branches both skip.
     */
    public static final String TT_TYPE = "tt";
    public static final String GDT_TYPE = "gdt";

    /**
     * Picks the typed setter from the runtime class of object; any other type, such as a Double or
     * a custom object, is stored as its toString() text, so it can later be read back only as a
     * String. The write goes through SharedPreferencesCompat rather than a synchronous commit.
     */
    public static void put(Context context,String key,Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String)object);
        }else if (object instanceof Integer) {
            editor.putInt(key,(Integer) object);
        }else if (object instanceof Boolean) {
            editor.putBoolean(key,(Boolean)object);
        }else if (object instanceof Float) {
            editor.putFloat(key,(Float)object);
        }else if (object instanceof Long) {
            editor.putLong(key,(Long)object);
        }else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The type of defaultObject selects the getter, so it must match what put stored: asking with
     * an Integer default at a key holding a String makes SharedPreferences throw
     * ClassCastException. A null default or one of another type, such as a Double, returns null
     * without reading. Example: after put(ctx, "n", 5), get(ctx, "n", 0) returns 5 and get(ctx,
     * "m", 0) returns the default 0.
     */
    public static Object get(Context context , String key,Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String)defaultObject);
        }else if (defaultObject instanceof Integer) {
            return sp.getInt(key,(Integer)defaultObject);
        }else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key,(Boolean)defaultObject);
        }else if (defaultObject instanceof Float) {
            return sp.getFloat(key,(Float)defaultObject);
        }else if (defaultObject instanceof Long) {
            return sp.getLong(key,(Long)defaultObject);
        }

        return null;
    }

    /**
     * Removing a key that is not present changes nothing; the removal is applied asynchronously
     * when apply is available.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Empties the whole tt_register_data file, including the TT registration set and any
     * serialized objects, not only the simple keys.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * True for any entry in the file, whichever method wrote it, including userSet.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * The returned map covers every entry of the file, with userSet appearing as a Set of JSON
     * strings and serialized objects as Base64 text.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 存储类
     */
    public static <T> void setPreferences(Context context, String key, T anyObject){
        // Serializes anyObject with Java serialization and stores the bytes as Base64 text,
        // writing synchronously with commit. The object and everything it references must be
        // Serializable; otherwise writeObject throws an IOException subtype that is caught and
        // printed, and the old value stays because nothing is committed.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Putting a null string is equivalent to removing the key, so getPreferences later returns
        // null for it.
        if (anyObject == null) {//存储null值
            editor.putString(key, null);
            editor.commit();
            return;
        }
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(anyObject);//把对象写到流里
            // Base64.DEFAULT may insert line breaks; getPreferences decodes with the same flag, so
            // both sides must keep matching flags.
            String temp = new String(Base64.encode(bao.toByteArray(),Base64.DEFAULT));
            editor.putString(key, temp);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取类
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(Context context, String key){
        // Reverses setPreferences: a missing key yields the empty default and returns null,
        // otherwise the text is Base64-decoded and deserialized. The cast to T is unchecked, so a
        // wrong type only fails later at the caller with ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            String temp = sp.getString(key,"");
            if(TextUtils.isEmpty(temp)){
                return null;
            }
            byte[] mobileBytes = Base64.decode(temp,Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream ois = new ObjectInputStream(bis);

            return (T) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Reached after one of the caught stream exceptions, or when the stored class cannot be
        // loaded (ClassNotFoundException).
        return null;
    }

    /**
     * 放注册信息
     * @param context
     * @param uid
     */
    public static void putRegisterToList(String type,Context context,String uid,String realName,String status) {

        // Upserts one registration per uid: entries with the same uid are removed before the new
        // JSON is added. Example: with {"uid":"7",...,"status":"0"} stored, calling with uid 7 and
        // status 1 leaves a single entry with status 1, whereas the set alone would keep both
        // because the two JSON strings differ.
        if(type.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> set;
            // Read only to detect a missing or empty set; the set actually edited is a copy,
            // because the Set returned by getStringSet must not be modified in place.
            Set<String> set1 = sp.getStringSet("userSet", null);

            if(set1==null || set1.size()<1){
                set = new HashSet<String>();
                System.out.println("TT没有列表创建存储列表");
            }else{

                System.out.println("TT已有存储列表");

                set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
                // Removal goes through the iterator so entries can be deleted while walking the
                // copy; entries that do not parse or lack uid throw JSONException, are printed and
                // kept.
                for (Iterator<String> it = set.iterator(); it.hasNext();) {
                    String item = it.next();
                    try {
                        // 转json的方法
                        JSONObject jsonObject = new JSONObject(item);
                        String fromUid = jsonObject.getString("uid");
                        if (uid.equals(fromUid)) {
                            it.remove();//去掉元素

                            System.out.println("TT移除相同注册的数据---" + uid);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject object = new JSONObject();
            try {
                object.put("uid", uid);
                object.put("realName", realName);
                object.put("status", status);

                // If realName or status is null, JSONObject.put drops that key, and
                // getRegisterToList_tt later skips the record because getString throws for it.
                set.add(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stores the edited copy, a new instance, and commits synchronously so a read right
            // after this call sees the update.
            editor.putStringSet("userSet",set);
            editor.commit();

            System.out.println("TT移除后重新添加注册数据---"+uid);
        }

        // Same upsert on gdt_register_data, whose userSet also holds order records; those have no
        // uid, so getString throws for them and they survive untouched.
        if(type.equals(GDT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> set;
            Set<String> set1 = sp.getStringSet("userSet", null);

            if(set1==null || set1.size()<1){
                set = new HashSet<String>();
                System.out.println("GDT没有列表创建存储列表");
            }else{

                System.out.println("GDT已有存储列表");

                set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
                for (Iterator<String> it = set.iterator(); it.hasNext();) {
                    String item = it.next();
                    try {
                        // 转json的方法
                        JSONObject jsonObject = new JSONObject(item);
                        String fromUid = jsonObject.getString("uid");
                        if (uid.equals(fromUid)) {
                            it.remove();//去掉元素

                            System.out.println("GDT移除相同注册数据---" + uid);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject object = new JSONObject();
            try {
                object.put("uid", uid);
                object.put("realName", realName);
                object.put("status", status);

                set.add(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            editor.putStringSet("userSet",set);
            editor.commit();

            System.out.println("GDT移除后重新添加注册数据---"+uid);
        }

    }

    /**
     * Upserts an order by orderId into the shared gdt userSet with the same copy, iterator
     * filtering and commit steps as putRegisterToList; registration entries have no orderId, throw
     * on lookup and are kept.
     */
    public static void putOrderToList2(Context context,String orderId,String productId,String purchaseToken,String status,String serverId,String revenueMoney) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        Set<String> set;
        Set<String> set1 = sp.getStringSet("userSet", null);

        if(set1==null || set1.size()<1){
            set = new HashSet<String>();
            System.out.println("未消耗--没有列表创建存储列表");
        }else{

            System.out.println("未消耗--已有存储列表");

            set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
            for (Iterator<String> it = set.iterator(); it.hasNext();) {
                String item = it.next();
                try {
                    // 转json的方法
                    JSONObject jsonObject = new JSONObject(item);
                    String fromOrderId = jsonObject.getString("orderId");
                    if (orderId.equals(fromOrderId)) {
                        it.remove();//去掉元素

                        System.out.println("未消耗--移除相同订单数据---" + orderId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("productId", productId);
            object.put("purchaseToken", purchaseToken);
            object.put("status", status);
            // The amount goes under revenvueMoney, the key getOrderToList2 reads back; renaming it
            // on one side only makes every order fail to read.
            object.put("revenvueMoney", revenueMoney);
            object.put("serverId", serverId);

            set.add(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.putStringSet("userSet",set);
        editor.commit();

        System.out.println("未消耗--移除后重新添加订单数据---"+orderId);

    }

    /**
     * Returns null, not an empty list, when userSet is empty; otherwise one map per record that
     * has all six order fields. Registration records in the same set throw JSONException on the
     * orderId lookup and are left out, so the list can be empty while the set is not. The list
     * order follows HashSet iteration and is unspecified.
     */
    public static List<HashMap<String, String>> getOrderToList2(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);

        Set<String> hashSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if(hashSet.size()<1){
            System.out.println("未消耗--没有订单数据--返回--null");
            return null;
        }
        System.out.println("未消耗--有订单数据");
        Iterator<String> it = hashSet.iterator();
        List<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
        while(it.hasNext()){
            String item = it.next();
            try {
                // 转json的方法
                JSONObject jsonObject = new JSONObject(item);
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("orderId",jsonObject.getString("orderId"));
                map.put("productId",jsonObject.getString("productId"));
                map.put("purchaseToken",jsonObject.getString("purchaseToken"));
                map.put("status",jsonObject.getString("status"));
                map.put("revenvueMoney",jsonObject.getString("revenvueMoney"));
                map.put("serverId",jsonObject.getString("serverId"));


                list.add(map);

                System.out.println("未消耗--获取一条订单---orderId="+jsonObject.getString("orderId"));


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Returns null for an empty set, else one map of uid, realName and status per parsable TT
     * record; the values are Strings although the map type allows any Object, and the order is
     * unspecified.
     */
    public static List<HashMap<String, Object>> getRegisterToList_tt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        Set<String> hashSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if(hashSet.size()<1){
            System.out.println("没有TT注册数据--返回--null");
            return null;
        }

        Iterator<String> it = hashSet.iterator();
        List<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();
        while(it.hasNext()){
            String item = it.next();
            try {
                // 转json的方法
                JSONObject jsonObject = new JSONObject(item);
                HashMap<String,Object> map = new HashMap<String, Object>();
                map.put("uid",jsonObject.getString("uid"));
                map.put("realName",jsonObject.getString("realName"));
                map.put("status",jsonObject.getString("status"));

                list.add(map);

                System.out.println("获取一条TT注册数据---uid="+jsonObject.getString("uid"));


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Same reading on gdt_register_data; order records lack uid and realName, so they are skipped,
     * and a set holding only orders yields an empty list rather than null.
     */
    public static List<HashMap<String, Object>> getRegisterToList_gdt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);

        Set<String> hashSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if(hashSet.size()<1){
            System.out.println("没有注册gdt数据--返回--null");
            return null;
        }

        Iterator<String> it = hashSet.iterator();
        List<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();
        while(it.hasNext()){
            String item = it.next();
            try {
                // 转json的方法
                JSONObject jsonObject = new JSONObject(item);
                HashMap<String,Object> map = new HashMap<String, Object>();
                map.put("uid",jsonObject.getString("uid"));
                map.put("realName",jsonObject.getString("realName"));
                map.put("status",jsonObject.getString("status"));

                list.add(map);

                System.out.println("获取一条GDT注册---uid="+jsonObject.getString("uid"));


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Replaces the userSet of tt_register_data with an empty set, which drops every TT
     * registration record; other keys in that file stay.
     */
    public static void removeAllOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("userSet",new HashSet<String>());
        editor.commit();
    }

    public static void removeAllOrder2(Context context) {
        // This removes the orders (with orderId) from the shared set; GDT registrations stay.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> hashSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        for (Iterator<String> it = hashSet.iterator(); it.hasNext();) {
            try {
                // An entry that is not valid JSON throws before has() is checked, so it is kept;
                // the filtered copy is then committed.
                if (new JSONObject(it.next()).has("orderId")) {
                    it.remove();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putStringSet("userSet",hashSet);
        editor.commit();
        System.out.println("未消耗补单--删除所有订单");
    }

    /**
     * Deletes every record in the chosen file's userSet whose uid matches. Even with an empty set
     * or no match, userSet is rewritten; an unknown type only prints the first log line.
     */
    public static void removeRegister(String type,Context context, String uid) {
        System.out.println("移除上报成功的注册---uid="+uid);
        if(type.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> registerSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));

            if(registerSet.size() < 1){
                System.out.println("删除没有TT注册数据了");
            }else{
                for (Iterator<String> it = registerSet.iterator(); it.hasNext();) {
                    String item = it.next();
                    try {
                        // 转json的方法
                        JSONObject jsonObject = new JSONObject(item);
                        // Records without uid throw JSONException here and are kept in the set.
                        if(uid.equals(jsonObject.getString("uid"))){
                            it.remove();//去掉元素

                            System.out.println("移除上报成功的TT注册---uid="+jsonObject.getString("uid"));

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


            // Both branches write the set; storing a fresh empty HashSet when nothing remains
            // gives the same result as storing the emptied registerSet.
            if(registerSet.size() < 1){
                System.out.println("删除后没有TT注册数据了");
                editor.putStringSet("userSet",new HashSet<String>());
                editor.commit();
            }else{
                System.out.println("删除后还有TT注册数据");
                editor.putStringSet("userSet",registerSet);
                editor.commit();
            }

        }
        if(type.equals(GDT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> registerSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));

            if(registerSet.size() < 1){
                System.out.println("删除没有gdt注册数据了");
            }else{
                for (Iterator<String> it = registerSet.iterator(); it.hasNext();) {
                    String item = it.next();
                    try {
                        // 转json的方法
                        JSONObject jsonObject = new JSONObject(item);
                        // Order records in the gdt set lack uid, so this lookup throws for them
                        // and they stay.
                        if(uid.equals(jsonObject.getString("uid"))){
                            it.remove();//去掉元素

                            System.out.println("移除成功注册的gdt数据--uid="+jsonObject.getString("uid"));

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


            if(registerSet.size() < 1){
                System.out.println("删除后没有gdt注册数据了");
                editor.putStringSet("userSet",new HashSet<String>());
                editor.commit();
            }else{
                System.out.println("删除后还有gdt注册数据");
                editor.putStringSet("userSet",registerSet);
                editor.commit();
            }

        }
    }

    /**
     * Deletes the order records with this orderId from gdt_register_data; registration records
     * throw JSONException on the orderId lookup and remain, and the set is rewritten even when
     * nothing matched.
     */
    public static void removeOrder2(Context context,String orderId) {
        System.out.println("正常订单或补单付款已消耗未发货的都删除缓存订单号---orderId="+orderId);
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        Set<String> hashSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));

        if(hashSet.size() < 1){
            System.out.println("缓存订单---删除没有订单数据了");
        }else{
            Iterator<String> it1 = hashSet.iterator();

            while(it1.hasNext()){
                String item1 = it1.next();

                try {
                    // 转json的方法
                    JSONObject jsonObject = new JSONObject(item1);
                    if(orderId.equals(jsonObject.getString("orderId"))){
                        it1.remove();//去掉元素
                        System.out.println("缓存订单，删除的缓存订单号---orderId="+jsonObject.getString("orderId"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }


        if(hashSet.size() < 1){
            System.out.println("删除后没有缓存订单数据了");
            editor.putStringSet("userSet",new HashSet<String>());
            editor.commit();
        }else{
            System.out.println("删除后还有缓存订单数据");
            editor.putStringSet("userSet",hashSet);
            editor.commit();
        }
    }

    // 优先用 apply，取不到或调用失败时退回 commit
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used, then reused by every apply call.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods; a NoSuchMethodException falls through to
                // the null return, which makes apply use commit.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * Calls apply reflectively when it was found, which updates the in-memory values at once
         * and writes to disk in the background; when the method is null or the call throws one of
         * the listed exceptions, the editor is committed synchronously instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Also reached after a failed reflective call, so the pending changes are still saved.
            editor.commit();
        }
    }

}

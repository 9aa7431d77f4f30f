/*
 * Stores game order data in Android SharedPreferences, split across two files. Plain typed values
 * and Base64-encoded serialized objects go into FILE_NAME. Order records are kept as JSON strings
 * in a string set under "userSet": one set in FILE_NAME for the tt channel, and one in FILE_NAME2
 * shared by gdt orders and Google purchase entries. Writers load a copy of the set, drop entries
 * with the same orderId, add the new JSON and commit, while readers parse each entry back into a
 * map. In FILE_NAME2 the two kinds of entry are told apart only by whether the JSON holds a
 * purchaseToken field.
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
 * 存储订单的Sp数据
 *
 */
public class OrderSpUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "tt_order_data";

    /**
     * Second preferences file; its "userSet" mixes gdt orders and Google purchase entries, so any
     * code that rewrites it has to carry the other kind of entry along.
     */
    public static final String FILE_NAME2 = "gdt_order_data";
    //tt存储
    public static final String TT_TYPE = "tt";
    //gdt存储
    public static final String GDT_TYPE = "gdt";
    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        // The runtime class of object picks the putter, checked in this order; any other type,
        // e.g. a Double 2.5, reaches the last branch and is stored as the string "2.5", so reading
        // it back needs a String default.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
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
        // Goes through the reflective wrapper below, which uses the asynchronous apply when it is
        // found and the blocking commit otherwise.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The default's runtime class picks the getter, so it must match how the key was written:
        // reading a key stored as Integer with a Long default makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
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
        } else {
            // A null default or any other type, e.g. a Double, returns null without reading the
            // file, even when the key exists.
            return null;
        }
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Acts only on FILE_NAME; removing "userSet" here would drop the whole tt order set, and
        // FILE_NAME2 is never touched.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties all of FILE_NAME, which also holds the tt order set under "userSet" and objects
        // saved with setPreferences.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        // The map includes the tt order set under "userSet" next to the plain values, since they
        // share FILE_NAME.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; null means apply was not found, and
         * every write then falls back to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                // getMethod finds public methods declared on the interface; a
                // NoSuchMethodException is swallowed and the method returns null.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Returns early on success; if invoke throws, the empty catch blocks fall
                    // through to commit below so the edit is still written.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its invocation failed; commit blocks until the
            // write to disk finishes.
            editor.commit();
        }

    }

    /**
     * 保存对象
     */
    public static <T> void setPreferences(Context context, String key, T obj) {
        // Uses FILE_NAME, the same file as put and the tt order set, so keys here share one
        // namespace with them.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null string in putString acts as removing the key, so getPreferences later returns
        // null for it.
        if (obj == null) {
            editor.putString(key, null);
            editor.commit();
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                oos = new ObjectOutputStream(baos);
                // obj and its fields must be Serializable; otherwise writeObject throws
                // NotSerializableException, an IOException that is only printed, and the editor is
                // never committed, so the old value stays.
                oos.writeObject(obj);
                // Base64 turns the Java serialization bytes into text that fits a string
                // preference; the DEFAULT flag adds line breaks, which Base64.decode in
                // getPreferences accepts.
                String preStr = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                editor.putString(key, preStr);
                // commit is synchronous here, unlike put, which goes through the apply wrapper.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(Context context, String key) {
        T data = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            // A missing key, a key cleared by a null setPreferences and a stored empty string all
            // lead to the early null return.
            String productBase64 = sharedPreferences.getString(key, "");
            if (TextUtils.isEmpty(productBase64)) {
                return null;
            }
            //读取字节
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            //封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            //再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            //读取对象
            data = (T) bis.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Any decode or deserialization failure is printed and leaves data null, so callers get
        // null both for missing and for unreadable values.
        return data;
    }
    /**
     * 存储订单，相同订单号的旧数据先移除
     * baseType 存储通道--tt  gdt
     */
    public static void putOrderToList(String baseType, Context context, String uid, String orderId, String status, String money, String goodDec, String goodNum, String goodName, String goodId, String payName,String checkNum) {
        // Only "tt" and "gdt" do anything; any other baseType returns without writing.
        if (baseType.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // A null or empty set starts from a new HashSet; otherwise the code works on a copy,
            // so the set returned by getStringSet is not changed in place before putStringSet.
            Set<String> getSet = sp.getStringSet("userSet", null);
            Set<String> set = new HashSet<>();
            if (getSet == null || getSet.size() < 1) {
                System.out.println("TT没有列表创建存储列表");
            } else {
                System.out.println("TT已有存储列表");
                set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(next);
                        String order = jb.getString("orderId");
                        // Every entry with this orderId is removed, not just the first; an entry
                        // that does not parse or lacks orderId throws JSONException, is printed,
                        // and stays in the set.
                        if (orderId.equals(order)) {
                            iterator.remove();
                            System.out.println("TT移除相同订单数据---" + orderId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Fields are stored as strings under their parameter names; a null argument leaves its
            // key out of the JSON, so getOrderToList_tt later throws on getString for that entry
            // and skips it.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("status", status);
                jsonObject.put("uid", uid);
                jsonObject.put("money", money);
                jsonObject.put("goodDec", goodDec );
                jsonObject.put("goodNum", goodNum);
                jsonObject.put("goodName", goodName);
                jsonObject.put("goodId", goodId);
                jsonObject.put("payName",payName);
                jsonObject.put("checkNum",checkNum);

                // Set membership compares whole JSON strings, so the removal above is what keeps
                // one entry per order: a stored A1 entry with status "0" is dropped, and the new
                // A1 entry with status "1" is added.
                set.add(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putStringSet("userSet", set);
            // commit writes synchronously, so a read right after this call sees the new set.
            editor.commit();
            System.out.println("TT移除后重新添加订单数据---" + orderId);
        }
        // This branch shares "userSet" in FILE_NAME2 with putOrderToList2. Both kinds of entry
        // live in one set; replacement by orderId leaves the Google entries (with purchaseToken).
        if (baseType.equals(GDT_TYPE)) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Set<String> getSet = sp.getStringSet("userSet", null);
            Set<String> set = new HashSet<>();
            if (getSet == null || getSet.size() < 1) {
                System.out.println("GDT没有列表创建存储列表");
            } else {
                System.out.println("GDT已有存储列表");
                set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(next);
                        String order = jb.getString("orderId");
                        // Entries that fail to parse are kept, as in the tt branch; a gdt entry is
                        // any entry without purchaseToken.
                        if (orderId.equals(order) && !jb.has("purchaseToken")) {
                            iterator.remove();
                            System.out.println("GDT移除相同订单数据---" + orderId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("status", status);
                jsonObject.put("uid", uid);
                jsonObject.put("money", money);
                jsonObject.put("goodDec", goodDec);
                jsonObject.put("goodNum", goodNum);
                jsonObject.put("goodName", goodName);
                jsonObject.put("goodId", goodId);
                jsonObject.put("payName",payName);
                jsonObject.put("checkNum",checkNum);

                set.add(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Writes back the whole merged set, including the Google entries that were copied but
            // not removed.
            editor.putStringSet("userSet", set);
            editor.commit();
            System.out.println("GDT移除后重新添加订单数据---" + orderId);
        }
   }

    /**
     * 谷歌单机补单-保存订单数据
     */
    public static void putOrderToList2(Context context, String orderId, String productId, String purchaseToken, String status,String serverId,String revenueMoney) {

            // Same replace-by-orderId rule as putOrderToList, applied to the Google entries of the
            // set shared with gdt entries.
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Set<String> getSet = sp.getStringSet("userSet", null);
            Set<String> set = new HashSet<>();
            if (getSet == null || getSet.size() < 1) {
                System.out.println("未消耗--没有列表创建存储列表");
            } else {
                System.out.println("未消耗--已有存储列表");
                set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(next);
                        String order = jb.getString("orderId");
                        // With a gdt entry and a Google entry both holding orderId B7, only the
                        // Google one is dropped and replaced; the gdt one stays.
                        if (orderId.equals(order) && jb.has("purchaseToken")) {
                            iterator.remove();
                            System.out.println("未消耗--移除相同订单数据---" + orderId);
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
                // purchaseToken marks the entry as a Google one for every reader and remover of
                // FILE_NAME2; a null token leaves the key out, and the entry is then treated as a
                // gdt entry.
                jsonObject.put("purchaseToken", purchaseToken);
                jsonObject.put("status", status);
                // The key is spelled "revenvueMoney", and getOrderToList2 reads and returns it
                // under that same spelling.
                jsonObject.put("revenvueMoney", revenueMoney);
                jsonObject.put("serverId", serverId);

                set.add(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putStringSet("userSet", set);
            editor.commit();
            System.out.println("未消耗--移除后重新添加订单数据---" + orderId);


    }
    /**
     * 谷歌单机补单-得到订单数据，
     * 返回值为  orderId  productId  purchaseToken  status  revenvueMoney  serverId
     */
    public static List<HashMap<String,String>> getOrderToList2(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
        // Returns null only when the set is empty; if entries exist but none parse as Google
        // entries, an empty list is returned instead.
        Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if (getSet.size() < 1) {
            System.out.println("未消耗--没有订单数据--返回--null");
            return null;
        }
        System.out.println("未消耗--有订单数据");
        Iterator<String> iterator = getSet.iterator();
        List<HashMap<String,String>> listAndMap = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            try {
                JSONObject jb = new JSONObject(next);
                HashMap<String,String> map = new HashMap<>();
                String orderId = jb.getString("orderId");
                // gdt entries in the same set have no productId or purchaseToken, so getString
                // throws for them and the catch skips them; this is how the list ends up holding
                // only Google entries.
                String productId = jb.getString("productId");
                String purchaseToken = jb.getString("purchaseToken");
                String status = jb.getString("status");
                String revenueMoney = jb.getString("revenvueMoney");
                String serverId =  jb.getString("serverId");

                map.put("orderId",orderId);
                map.put("productId",productId);
                map.put("purchaseToken",purchaseToken);
                map.put("status",status);
                map.put("revenvueMoney",revenueMoney);
                map.put("serverId",serverId);

                listAndMap.add(map);
                System.out.println("未消耗--获取一条订单---orderId="+orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // List order follows HashSet iteration, not the order in which entries were saved.
        return listAndMap;
    }


    /*
    * 单机补单-返回tt通道补单所需信息
  */
    public static List<HashMap<String,Object>>getOrderToList_tt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        // Reads the tt set in FILE_NAME; null means no entries at all, while an empty list means
        // entries exist but none had all ten fields.
        Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if (getSet.size() < 1) {
            System.out.println("没有TT订单数据--返回--null");
            return null;
        }
        Iterator<String> iterator = getSet.iterator();
        List<HashMap<String,Object>> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            try {
                JSONObject jb = new JSONObject(next);
                HashMap<String,Object> map = new HashMap<>();
                String orderId = jb.getString("orderId");
                String status = jb.getString("status");
                String uid = jb.getString("uid");
                String money = jb.getString("money");
                String goodDec = jb.getString("goodDec");
                String goodNum = jb.getString("goodNum");
                String goodName = jb.getString("goodName");
                String goodId = jb.getString("goodId");
                String payName = jb.getString("payName");
                String checkNum = jb.getString("checkNum");


                // Output keys differ from the stored ones: orderId becomes gameOrder, goodDec
                // becomes gooddescribe, goodNum becomes goodsNum and goodId becomes goodsId, while
                // the rest keep their names; all values are Strings.
                map.put("gameOrder",orderId);
                map.put("status",status);
                map.put("uid",uid);
                map.put("money",money);
                map.put("gooddescribe",goodDec);
                map.put("goodsNum",goodNum);
                map.put("goodName",goodName);
                map.put("goodsId",goodId);
                map.put("payName",payName);
                map.put("checkNum",checkNum);

                list.add(map);

                System.out.println("获取一条TT订单---orderId="+orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
  /*
    * 单机补单-返回gdt通道补单所需信息
  */
    public static List<HashMap<String,Object>>getOrderToList_gdt(Context context) {
         SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
        // Reads the shared FILE_NAME2 set; Google entries have no uid, money or goods fields, so
        // getString throws on them and they are left out of the list.
        Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        if (getSet.size() < 1) {
            System.out.println("没有GDT订单数据--返回--null");
            return null;
        }

        Iterator<String> iterator = getSet.iterator();
        List<HashMap<String,Object>> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            try {
                JSONObject jb = new JSONObject(next);
                HashMap<String,Object> map = new HashMap<>();
                String orderId = jb.getString("orderId");
                String status = jb.getString("status");
                String uid = jb.getString("uid");
                String money = jb.getString("money");
                String goodDec = jb.getString("goodDec");
                String goodNum = jb.getString("goodNum");
                String goodName = jb.getString("goodName");
                String goodId = jb.getString("goodId");
                String payName = jb.getString("payName");
                String checkNum = jb.getString("checkNum");

                // Same key renaming as getOrderToList_tt, so callers get the same map shape from
                // both channels.
                map.put("gameOrder",orderId);
                map.put("status",status);
                map.put("uid",uid);
                map.put("money",money);
                map.put("gooddescribe",goodDec);
                map.put("goodsNum",goodNum);
                map.put("goodName",goodName);
                map.put("goodsId",goodId);
                map.put("payName",payName);
                map.put("checkNum",checkNum);

                list.add(map);

                System.out.println("获取一条GDT订单---orderId="+orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

  /*
  * 单机补单-移除所有订单
  */
    public static void removeAllOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores an empty set for the tt orders in FILE_NAME only; other keys in this file and the
        // whole of FILE_NAME2 stay as they were.
        editor.putStringSet("userSet", new HashSet<String>());

        editor.commit();
    }
  /*
  * 谷歌单机补单-移除所有订单
  */
    public static void removeAllOrder2(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes the Google entries (with purchaseToken) from the shared set in FILE_NAME2; the
        // gdt entries from putOrderToList stay.
        Set<String> set = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            try {
                // An entry that fails to parse throws before has() is checked, so it is kept.
                if (new JSONObject(iterator.next()).has("purchaseToken")) {
                    iterator.remove();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The filtered set keeps the gdt entries; if nothing is left, an empty set is stored
        // rather than the key being removed.
        editor.putStringSet("userSet", set);

        editor.commit();
        System.out.println("未消耗补单--删除所有订单");
    }

    /**
     * basetype  tt  gdt
     * 付款成功的订单，删除相应存储的订单数据
     */
    public static void removeOrder(String baseType, Context context, String orderId) {

        System.out.println("移除下单成功的订单号---orderId="+orderId);
        // Removes every entry of that channel with a matching orderId, not just the first. orderId
        // must not be null once the set has entries.
        if (baseType.equals(TT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
            if (getSet.size() < 1) {
                System.out.println("删除没有tt订单数据了");
            } else {
                Iterator<String> iterator = getSet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    try {
                        JSONObject jb = new JSONObject(next);

                        String orderId1 = jb.getString("orderId");
                        if (orderId.equals(orderId1)) {
                            iterator.remove();
                            System.out.println("付款订单，删除存储的tt---orderId=" + orderId1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both branches store the filtered copy; the size check picks the log line, and an
            // empty result is kept as an empty set under "userSet".
            if (getSet.size() < 1) {
                System.out.println("删除后没有tt订单数据了");
                editor.putStringSet("userSet", new HashSet<String>());
                editor.commit();
            } else {
                System.out.println("删除后还有tt订单数据了");
                editor.putStringSet("userSet", getSet);
                editor.commit();
            }
        }
        // The tt and gdt blocks are separate ifs, but a given baseType can match only one of them.
        if (baseType.equals(GDT_TYPE)){
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
            if (getSet.size() < 1) {
                System.out.println("删除没有gdt订单数据了");
            } else {
                Iterator<String> iterator = getSet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    try {
                        JSONObject jb = new JSONObject(next);

                        String orderId1 = jb.getString("orderId");
                        // Entries with purchaseToken are spared even when their orderId matches,
                        // so a Google entry with this orderId stays for removeOrder2.
                        if (orderId.equals(orderId1) && !jb.has("purchaseToken")) {
                            iterator.remove();
                            System.out.println("付款订单，删除存储的gdt---orderId=" + orderId1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (getSet.size() < 1) {
                System.out.println("删除后没有gdt订单数据了");
                editor.putStringSet("userSet", new HashSet<String>());
                editor.commit();
            } else {
                System.out.println("删除后还有gdt订单数据了");
                editor.putStringSet("userSet", getSet);
                editor.commit();
            }
        }
    }

    /**
     * 付款成功的订单，删除相应存储的订单数据-google补单
     */
    public static void removeOrder2(Context context, String orderId) {

        System.out.println("正常订单或补单付款已消耗未发货的都删除缓存订单号---orderId="+orderId);
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME2,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Matches on orderId among the Google entries, so a gdt entry from putOrderToList with
            // the same order number stays.
            Set<String> getSet = new HashSet<String>(sp.getStringSet("userSet", new HashSet<String>()));
            if (getSet.size() < 1) {
                System.out.println("缓存订单---删除没有订单数据了");
            } else {
                Iterator<String> iterator = getSet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    try {
                        JSONObject jb = new JSONObject(next);

                        String orderId1 = jb.getString("orderId");
                        if (orderId.equals(orderId1) && jb.has("purchaseToken")) {
                            iterator.remove();
                            System.out.println("缓存订单，删除的缓存订单号---orderId=" + orderId1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // As in removeOrder, both branches store the result; if only gdt entries remain, the
            // set is not empty and is written back as it is.
            if (getSet.size() < 1) {
                System.out.println("删除后没有缓存订单数据了");
                editor.putStringSet("userSet", new HashSet<String>());
                editor.commit();
            } else {
                System.out.println("删除后还有缓存订单数据");
                editor.putStringSet("userSet", getSet);
                editor.commit();
            }


    }
}

/*
 * Keeps a local SQLite table of regions, each row an id, name, level and superior_id, and resolves
 * names to ids and back. setCityList fills the table from a server JSON reply, and the lookups
 * walk it level by level, with findAddress expecting level 1 rows to carry superior id 100. One
 * lazily created instance holds a writable and a readable handle, both opened in its constructor.
 * A shared preference flag named getCity is set true after a successful load and set false by
 * lookups that come back empty.
 */
package com.meldarel.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldarel.App;
import com.meldarel.utils.AndroidUtils;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDBManager {

    /**
     * 上下文
     */
    private Context mContext;
    private CityListDbHelper dbHelper;
    private static CityDBManager dbManager = null;
    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;

    /**
     * Needs App.instance to exist already; passes the app's version code to the helper as its
     * second argument and opens both handles up front.
     */
    private CityDBManager() {
        mContext = App.instance.getApplicationContext();
        dbHelper = new CityListDbHelper(mContext, AndroidUtils.getVersionCode(mContext));
        writeDb = dbHelper.getWritableDatabase();
        readDb = dbHelper.getReadableDatabase();
    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static CityDBManager getInstance() {
        if (dbManager == null) {
            dbManager = new CityDBManager();
        }
        return dbManager;
    }

    /**
     * 根据id,name,level,supid插入数据
     */
    public void insertCity(String id, String name, String level, String supid) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("level", level);
        cv.put("superior_id", supid);
        // Only these four columns are written; SQLiteDatabase.insert returns -1 instead of
        // throwing when a row can't be stored.
        writeDb.insert(CityListDbHelper.TABLE_CITY, null, cv);

    }

    /**
     * 删除表中所有数据
     */
    public void deleteCity() {
        writeDb.delete(CityListDbHelper.TABLE_CITY, null, null);
    }

    /**
     * 根据city,level,id选取ID
     */
    public String selectCityID(String city, String level, String id) {
        String cityID = null;
        // The name is matched as a substring through LIKE with % on both sides, so several rows
        // can come back.
        Cursor cursor = readDb.query(CityListDbHelper.TABLE_CITY, new String[]{CityListDbHelper.ID, CityListDbHelper.NAME, CityListDbHelper.LEVEL, CityListDbHelper.SUPERIOR_ID}, CityListDbHelper.NAME + " like ?", new String[]{"%" + city + "%"}, null, null, null);
        while (cursor.moveToNext()) {
            cityID = cursor.getString(cursor.getColumnIndex(CityListDbHelper.ID));
            String cityLevel = cursor.getString(cursor.getColumnIndex(CityListDbHelper.LEVEL));
            String superID = cursor.getString(cursor.getColumnIndex(CityListDbHelper.SUPERIOR_ID));
            // The first row whose level and superior_id both equal the arguments wins; level must
            // not be null, since equals is called on it.
            if (level.equals(cityLevel)) {                                 //级别与上级ID都匹配才返回
                if (superID.equals(id)) {
                    cursor.close();
                    return cityID;
                }
            }
        }
        // cityID holds the id of the last row scanned, so the flag is cleared only when the LIKE
        // matched nothing, not when rows matched but none had the right level and parent.
        if (StringUtils.isEmpty(cityID)) {
            PreferencesHelper.putBoolean("getCity", false);
        }
        cursor.close();
        return null;
    }

    /**
     * 根据地址取ID
     */
    public String findAddress(String province, String city, String district) {
        // Worked case: with province A, city A and district B, A is found at level 1 under 100,
        // the placeholder 市辖区 stands in for the city at level 2, then B is looked up at level 3
        // under that city id.
        String provinceID = CityDBManager.getInstance().selectCityID(province, "1", "100");  //通过表和省份查询ID
        String cityID = null;
        if (province.equals(city))
            cityID = CityDBManager.getInstance().selectCityID("市辖区", "2", provinceID); //直辖市查询市
        else
            cityID = CityDBManager.getInstance().selectCityID(city, "2", provinceID);

        String districtID = null;

        if (city.equals(district)) {
            districtID = CityDBManager.getInstance().selectCityID("市辖区", "3", cityID); //直辖市查询县
        } else {
            districtID = CityDBManager.getInstance().selectCityID(district, "3", cityID);     //普通查询
        }

        // A failed step yields null, and the next step then compares each row's parent against
        // null and fails too, so any missing part returns null rather than a partial id list.
        if (StringUtils.isEmpty(provinceID) || StringUtils.isEmpty(cityID) || StringUtils.isEmpty(districtID)) {
            return null;              //地址信息有误
        } else {
            return provinceID + "," + cityID + "," + districtID; //三个ID
        }
    }

    /**
     * 通过城市ID查询名称
     */
    public String selectCityName(String id) {
        String cityName = null;
        // LIKE without wildcards matches the whole id; if several rows match, the last one's name
        // is kept.
        Cursor cursor = readDb.query(CityListDbHelper.TABLE_CITY, new String[]{CityListDbHelper.ID, CityListDbHelper.NAME, CityListDbHelper.LEVEL, CityListDbHelper.SUPERIOR_ID}, CityListDbHelper.ID + " like ?", new String[]{id}, null, null, null);
        while (cursor.moveToNext()) {
            cityName = cursor.getString(cursor.getColumnIndex(CityListDbHelper.NAME));
        }
        if (StringUtils.isEmpty(cityName)) {
            PreferencesHelper.putBoolean("getCity", false);
        }
        cursor.close();
        return cityName;
    }

    /**
     * 查询省份
     */
    public ArrayList<City> getProvince() {
        ArrayList<City> list = new ArrayList<>();
        // Every level 1 row; code, status and the timestamps stay null on the built City objects
        // because those columns aren't read.
        Cursor cursor = readDb.query(CityListDbHelper.TABLE_CITY, new String[]{CityListDbHelper.ID, CityListDbHelper.NAME, CityListDbHelper.LEVEL, CityListDbHelper.SUPERIOR_ID}, CityListDbHelper.LEVEL + " like ?", new String[]{"1"}, null, null, null);
        while (cursor.moveToNext()) {
            City city = new City();
            city.id = cursor.getString(cursor.getColumnIndex(CityListDbHelper.ID));
            city.name = cursor.getString(cursor.getColumnIndex(CityListDbHelper.NAME));
            city.superior_id = cursor.getString(cursor.getColumnIndex(CityListDbHelper.SUPERIOR_ID));
            city.level = cursor.getString(cursor.getColumnIndex(CityListDbHelper.LEVEL));
            list.add(city);
        }
        if (list.size() == 0) {
            PreferencesHelper.putBoolean("getCity", false);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询城市
     */
    public ArrayList<String> selectCitys() {
        ArrayList<String> citys = new ArrayList<>();
        String city = null;
        Cursor cursor = readDb.query(CityListDbHelper.TABLE_CITY, new String[]{CityListDbHelper.ID, CityListDbHelper.NAME, CityListDbHelper.LEVEL, CityListDbHelper.SUPERIOR_ID}, CityListDbHelper.LEVEL + " like ?", new String[]{"2"}, null, null, null);
        while (cursor.moveToNext()) {
            city = cursor.getString(cursor.getColumnIndex(CityListDbHelper.NAME));
            // Placeholder level 2 names are swapped for the name of their parent row, so such a
            // city shows under its parent's name; two placeholders under one parent add that name
            // twice.
            if ("市辖区".equals(city) || city.startsWith("省直辖县级")) {      //直辖市市辖区替换
                String superID = cursor.getString(cursor.getColumnIndex(CityListDbHelper.SUPERIOR_ID));
                citys.add(selectCityName(superID));
                continue;
            }
            citys.add(city);
        }
        // city holds the last name read, so the flag drops only when no row came back or the last
        // name was empty.
        if (StringUtils.isEmpty(city)) {
            PreferencesHelper.putBoolean("getCity", false);
        }
        cursor.close();
        return citys;
    }

    /**
     * 初始化city list
     */
    public void setCityList(String json) {
        Log.i("地址", "--->存入" + json);
        try {
            JSONObject object = new JSONObject(json);
            // Only a reply whose code is 200 is stored; any other reply is logged and leaves both
            // the table and the flag untouched.
            if (object.optInt("code") == 200) {
                JSONArray data = object.optJSONArray("data");
                int length = data.length();
                for (int k = 0; k < length; k++) {
                    JSONObject cityObject = data.optJSONObject(k);

                    String id = cityObject.optString("id");
                    String name = cityObject.optString("name");
                    String level = cityObject.optString("level");
                    String superior_id = cityObject.optString("superior_id");
                    // Rows are appended without clearing existing ones; keys missing from an
                    // element arrive as empty strings.
                    insertCity(id, name, level, superior_id);
                }
                PreferencesHelper.putBoolean("getCity", true);
                Log.i("地址", "--->存入成功" + json);
            } else {
                Log.i("地址", "--->存入失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

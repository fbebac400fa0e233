/*
 * Produces two stored device identifiers, localid and backupid, a cached ticket and a device
 * description, and sends launch and role reports through Http. getId does most of the work: it
 * looks for an identifier in memory, then SharedPreferences, then Settings.System, then a file
 * under a hidden external-storage folder, and creates one if none is found. saveId writes the
 * result back to every layer that the API level and permissions allow. getDeviceInfo gathers the
 * identifiers and DeviceInfo values into JSON, which jsonToString flattens for launchReport.
 * Fields use "-1" to mean not yet known.
 */
package com.rendanex.utils.hid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.rendanex.utils.http.Http;
import com.rendanex.sdk.utils.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static final String SP_DEVICE_ID = "sp_hrg_device_hid";
    private static final String SP_LOCAL_ID = "localid";
    private static final String SP_BACKUP_ID = "backupid";

    private static final String SETTINGS_LOCAL_ID = "setting_hrg_device_localid";
    private static final String SETTINGS_BACKUP_ID = "setting_hrg_device_backupid";

    private static final String STORAGE_PATH = ".alnelor";
    private static final String STORAGE_LOCAL_ID = ".localid";
    private static final String STORAGE_BACKUP_ID = ".backupid";

    private static final String TYPE_LOCAL_ID = "localid";
    private static final String TYPE_BACKUP_ID = "backupid";

    private Context mContext;
    /**
     * Created lazily by getTicket and kept until refreshTicket replaces it.
     */
    private String mTicket = "-1";
    private String mLocalId = "-1";
    private String mBackupId = "-1";
    private String mDeviceInfoStr = "-1";

    /**
     * A private DeviceInfo rather than the getInstance one, so constructing a DeviceUtil also
     * starts an advertising ID fetch.
     */
    private DeviceInfo info;

    public DeviceUtil(Context context) {
        mContext = context;
        info = new DeviceInfo(mContext);
    }

    /**
     * 获取设备的基本信息
     */
    public String getDeviceInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // localid and backupid go through getId, so a first call may read and write
            // SharedPreferences, Settings and files on this thread.
            jsonObject.put("hid", "-1");
            jsonObject.put("localid", getLocalID());
            jsonObject.put("backupid", getBackupId());
            jsonObject.put("imei", info.getAdvertisingId());
            jsonObject.put("macaddress", info.getMacAddress());
            jsonObject.put("androidid", info.getAndroidId());
            jsonObject.put("brand", info.getBrand());
            jsonObject.put("model", info.getModel());
            jsonObject.put("serial", info.getSerial());
            jsonObject.put("afid", info.getAppsFlyerDeviceID());
            jsonObject.put("adid", info.getAdjustDeviceID());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        mDeviceInfoStr = jsonObject.toString();
        if (mDeviceInfoStr == null || mDeviceInfoStr.length() == 0) {
            mDeviceInfoStr = "-1";
        }

        return mDeviceInfoStr;
    }

    public String getTicket() {
        Log.i(TAG, "get ticket");
        // Only the "-1" value triggers creation, so the ticket stays the same across calls until
        // refreshTicket.
        if (mTicket.equals("-1")) {
            mTicket = createTicket();
        }
        return mTicket;
    }

    public void refreshTicket() {
        Log.i(TAG, "refresh ticket");
        mTicket = createTicket();
    }

    private String createTicket() {
        Log.i(TAG, "create ticket");
        // random falls in 1000..9999; with a time of 1234 and a random of 5678, the string hashed
        // is "12345678".
        int random = (int)(Math.random() * 9000) + 1000;
        long time = System.currentTimeMillis();
        String uniqueString = time + "" + random;
        return MD5Util.encode(uniqueString);
    }

    //本地id
    public String getLocalID() {
        return getId(TYPE_LOCAL_ID, SP_LOCAL_ID, SETTINGS_LOCAL_ID, STORAGE_LOCAL_ID);
    }

    private String createLocalId() {
        Log.i(TAG, "create localid");
        // The six values are joined with no separator and hashed, so the result repeats only while
        // every input does; if the advertising ID fetch hasn't finished, "-1" stands in its place
        // and a later call after the fetch hashes a different string.
        String originStr = String.format("%s%s%s%s%s%s",
                info.getAdvertisingId(),
                info.getAndroidId(),
                info.getMacAddress(),
                info.getBrand(),
                info.getModel(),
                info.getSerial());

        Log.i(TAG, "localid original str:" + originStr);

        return MD5Util.encode(originStr);
    }

    public String getBackupId()
    {
        return getId(TYPE_BACKUP_ID, SP_BACKUP_ID, SETTINGS_BACKUP_ID, STORAGE_BACKUP_ID);
    }

    private String createBackupId() {
        Log.i(TAG, "create backupid");
        int random = (int)(Math.random() * 9000) + 1000;
        long time = System.currentTimeMillis();
        // Random first, then time, and not hashed, unlike the ticket; a random of 4321 and a time
        // of 99 give "432199".
        return random + "" + time;
    }

    /**
     * 启动时上传信息
     */
    public void launchReport(Context context, String platform, final String url)
    {
        Log.i(TAG, "launch report");

        // The sign is the MD5 of "11" followed by stat_info, that is of "111|1|-1|0"; stat_info is
        // repeated as a literal below, so both must change together.
        String stat_info = "1|1|-1|0";
        String originStr = String.format("11%s", stat_info);
        String sign = MD5Util.encode(originStr);

        // Formatted in the device's default time zone as fourteen digits with no separators.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date());
        HashMap<String, String> params = new HashMap<>();
        params.put("stat_type", "1");
        params.put("platform", platform);
        params.put("stat_info", "1|1|-1|0");
        params.put("uid", "-1");
        params.put("pid", "-1");
        params.put("svrid", "-1");
        params.put("sign", sign);
        params.put("hid", "-1");
        params.put("localid", getLocalID());
        params.put("ticket", getTicket());
        params.put("time", time);
        // device_info is sent in the pipe-separated form, not as JSON; localid is already cached
        // in memory by the call above.
        params.put("device_info", jsonToString(getDeviceInfo()));

        // The outcome is only logged; nothing is retried.
        Http.get(context, url, params, new Http.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, String.format("launch report result, response = %s", response));
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, String.format("launch report fail, msg = %s", msg));
            }
        });
    }

    /**
     *  上报角色信息
     *
     */
    public void roleReport(Context context, HashMap params, String url)
    {
        // Sends the caller's map unchanged through Http.post; the response is only logged.
        Log.i(TAG, "roleReport" + 48690);

        Http.post(context, url, params, new Http.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, String.format("roleinfo report success, response = %s", response));
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, String.format("roleinfo report fail, msg = %s", msg));
            }
        });
    }

    public void roleReport(Context context, JSONObject jsonObject, String url)
    {
        Log.i(TAG, "roleReport" + 48690);

        // Same as the map overload, but the body goes out as JSON through Http.postJson.
        Http.postJson(context, url, jsonObject, new Http.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, String.format("roleinfo report success, response = %s", response));
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, String.format("roleinfo report fail, msg = %s", msg));
            }
        });
    }

    /**
     * 将设备信息json字符串转换成以"|"分隔的字符串
     */
    public String jsonToString(String jsonString)
    {
        String resultString = "";
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Produces 14 pipe-separated fields: backupid, four fixed "-1", advertising ID, MAC,
            // android ID, brand, model, serial, a fixed "-1", then the AppsFlyer and Adjust IDs. A
            // missing key or unparsable input throws, giving an empty string.
            resultString = String.format("%s|-1|-1|-1|-1|%s|%s|%s|%s|%s|%s|-1|%s|%s",
                    jsonObject.get(SP_BACKUP_ID),
                    jsonObject.get("imei"),
                    jsonObject.get("macaddress"),
                    jsonObject.get("androidid"),
                    jsonObject.get("brand"),
                    jsonObject.get("model"),
                    jsonObject.get("serial"),
                    jsonObject.get("afid"),
                    jsonObject.get("adid"));

        }
        catch (JSONException e)
        {
            resultString = "";
            e.printStackTrace();
        }

        return resultString;
    }

    // 依次从内存、SharedPreferences、Settings、Storage 中获取id，如果没有则生成，并保存至 SharedPreferences, Settings, Storage
    public String getId(String type, String SPType, String settingType, String storageType) {
        Log.i(TAG, "get id:" + type);
        // Memory holds "-1" until saveId runs, so after the first call for a type every later call
        // returns here.
        String id = getIdFromMemory(type);
        if (id != null && !id.equals("-1")) {
            return id;
        }

        SharedPreferences sp = mContext.getSharedPreferences(SP_DEVICE_ID,Context.MODE_PRIVATE);
        id = sp.getString(SPType, "-1");
        if (id != null && !id.equals("-1")) {
            // A hit is still passed to saveId so the Settings and file copies are restored from
            // it.
            saveId(type, SPType, settingType, storageType, id);
            return id;
        }

        // Settings.System is read only when the app targets, or the device runs, below API 23 (M);
        // readFromSystem can return null, which the null check covers.
        if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            id = Utils.readFromSystem(mContext, settingType);
            if (id != null && !id.equals("-1")) {
                saveId(type, SPType, settingType, storageType, id);
                return id;
            }
        }

        if (Utils.isExternalStorageAvailable()) {
            // The path is the external storage root, then .alnelor, then .localid or .backupid.
            String path = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), STORAGE_PATH, storageType);
            // Apps targeting below M read the file with no permission check; others need
            // WRITE_EXTERNAL_STORAGE granted, and without it a new id is created without reading
            // the file.
            if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                id = Utils.readFromStorage(path);
                if (id != null && !id.equals("-1")) {
                    saveId(type, SPType, settingType, storageType, id);
                    return id;
                }

                id = createId(type);
                saveId(type, SPType, settingType, storageType, id);
                return id;
            } else {
                boolean hasWritePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (hasWritePermission) {
                    id = Utils.readFromStorage(path);
                    if (id != null && !id.equals("-1")) {
                        saveId(type, SPType, settingType, storageType, id);
                        return id;
                    }

                    id = createId(type);
                    saveId(type, SPType, settingType, storageType, id);
                    return id;
                } else {
                    id = createId(type);
                    saveId(type, SPType, settingType, storageType, id);
                    return id;
                }
            }
        } else {
            // Without usable storage a fresh id is created, so an id missing from memory,
            // SharedPreferences and Settings is not recovered.
            id = createId(type);
            saveId(type, SPType, settingType, storageType, id);
            return id;
        }
    }

    private String getIdFromMemory(String type) {
        // Compares references, so only the TYPE_ constants themselves match; getLocalID and
        // getBackupId pass exactly those, and any other string gets "-1", which getId treats as a
        // miss.
        if (type == TYPE_LOCAL_ID) {
            return mLocalId;
        } else if (type == TYPE_BACKUP_ID) {
            return mBackupId;
        } else {
            return "-1";
        }
    }

    private void writeIdToMemory(String type, String id) {
        if (type == TYPE_LOCAL_ID) {
            mLocalId = id;
        } else if (type == TYPE_BACKUP_ID) {
            mBackupId = id;
        }
    }

    private String createId(String type) {
        // Uses equals, unlike the memory helpers; an unknown type yields "-1", which saveId then
        // stores.
        if (TYPE_LOCAL_ID.equals(type)) {
            return createLocalId();
        } else if (TYPE_BACKUP_ID.equals(type)) {
            return createBackupId();
        } else {
            return "-1";
        }
    }

    private void saveId(String type, String SPType, String settingType, String storageType, String id) {
        Log.i(TAG, "save id:" + type);
        // Memory is set first, so later getId calls stop at the memory check even if a write below
        // fails.
        writeIdToMemory(type, id);

        SharedPreferences sp = mContext.getSharedPreferences(SP_DEVICE_ID,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SPType, id);
        // commit writes synchronously, so the value is on disk before the Settings and file copies
        // are attempted.
        editor.commit();
        Log.i(TAG, "save sp success:" + type);

        // Settings.System is written only when the app targets, or the device runs, below M, the
        // same condition getId uses for reading.
        if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "save setting failed:" + type);
        } else {
            Utils.writeToSystem(mContext, settingType, id);
            Log.i(TAG, "save setting success:" + type);
        }

        if (Utils.isExternalStorageAvailable()) {
            String path = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), STORAGE_PATH, storageType);
            // The same permission rule as the read in getId applies; writeToStorage swallows its
            // own errors, so the success log does not confirm the file was written.
            if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                Utils.writeToStorage(path, id);
                Log.i(TAG, "save storage success1:" + type);
            } else {
                boolean hasWritePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (hasWritePermission) {
                    Utils.writeToStorage(path, id);
                    Log.i(TAG, "save storage success2:" + type);
                } else {
                    Log.i(TAG, "save storage fail:" + type + ", no permission granted");
                }
            }
        } else {
            Log.i(TAG, "save storage failed:" + type);
        }
    }
}

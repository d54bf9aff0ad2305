/*
 * Stores, clears and reads back the details that let this app sign in silently with an account
 * held by a sibling app. saveProviderData writes a serialized ProviderData into shared preferences
 * under "union_sp_provider_data", and clearProviderData removes that same key. loadProviderData
 * queries another app's content provider, decrypts the "data" column, and hands the parsed fields
 * to UnionLoginApi.startUnionLogin, which carries on asynchronously.
 */
package com.dalrevex.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.ProviderData;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;

public class LoginProviderHelper {

    /**
     * 保存app的登录信息
     */
    public static void saveProviderData(Context context,  String accountFileName,String loginFromFlag, String MID){
        if(context==null){
            return;
        }
        // The first argument is the app-wide UserCenterConfig.MID, while the MID parameter is
        // stored as a separate field.
        ProviderData providerData = ProviderData.create(UserCenterConfig.MID, accountFileName,MID,loginFromFlag);
        if(providerData!=null){
            DataUtil.setStringToSharedPre(context, "union_sp_provider_data", ProviderData.serialize(providerData));
        }
    }

    /**
     * 清除保存的app登录信息
     */
    public static boolean clearProviderData(Context context){
        if(context==null){
            return false;
        }
        // The method returns true whenever a context is given, so the result does not say whether
        // a value was stored before.
        DataUtil.remove(context, "union_sp_provider_data");
        return true;
    }




    /**
     * 从Provider中读取数据，完成静默登录
     */
    public static boolean loadProviderData(Context context, String providerAuthority, LoginCallback callback){
        if(context==null){
            return false;
        }
        if(TextUtils.isEmpty(providerAuthority)){
            return false;
        }
        try{
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://"+providerAuthority+ "/ua");
            String[] projection = new String[]{PackageUtils.getPackageName(context)};
            Cursor cursor = resolver.query(uri, projection, null, null, null);
            // Only the first row is read. A null or empty cursor, or data that decrypts to an
            // empty string, falls through to onLoginFailed.
            if (cursor != null && cursor.getCount()>0){
                cursor.moveToFirst();
                int dataIndex = cursor.getColumnIndex("data");
                String dataStr = cursor.getString(dataIndex);
                dataStr = AesEncrypter.decrypt(dataStr);
                if (!TextUtils.isEmpty(dataStr)) {
                    ProviderData providerData = ProviderData.parse(dataStr);
                    String accountFileName = providerData.getAccountFileName();
                    String loginFromFlag = providerData.getLoginFromFlag();
                    String MID = providerData.getMid();
                    UnionLoginApi.startUnionLogin(context,accountFileName,loginFromFlag,MID,callback);
                    // True means the login requests have been started, not that they succeeded;
                    // the outcome arrives later through callback.
                    return true;
                }
            }
            callback.onLoginFailed();
            return false;
        }catch (Exception e){
            // Any exception thrown while querying, reading the column, decrypting or parsing is
            // reported as a failed login.
            callback.onLoginFailed();
            return false;
        }
    }
}

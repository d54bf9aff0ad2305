/*
 * Keeps a shared login record on external storage so that the apps listed in a login config can
 * find each other's accounts. saveAccount writes the current app's phone, passId and cookie to
 * shared preferences and to an AES-encrypted file under .System, named from an MD5 hash of the
 * package name. readAccounts walks the package names of the active config and decrypts any such
 * files whose app is installed. getAccounts first deletes the files of uninstalled config apps,
 * then reads the rest and passes them through filterAccounts, which keeps only authorized accounts
 * that have a phone and drops duplicate phones. The active config is the stored unionLoginConfig
 * string when present, otherwise one of the two static lists.
 */
package com.dalrevex.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrevex.core.UnionContext;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.model.LoginConfig;
import com.dalrevex.model.LoginConfig.ConfigEntry;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.MD5Utils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.SdCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the shared state lives only in the two entry lists, in shared
 * preferences and in the files under .System.
 */
public class AccountStore {

    // 默认配置名单
    public static List<ConfigEntry> defaultEntries = new ArrayList<ConfigEntry>();

    // com.leyugame 使用的配置名单
    public static List<ConfigEntry> secondaryEntries = new ArrayList<ConfigEntry>();

    static {
        // This list becomes the active config only when no unionLoginConfig string is stored.
        // isAuthorized and getConfigMap pick it for every package but one, and
        // clearUninstalledEntries always uses it.
        defaultEntries.add(new ConfigEntry("", "", "", 86));
        defaultEntries.add(new ConfigEntry("", "", "", 132));
        defaultEntries.add(new ConfigEntry("", "", "", 120));
        defaultEntries.add(new ConfigEntry("", "", "", 76));
        defaultEntries.add(new ConfigEntry("", "", "", 22));
        defaultEntries.add(new ConfigEntry("", "", "", 0));
        defaultEntries.add(new ConfigEntry("", "", "", 0));
    }

    static {
        // isAuthorized and getConfigMap pick this list instead of defaultEntries when no config is
        // stored and the local package name equals the one tested there.
        secondaryEntries.add(new ConfigEntry("", "", "", 89));
        secondaryEntries.add(new ConfigEntry("", "", "", 134));
        secondaryEntries.add(new ConfigEntry("", "", "", 121));
        secondaryEntries.add(new ConfigEntry("", "", "", 77));
        secondaryEntries.add(new ConfigEntry("", "", "", 24));
        secondaryEntries.add(new ConfigEntry("", "", "", 6));
    }


    /*
     * 过滤出已授权的帐号，并去除手机号重复的帐号
     */
    private static List<AccountInfo> filterAccounts(Context context,
                                                    List<AccountInfo> accountInfoList, boolean remainNewAccount) {
        // Returns null rather than an empty list for a null context or list; readAccounts, which
        // getAccounts passes in, always returns a list.
        if (context == null) { return null; }
        if (accountInfoList == null) { return null; }

        // 本地包名
        String packageName = PackageUtils.getPackageName(context);
        List<AccountInfo> unionAccountInfoList = new ArrayList<AccountInfo>();
        for (AccountInfo accountInfo : accountInfoList) {
            // Authorization is judged with the local package name, which decides which static list
            // applies when no config is stored.
            if (!isAuthorized(context, packageName, accountInfo)) {
                // 未授权的应用帐号不会被显示
                continue;
            }
            // 对应应用未安装时，删除其帐号文件
            if (!PackageUtils.isAppInstalled(UnionContext.getInstance().getContext(),
                    accountInfo.getPackageName())) {
                // The file is deleted, but the loop does not skip, so the account in hand can
                // still be added below.
                deleteAccountFile(accountInfo.getPackageName());
            }
            // Accounts without an encoded phone are never listed.
            if (TextUtils.isEmpty(accountInfo.getEncodedPhone())) {
                continue;
            }
            // 尝试添加到列表
            boolean addFlag = true;
            // The first accepted account goes in without comparison, even when remainNewAccount is
            // false.
            if (unionAccountInfoList.size() == 0) {
                unionAccountInfoList.add(accountInfo);
            } else {
                Iterator<AccountInfo> iter = unionAccountInfoList.iterator();
                // With remainNewAccount false the loop body never runs and addFlag stays true, so
                // duplicates are kept. With it true, a listed account with the same phone and
                // priority 3 is removed when the new one has priority 5, and the new one is then
                // added; a new priority of 3 against a listed 5, or equal priorities, sets addFlag
                // false and keeps the listed one.
                while (remainNewAccount && iter.hasNext()) {
                    AccountInfo compareAccountInfo = iter.next();
                    if (compareAccountInfo == null) {
                        continue;
                    }
                    // 排除重复手机号
                    if (TextUtils.equals(accountInfo.getPhone(),
                            compareAccountInfo.getPhone())) {
                        // 当发现重复的手机号时，保留 priority 较大的帐号
                        if (accountInfo.getPriority() > compareAccountInfo.getPriority()) {
                            // 把较小的帐号删除
                            iter.remove();
                            // Stops after one removal, so each new account replaces at most one
                            // listed duplicate.
                            break;
                        } else {
                            addFlag = false;
                        }
                    }

                }
                if (addFlag) {
                    unionAccountInfoList.add(accountInfo);
                }
            }

        }
        // Ordered by AccountInfo's own comparison, so the result does not depend on file read
        // order.
        Collections.sort(unionAccountInfoList);
        return unionAccountInfoList;
    }


    /*
     * 获取帐号列表，去除手机号重复的帐号
     */
    public static List<AccountInfo> getAccounts(Context context,
                                                boolean remainNewAccount) {
        if (context == null) { return null; }
        // Runs before reading, so the files of uninstalled config apps are removed from storage
        // and not only filtered out.
        clearUninstalledEntries(context);// 先清理列表中不存在的帐号
        return filterAccounts(context, readAccounts(context), remainNewAccount);
    }

    /**
     * 清除已经卸载的产品帐号
     */
    public static void clearUninstalledEntries(Context context) {
        // 读取配置表
        List<ConfigEntry> entries = null;
        String localString = DataUtil.getString(context,
                "unionLoginConfig");
        // Unlike isAuthorized and getConfigMap, this falls back to defaultEntries whatever the
        // local package name. A stored string that fails to parse leaves entries null, and nothing
        // is deleted.
        if (TextUtils.isEmpty(localString)) {
            entries = defaultEntries;
        } else {
            LoginConfig localLoginConfig = LoginConfig.parse(localString);
            if (localLoginConfig != null) {
                entries = localLoginConfig.getEntries();
            }
        }
        if (entries == null) {
            return;
        }
        for (ConfigEntry item : entries) {
            String packageName = item.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            // Only files of uninstalled apps named in the config are deleted; files of other
            // packages are left alone.
            if (!PackageUtils.isAppInstalled(context, packageName)) {
                deleteAccountFile(packageName);
            }
        }
    }


    /**
     * 保存帐号信息
     *
     * @param context   App上下文
     * @param phone     需要保存的手机号码
     * @param passId    需要保存的passId
     * @param authValue 需要保存的cookie
     */
    public static void saveAccount(Context context, String phone,
                                   String passId, String authValue) {

        // Nothing at all is written when any of the three values is empty.
        if (context == null
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(passId)
                || TextUtils.isEmpty(authValue)) { return; }
        if (!TextUtils.isEmpty(passId)) {
            // The plain values reach shared preferences before the storage check, so they are kept
            // even when the file step is skipped for lack of an SD card.
            DataUtil.setStringToSharedPre(context,
                    "usercenter_union_passid", passId);
        }
        if (!TextUtils.isEmpty(phone)) {
            DataUtil.setStringToSharedPre(context,
                    "usercenter_union_phone", phone);
        }

        if (!TextUtils.isEmpty(authValue)) {
            DataUtil.setStringToSharedPre(context,
                    "usercenter_union_cookie", authValue);
        }
        if (!SdCardUtil.checkSdCard()) {
            return;
        }
        // 获取当前应用包名
        String packageName = PackageUtils.getPackageName(context);
        if (TextUtils.isEmpty(packageName)) { return; }

        // 保存帐号信息
        AccountInfo savedInfo = new AccountInfo();
        // Masks the middle four digits of each eleven-digit run, so 12345678901 becomes
        // 123****8901. Only the masked form goes into the file, and the encoded phone is built
        // from it as well.
        String maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        savedInfo.setPhone(maskedPhone);
        savedInfo.setPackageName(packageName);
        savedInfo.setEncodedPhone(AccountInfo.encodePhone(maskedPhone));
        savedInfo.setAuth(AccountInfo.parseAuth(authValue));
        savedInfo.setMid(UserCenterConfig.MID);
        savedInfo.setPassId(passId);
        // This version code is what isAuthorized later compares with the config's minimum for this
        // package.
        savedInfo.setVersionCode(PackageUtils.getVersionCode(context));
        String saveValue = AesEncrypter.encrypt(AccountInfo.serialize(savedInfo));
        // An empty encryption result ends the save before any file is touched.
        if (TextUtils.isEmpty(saveValue)) { return; }

        String fileName = null;
        try {
            // The file name comes from the package name alone, so readAccounts and
            // deleteAccountFile find the same file without other data.
            fileName = AccountStore.hashFileName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(fileName)) { return; }

        File file = new File(Environment.getExternalStorageDirectory(),
                ".System");
        // The result of mkdirs is not checked; if the directory cannot be made, creating the file
        // below throws and is caught.
        if (!file.exists()) {
            file.mkdirs();
        }

        File authFile = new File(Environment.getExternalStorageDirectory(),
                ".System"
                        + File.separator + fileName);
        // Any older file for this package is removed first, so the new content replaces it whole.
        if (authFile.exists()) {
            authFile.delete();
        }
        FileWriter writer = null;
        try {
            authFile.createNewFile();
            writer = new FileWriter(authFile);
            writer.write(saveValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除某个产品的帐号信息
     *
     * @param context     App上下文
     * @param packageName 需要被清除帐号对应的产品包名
     * @return 是否删除了帐号文件
     */
    public static boolean clearAccount(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // These three keys are removed whatever package is given, because saveAccount stores them
        // only for the current app; the file is the only per-package part.
        DataUtil.remove(context,
                "usercenter_union_phone");
        DataUtil.remove(context,
                "usercenter_union_passid");
        DataUtil.remove(context,
                "usercenter_union_cookie");

        // Returns false when storage is missing, the file is absent or its deletion fails, even
        // though the preferences were already cleared.
        return deleteAccountFile(packageName);
    }

    /**
     * 对比应用的信息是否是配置列表中所允许的一项
     */
    public static boolean isAuthorized(Context context, String packageName,
                                       AccountInfo savedIfo) {
        if (context == null) {
            return false;
        }
        if (packageName == null) {
            return false;
        }
        if (savedIfo == null) {
            return false;
        }
        String savePackageName = savedIfo.getPackageName();
        int saveVersionCode = savedIfo.getVersionCode();

        if (TextUtils.isEmpty(savePackageName)) {
            return false;
        }
        // The config is chosen by the packageName argument, not by the saved account: a stored
        // config wins, otherwise the list for that package.
        List<ConfigEntry> entries = null;
        String localString = DataUtil.getString(context,
                "unionLoginConfig");
        if (!TextUtils.isEmpty(localString)) {
            // A stored string that fails to parse leaves entries null, so every account is
            // rejected with no fallback to the static lists.
            LoginConfig localLoginConfig = LoginConfig.parse(localString);
            if (localLoginConfig != null) {
                entries = localLoginConfig.getEntries();
            }
        } else {
            // 判断包名是否为 com.leyugame
            if (packageName.equals("com.leyugame")) {
                entries = secondaryEntries;
            } else {
                entries = defaultEntries;
            }
        }

        if (entries == null) {
            return false;
        }

        // Any entry with the same package name and a minimum at or below the saved version
        // authorizes: with minimums 10 and 20 and a saved version 15, the first entry passes. A
        // package absent from the config is never authorized.
        for (ConfigEntry item : entries) {
            if (TextUtils.equals(item.getPackageName(), savePackageName)) {
                if (saveVersionCode >= item.getMinVersionCode()) { return true; }
            }
        }
        return false;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded.
     */
    public static boolean deleteAccountFile(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!SdCardUtil.checkSdCard()) {
            return false;
        }
        String fileName = hashFileName(packageName);
        // TextUtils.isEmpty catches both the empty and the null result of hashFileName.
        if (TextUtils.isEmpty(fileName)) { return false; }
        File authFile = null;
        try {
            authFile = new File(Environment.getExternalStorageDirectory(),
                    ".System"
                            + File.separator + fileName);
            if (authFile.exists()) {
                return authFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string for an empty name and null if hashing throws; callers treat both as
     * no file.
     */
    private static String hashFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            try {
                return MD5Utils.strMD5(fileName);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 从配置文件中获取其中包含的所有应用
     */
    private static HashMap<String, String> getConfigMap(Context context) {
        // Never returns null; a missing context or an empty config gives an empty map. Unlike
        // isAuthorized, the static list is chosen by context.getPackageName().
        HashMap<String, String> configMap = new HashMap<String, String>();
        if (context == null) {
            return configMap;
        }
        List<ConfigEntry> entries = null;
        String localString = DataUtil.getString(
                context, "unionLoginConfig");
        if (!TextUtils.isEmpty(localString)) {
            LoginConfig localLoginConfig = LoginConfig
                    .parse(localString);
            if (localLoginConfig != null) {
                entries = localLoginConfig.getEntries();
            }
        } else {
            if (context.getPackageName().equals("com.leyugame")) {
                entries = secondaryEntries;
            } else {
                entries = defaultEntries;
            }
        }
        if (entries == null || entries.isEmpty()) {
            return configMap;
        }
        for (ConfigEntry item : entries) {
            // Keys are package names, and a repeated package keeps the name from its last entry;
            // readAccounts uses only the keys, so each package's file is read once.
            configMap.put(item.getPackageName(), item.getName());
        }
        return configMap;
    }

    /**
     * 读取配置文件中列出的应用中保存的帐号信息
     */
    private static List<AccountInfo> readAccounts(Context context) {
        List<AccountInfo> list = new ArrayList<AccountInfo>();

        // With no SD card the result is an empty list, never null.
        if (!SdCardUtil.checkSdCard()) { return list; }
        File file = new File(Environment.getExternalStorageDirectory(),
                ".System");
        if (!file.exists()) {
            file.mkdirs();
        }
        FileReader authReader = null;

        HashMap<String, String> configMap = AccountStore
                .getConfigMap(context);
        if (configMap == null) {
            return list;
        }
        // HashMap iteration order is unspecified; getAccounts sorts the result afterwards.
        for (String item : configMap.keySet()) {
            String fileName = null;
            try {
                fileName = AccountStore.hashFileName(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            File authFile = null;
            try {
                authFile = new File(Environment.getExternalStorageDirectory(),
                                ".System"
                                        + File.separator + fileName);
                if (authFile.exists()) {
                    authReader = new FileReader(authFile);
                    BufferedReader authBufferedReader = new BufferedReader(authReader);
                    StringBuilder savedInfoBuilder = new StringBuilder();
                    String str;
                    // Lines are joined without separators, so the ciphertext is read back as one
                    // string whatever line breaks the file holds.
                    while ((str = authBufferedReader.readLine()) != null) {
                        savedInfoBuilder.append(str);
                    }
                    String savedInfo = savedInfoBuilder.toString();
                    savedInfo = AesEncrypter.decrypt(savedInfo);
                    // A file that decrypts to nothing, or fails to deserialize, is skipped.
                    if (!TextUtils.isEmpty(savedInfo)) {
                        AccountInfo finalSavedInfo = AccountInfo
                                .deserialize(savedInfo);
                        // 只添加对应软件安装的帐号
                        if (finalSavedInfo != null && PackageUtils.isAppInstalled(
                                context, finalSavedInfo.getPackageName())) {
                            list.add(finalSavedInfo);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one file is printed, and the loop goes on with the next package.
                e.printStackTrace();
            } finally {
                if (authReader != null) {
                    try {
                        authReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }
}

/*
 * Serves one row of locally stored login data, encrypted, to other apps that query the provider's
 * "ua" path, but only after checking the caller. The caller must put its own package name first in
 * the projection. The query then confirms that this name equals the binder's calling package and
 * that one of that package's signing signatures equals the signature registered for it in
 * UnionContext. Any failed step yields a null cursor rather than an exception, and insert, delete
 * and update change nothing.
 */
package com.dalrevex.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalrevex.core.UnionContext;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.SignatureUtils;

import java.util.HashMap;
import java.util.HashSet;

public class UnionP extends ContentProvider {
    public static final int User_Code = 1;

    /**
     * Rebuilt on every query because the authority is the host package name plus ".uap", which
     * needs a Context. Code 1 is the same value as User_Code.
     */
    private UriMatcher buildMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(getContext().getPackageName() + ".uap",
                "ua",
                1);
        return matcher;
    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unmatched URIs return null before any signature work is done.
        int i = buildMatcher().match(uri);
        switch (i) {
            case User_Code:
                break;
            default:
                return null;
        }
        // Set to true only when every check below passes; e.g. projection {"com.a"} from a caller
        // whose package is "com.a" and whose signatures include signatures.get("com.a").
        boolean isFilterSuccess = false;
        if (projection != null && projection.length > 0) {
            String firstUri = projection[0];
            // getCallingPackage exists only from API 19, so on older devices the filter never
            // succeeds and the query returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String callingPackage = null;
                try {
                    // An exception here leaves callingPackage null, which only equals a null first
                    // projection entry, and such an entry is then rejected by the isEmpty check.
                    callingPackage = getCallingPackage();
                } catch (Exception e) {
                }
                if (TextUtils.equals(firstUri, callingPackage)) {
                    try {
                        if (!TextUtils.isEmpty(firstUri)) {
                            //验证客户端是否合法
                            HashSet<String> hashSet = null;
                            try {
                                hashSet = SignatureUtils.getSignature(getContext(), firstUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (hashSet != null) {
                                HashMap<String, String> signatures = UnionContext.getInstance().getAppSignatures();
                                if (signatures != null) {
                                    String sign = signatures.get(firstUri);
                                    // If no signature is registered for the package, sign is null
                                    // and the caller is refused unless the signature set itself
                                    // holds null.
                                    if (hashSet.contains(sign)) {
                                        isFilterSuccess = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (isFilterSuccess) {
            // The stored string is encrypted before it leaves the process; an empty result means
            // no row is returned.
            String userCursorInfo = DataUtil.getString(getContext(), "union_sp_provider_data");
            userCursorInfo = AesEncrypter.encrypt(userCursorInfo);
            if (!TextUtils.isEmpty(userCursorInfo)) {
                // Single-column, single-row cursor whose column is named "data".
                MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                    "data"
                }, 1);
                matrixCursor.addRow(new String[] {
                    userCursorInfo
                });
                return matrixCursor;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "sss";
    }

    /**
     * Nothing is stored: insert hands back the same URI, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

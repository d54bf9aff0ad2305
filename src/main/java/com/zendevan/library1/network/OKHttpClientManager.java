/*
 * Owns one shared OkHttp client behind a lock-guarded singleton, sends requests asynchronously,
 * and posts result callbacks to the main thread through a Handler. execute wraps the caller's
 * callback in ResultCallbackDelegate and enqueues the call, and the send methods are the
 * main-thread delivery points for success, failure, error and cancel. setCertificates rebuilds the
 * client with a TLS setup whose trust manager accepts a server chain the system trusts, and
 * otherwise one anchored in the supplied certificates. cancelTag matches calls by request tag
 * across the dispatcher's queued and running lists.
 */
package com.zendevan.library1.network;

import android.os.Handler;
import android.os.Looper;

import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.ResultCallbackDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OKHttpClientManager {


    /**
     * Guards creation of mInstance, so concurrent first calls to getInstance build only one
     * manager.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static OKHttpClientManager mInstance;
    /**
     * Built once in the constructor. OkHttp's build takes a snapshot, so changing this builder
     * later through getBuilder does not affect mOKHttpClient.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * setCertificates replaces this client rather than changing it, so a caller holding an earlier
     * value from getOKHttpClient keeps the old TLS setup.
     */
    private OkHttpClient mOKHttpClient;
    /*
     * 主线程Handler，用于分发回调
     */
    private Handler mDelivery;
    /**
     * Overwritten by every execute, so it refers only to the most recent call, whatever request
     * that call was for.
     */
    private Call call;

    private OKHttpClientManager() {

        mOKHttpClient = builder.build();
        // Bound to the main looper, so callbacks posted through it run on the UI thread whichever
        // thread created the manager.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the first X509TrustManager in the array, or null when the array is null or holds
     * none. A null result leaves MyTrustManager with no local fallback.
     */
    private X509TrustManager get509TrustManager(TrustManager[] trustmanagers) {
        if (trustmanagers == null) {
            return null;
        }
        for (TrustManager trustManager : trustmanagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /*
     * 获取OKHttpClientManager实例
     */
    public static OKHttpClientManager getInstance() {
        try {
            // The lock is taken before the null check, so the check and the assignment act as one
            // step. The finally block releases it even if the constructor throws.
            LOCK.lock();
            if (mInstance == null) {
                mInstance = new OKHttpClientManager();
            }
        } finally {
            LOCK.unlock();
        }
        return mInstance;
    }

    /**
     * 初始化客户端证书
     */
    private KeyManager[] prepareKeyManager(InputStream inputStream, String passwordStr) {
        // A missing stream or password gives null, which SSLContext.init accepts and handles with
        // its default key managers.
        if (inputStream == null || passwordStr == null) {
            return null;
        }
        KeyStore clientKeyStore = null;
        try {
            clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(inputStream, passwordStr.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password opens the BKS store and unlocks the private keys inside it.
            keyManagerFactory.init(clientKeyStore, passwordStr.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure is printed and turned into null, so setCertificates goes on without a
        // client key.
        return null;
    }

    /**
     * 根据证书初始化信任管理器
     */
    private TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore certificateStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store. setCertificateEntry would throw
            // KeyStoreException on a store that was never loaded.
            certificateStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the array positions, "0", "1" and so on, so each certificate gets
                // its own entry.
                String certificateAlias = Integer.toString(index++);
                certificateStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                // Each stream is closed right after its certificate is read, so the caller must
                // not read it again.
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //信任库管理类
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(certificateStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any error, which setCertificates turns into a trust manager that relies
        // on the system store alone.
        return null;
    }

    /**
     * 带证书验证的https访问
     * @param certificates 证书输入流
     */
    public void setCertificate(InputStream... certificates) {
        // Trust-only variant with no client key store, so only server verification changes.
        setCertificates(certificates, null, null);
    }

    /**
     * 带证书验证的https访问
     * @param certificates 证书输入流
     * @param bksFile 生成证书时所用到的*.bks格式文件输入流
     * @param password 上面bks的密码
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With the wrapper, the system store is still consulted first. With null or unusable
            // certificates the wrapper has no local manager and behaves like the system default.
            X509TrustManager trustManager = new MyTrustManager(get509TrustManager(trustManagers));
            //wrappedTrustManagers 信任管理类
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            // newBuilder keeps the existing dispatcher and connection pool, so cancelTag still
            // finds calls made before this swap. If one of the exceptions caught below is thrown,
            // the old client stays in place.
            mOKHttpClient = mOKHttpClient.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void execute(final Request request, ResultCallback callback) {
        if (callback == null) {
            // A null callback is swapped for the shared default, so the rest of the method needs
            // no null check.
            callback = ResultCallback.DEFAULT_REQUEST_CALLBACK;
        }
        final ResultCallback resCallBack = callback;
        // Runs synchronously on the caller's thread, before the call is created or queued.
        callback.onBeforeRequest(request);

        call = mOKHttpClient.newCall(request);
        try {
            // A Call fresh from newCall has not run yet, so the else branch is the usual path. The
            // first branch builds another fresh Call because an executed Call cannot be enqueued
            // again.
            if (call.isExecuted()) {
                mOKHttpClient.newCall(request).enqueue(new ResultCallbackDelegate(resCallBack));
            } else {
                //咱们用的是异步请求，所以一进来 isExecute比为false，此时执行这段代码
                call.enqueue(new ResultCallbackDelegate(resCallBack));
            }
        } catch (Exception e) {
            // An exception from enqueue reaches the callback as onError and then onAfterRequest on
            // the main thread; it is not thrown to the caller.
            sendErrorResultCallback(e, resCallBack);
        }
    }

    /**
     * Cancels every queued or running call whose request carries the given tag.
     */
    public void cancelTag(Object tag) {
        // A null tag matches nothing. Queued calls are checked first, then running ones, and each
        // match is cancelled.
        for (Call queued : mOKHttpClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(queued.request().tag())) {
                queued.cancel();
            }
        }
        for (Call running : mOKHttpClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(running.request().tag())) {
                running.cancel();
            }
        }
    }

    /**
     * Each delivery method does nothing for a null callback. Otherwise it posts to the main
     * thread, where the result method and then onAfterRequest run back to back in one Runnable.
     */
    public void sendFailedResultCallback(final Object object, final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResultFailed(object);
                callback.onAfterRequest();
            }
        });
    }

    public void sendErrorResultCallback(final Exception e, final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
                callback.onAfterRequest();
            }
        });
    }

    /**
     * Unlike the other three delivery methods, cancel delivery does not call onAfterRequest.
     */
    public void sendCancelResultCallback(final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    public void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfterRequest();
            }
        });
    }

    public OkHttpClient.Builder getBuilder() {
        return builder;
    }

    /**
     * An inner, non-static class, so it can call the outer get509TrustManager. It combines the
     * system trust store with an optional local one.
     */
    private class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        public MyTrustManager(X509TrustManager localTrustManager) throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = get509TrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        /**
         * 暂时不验证客户端的证书
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // The system check runs first, and only a CertificateException from it leads to
                // the local check. With no local manager the original exception is rethrown, and
                // if the local check also fails, its exception propagates. For example, a
                // self-signed server certificate fails the system check and then passes only if it
                // was among the supplied certificates.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (localTrustManager == null) {
                    throw e;
                }
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public OkHttpClient getOKHttpClient() {
        return mOKHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Returns the last Call that execute created, or null before the first execute.
     */
    public Call getCall() {
        return call;
    }
}

/*
 * Stand-in for the native library "ensearch2345" that com.valtatra.paramencrypt.SecJob loads (the
 * maker's library can't be had). The build compiles it with gcc into target/native. encrypt2345 and
 * decrypt2345 hand the bytes to the app's own com.valtatra.paramencrypt.AES (AES/ECB, Base64) with
 * this stand-in's own key: the UTF-8 bytes of the context's package name.
 */
#include <jni.h>

static jbyteArray run_aes(JNIEnv *env, jobject context, jbyteArray bytes, const char *method)
{
    if (context == NULL || bytes == NULL) {
        return NULL;
    }
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName",
            "()Ljava/lang/String;");
    jstring packageName = (jstring) (*env)->CallObjectMethod(env, context, getPackageName);
    if ((*env)->ExceptionCheck(env) || packageName == NULL) {
        return NULL;
    }
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray key = (jbyteArray) (*env)->CallObjectMethod(env, packageName, getBytes,
            (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass aesClass = (*env)->FindClass(env, "com/valtatra/paramencrypt/AES");
    if (aesClass == NULL) {
        return NULL;
    }
    jmethodID aesMethod = (*env)->GetStaticMethodID(env, aesClass, method, "([B[B)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, aesClass, aesMethod, bytes, key);
}

JNIEXPORT jbyteArray JNICALL
Java_com_valtatra_paramencrypt_SecJob_encrypt2345(JNIEnv *env, jclass clazz, jobject context,
        jbyteArray bytes)
{
    return run_aes(env, context, bytes, "encrypt");
}

JNIEXPORT jbyteArray JNICALL
Java_com_valtatra_paramencrypt_SecJob_decrypt2345(JNIEnv *env, jclass clazz, jobject context,
        jbyteArray bytes)
{
    return run_aes(env, context, bytes, "decrypt");
}

/*
 * Stand-in for the native library cnvocabulary_secure (not available): it holds no secret.
 * NativeSecretBridge.nativePart answers an empty part for every key id, so SecureValueManager
 * reports the part as missing and the request signature is built without a secret.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ko_android_security_bridge_NativeSecretBridge_nativePart(JNIEnv *env, jclass cls, jstring keyId)
{
    (void) cls;
    (void) keyId;
    return (*env)->NewStringUTF(env, "");
}

/*
 * Stand-in for the app's native library (libcallmaner), which is not in the sources.
 * It gives manerinfo's and socktest's JNI methods plain answers so that both classes load
 * and every method returns: Encoding/Decoding pass bytes through unchanged, the rest
 * return empty or zero values. It implements none of the real library's logic.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

static jstring bytes_to_string(JNIEnv *env, jbyteArray coding, jint offset, jint length) {
    char *buf = malloc(length + 1);
    (*env)->GetByteArrayRegion(env, coding, offset, length, (jbyte *) buf);
    buf[length] = 0;
    jstring s = (*env)->NewStringUTF(env, buf);
    free(buf);
    return s;
}

static jbyteArray copy_bytes(JNIEnv *env, jbyteArray coding, jint offset, jint length) {
    jbyteArray out = (*env)->NewByteArray(env, length);
    jbyte *buf = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, coding, offset, length, buf);
    (*env)->SetByteArrayRegion(env, out, 0, length, buf);
    free(buf);
    return out;
}

#define COMMON(P) \
JNIEXPORT void JNICALL P##manerConnect(JNIEnv *env, jobject self, jstring cid, jint id) {} \
JNIEXPORT jstring JNICALL P##manerRecv(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); } \
JNIEXPORT jstring JNICALL P##Decoding(JNIEnv *env, jobject self, jbyteArray c, jint o, jint l) { return bytes_to_string(env, c, o, l); } \
JNIEXPORT jbyteArray JNICALL P##Encoding(JNIEnv *env, jobject self, jbyteArray c, jint o, jint l) { return copy_bytes(env, c, o, l); } \
JNIEXPORT jstring JNICALL P##login(JNIEnv *env, jobject self, jbyteArray c, jint o, jint l) { return (*env)->NewStringUTF(env, ""); } \
JNIEXPORT jfloat JNICALL P##orderdist(JNIEnv *env, jobject self, jstring order) { return 0; } \
JNIEXPORT jintArray JNICALL P##testtoken(JNIEnv *env, jobject self, jstring orders, jobjectArray dongs, jobject type) { return (*env)->NewIntArray(env, 0); } \
JNIEXPORT void JNICALL P##initfish(JNIEnv *env, jobject self, jint value) {} \
JNIEXPORT jstring JNICALL P##versioncheck(JNIEnv *env, jobject self, jbyteArray c, jint o, jint l) { return (*env)->NewStringUTF(env, ""); }

COMMON(Java_com_alsadex_callmaner_util_ndk_manerinfo_)
COMMON(Java_com_alsadex_callmaner_util_ndk_socktest_)

JNIEXPORT jint JNICALL Java_com_alsadex_callmaner_util_ndk_manerinfo_signatures(JNIEnv *env, jobject self, jint time) { return time; }
JNIEXPORT void JNICALL Java_com_alsadex_callmaner_util_ndk_manerinfo_chinfo(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_alsadex_callmaner_util_ndk_manerinfo_manerSend(JNIEnv *env, jobject self, jstring cid, jint id) {}
JNIEXPORT jint JNICALL Java_com_alsadex_callmaner_util_ndk_socktest_signatures(JNIEnv *env, jobject self, jint time, jobject context) { return time; }
JNIEXPORT void JNICALL Java_com_alsadex_callmaner_util_ndk_socktest_manerSend(JNIEnv *env, jobject self, jstring cid, jint id, jstring action) {}

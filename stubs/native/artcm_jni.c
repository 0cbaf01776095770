/*
 * Stand-in for libartcm_jni, the closed client of the network RTK correction service behind
 * com.qx.wz.dj.rtcm.Ndk; it can't be had here. The service sells its corrections by account, so
 * this stand-in takes the place of a licence server that refuses every account: it makes no key,
 * activates nothing and sends no correction data. It keeps what settingConifg and
 * setCoordinateSystem give it, and answers through Ndk's own callbacks with these codes:
 *   1001  start refused: the account is not activated
 *   1002  resume refused: the account is not activated
 *   1003  GGA refused: the account is not activated
 *   1004  plan query refused: the account is not activated
 *   2001  activation refused (onActiveStatusChanged, with a message)
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define START_REFUSED 1001
#define RESUME_REFUSED 1002
#define GGA_REFUSED 1003
#define PLAN_QUERY_REFUSED 1004
#define ACTIVATION_REFUSED 2001

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *product_key, *product_secret, *device_type, *device_id;
static int coordinate_index;

static void keep(JNIEnv *env, char **field, jstring value) {
    free(*field);
    *field = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        *field = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static void status(JNIEnv *env, jobject ndk, int code) {
    jclass cls = (*env)->GetObjectClass(env, ndk);
    (*env)->CallVoidMethod(env, ndk, (*env)->GetMethodID(env, cls, "onStatusChanged", "(I)V"), code);
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *setter, const char *value) {
    jstring text = value != NULL ? (*env)->NewStringUTF(env, value) : NULL;
    (*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, cls, setter, "(Ljava/lang/String;)V"), text);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_objInit(JNIEnv *env, jobject ndk) {
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_init(JNIEnv *env, jobject ndk, jboolean req2qxserver) {
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_cleanup(JNIEnv *env, jobject ndk) {
    pthread_mutex_lock(&lock);
    keep(env, &product_key, NULL);
    keep(env, &product_secret, NULL);
    keep(env, &device_type, NULL);
    keep(env, &device_id, NULL);
    coordinate_index = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_start(JNIEnv *env, jobject ndk) {
    status(env, ndk, START_REFUSED);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_sendGga(JNIEnv *env, jobject ndk, jstring gga) {
    status(env, ndk, GGA_REFUSED);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_resume(JNIEnv *env, jobject ndk) {
    status(env, ndk, RESUME_REFUSED);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_stop(JNIEnv *env, jobject ndk) {
}

JNIEXPORT jobject JNICALL Java_com_qx_wz_dj_rtcm_Ndk_getAccount(JNIEnv *env, jobject ndk) {
    jclass cls = (*env)->FindClass(env, "com/qx/wz/dj/rtcm/QxAccount");
    jobject account = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    pthread_mutex_lock(&lock);
    set_string(env, account, cls, "setDsk", product_key);
    set_string(env, account, cls, "setDss", product_secret);
    set_string(env, account, cls, "setDeviceType", device_type);
    set_string(env, account, cls, "setDeviceId", device_id);
    pthread_mutex_unlock(&lock);
    return account;
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_settingConifg(JNIEnv *env, jobject ndk, jstring productKey,
        jstring productSecret, jstring devicetype, jstring deviceid) {
    pthread_mutex_lock(&lock);
    keep(env, &product_key, productKey);
    keep(env, &product_secret, productSecret);
    keep(env, &device_type, devicetype);
    keep(env, &device_id, deviceid);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_activeAccount(JNIEnv *env, jobject ndk, jstring os, jstring channel) {
    jclass cls = (*env)->GetObjectClass(env, ndk);
    jmethodID method = (*env)->GetMethodID(env, cls, "onActiveStatusChanged", "(ILjava/lang/String;)V");
    jstring msg = (*env)->NewStringUTF(env, "activation refused: this stand-in for the licence server refuses every account");
    (*env)->CallVoidMethod(env, ndk, method, ACTIVATION_REFUSED, msg);
}

JNIEXPORT jobject JNICALL Java_com_qx_wz_dj_rtcm_Ndk_getCoordinateSystem(JNIEnv *env, jobject ndk) {
    jclass cls = (*env)->FindClass(env, "com/qx/wz/dj/rtcm/QxCoordSysRsp");
    jobject rsp = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    jclass list_cls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_cls, (*env)->GetMethodID(env, list_cls, "<init>", "()V"));
    (*env)->CallVoidMethod(env, rsp, (*env)->GetMethodID(env, cls, "setQxCoordSysList", "(Ljava/util/List;)V"), list);
    pthread_mutex_lock(&lock);
    int index = coordinate_index;
    pthread_mutex_unlock(&lock);
    (*env)->CallVoidMethod(env, rsp, (*env)->GetMethodID(env, cls, "setCoordSysCurrent", "(I)V"), index);
    return rsp;
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_setCoordinateSystem(JNIEnv *env, jobject ndk, jint value) {
    pthread_mutex_lock(&lock);
    coordinate_index = value;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_qx_wz_dj_rtcm_Ndk_planQuery(JNIEnv *env, jobject ndk) {
    status(env, ndk, PLAN_QUERY_REFUSED);
}

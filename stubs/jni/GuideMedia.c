/*
 * Stand-in for the camera's stream library behind com.valvatec.guidelibrary.GuideMedia (the
 * camera and its library cannot be had here): each native forwards, with the GuideMedia it was
 * called on, to a static method of com.valvatec.guidelibrary.stub.CameraLibrary (stubs/java),
 * which does the work.
 */
#include <jni.h>
#include <math.h>

#define LIB "com/valvatec/guidelibrary/stub/CameraLibrary"
#define GM "Lcom/valvatec/guidelibrary/GuideMedia;"
#define MP "Lcom/valvatec/guidelibrary/GuideMeasureParam;"
#define STR "Ljava/lang/String;"

static jclass lib(JNIEnv *env, const char *name, const char *sig, jmethodID *m)
{
    jclass c = (*env)->FindClass(env, LIB);
    if (c == NULL) {
        return NULL;
    }
    *m = (*env)->GetStaticMethodID(env, c, name, sig);
    return *m == NULL ? NULL : c;
}

#define CALL_INT(name, sig, ...) \
    jmethodID m; \
    jclass c = lib(env, name, sig, &m); \
    return c == NULL ? -1 : (*env)->CallStaticIntMethod(env, c, m, thiz, __VA_ARGS__);

#define CALL_FLOAT(name, sig, ...) \
    jmethodID m; \
    jclass c = lib(env, name, sig, &m); \
    return c == NULL ? NAN : (*env)->CallStaticFloatMethod(env, c, m, thiz, __VA_ARGS__);

static jint open_stream(JNIEnv *env, jobject thiz, jstring uri, jobject cb, jint streams)
{
    CALL_INT("open", "(" GM STR GM "I)I", uri, cb, streams)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_openY8Camera(JNIEnv *env, jobject thiz,
        jstring uri, jobject cb)
{
    return open_stream(env, thiz, uri, cb, 1);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_openY8CameraWithRTSPAddress(JNIEnv *env,
        jobject thiz, jstring uri, jobject cb)
{
    return open_stream(env, thiz, uri, cb, 1);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_openY16Camera(JNIEnv *env, jobject thiz,
        jstring uri, jobject cb)
{
    return open_stream(env, thiz, uri, cb, 2);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_openY8AndY16Camera(JNIEnv *env, jobject thiz,
        jstring uri, jobject cb)
{
    return open_stream(env, thiz, uri, cb, 3);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_closeStream(JNIEnv *env, jobject thiz)
{
    jmethodID m;
    jclass c = lib(env, "closeStream", "(" GM ")I", &m);
    return c == NULL ? -1 : (*env)->CallStaticIntMethod(env, c, m, thiz);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getImageTemperature(JNIEnv *env, jobject thiz,
        jfloatArray temperatures)
{
    CALL_INT("getImageTemperature", "(" GM "[F)I", temperatures)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getAdvancedImageTemperature(JNIEnv *env,
        jobject thiz, jfloatArray temperatures, jfloat emiss, jfloat distance, jint humidity, jfloat reflectT)
{
    CALL_INT("getAdvancedImageTemperature", "(" GM "[FFFIF)I", temperatures, emiss, distance, humidity, reflectT)
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getPointTemperature(JNIEnv *env, jobject thiz,
        jint x, jint y)
{
    CALL_FLOAT("getPointTemperature", "(" GM "II)F", x, y)
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getAdvancedPointTemperature(JNIEnv *env,
        jobject thiz, jint x, jint y, jfloat emiss, jfloat distance, jint humidity, jfloat reflectT)
{
    CALL_FLOAT("getAdvancedPointTemperature", "(" GM "IIFFIF)F", x, y, emiss, distance, humidity, reflectT)
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getTemperatureWithY16(JNIEnv *env, jobject thiz,
        jshort y16)
{
    CALL_FLOAT("getTemperatureWithY16", "(" GM "S)F", y16)
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getAdvancedTemperatureWithY16(JNIEnv *env,
        jobject thiz, jshort y16, jfloat emiss, jfloat distance, jint humidity, jfloat reflectT)
{
    CALL_FLOAT("getAdvancedTemperatureWithY16", "(" GM "SFFIF)F", y16, emiss, distance, humidity, reflectT)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_slap(JNIEnv *env, jobject thiz, jstring path,
        jobject cb)
{
    CALL_INT("slap", "(" GM STR GM ")I", path, cb)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_scopeStart(JNIEnv *env, jobject thiz,
        jstring path, jint type)
{
    CALL_INT("scopeStart", "(" GM STR "I)I", path, type)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_scopeStop(JNIEnv *env, jobject thiz)
{
    jmethodID m;
    jclass c = lib(env, "scopeStop", "(" GM ")I", &m);
    return c == NULL ? -1 : (*env)->CallStaticIntMethod(env, c, m, thiz);
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_setLocalParamEnabled(JNIEnv *env, jobject thiz,
        jboolean enable)
{
    CALL_INT("setLocalParamEnabled", "(" GM "Z)I", enable)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_getCurrentLocalParam(JNIEnv *env, jobject thiz,
        jobject param)
{
    CALL_INT("getCurrentLocalParam", "(" GM MP ")I", param)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_setCurrentLocalParam(JNIEnv *env, jobject thiz,
        jobject param)
{
    CALL_INT("setCurrentLocalParam", "(" GM MP ")I", param)
}

JNIEXPORT jint JNICALL Java_com_valvatec_guidelibrary_GuideMedia_setCustomPalette(JNIEnv *env, jobject thiz,
        jbyteArray y, jbyteArray u, jbyteArray v)
{
    CALL_INT("setCustomPalette", "(" GM "[B[B[B)I", y, u, v)
}

/*
 * Stand-in for the vendor image library behind com.valvatec.image.NativeMethod: each native
 * forwards to the static method of the same name in com.valvatec.image.stub.ImageLibrary
 * (stubs/java), which does the work. FindClass resolves through NativeMethod's class loader.
 */
#include <jni.h>

#define LIB "com/valvatec/image/stub/ImageLibrary"
#define MMP "Lcom/valvatec/image/ModuleMeasureParam;"
#define HP "Lcom/valvatec/image/HostParam;"

static jclass find(JNIEnv *env, const char *name, const char *sig, jmethodID *m)
{
    jclass c = (*env)->FindClass(env, LIB);
    if (c == NULL) {
        return NULL;
    }
    *m = (*env)->GetStaticMethodID(env, c, name, sig);
    return *m == NULL ? NULL : c;
}

JNIEXPORT jshort JNICALL Java_com_valvatec_image_NativeMethod_reverseY16ByTemp(JNIEnv *env, jclass cls,
        jfloat temp, jshortArray curve, jint curveLength, jint measureRange, jint curveCount,
        jobject mmp, jobject hp)
{
    jmethodID m;
    jclass c = find(env, "reverseY16ByTemp", "(F[SIII" MMP HP ")S", &m);
    return c == NULL ? 0 : (*env)->CallStaticShortMethod(env, c, m, temp, curve, curveLength,
            measureRange, curveCount, mmp, hp);
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_image_NativeMethod_getLowTemperatureByY16(JNIEnv *env, jclass cls,
        jshort y16, jshortArray curve, jint curveLength, jint curveCount, jobject mmp, jobject hp)
{
    jmethodID m;
    jclass c = find(env, "getLowTemperatureByY16", "(S[SII" MMP HP ")F", &m);
    return c == NULL ? 0 : (*env)->CallStaticFloatMethod(env, c, m, y16, curve, curveLength, curveCount,
            mmp, hp);
}

JNIEXPORT jfloat JNICALL Java_com_valvatec_image_NativeMethod_getHighTemperatureByY16(JNIEnv *env, jclass cls,
        jshort y16, jshortArray curve, jint curveLength, jint curveCount, jobject mmp, jobject hp)
{
    jmethodID m;
    jclass c = find(env, "getHighTemperatureByY16", "(S[SII" MMP HP ")F", &m);
    return c == NULL ? 0 : (*env)->CallStaticFloatMethod(env, c, m, y16, curve, curveLength, curveCount,
            mmp, hp);
}

JNIEXPORT jlong JNICALL Java_com_valvatec_image_NativeMethod_convertY16ToImage(JNIEnv *env, jclass cls,
        jshortArray y16, jfloat scale, jint brightness, jint contrast, jobject surface, jobject equalLine,
        jshort maxY16, jshort minY16, jboolean autoMode, jintArray palette)
{
    jmethodID m;
    jclass c = find(env, "convertY16ToImage",
            "([SFIILandroid/graphics/Bitmap;Lcom/valvatec/image/EqualLine;SSZ[I)J", &m);
    return c == NULL ? 0 : (*env)->CallStaticLongMethod(env, c, m, y16, scale, brightness, contrast,
            surface, equalLine, maxY16, minY16, autoMode, palette);
}

JNIEXPORT jintArray JNICALL Java_com_valvatec_image_NativeMethod_hsbJust(JNIEnv *env, jclass cls,
        jintArray pixels, jint hue, jint saturation, jint brightness, jint width, jint height)
{
    jmethodID m;
    jclass c = find(env, "hsbJust", "([IIIIII)[I", &m);
    return c == NULL ? NULL : (jintArray) (*env)->CallStaticObjectMethod(env, c, m, pixels, hue,
            saturation, brightness, width, height);
}

/*
 * Stand-in for the colour conversion library behind com.valvatec.image.NativeMethod: rgb2int
 * forwards to com.valvatec.image.stub.ImageLibrary.rgb2int (stubs/java), which does the work.
 */
#include <jni.h>

JNIEXPORT jintArray JNICALL Java_com_valvatec_image_NativeMethod_rgb2int(JNIEnv *env, jclass cls,
        jbyteArray rgb, jint width, jint height, jint flipMode, jint usePseudo, jint leftRotate)
{
    jclass c = (*env)->FindClass(env, "com/valvatec/image/stub/ImageLibrary");
    if (c == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, c, "rgb2int", "([BIIIII)[I");
    if (m == NULL) {
        return NULL;
    }
    return (jintArray) (*env)->CallStaticObjectMethod(env, c, m, rgb, width, height, flipMode,
            usePseudo, leftRotate);
}

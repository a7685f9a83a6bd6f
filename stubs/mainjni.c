/*
 * Stand-in for the outside native code that FileList loads: the image codec (libpicd20.so),
 * the imaging library's native part (libaimtools.so) and its JNI glue (libmainjni.so). That code
 * can't be had here, so the build compiles this file into all three. The decoding itself is done
 * in Java by com.wellaza.aimtools on served javax.imageio plugins.
 */
#include <jni.h>
#include <string.h>

/* The directory the native libraries were loaded from, as the viewer reports it. */
static char loadLibraryPath[4096];

JNIEXPORT void JNICALL
Java_com_wellaza_viewer_Common_setLoadLibraryPathNative(JNIEnv *env, jclass cls, jstring dir)
{
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    if (path == NULL)
        return;
    strncpy(loadLibraryPath, path, sizeof(loadLibraryPath) - 1);
    (*env)->ReleaseStringUTFChars(env, dir, path);
}

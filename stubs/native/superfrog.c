/*
 * Stand-in for the game's native engine ("Superfrog"), which is not part of this project:
 * every native method of com.dalranix.min.GERenderer, drawing nothing. The engine keeps
 * running, so nativeRender answers true.
 */
#include <jni.h>

#define GE_RENDERER(name) Java_com_dalranix_min_GERenderer_##name

JNIEXPORT void JNICALL GE_RENDERER(nativeInit)(JNIEnv *env, jobject self, jint width, jint height, jint formFactor, jstring language) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeResize)(JNIEnv *env, jobject self, jint width, jint height) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeOnPause)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeOnResume)(JNIEnv *env, jobject self) {}
JNIEXPORT jboolean JNICALL GE_RENDERER(nativeRender)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT void JNICALL GE_RENDERER(nativeOnInput)(JNIEnv *env, jobject self, jint cmd, jint button, jfloat x, jfloat y, jfloat pressure) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeDone)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeStopKeyboardEntry)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeGooglePlaySignIn)(JNIEnv *env, jobject self, jboolean signIn) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeGooglePlaySignOut)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GE_RENDERER(nativeOnConfirm)(JNIEnv *env, jobject self, jint tag, jint yesNo) {}

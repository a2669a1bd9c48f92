/* Stand-in for the native game engine (libgamecore), which is not part of this project: it
 * exports every native of GameCoreLib and GameActivity and prints one line per call to stderr
 * with its arguments, so a run shows what reached the engine. It renders nothing. */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_quanevo_bfg_placeholder_GameCoreLib_##name
#define LOG(...) (fprintf(stderr, "gamecore: " __VA_ARGS__), fputc('\n', stderr), fflush(stderr))

/* Copies a Java string into buf for printing; null prints as "null". */
static const char *chars(JNIEnv *env, jstring s, char *buf, size_t n) {
    const char *utf;
    if (!s) return "null";
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return buf;
}

JNIEXPORT void FN(onMessage)(JNIEnv *env, jclass c, jint msg) { LOG("onMessage(%d)", msg); }
JNIEXPORT void FN(onMessage1)(JNIEnv *env, jclass c, jint msg, jstring p1) { char a[512]; LOG("onMessage1(%d, %s)", msg, chars(env, p1, a, sizeof a)); }
JNIEXPORT void FN(onMessage2)(JNIEnv *env, jclass c, jint msg, jstring p1, jstring p2) {
    char a[512], b[512];
    LOG("onMessage2(%d, %s, %s)", msg, chars(env, p1, a, sizeof a), chars(env, p2, b, sizeof b));
}
JNIEXPORT void FN(onSurfaceCreated)(JNIEnv *env, jclass c) { LOG("onSurfaceCreated()"); }
JNIEXPORT void FN(onSurfaceChanged)(JNIEnv *env, jclass c, jint w, jint h) { LOG("onSurfaceChanged(%d, %d)", w, h); }
JNIEXPORT void FN(onInputEvent)(JNIEnv *env, jclass c, jint x, jint y, jint type, jint button, jint key, jint action, jint pressed) {
    LOG("onInputEvent(%d, %d, %d, %d, %d, %d, %d)", x, y, type, button, key, action, pressed);
}
JNIEXPORT void FN(onInputEventForce)(JNIEnv *env, jclass c, jint keycode, jint action) { LOG("onInputEventForce(%d, %d)", keycode, action); }
JNIEXPORT void FN(onInputMultitouchEvent)(JNIEnv *env, jclass c, jint button, jint count, jint id, jint x, jint y, jint pressure, jint size, jint captureId) {
    LOG("onInputMultitouchEvent(%d, %d, %d, %d, %d, %d, %d, %d)", button, count, id, x, y, pressure, size, captureId);
}
JNIEXPORT void FN(render)(JNIEnv *env, jclass c) { LOG("render()"); }
JNIEXPORT void FN(init)(JNIEnv *env, jclass c, jstring path, jstring lang, jint w, jint h) {
    char a[512], b[512];
    LOG("init(%s, %s, %d, %d)", chars(env, path, a, sizeof a), chars(env, lang, b, sizeof b), w, h);
}

JNIEXPORT jboolean JNICALL Java_com_quanevo_bfg_placeholder_GameActivity_nativeIsDiscountActive(JNIEnv *env, jobject self) {
    LOG("nativeIsDiscountActive() -> false");
    return JNI_FALSE;
}
JNIEXPORT jstring JNICALL Java_com_quanevo_bfg_placeholder_GameActivity_nativeGetCrtUnlockId(JNIEnv *env, jobject self) {
    LOG("nativeGetCrtUnlockId() -> \"\"");
    return (*env)->NewStringUTF(env, "");
}

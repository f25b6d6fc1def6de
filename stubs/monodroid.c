/*
 * Stand-in for the Mono runtime's native library, which can't run here. It binds the native
 * methods that mono.android.Runtime.register names to one function, which hands each call back
 * to mono.android.Runtime.dispatch. Only the shape (two objects in, void out) is bound.
 */
#include <jni.h>

static jclass runtime;
static jmethodID dispatch;

static void call (JNIEnv *env, jobject self, jobject p0, jobject p1)
{
	(*env)->CallStaticVoidMethod (env, runtime, dispatch, self, p0, p1);
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind (JNIEnv *env, jclass cls, jclass target, jstring name, jstring signature)
{
	if (runtime == NULL) {
		runtime = (*env)->NewGlobalRef (env, cls);
		dispatch = (*env)->GetStaticMethodID (env, cls, "dispatch", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V");
	}
	const char *n = (*env)->GetStringUTFChars (env, name, NULL);
	const char *s = (*env)->GetStringUTFChars (env, signature, NULL);
	JNINativeMethod method = { (char *) n, (char *) s, (void *) call };
	(*env)->RegisterNatives (env, target, &method, 1);
	(*env)->ReleaseStringUTFChars (env, name, n);
	(*env)->ReleaseStringUTFChars (env, signature, s);
}

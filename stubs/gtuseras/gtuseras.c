/*
 * Stand-in for libgtuseras, the native half of the GT user SDK (an outside analytics service that
 * can't be had here). It implements the natives of com.welnolix.gtuseras.GTUserASHelper; each one
 * prints one line through System.out: its name and its arguments.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(name) JNICALL Java_com_welnolix_gtuseras_GTUserASHelper_##name

static void say(JNIEnv *env, const char *format, ...) {
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Text of a Java object: its toString(), or "null". The caller releases it with done(). */
static const char *text(JNIEnv *env, jobject value, jstring *held) {
	if (value == NULL) {
		*held = NULL;
		return "null";
	}
	jmethodID toString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, value), "toString",
			"()Ljava/lang/String;");
	*held = (jstring) (*env)->CallObjectMethod(env, value, toString);
	return (*env)->GetStringUTFChars(env, *held, NULL);
}

static void done(JNIEnv *env, jstring held, const char *chars) {
	if (held != NULL) {
		(*env)->ReleaseStringUTFChars(env, held, chars);
	}
}

static void sayString(JNIEnv *env, const char *name, jstring value) {
	jstring held;
	const char *chars = text(env, value, &held);
	say(env, "gtuseras %s(%s)", name, chars);
	done(env, held, chars);
}

JNIEXPORT void NATIVE(GTInitUser)(JNIEnv *env, jclass cls, jstring openId, jstring appId,
		jstring appSecret, jint clientCode, jint channelId, jstring uuid, jint gameVersionCode,
		jint showLog, jstring region) {
	jstring held[5];
	const char *chars[5] = {
		text(env, openId, &held[0]), text(env, appId, &held[1]), text(env, appSecret, &held[2]),
		text(env, uuid, &held[3]), text(env, region, &held[4])
	};
	say(env, "gtuseras GTInitUser(%s, %s, %s, %d, %d, %s, %d, %d, %s)", chars[0], chars[1],
			chars[2], clientCode, channelId, chars[3], gameVersionCode, showLog, chars[4]);
	for (int i = 0; i < 5; i++) {
		done(env, held[i], chars[i]);
	}
}

JNIEXPORT void NATIVE(nativeSetContext)(JNIEnv *env, jclass cls, jobject context,
		jobject assetManager) {
	jstring held[2];
	const char *chars[2] = { text(env, context, &held[0]), text(env, assetManager, &held[1]) };
	say(env, "gtuseras nativeSetContext(%s, %s)", chars[0], chars[1]);
	done(env, held[0], chars[0]);
	done(env, held[1], chars[1]);
}

JNIEXPORT void NATIVE(GTOnResume)(JNIEnv *env, jclass cls) { say(env, "gtuseras GTOnResume()"); }

JNIEXPORT void NATIVE(GTOnPause)(JNIEnv *env, jclass cls) { say(env, "gtuseras GTOnPause()"); }

JNIEXPORT void NATIVE(onNetworkUsable)(JNIEnv *env, jclass cls) {
	say(env, "gtuseras onNetworkUsable()");
}

JNIEXPORT void NATIVE(GTSetMaxLv)(JNIEnv *env, jclass cls, jint level) {
	say(env, "gtuseras GTSetMaxLv(%d)", level);
}

JNIEXPORT void NATIVE(GTAddStartLevel)(JNIEnv *env, jclass cls, jint level) {
	say(env, "gtuseras GTAddStartLevel(%d)", level);
}

JNIEXPORT void NATIVE(GTAddWinLevel)(JNIEnv *env, jclass cls) {
	say(env, "gtuseras GTAddWinLevel()");
}

JNIEXPORT void NATIVE(GTAddFailLevel)(JNIEnv *env, jclass cls) {
	say(env, "gtuseras GTAddFailLevel()");
}

JNIEXPORT void NATIVE(GTAddReplayLevel)(JNIEnv *env, jclass cls) {
	say(env, "gtuseras GTAddReplayLevel()");
}

JNIEXPORT void NATIVE(GTShouldDisplayPlacement)(JNIEnv *env, jclass cls, jstring placement) {
	sayString(env, "GTShouldDisplayPlacement", placement);
}

JNIEXPORT void NATIVE(GTHasDisplayPlacement)(JNIEnv *env, jclass cls, jstring placement) {
	sayString(env, "GTHasDisplayPlacement", placement);
}

JNIEXPORT void NATIVE(GTClickPlacement)(JNIEnv *env, jclass cls, jstring placement) {
	sayString(env, "GTClickPlacement", placement);
}

JNIEXPORT void NATIVE(GTHttpResponse)(JNIEnv *env, jclass cls, jint id, jstring body) {
	jstring held;
	const char *chars = text(env, body, &held);
	say(env, "gtuseras GTHttpResponse(%d, %s)", id, chars);
	done(env, held, chars);
}

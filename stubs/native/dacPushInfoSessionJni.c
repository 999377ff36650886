/*
 * Stand-in for the push library's native part (libdacPushInfoSessionJni, not served), the native
 * methods of com.dorvalio.pushinfosession.ntv.pushInfoSessionJni.
 * It keeps the key/values of the current batch; pushAddInfo hands the batch on by appending one line
 * "<recordTime>\t<key>=<value>\t..." to the file named by the Java system property "dac.push.file",
 * then answers through dacCallBack(recordTime, 1) when the line was written, or 2 when it was not
 * (no file set, or the file can't be written). Tabs and line breaks in keys/values become spaces.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **pending;          /* "key=value" entries of the current batch */
static int pending_count;

static void clear_pending(void) {
    for (int i = 0; i < pending_count; i++) {
        free(pending[i]);
    }
    free(pending);
    pending = NULL;
    pending_count = 0;
}

static void flatten(char *s) {
    for (; *s; s++) {
        if (*s == '\t' || *s == '\n' || *s == '\r') {
            *s = ' ';
        }
    }
}

/* The value of System.getProperty(name) as a malloc'd string, or NULL. */
static char *system_property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

JNIEXPORT jstring JNICALL
Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jboolean JNICALL
Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_init(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    clear_pending();
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_unInit(JNIEnv *env, jobject self) {
    return Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_init(env, self);
}

JNIEXPORT jboolean JNICALL
Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_addInfo(JNIEnv *env, jobject self, jstring key, jstring value) {
    if (key == NULL || value == NULL) {
        return JNI_FALSE;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    char *entry = malloc(strlen(k) + strlen(v) + 2);
    sprintf(entry, "%s=%s", k, v);
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, value, v);
    flatten(entry);
    pthread_mutex_lock(&lock);
    pending = realloc(pending, sizeof(char *) * (pending_count + 1));
    pending[pending_count++] = entry;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_dorvalio_pushinfosession_ntv_pushInfoSessionJni_pushAddInfo(JNIEnv *env, jobject self, jlong recordTime) {
    pthread_mutex_lock(&lock);
    char **batch = pending;
    int count = pending_count;
    pending = NULL;
    pending_count = 0;
    pthread_mutex_unlock(&lock);

    int ret = 2;
    char *path = system_property(env, "dac.push.file");
    FILE *out = path == NULL ? NULL : fopen(path, "a");
    if (out != NULL) {
        fprintf(out, "%lld", (long long) recordTime);
        for (int i = 0; i < count; i++) {
            fprintf(out, "\t%s", batch[i]);
        }
        fputc('\n', out);
        if (fclose(out) == 0) {
            ret = 1;
        }
    }
    free(path);
    for (int i = 0; i < count; i++) {
        free(batch[i]);
    }
    free(batch);

    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID callback = (*env)->GetMethodID(env, cls, "dacCallBack", "(JI)V");
    (*env)->CallVoidMethod(env, self, callback, recordTime, (jint) ret);
    return JNI_TRUE;
}

/*
 * Stand-in for the web server's JNI library: gives the 15 native methods of
 * COM.pelrara.go.internal.Gwapi. Each one forwards to the static method of the same
 * name (without the HTTPD_ prefix) of standin.webserver.Host, which holds the current
 * request and answers with the result codes the Gwapi wrappers expect.
 *
 * A native method always runs on a thread the JVM has attached and receives its JNIEnv,
 * so log_error/log_trace calls from servlet threads (for example the admin listener's)
 * need no further attach here.
 *
 * Built by the Maven build into target/native/libjvwrap.so; standin.webserver.Host
 * loads it before the engine's first call.
 */
#include <jni.h>

static jclass host;
static jmethodID m_write, m_extract, m_set, m_log_error, m_log_trace, m_read, m_exec,
    m_file, m_restart, m_authenticate, m_supply_label, m_proxy, m_reverse_translate,
    m_translate, m_attributes;

#define SIG_S "(Ljava/lang/String;)I"
#define SIG_SBI "(Ljava/lang/String;[BI)I"

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    /* found through the class loader of the class that loads this library (Host) */
    cls = (*env)->FindClass(env, "standin/webserver/Host");
    if (cls == NULL)
        return JNI_ERR;
    host = (jclass) (*env)->NewGlobalRef(env, cls);
    if ((m_write = (*env)->GetStaticMethodID(env, host, "write", "([BI)I")) == NULL
        || (m_extract = (*env)->GetStaticMethodID(env, host, "extract", SIG_SBI)) == NULL
        || (m_set = (*env)->GetStaticMethodID(env, host, "set",
                                              "(Ljava/lang/String;Ljava/lang/String;)I")) == NULL
        || (m_log_error = (*env)->GetStaticMethodID(env, host, "log_error", SIG_S)) == NULL
        || (m_log_trace = (*env)->GetStaticMethodID(env, host, "log_trace", SIG_S)) == NULL
        || (m_read = (*env)->GetStaticMethodID(env, host, "read", "([BI)I")) == NULL
        || (m_exec = (*env)->GetStaticMethodID(env, host, "exec", SIG_S)) == NULL
        || (m_file = (*env)->GetStaticMethodID(env, host, "file", SIG_S)) == NULL
        || (m_restart = (*env)->GetStaticMethodID(env, host, "restart", "()I")) == NULL
        || (m_authenticate = (*env)->GetStaticMethodID(env, host, "authenticate", "()I")) == NULL
        || (m_supply_label = (*env)->GetStaticMethodID(env, host, "supply_label", SIG_S)) == NULL
        || (m_proxy = (*env)->GetStaticMethodID(env, host, "proxy", SIG_S)) == NULL
        || (m_reverse_translate = (*env)->GetStaticMethodID(env, host, "reverse_translate",
                                                            SIG_SBI)) == NULL
        || (m_translate = (*env)->GetStaticMethodID(env, host, "translate", SIG_SBI)) == NULL
        || (m_attributes = (*env)->GetStaticMethodID(env, host, "attributes", SIG_SBI)) == NULL)
        return JNI_ERR;
    return JNI_VERSION_1_6;
}

/* An exception thrown by Host stays pending and reaches the Java caller of the native. */

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1write(JNIEnv *env, jclass c, jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_write, b, n);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1extract(JNIEnv *env, jclass c, jstring s,
                                                  jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_extract, s, b, n);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1set(JNIEnv *env, jclass c, jstring name, jstring value)
{
    return (*env)->CallStaticIntMethod(env, host, m_set, name, value);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1log_1error(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_log_error, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1log_1trace(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_log_trace, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1read(JNIEnv *env, jclass c, jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_read, b, n);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1exec(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_exec, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1file(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_file, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1restart(JNIEnv *env, jclass c)
{
    return (*env)->CallStaticIntMethod(env, host, m_restart);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1authenticate(JNIEnv *env, jclass c)
{
    return (*env)->CallStaticIntMethod(env, host, m_authenticate);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1supply_1label(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_supply_label, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1proxy(JNIEnv *env, jclass c, jstring s)
{
    return (*env)->CallStaticIntMethod(env, host, m_proxy, s);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1reverse_1translate(JNIEnv *env, jclass c, jstring s,
                                                             jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_reverse_translate, s, b, n);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1translate(JNIEnv *env, jclass c, jstring s,
                                                    jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_translate, s, b, n);
}

JNIEXPORT jint JNICALL
Java_COM_pelrara_go_internal_Gwapi_HTTPD_1attributes(JNIEnv *env, jclass c, jstring s,
                                                     jbyteArray b, jint n)
{
    return (*env)->CallStaticIntMethod(env, host, m_attributes, s, b, n);
}

#include <jni.h>

/*
 * The site address the app opens, Base64-encoded (MyApp decodes it).
 * Set it here: this one is the Base64 form of http://localhost:8080/
 */
#define SITE_ADDRESS_BASE64 "aHR0cDovL2xvY2FsaG9zdDo4MDgwLw=="

JNIEXPORT jstring JNICALL
Java_app_hybrid_com_MyApp_MainAppKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, SITE_ADDRESS_BASE64);
}

/*
 * Stand-in for the native DNCP stack behind DncpProtocol's native methods (the real stack is not
 * available). It keeps one frame codec that the stand-in devices (stubs/devices) also speak:
 *
 *   0x7E | escape(src tgt group version type cmd_hi cmd_lo len_hi len_lo payload.. crc_hi crc_lo) | 0x7E
 *
 * type is 0 for a request, 1 for a reply and 2 for an event; crc is CRC-16/CCITT-FALSE over the
 * unescaped bytes between the delimiters; escaping is HDLC's (0x7E -> 7D 5E, 0x7D -> 7D 5D).
 * send() hands the encoded frame back through relayToBluetoothAdapter(byte[],int) and
 * relayToDncpStack() hands each decoded frame to onReceive(...), both on the calling thread.
 * Built by the Maven build with gcc into target/native/libdncp.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SYNC 0x7E
#define ESC 0x7D
#define TYPE_REQUEST 0
#define HEADER_LEN 9
#define MAX_PAYLOAD 1024

static jmethodID relay_id;
static jmethodID receive_id;
static int started;

static unsigned short crc16(const unsigned char *p, int n)
{
    unsigned short crc = 0xFFFF;
    for (int i = 0; i < n; i++) {
        crc ^= (unsigned short) (p[i] << 8);
        for (int b = 0; b < 8; b++)
            crc = (crc & 0x8000) ? (unsigned short) ((crc << 1) ^ 0x1021) : (unsigned short) (crc << 1);
    }
    return crc;
}

JNIEXPORT void JNICALL
Java_com_renmevex_segs_sterm_bluetooth_protocol_dncp_DncpProtocol_initNativeEnvironment(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    relay_id = (*env)->GetMethodID(env, cls, "relayToBluetoothAdapter", "([BI)V");
    receive_id = (*env)->GetMethodID(env, cls, "onReceive", "(BBBBII[BI)V");
}

JNIEXPORT jboolean JNICALL
Java_com_renmevex_segs_sterm_bluetooth_protocol_dncp_DncpProtocol_init(JNIEnv *env, jobject self)
{
    started = relay_id != NULL && receive_id != NULL;
    return started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_renmevex_segs_sterm_bluetooth_protocol_dncp_DncpProtocol_uninit(JNIEnv *env, jobject self)
{
    started = 0;
}

JNIEXPORT jboolean JNICALL
Java_com_renmevex_segs_sterm_bluetooth_protocol_dncp_DncpProtocol_send(JNIEnv *env, jobject self,
        jbyte src, jbyte tgt, jbyte group, jbyte version, jint command, jbyteArray payload, jint length)
{
    if (!started || length < 0 || length > MAX_PAYLOAD)
        return JNI_FALSE;
    if (payload == NULL || length > (*env)->GetArrayLength(env, payload))
        length = payload == NULL ? 0 : (*env)->GetArrayLength(env, payload);
    int body_len = HEADER_LEN + length + 2;
    unsigned char *body = malloc(body_len);
    unsigned char *frame = malloc(body_len * 2 + 2);
    body[0] = (unsigned char) src;
    body[1] = (unsigned char) tgt;
    body[2] = (unsigned char) group;
    body[3] = (unsigned char) version;
    body[4] = TYPE_REQUEST;
    body[5] = (unsigned char) (command >> 8);
    body[6] = (unsigned char) command;
    body[7] = (unsigned char) (length >> 8);
    body[8] = (unsigned char) length;
    if (length > 0)
        (*env)->GetByteArrayRegion(env, payload, 0, length, (jbyte *) body + HEADER_LEN);
    unsigned short crc = crc16(body, HEADER_LEN + length);
    body[HEADER_LEN + length] = (unsigned char) (crc >> 8);
    body[HEADER_LEN + length + 1] = (unsigned char) crc;

    int n = 0;
    frame[n++] = SYNC;
    for (int i = 0; i < body_len; i++) {
        if (body[i] == SYNC || body[i] == ESC) {
            frame[n++] = ESC;
            frame[n++] = body[i] ^ 0x20;
        } else {
            frame[n++] = body[i];
        }
    }
    frame[n++] = SYNC;

    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) frame);
    free(body);
    free(frame);
    (*env)->CallVoidMethod(env, self, relay_id, out, 0);
    (*env)->DeleteLocalRef(env, out);
    return JNI_TRUE;
}

/* Decodes one frame body (between two delimiters) and reports it; a bad frame is dropped. */
static void deliver(JNIEnv *env, jobject self, const unsigned char *raw, int raw_len)
{
    unsigned char *body = malloc(raw_len > 0 ? raw_len : 1);
    int n = 0;
    for (int i = 0; i < raw_len; i++) {
        if (raw[i] == ESC) {
            if (++i >= raw_len) {
                free(body);
                return;
            }
            body[n++] = raw[i] ^ 0x20;
        } else {
            body[n++] = raw[i];
        }
    }
    int length = n >= HEADER_LEN ? (body[7] << 8) | body[8] : -1;
    if (length < 0 || n != HEADER_LEN + length + 2
            || crc16(body, HEADER_LEN + length) != ((body[n - 2] << 8) | body[n - 1])) {
        free(body);
        return;
    }
    jbyteArray data = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, data, 0, length, (jbyte *) body + HEADER_LEN);
    (*env)->CallVoidMethod(env, self, receive_id, (jbyte) body[0], (jbyte) body[1], (jbyte) body[2],
                           (jbyte) body[3], (jint) body[4], (jint) ((body[5] << 8) | body[6]), data, (jint) length);
    (*env)->DeleteLocalRef(env, data);
    free(body);
}

JNIEXPORT void JNICALL
Java_com_renmevex_segs_sterm_bluetooth_protocol_dncp_DncpProtocol_relayToDncpStack(JNIEnv *env, jobject self,
        jbyteArray buffer, jint length)
{
    if (!started || buffer == NULL)
        return;
    if (length > (*env)->GetArrayLength(env, buffer))
        length = (*env)->GetArrayLength(env, buffer);
    unsigned char *buf = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, length, (jbyte *) buf);
    int start = -1;
    for (int i = 0; i < length; i++) {
        if (buf[i] != SYNC)
            continue;
        if (start >= 0 && i - start > 1) {
            deliver(env, self, buf + start + 1, i - start - 1);
            start = -1;
        } else {
            start = i;
        }
    }
    free(buf);
}

/*
 * Stand-in for the native library "fizzvoicecall" (JNI), written for this project: the voice
 * engine can't be had. It keeps the handles of SenderConfig, ReceiverConfig, VoiceSender and
 * VoiceReceiver with what the code sets on them; a receiver opens a real UDP socket on
 * 127.0.0.1 as the call's data link, which the sender shares. No audio is captured, encoded,
 * sent, received or played: preProcess/postProcess only start and stop the (silent) stream.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

enum { K_SCFG = 1, K_RCFG, K_SENDER, K_RECEIVER };

typedef struct obj { jlong id; int kind; struct obj *next; } obj;

typedef struct config {
    obj h;
    int bitrate, bandwidth;
} config;

typedef struct stream {            /* a VoiceSender or a VoiceReceiver */
    obj h;
    jlong config, base, sid, peer, aec;
    char host[64];
    int port, fd, own_fd, running, silence;
} stream;

static pthread_mutex_t G = PTHREAD_MUTEX_INITIALIZER;
static obj *objs = NULL;
static jlong next_id = 1;

static jlong add(void *o, int kind)
{
    obj *h = (obj *)o;
    jlong id;
    pthread_mutex_lock(&G);
    h->id = id = next_id++;
    h->kind = kind;
    h->next = objs;
    objs = h;
    pthread_mutex_unlock(&G);
    return id;
}

/* Called with G held. */
static void *find(jlong id, int kind)
{
    obj *o;
    for (o = objs; o; o = o->next)
        if (o->id == id && o->kind == kind)
            return o;
    return NULL;
}

static void destroy(jlong id, int kind)
{
    obj **pp, *o;
    pthread_mutex_lock(&G);
    for (pp = &objs; *pp; pp = &(*pp)->next)
        if ((*pp)->id == id && (*pp)->kind == kind) {
            o = *pp;
            *pp = o->next;
            if ((kind == K_SENDER || kind == K_RECEIVER) && ((stream *)o)->own_fd)
                close(((stream *)o)->fd);
            free(o);
            break;
        }
    pthread_mutex_unlock(&G);
}

/* ------------------------------------------------------------------ configs */

JNIEXPORT jlong JNICALL Java_com_bradera_fizzvoicecall_SenderConfig_createConfig(JNIEnv *env, jclass c)
{
    return add(calloc(1, sizeof(config)), K_SCFG);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_SenderConfig_destroyConfig(JNIEnv *env, jclass c, jlong d)
{
    destroy(d, K_SCFG);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_SenderConfig_setBitRateBps(JNIEnv *env, jclass c, jlong d, jint rate)
{
    config *cfg;
    pthread_mutex_lock(&G);
    if ((cfg = find(d, K_SCFG)) != NULL)
        cfg->bitrate = rate;
    pthread_mutex_unlock(&G);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_SenderConfig_setBandWidth(JNIEnv *env, jclass c, jlong d, jint bw)
{
    config *cfg;
    pthread_mutex_lock(&G);
    if ((cfg = find(d, K_SCFG)) != NULL)
        cfg->bandwidth = bw;
    pthread_mutex_unlock(&G);
}

JNIEXPORT jlong JNICALL Java_com_bradera_fizzvoicecall_ReceiverConfig_createConfig(JNIEnv *env, jclass c)
{
    return add(calloc(1, sizeof(config)), K_RCFG);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_ReceiverConfig_destroyConfig(JNIEnv *env, jclass c, jlong d)
{
    destroy(d, K_RCFG);
}

/* ------------------------------------------------------------------ streams */

static jboolean set_server(JNIEnv *env, jlong d, int kind, jstring host, jint port)
{
    const char *h = host ? (*env)->GetStringUTFChars(env, host, NULL) : NULL;
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, kind)) != NULL) {
        snprintf(s->host, sizeof s->host, "%s", h ? h : "");
        s->port = port;
    }
    pthread_mutex_unlock(&G);
    if (h)
        (*env)->ReleaseStringUTFChars(env, host, h);
    return s != NULL && h != NULL && port > 0;
}

static jboolean set_sessions(jlong d, int kind, jlong sid, jlong peer)
{
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, kind)) != NULL) {
        s->sid = sid;
        s->peer = peer;
    }
    pthread_mutex_unlock(&G);
    return s != NULL && sid != 0 && peer != 0;
}

static void set_base(jlong d, int kind, jlong base)
{
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, kind)) != NULL)
        s->base = base;
    pthread_mutex_unlock(&G);
}

/* Starts (1) or stops (0) the stream; starting needs both sessions and a data link. */
static jboolean run(jlong d, int kind, int on)
{
    stream *s;
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&G);
    if ((s = find(d, kind)) != NULL && (!on || (s->sid != 0 && s->peer != 0 && s->fd >= 0))) {
        s->running = on;
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&G);
    return ok;
}

JNIEXPORT jlong JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_create(JNIEnv *env, jclass c, jlong cfg)
{
    stream *s = calloc(1, sizeof *s);
    s->config = cfg;
    s->fd = -1;
    return add(s, K_SENDER);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_destroy(JNIEnv *env, jclass c, jlong d)
{
    destroy(d, K_SENDER);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_setBase(JNIEnv *env, jclass c, jlong d, jlong base)
{
    set_base(d, K_SENDER, base);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_setServer(JNIEnv *env, jclass c, jlong d, jstring host, jint port)
{
    return set_server(env, d, K_SENDER, host, port);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_setSessions(JNIEnv *env, jclass c, jlong d, jlong sid, jlong peer)
{
    return set_sessions(d, K_SENDER, sid, peer);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_setSocketDescriptor(JNIEnv *env, jclass c, jlong d, jint fd)
{
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, K_SENDER)) != NULL)
        s->fd = fd;
    pthread_mutex_unlock(&G);
    return s != NULL && fd >= 0;
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_preProcess(JNIEnv *env, jclass c, jlong d)
{
    return run(d, K_SENDER, 1);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_postProcess(JNIEnv *env, jclass c, jlong d)
{
    return run(d, K_SENDER, 0);
}

/* The sender's echo canceller is the sender itself here. */
JNIEXPORT jlong JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_getAEC(JNIEnv *env, jclass c, jlong d)
{
    jlong aec;
    pthread_mutex_lock(&G);
    aec = find(d, K_SENDER) ? d : 0;
    pthread_mutex_unlock(&G);
    return aec;
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceSender_setSilenceMode(JNIEnv *env, jclass c, jlong d, jboolean on)
{
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, K_SENDER)) != NULL)
        s->silence = on;
    pthread_mutex_unlock(&G);
}

/* The receiver opens the data link: a UDP socket on 127.0.0.1. */
JNIEXPORT jlong JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_create(JNIEnv *env, jclass c, jlong cfg)
{
    struct sockaddr_in sa;
    stream *s = calloc(1, sizeof *s);
    s->config = cfg;
    s->fd = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, 0);
    if (s->fd >= 0) {
        memset(&sa, 0, sizeof sa);
        sa.sin_family = AF_INET;
        sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
        if (bind(s->fd, (struct sockaddr *)&sa, sizeof sa) != 0) {
            close(s->fd);
            s->fd = -1;
        }
    }
    s->own_fd = s->fd >= 0;
    return add(s, K_RECEIVER);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_destroy(JNIEnv *env, jclass c, jlong d)
{
    destroy(d, K_RECEIVER);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_setServer(JNIEnv *env, jclass c, jlong d, jstring host, jint port)
{
    return set_server(env, d, K_RECEIVER, host, port);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_setSessions(JNIEnv *env, jclass c, jlong d, jlong sid, jlong peer)
{
    return set_sessions(d, K_RECEIVER, sid, peer);
}

JNIEXPORT jint JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_getSocketDescriptor(JNIEnv *env, jclass c, jlong d)
{
    stream *s;
    int fd;
    pthread_mutex_lock(&G);
    s = find(d, K_RECEIVER);
    fd = s ? s->fd : -1;
    pthread_mutex_unlock(&G);
    return fd;
}

/* A loopback socket stays connected: reconnecting keeps it. */
JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_reConnect(JNIEnv *env, jclass c, jlong d)
{
    stream *s;
    jboolean ok;
    pthread_mutex_lock(&G);
    s = find(d, K_RECEIVER);
    ok = s != NULL && s->fd >= 0;
    pthread_mutex_unlock(&G);
    return ok;
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_setBase(JNIEnv *env, jclass c, jlong d, jlong base)
{
    set_base(d, K_RECEIVER, base);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_preProcess(JNIEnv *env, jclass c, jlong d)
{
    return run(d, K_RECEIVER, 1);
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_postProcess(JNIEnv *env, jclass c, jlong d)
{
    return run(d, K_RECEIVER, 0);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzvoicecall_VoiceReceiver_setAEC(JNIEnv *env, jclass c, jlong d, jlong aec)
{
    stream *s;
    pthread_mutex_lock(&G);
    if ((s = find(d, K_RECEIVER)) != NULL)
        s->aec = aec;
    pthread_mutex_unlock(&G);
}

/*
 * Stand-in for the native library "fizzfinder" (JNI), written for this project: the voice finder
 * library and its server can't be had. It holds:
 *  - FizzUtils: unsigned 64-bit numbers to and from decimal text, the all-digits check;
 *  - FizzLooper: a small event loop; dispatch delivers an operation's events on the calling thread
 *    and returns once nothing is pending or the loop is broken; startThreadLooper runs one on its
 *    own thread (attached to the JVM, so it may call back too);
 *  - FizzFinderManager: handles, call-sign registration with session ids and ffinder:// URIs, and
 *    the call signalling between two ends (dial, accept dial, accept call, disconnect, wait
 *    signal), reported through FizzFinderManager's static callbacks.
 * Signalling is text in UDP datagrams to the finder address the app is given (host:port of the
 * voice call server). The first library in a process that can bind that address serves as the
 * finder there (a thread keeping the sessions and linking caller and callee); every other end,
 * in the same process or another one, talks to it. No audio, no P2P discovery (FizzToFizz has no
 * caller), no findCallSign (no caller).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define OP_DIAL 0x0104
#define OP_ACCEPTDIAL 0x0105
#define OP_ACCEPTCALL 0x0106
#define OP_WAITSIGNAL 0x0107
#define OP_REQDISCONN 0x0108
#define RESPONSE_ACCEPT 0x0200
#define RESPONSE_WAIT 0x0202
#define RESPONSE_DISCONNECTED 0x0203
#define SIG_CALLWAIT 0x0300
#define SIG_CALL 0x0301
#define SIG_DISCONN 0x0302
#define FIZZFINDER_ERROR (-1)
#define FIZZFINDER_TIMEOUT (-2)
#define RESPONSE_NOTFOUND (-259)
#define RESPONSE_BUSY (-261)

#define RENEWAL_SECONDS 600
#define CS_LEN 64
#define MSG_LEN 256
#define MAX_POLL 16

/* ------------------------------------------------------------------ FizzUtils */

JNIEXPORT jstring JNICALL Java_com_bradera_fizzcore_FizzUtils_longToStringUint64(JNIEnv *env, jclass c, jlong value)
{
    char buf[32];
    snprintf(buf, sizeof buf, "%llu", (unsigned long long)(uint64_t)value);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jlong JNICALL Java_com_bradera_fizzcore_FizzUtils_stringUint64ToLong(JNIEnv *env, jclass c, jstring str)
{
    uint64_t v = 0;
    const char *s, *p;
    if (str == NULL)
        return 0;
    s = (*env)->GetStringUTFChars(env, str, NULL);
    if (s == NULL)
        return 0;
    for (p = s; *p >= '0' && *p <= '9'; p++)
        v = v * 10 + (uint64_t)(*p - '0');
    (*env)->ReleaseStringUTFChars(env, str, s);
    return (jlong)v;
}

JNIEXPORT jboolean JNICALL Java_com_bradera_fizzcore_FizzUtils_isNumeric(JNIEnv *env, jclass c, jstring str)
{
    const char *s, *p;
    jboolean ok;
    if (str == NULL)
        return JNI_FALSE;
    s = (*env)->GetStringUTFChars(env, str, NULL);
    if (s == NULL)
        return JNI_FALSE;
    ok = *s != '\0';
    for (p = s; *p; p++)
        if (*p < '0' || *p > '9')
            ok = JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, str, s);
    return ok;
}

/* ------------------------------------------------------------------ handles */

enum { K_LOOPER = 1, K_FINDER, K_ASYNC };
enum { EV_CB, EV_SIG, EV_ERR };

typedef struct obj { jlong id; int kind; struct obj *next; } obj;

typedef struct event {
    int kind, op, value;
    jlong async, sid, sender;
    struct event *next;
} event;

typedef struct looper {
    obj h;
    int brk, thread_on, thread_stop;
    pthread_t thread;
    event *head, *tail;
} looper;

typedef struct finder {            /* the sync descriptor: one socket to the finder */
    obj h;
    int fd, port, timeout, renewal;
    char host[CS_LEN];
    jlong sid;
} finder;

typedef struct async {             /* the async descriptor, sharing the finder's socket */
    obj h;
    int fd, timeout, waitsig;
    jlong looper, sid;
    int op, active, connected, peer_gone;
    long long deadline;            /* ms on the monotonic clock; 0 = none */
    char peer_cs[CS_LEN];          /* call sign of the last response */
} async;

static pthread_mutex_t G = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t C = PTHREAD_COND_INITIALIZER;
static obj *objs = NULL;
static jlong next_id = 1;
static JavaVM *jvm = NULL;
static jclass mgr = NULL;
static jmethodID m_cb, m_sig, m_err;

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static obj *add(void *o, int kind)
{
    obj *h = (obj *)o;
    h->id = next_id++;
    h->kind = kind;
    h->next = objs;
    objs = h;
    return h;
}

static void *find(jlong id, int kind)
{
    obj *o;
    for (o = objs; o; o = o->next)
        if (o->id == id && o->kind == kind)
            return o;
    return NULL;
}

static void drop(obj *h)
{
    obj **pp;
    for (pp = &objs; *pp; pp = &(*pp)->next)
        if (*pp == h) {
            *pp = h->next;
            return;
        }
}

static void push(jlong looper_id, int kind, jlong async_id, jlong sid, jlong sender, int op, int value)
{
    looper *L = find(looper_id, K_LOOPER);
    event *e;
    if (L == NULL)
        return;
    e = calloc(1, sizeof *e);
    e->kind = kind; e->async = async_id; e->sid = sid; e->sender = sender; e->op = op; e->value = value;
    if (L->tail) L->tail->next = e; else L->head = e;
    L->tail = e;
    pthread_cond_broadcast(&C);
}

static void cs_copy(char *dst, JNIEnv *env, jstring s)
{
    const char *c;
    dst[0] = '\0';
    if (s == NULL)
        return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL)
        return;
    snprintf(dst, CS_LEN, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static int resolve(const char *host, int port, struct sockaddr_in *sa)
{
    struct addrinfo hints, *res;
    memset(sa, 0, sizeof *sa);
    sa->sin_family = AF_INET;
    sa->sin_port = htons((uint16_t)port);
    if (inet_pton(AF_INET, host, &sa->sin_addr) == 1)
        return 0;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0)
        return -1;
    sa->sin_addr = ((struct sockaddr_in *)res->ai_addr)->sin_addr;
    freeaddrinfo(res);
    return 0;
}

/* ------------------------------------------------------------------ the finder (hub) */

typedef struct sess {
    jlong sid, peer;
    int dialing;
    char cs[CS_LEN];
    struct sockaddr_in addr;
    struct sess *next;
} sess;

static jlong new_sid(void)
{
    static uint64_t seed = 0;
    uint64_t z;
    if (seed == 0)
        seed = ((uint64_t)time(NULL) << 20) ^ ((uint64_t)getpid() << 40) ^ (uint64_t)now_ms();
    do {
        z = (seed += 0x9E3779B97F4A7C15ULL);
        z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
        z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
        z ^= z >> 31;
    } while (z == 0);
    return (jlong)z;
}

static sess *sess_find(sess *list, jlong sid)
{
    for (; list; list = list->next)
        if (list->sid == sid)
            return list;
    return NULL;
}

static void hub_send(int fd, struct sockaddr_in *to, const char *msg)
{
    sendto(fd, msg, strlen(msg), 0, (struct sockaddr *)to, sizeof *to);
}

static void *hub_main(void *arg)
{
    int fd = (int)(intptr_t)arg;
    sess *list = NULL, *me, *peer, **pp;
    char buf[MSG_LEN], out[MSG_LEN], cs[CS_LEN];
    unsigned long long a, b;
    struct sockaddr_in from;
    socklen_t len;
    ssize_t n;

    for (;;) {
        len = sizeof from;
        n = recvfrom(fd, buf, sizeof buf - 1, 0, (struct sockaddr *)&from, &len);
        if (n <= 0) {
            if (n < 0 && errno == EINTR)
                continue;
            break;
        }
        buf[n] = '\0';
        if (sscanf(buf, "REG %63s", cs) == 1) {
            me = calloc(1, sizeof *me);
            me->sid = new_sid();
            snprintf(me->cs, CS_LEN, "%s", cs);
            me->addr = from;
            me->next = list;
            list = me;
            snprintf(out, sizeof out, "REGOK %llu %d", (unsigned long long)me->sid, RENEWAL_SECONDS);
            hub_send(fd, &from, out);
        } else if (sscanf(buf, "UNREG %llu", &a) == 1) {
            for (pp = &list; *pp; pp = &(*pp)->next)
                if ((*pp)->sid == (jlong)a) {
                    me = *pp;
                    *pp = me->next;
                    peer = sess_find(list, me->peer);
                    if (peer && peer->peer == me->sid) {
                        peer->peer = 0;
                        snprintf(out, sizeof out, "SIG %d %llu", SIG_DISCONN, a);
                        hub_send(fd, &peer->addr, out);
                    }
                    free(me);
                    break;
                }
        } else if (sscanf(buf, "DIAL %llu", &a) == 1) {
            me = sess_find(list, (jlong)a);
            if (me) {
                me->dialing = 1;
                snprintf(out, sizeof out, "EV %d %d", OP_DIAL, RESPONSE_WAIT);
            } else
                snprintf(out, sizeof out, "ERR %d %d", OP_DIAL, RESPONSE_NOTFOUND);
            hub_send(fd, &from, out);
        } else if (sscanf(buf, "ACCEPTDIAL %llu %llu", &a, &b) == 2) {
            me = sess_find(list, (jlong)a);
            peer = sess_find(list, (jlong)b);
            if (me == NULL || peer == NULL || (!peer->dialing && peer->peer == 0))
                snprintf(out, sizeof out, "ERR %d %d", OP_ACCEPTDIAL, RESPONSE_NOTFOUND);
            else if (!peer->dialing)
                snprintf(out, sizeof out, "ERR %d %d", OP_ACCEPTDIAL, RESPONSE_BUSY);
            else {
                peer->dialing = 0;
                peer->peer = me->sid;
                me->peer = peer->sid;
                snprintf(out, sizeof out, "SIG %d %llu %s", SIG_CALLWAIT, a, me->cs);
                hub_send(fd, &peer->addr, out);
                snprintf(out, sizeof out, "EV %d %d %s", OP_ACCEPTDIAL, RESPONSE_ACCEPT, peer->cs);
            }
            hub_send(fd, &from, out);
        } else if (sscanf(buf, "ACCEPTCALL %llu %llu", &a, &b) == 2) {
            me = sess_find(list, (jlong)a);
            peer = sess_find(list, (jlong)b);
            if (me && peer && me->peer == peer->sid && peer->peer == me->sid) {
                snprintf(out, sizeof out, "SIG %d %llu", SIG_CALL, a);
                hub_send(fd, &peer->addr, out);
                snprintf(out, sizeof out, "EV %d %d", OP_ACCEPTCALL, RESPONSE_ACCEPT);
            } else
                snprintf(out, sizeof out, "SIG %d %llu", SIG_DISCONN, b);
            hub_send(fd, &from, out);
        } else if (sscanf(buf, "DISC %llu %llu", &a, &b) == 2) {
            me = sess_find(list, (jlong)a);
            peer = sess_find(list, (jlong)b);
            if (me && peer && peer->peer == me->sid) {
                peer->peer = 0;
                snprintf(out, sizeof out, "SIG %d %llu", SIG_DISCONN, a);
                hub_send(fd, &peer->addr, out);
            }
            if (me) {
                me->peer = 0;
                me->dialing = 0;
            }
        }
    }
    close(fd);
    return NULL;
}

/* Serves as the finder at sa when nobody holds that address yet. */
static void ensure_hub(struct sockaddr_in *sa)
{
    pthread_t t;
    int fd = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, 0);
    if (fd < 0)
        return;
    if (bind(fd, (struct sockaddr *)sa, sizeof *sa) != 0 ||
        pthread_create(&t, NULL, hub_main, (void *)(intptr_t)fd) != 0) {
        close(fd);
        return;
    }
    pthread_detach(t);
}

/* ------------------------------------------------------------------ looper */

/* A message from the finder for an async descriptor with an operation under way. */
static void handle_msg(async *a, const char *msg)
{
    int op, value, n;
    unsigned long long sender;
    char cs[CS_LEN];
    jlong id = a->h.id;
    long long now = now_ms();

    cs[0] = '\0';
    if ((n = sscanf(msg, "EV %d %d %63s", &op, &value, cs)) >= 2) {
        if (op != a->op)
            return;
        if (n == 3)
            snprintf(a->peer_cs, CS_LEN, "%s", cs);
        push(a->looper, EV_CB, id, a->sid, 0, op, value);
        if (op == OP_DIAL)
            a->deadline = now + a->waitsig;        /* waits for the callee */
        else if (op == OP_ACCEPTCALL) {
            a->connected = 1;                      /* stays until a disconnect */
            a->deadline = 0;
        } else
            a->active = 0;
    } else if (sscanf(msg, "ERR %d %d", &op, &value) == 2) {
        if (op != a->op)
            return;
        push(a->looper, EV_ERR, id, a->sid, 0, op, value);
        a->active = 0;
    } else if ((n = sscanf(msg, "SIG %d %llu %63s", &value, &sender, cs)) >= 2) {
        if (n == 3)
            snprintf(a->peer_cs, CS_LEN, "%s", cs);
        if (value == SIG_DISCONN) {
            a->peer_gone = 1;
            a->active = 0;
            if (a->op == OP_DIAL && !a->connected)
                push(a->looper, EV_CB, id, a->sid, 0, OP_DIAL, SIG_DISCONN);
            else if (a->op == OP_ACCEPTDIAL)
                push(a->looper, EV_CB, id, a->sid, 0, OP_ACCEPTDIAL, SIG_DISCONN);
            else
                push(a->looper, EV_CB, id, a->sid, 0, OP_WAITSIGNAL, SIG_DISCONN);
        } else if (a->op == OP_DIAL) {
            push(a->looper, EV_SIG, id, a->sid, (jlong)sender, OP_DIAL, value);
            if (value == SIG_CALL) {
                a->connected = 1;
                a->deadline = 0;
            } else
                a->deadline = now + a->waitsig;
        }
    }
}

/* Calls FizzFinderManager back; 0 if Java threw. */
static int deliver(JNIEnv *env, event *e)
{
    if (mgr == NULL)
        return 1;
    if (e->kind == EV_CB)
        (*env)->CallStaticVoidMethod(env, mgr, m_cb, e->async, e->sid, (jint)e->op, (jint)e->value);
    else if (e->kind == EV_SIG)
        (*env)->CallStaticVoidMethod(env, mgr, m_sig, e->async, e->sid, e->sender, (jint)e->op, (jint)e->value);
    else
        (*env)->CallStaticVoidMethod(env, mgr, m_err, e->async, e->sid, (jint)e->op, (jint)e->value);
    return !(*env)->ExceptionCheck(env);
}

/*
 * Dispatch: delivers the looper's events and reads the finder's messages for its operations.
 * Returns 0 when nothing is pending, 1 when broken, -1 on a bad handle or a Java exception.
 * In thread mode it runs until stopThreadLooper.
 */
static int run_loop(JNIEnv *env, jlong lid, int thread_mode)
{
    struct pollfd pf[MAX_POLL];
    jlong ids[MAX_POLL];
    char buf[MSG_LEN];
    int result = 0, n, i;
    long long now, wait;
    ssize_t r;
    looper *L;
    async *a;
    event *e;
    obj *o;

    pthread_mutex_lock(&G);
    for (;;) {
        if ((L = find(lid, K_LOOPER)) == NULL) {
            result = -1;
            break;
        }
        if (thread_mode && L->thread_stop)
            break;
        if ((e = L->head) != NULL) {
            L->head = e->next;
            if (L->head == NULL)
                L->tail = NULL;
            if (find(e->async, K_ASYNC) == NULL) {
                free(e);
                continue;
            }
            pthread_mutex_unlock(&G);
            i = deliver(env, e);
            free(e);
            pthread_mutex_lock(&G);
            if (!i) {
                result = -1;
                break;
            }
            continue;
        }
        if (!thread_mode && L->brk) {
            L->brk = 0;
            result = 1;
            break;
        }
        now = now_ms();
        wait = 50;
        n = 0;
        for (o = objs; o; o = o->next) {
            if (o->kind != K_ASYNC)
                continue;
            a = (async *)o;
            if (a->looper != lid || !a->active)
                continue;
            if (a->deadline && a->deadline <= now) {
                a->active = 0;
                push(lid, EV_ERR, a->h.id, a->sid, 0, a->op, FIZZFINDER_TIMEOUT);
                continue;
            }
            if (n < MAX_POLL) {
                pf[n].fd = a->fd;
                pf[n].events = POLLIN;
                pf[n].revents = 0;
                ids[n++] = a->h.id;
            }
            if (a->deadline && a->deadline - now < wait)
                wait = a->deadline - now;
        }
        if (L->head)
            continue;
        if (n == 0) {
            if (!thread_mode)
                break;
            struct timespec ts;
            clock_gettime(CLOCK_REALTIME, &ts);
            ts.tv_nsec += 50 * 1000000L;
            if (ts.tv_nsec >= 1000000000L) {
                ts.tv_sec++;
                ts.tv_nsec -= 1000000000L;
            }
            pthread_cond_timedwait(&C, &G, &ts);
            continue;
        }
        pthread_mutex_unlock(&G);
        poll(pf, (nfds_t)n, (int)wait);
        pthread_mutex_lock(&G);
        for (i = 0; i < n; i++) {
            if (!(pf[i].revents & POLLIN))
                continue;
            while ((a = find(ids[i], K_ASYNC)) != NULL && a->active &&
                   (r = recv(a->fd, buf, sizeof buf - 1, MSG_DONTWAIT)) > 0) {
                buf[r] = '\0';
                handle_msg(a, buf);
            }
        }
    }
    pthread_mutex_unlock(&G);
    return result;
}

typedef struct { jlong lid; } thread_arg;

static void *looper_thread(void *p)
{
    jlong lid = ((thread_arg *)p)->lid;
    JNIEnv *env = NULL;
    free(p);
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK)
        return NULL;
    run_loop(env, lid, 1);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_bradera_fizzcore_FizzLooper_createLooper(JNIEnv *env, jclass c)
{
    looper *L = calloc(1, sizeof *L);
    jlong id;
    pthread_mutex_lock(&G);
    id = add(L, K_LOOPER)->id;
    pthread_mutex_unlock(&G);
    return id;
}

JNIEXPORT jint JNICALL Java_com_bradera_fizzcore_FizzLooper_dispatchLooper(JNIEnv *env, jclass c, jlong lid)
{
    return run_loop(env, lid, 0);
}

JNIEXPORT jint JNICALL Java_com_bradera_fizzcore_FizzLooper_breakLooper(JNIEnv *env, jclass c, jlong lid)
{
    looper *L;
    pthread_mutex_lock(&G);
    if ((L = find(lid, K_LOOPER)) != NULL)
        L->brk = 1;
    pthread_cond_broadcast(&C);
    pthread_mutex_unlock(&G);
    return L ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_bradera_fizzcore_FizzLooper_startThreadLooper(JNIEnv *env, jclass c, jlong lid)
{
    looper *L;
    thread_arg *arg;
    int rc = -1;
    if (jvm == NULL)
        (*env)->GetJavaVM(env, &jvm);
    pthread_mutex_lock(&G);
    L = find(lid, K_LOOPER);
    if (L && L->thread_on)
        rc = 0;
    else if (L) {
        arg = malloc(sizeof *arg);
        arg->lid = lid;
        L->thread_stop = 0;
        if (pthread_create(&L->thread, NULL, looper_thread, arg) == 0) {
            L->thread_on = 1;
            rc = 0;
        } else
            free(arg);
    }
    pthread_mutex_unlock(&G);
    return rc;
}

/* Stops and joins the looper's thread; 0 if one was running. */
static int stop_thread(jlong lid)
{
    looper *L;
    pthread_t t;
    pthread_mutex_lock(&G);
    L = find(lid, K_LOOPER);
    if (L == NULL || !L->thread_on || pthread_equal(L->thread, pthread_self())) {
        pthread_mutex_unlock(&G);
        return -1;
    }
    L->thread_stop = 1;
    L->thread_on = 0;
    t = L->thread;
    pthread_cond_broadcast(&C);
    pthread_mutex_unlock(&G);
    pthread_join(t, NULL);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_bradera_fizzcore_FizzLooper_stopThreadLooper(JNIEnv *env, jclass c, jlong lid)
{
    return stop_thread(lid);
}

JNIEXPORT void JNICALL Java_com_bradera_fizzcore_FizzLooper_destroyLooper(JNIEnv *env, jclass c, jlong lid)
{
    looper *L;
    event *e;
    stop_thread(lid);
    pthread_mutex_lock(&G);
    if ((L = find(lid, K_LOOPER)) != NULL) {
        drop(&L->h);
        while ((e = L->head) != NULL) {
            L->head = e->next;
            free(e);
        }
        free(L);
    }
    pthread_cond_broadcast(&C);
    pthread_mutex_unlock(&G);
}

/* ------------------------------------------------------------------ FizzFinderManager: sync */

#define MGR(name) Java_com_bradera_fizzfinder_FizzFinderManager_##name

JNIEXPORT jlong JNICALL MGR(createFizzFinder)(JNIEnv *env, jclass c, jstring host, jint port, jint timeout)
{
    struct sockaddr_in sa;
    finder *f;
    jlong id;
    int fd;
    char h[CS_LEN];

    cs_copy(h, env, host);
    if (h[0] == '\0' || port <= 0 || port > 65535 || resolve(h, port, &sa) != 0)
        return 0;
    ensure_hub(&sa);
    fd = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, 0);
    if (fd < 0)
        return 0;
    if (connect(fd, (struct sockaddr *)&sa, sizeof sa) != 0) {
        close(fd);
        return 0;
    }
    f = calloc(1, sizeof *f);
    f->fd = fd;
    f->port = port;
    f->timeout = timeout > 0 ? timeout : 5000;
    snprintf(f->host, CS_LEN, "%s", h);
    pthread_mutex_lock(&G);
    id = add(f, K_FINDER)->id;
    pthread_mutex_unlock(&G);
    return id;
}

JNIEXPORT void JNICALL MGR(destroyFizzFinder)(JNIEnv *env, jclass c, jlong ff)
{
    finder *f;
    char msg[MSG_LEN];
    pthread_mutex_lock(&G);
    if ((f = find(ff, K_FINDER)) != NULL) {
        drop(&f->h);
        if (f->sid != 0) {
            snprintf(msg, sizeof msg, "UNREG %llu", (unsigned long long)f->sid);
            send(f->fd, msg, strlen(msg), 0);
        }
        close(f->fd);
        free(f);
    }
    pthread_mutex_unlock(&G);
}

JNIEXPORT jint JNICALL MGR(getFizzFinderFD)(JNIEnv *env, jclass c, jlong ff)
{
    finder *f;
    int fd;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    fd = f ? f->fd : -1;
    pthread_mutex_unlock(&G);
    return fd;
}

JNIEXPORT jstring JNICALL MGR(getUriStringBasePath)(JNIEnv *env, jclass c, jlong ff)
{
    char buf[MSG_LEN];
    finder *f;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    if (f)
        snprintf(buf, sizeof buf, "ffinder://%s:%d", f->host, f->port);
    pthread_mutex_unlock(&G);
    return f ? (*env)->NewStringUTF(env, buf) : NULL;
}

JNIEXPORT jstring JNICALL MGR(getSessionUriString)(JNIEnv *env, jclass c, jlong ff)
{
    char buf[MSG_LEN];
    finder *f;
    int ok;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    ok = f && f->sid != 0;
    if (ok)
        snprintf(buf, sizeof buf, "ffinder://%s:%d/%llu", f->host, f->port, (unsigned long long)f->sid);
    pthread_mutex_unlock(&G);
    return ok ? (*env)->NewStringUTF(env, buf) : NULL;
}

JNIEXPORT jint JNICALL MGR(getRenewalTime)(JNIEnv *env, jclass c, jlong ff)
{
    finder *f;
    int r;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    r = f ? f->renewal : 0;
    pthread_mutex_unlock(&G);
    return r;
}

JNIEXPORT jlong JNICALL MGR(getSessionId)(JNIEnv *env, jclass c, jlong ff)
{
    finder *f;
    jlong sid;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    sid = f ? f->sid : 0;
    pthread_mutex_unlock(&G);
    return sid;
}

JNIEXPORT jint JNICALL MGR(bindDataLink)(JNIEnv *env, jclass c, jlong ff, jlong sid, jint fd)
{
    finder *f;
    int r;
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    if (f == NULL || fd < 0)
        r = FIZZFINDER_ERROR;
    else
        r = (sid != 0 && f->sid == sid) ? 0 : RESPONSE_NOTFOUND;
    pthread_mutex_unlock(&G);
    return r;
}

/* Loopback datagrams don't lose their way: reconnecting is keeping the socket. */
JNIEXPORT jboolean JNICALL MGR(reConnect)(JNIEnv *env, jclass c, jlong ff)
{
    jboolean ok;
    pthread_mutex_lock(&G);
    ok = find(ff, K_FINDER) != NULL;
    pthread_mutex_unlock(&G);
    return ok;
}

/* Registers the call sign at the finder and waits for the session id it gives. */
JNIEXPORT jint JNICALL MGR(registerCallsign)(JNIEnv *env, jclass c, jlong ff, jstring callsign)
{
    char cs[CS_LEN], msg[MSG_LEN];
    unsigned long long sid;
    struct pollfd pf;
    long long deadline;
    int renewal, fd, timeout, left;
    ssize_t n;
    finder *f;

    cs_copy(cs, env, callsign);
    pthread_mutex_lock(&G);
    f = find(ff, K_FINDER);
    fd = f ? f->fd : -1;
    timeout = f ? f->timeout : 0;
    pthread_mutex_unlock(&G);
    if (fd < 0 || cs[0] == '\0')
        return FIZZFINDER_ERROR;
    snprintf(msg, sizeof msg, "REG %s", cs);
    if (send(fd, msg, strlen(msg), 0) < 0)
        return FIZZFINDER_ERROR;
    deadline = now_ms() + timeout;
    while ((left = (int)(deadline - now_ms())) > 0) {
        pf.fd = fd;
        pf.events = POLLIN;
        if (poll(&pf, 1, left) <= 0)
            continue;
        n = recv(fd, msg, sizeof msg - 1, MSG_DONTWAIT);
        if (n <= 0)
            return FIZZFINDER_ERROR;
        msg[n] = '\0';
        if (sscanf(msg, "REGOK %llu %d", &sid, &renewal) == 2) {
            pthread_mutex_lock(&G);
            if ((f = find(ff, K_FINDER)) != NULL) {
                f->sid = (jlong)sid;
                f->renewal = renewal;
            }
            pthread_mutex_unlock(&G);
            return f ? 0 : FIZZFINDER_ERROR;
        }
    }
    return FIZZFINDER_TIMEOUT;
}

/* ------------------------------------------------------------------ FizzFinderManager: async */

JNIEXPORT jlong JNICALL MGR(asyncFizzFinderCreate)(JNIEnv *env, jclass clazz, jstring host, jint port, jint fd, jint asyncTimeout, jint waitSigTimeout)
{
    async *a;
    jlong id;
    if (fd < 0)
        return 0;
    if (jvm == NULL)
        (*env)->GetJavaVM(env, &jvm);
    pthread_mutex_lock(&G);
    if (mgr == NULL || !(*env)->IsSameObject(env, mgr, clazz)) {
        if (mgr != NULL)
            (*env)->DeleteGlobalRef(env, mgr);
        mgr = (*env)->NewGlobalRef(env, clazz);
        m_cb = (*env)->GetStaticMethodID(env, clazz, "asyncCallBackHandler", "(JJII)V");
        m_sig = (*env)->GetStaticMethodID(env, clazz, "asyncSignalCallBackHandler", "(JJJII)V");
        m_err = (*env)->GetStaticMethodID(env, clazz, "asyncCallBackErrorHandler", "(JJII)V");
    }
    a = calloc(1, sizeof *a);
    a->fd = fd;
    a->timeout = asyncTimeout > 0 ? asyncTimeout : 5000;
    a->waitsig = waitSigTimeout > 0 ? waitSigTimeout : 30000;
    id = add(a, K_ASYNC)->id;
    pthread_mutex_unlock(&G);
    return id;
}

JNIEXPORT void JNICALL MGR(asyncFizzFinderSetBase)(JNIEnv *env, jclass c, jlong ad, jlong base)
{
    async *a;
    pthread_mutex_lock(&G);
    if ((a = find(ad, K_ASYNC)) != NULL)
        a->looper = base;
    pthread_mutex_unlock(&G);
}

JNIEXPORT void JNICALL MGR(asyncFizzFinderSetFD)(JNIEnv *env, jclass c, jlong ad, jint fd)
{
    async *a;
    pthread_mutex_lock(&G);
    if ((a = find(ad, K_ASYNC)) != NULL)
        a->fd = fd;
    pthread_mutex_unlock(&G);
}

JNIEXPORT void JNICALL MGR(asyncFizzFinderDestroy)(JNIEnv *env, jclass c, jlong ad)
{
    async *a;
    pthread_mutex_lock(&G);
    if ((a = find(ad, K_ASYNC)) != NULL) {
        drop(&a->h);
        free(a);
    }
    pthread_mutex_unlock(&G);
}

JNIEXPORT jstring JNICALL MGR(asyncGetResponseCallsign)(JNIEnv *env, jclass c, jlong ad)
{
    char cs[CS_LEN];
    async *a;
    pthread_mutex_lock(&G);
    a = find(ad, K_ASYNC);
    snprintf(cs, CS_LEN, "%s", a ? a->peer_cs : "");
    pthread_mutex_unlock(&G);
    return cs[0] ? (*env)->NewStringUTF(env, cs) : NULL;
}

/*
 * Starts an operation: sends msg (if any) to the finder; the reply and the peer's signals arrive
 * in the looper's dispatch. A peer already gone is reported at once.
 */
static jint start_op(jlong ad, jlong sid, int op, int timeout, const char *msg)
{
    async *a;
    jint r = 0;
    pthread_mutex_lock(&G);
    a = find(ad, K_ASYNC);
    if (a == NULL)
        r = FIZZFINDER_ERROR;
    else if (a->peer_gone && op != OP_DIAL) {
        a->active = 0;
        push(a->looper, EV_CB, ad, sid, 0, op == OP_ACCEPTDIAL ? OP_ACCEPTDIAL : OP_WAITSIGNAL, SIG_DISCONN);
    } else if (msg && send(a->fd, msg, strlen(msg), 0) < 0)
        r = FIZZFINDER_ERROR;
    else {
        a->sid = sid;
        a->op = op;
        a->active = 1;
        a->connected = 0;
        a->deadline = timeout > 0 ? now_ms() + timeout : 0;
    }
    pthread_mutex_unlock(&G);
    return r;
}

static int async_timeout(jlong ad)
{
    async *a;
    int t;
    pthread_mutex_lock(&G);
    a = find(ad, K_ASYNC);
    t = a ? a->timeout : 0;
    pthread_mutex_unlock(&G);
    return t;
}

JNIEXPORT jint JNICALL MGR(asyncDial)(JNIEnv *env, jclass c, jlong ad, jlong sid, jstring callsign)
{
    char cs[CS_LEN], msg[MSG_LEN];
    cs_copy(cs, env, callsign);
    if (cs[0] == '\0')
        return FIZZFINDER_ERROR;
    snprintf(msg, sizeof msg, "DIAL %llu %s", (unsigned long long)sid, cs);
    return start_op(ad, sid, OP_DIAL, async_timeout(ad), msg);
}

JNIEXPORT jint JNICALL MGR(asyncAcceptDial)(JNIEnv *env, jclass c, jlong ad, jlong sid, jlong caller)
{
    char msg[MSG_LEN];
    snprintf(msg, sizeof msg, "ACCEPTDIAL %llu %llu", (unsigned long long)sid, (unsigned long long)caller);
    return start_op(ad, sid, OP_ACCEPTDIAL, async_timeout(ad), msg);
}

JNIEXPORT jint JNICALL MGR(asyncAcceptCall)(JNIEnv *env, jclass c, jlong ad, jlong sid, jlong caller)
{
    char msg[MSG_LEN];
    snprintf(msg, sizeof msg, "ACCEPTCALL %llu %llu", (unsigned long long)sid, (unsigned long long)caller);
    return start_op(ad, sid, OP_ACCEPTCALL, async_timeout(ad), msg);
}

JNIEXPORT jint JNICALL MGR(asyncWaitSignal)(JNIEnv *env, jclass c, jlong ad, jlong sid, jint timeout)
{
    return start_op(ad, sid, OP_WAITSIGNAL, timeout, NULL);
}

/* Tells the finder (and through it the peer) and reports the local end disconnected at once. */
JNIEXPORT jint JNICALL MGR(asyncDisconnect)(JNIEnv *env, jclass c, jlong ad, jlong sid, jlong peer)
{
    char msg[MSG_LEN];
    async *a;
    jint r = 0;
    snprintf(msg, sizeof msg, "DISC %llu %llu", (unsigned long long)sid, (unsigned long long)peer);
    pthread_mutex_lock(&G);
    a = find(ad, K_ASYNC);
    if (a == NULL || send(a->fd, msg, strlen(msg), 0) < 0)
        r = FIZZFINDER_ERROR;
    else {
        a->active = 0;
        a->op = OP_REQDISCONN;
        push(a->looper, EV_CB, ad, sid, 0, OP_REQDISCONN, RESPONSE_DISCONNECTED);
    }
    pthread_mutex_unlock(&G);
    return r;
}

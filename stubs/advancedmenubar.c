/*
 * Stand-in for the native macOS library, whose AppKit can't be had here: it prints the menu tree
 * and takes node numbers on standard input as clicks, calling NativeMenuBridge back.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#define NAME(names, code) ((unsigned)(code) < sizeof names / sizeof *names && names[code] ? names[code] : "?")

typedef struct {
    int kind, enabled, target;
    long long action;
    char selector[64];
} Node;

static const char *KINDS[15] = {[1] = "application", "menu", "window", "help", "edit", "edit (no automatic items)",
                                [10] = "item", "submenu", "separator", "section header", "services"};
static const char *TARGETS[] = {"responder", "application", "callback", "edit bridge"};
static const char *MODIFIERS[] = {"shift+", "ctrl+", "opt+", "cmd+"};

static JavaVM *vm;
static jclass bridge;
static Node nodes[1024];
static int count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const unsigned char *at, *end;

/* Big-endian, as DataOutputStream writes; past the end it reads 0. */
static long long take(int size) {
    unsigned long long value = 0;
    while (size--) value = value << 8 | (at < end ? *at++ : 0);
    return (long long)value;
}

/* Length-prefixed UTF-8, -1 for null, in one of eight buffers that are used in turn. */
static const char *text(void) {
    static char buffers[8][256];
    static int turn;
    char *out = buffers[turn++ % 8];
    int length = (int)take(4);
    if (length < 0 || length > end - at) length = 0;
    snprintf(out, 256, "%.*s", length, (const char *)at);
    at += length;
    return out;
}

static void *read_clicks(void *unused) {
    JNIEnv *env;
    char line[32];
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, unused);
    jmethodID callback = (*env)->GetStaticMethodID(env, bridge, "onMenuCallback", "(J)V");
    jmethodID edit = (*env)->GetStaticMethodID(env, bridge, "onEditCommand", "(I)V");
    while (fgets(line, sizeof line, stdin)) {
        int i = atoi(line);
        pthread_mutex_lock(&lock);
        Node n = i >= 0 && i < count ? nodes[i] : (Node){0};
        pthread_mutex_unlock(&lock);
        if (n.kind != 10 || !n.enabled) printf("%d is no enabled item\n", i);
        else if (n.target == 2) (*env)->CallStaticVoidMethod(env, bridge, callback, (jlong)n.action);
        else if (n.target == 3) (*env)->CallStaticVoidMethod(env, bridge, edit, (jint)n.action);
        else printf("AppKit sends %s\n", n.selector);
        fflush(stdout);
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_dev_talnotor_advancedmenubar_NativeMenuBridge_nativeSetMenu(JNIEnv *env, jclass cls,
                                                                                        jbyteArray payload) {
    jsize size = (*env)->GetArrayLength(env, payload);
    unsigned char *bytes = malloc(size);
    (*env)->GetByteArrayRegion(env, payload, 0, size, (jbyte *)bytes);
    at = bytes;
    end = bytes + size;
    int magic = (int)take(4), version = (int)take(4), total = (int)take(4), depth[1024];
    pthread_mutex_lock(&lock);
    for (count = 0; magic == 0x414D4231 && version == 1 && count < total && count < 1024 && at < end; count++) {
        int kind = (int)take(4), parent = (int)take(4);
        const char *title = text(), *selector = text(), *key = text();
        int modifiers = (int)take(4), enabled = (int)take(1), state = (int)take(4), target = (int)take(4);
        long long action = take(8);
        int icon = (int)take(4);
        text(), take(1), text(), text(), text(); /* icon value, template, subtitle, tooltip, badge */

        nodes[count] = (Node){kind, enabled, target, action, ""};
        snprintf(nodes[count].selector, sizeof nodes[count].selector, "%s", selector);
        depth[count] = parent >= 0 && parent < count ? depth[parent] + 1 : 0;
        printf("%3d %*s%s \"%s\"%s", count, depth[count] * 2, "", NAME(KINDS, kind), title, *key ? " " : "");
        for (int bit = 3; *key && bit >= 0; bit--)
            if (modifiers & 1 << (17 + bit)) fputs(MODIFIERS[bit], stdout);
        fputs(key, stdout);
        if (kind == 10) printf(" -> %s %lld", NAME(TARGETS, target), action);
        if (kind == 10 || kind == 11)
            printf("%s%s (icon kind %d)", enabled ? "" : " disabled", state ? " checked" : "", icon);
        putchar('\n');
    }
    pthread_mutex_unlock(&lock);
    free(bytes);
    puts("Type a node's number to click it.");
    fflush(stdout);
    if (!bridge) {
        pthread_t thread;
        (*env)->GetJavaVM(env, &vm);
        bridge = (*env)->NewGlobalRef(env, cls);
        pthread_create(&thread, NULL, read_clicks, NULL);
    }
}

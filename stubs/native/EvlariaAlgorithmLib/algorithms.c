/* Stand-in for the native EvlariaAlgorithmLib: the node store behind the SWIG data models, and
 * small versions of the algorithms that turn a tracker's per-minute activity into the day's
 * activity sessions, gaps, sleep sessions and graph. */
#include <stdlib.h>
#include <string.h>
#include "models.h"

/* Enum values, as models.c hands them to Java. */
enum { SESSION_TYPE_AUTO = 0, SESSION_TYPE_ACE = 2, SESSION_TYPE_SWL = 3 };
enum { WAKE_STATE = 0, SLEEP_STATE = 1, DEEP_STATE = 2, MANUAL_SLEEP = 0, AUTO_SLEEP = 1 };
enum { RUNNING_TYPE = 1, CYCLING_TYPE = 2, SWIMMING_TYPE = 3, WALKING_TYPE = 4 };
enum { MALE = 0, US = 1 };

#define ACTIVE_STEPS 60        /* steps in a minute that count as moving on purpose */
#define RUNNING_STEPS 140      /* steps in a minute that count as running */
#define MIN_SESSION_MINUTES 5
#define MIN_SLEEP_MINUTES 60
#define RESTLESS_POINTS 2      /* points in a minute above which the wearer is awake */
#define GRAPH_MINUTES 15

node *node_new(void) {
    return calloc(1, sizeof(node));
}

node *node_sized(long n) {
    node *o = node_new();
    for (long i = 0; i < n; i++) node_add(o, node_new());
    return o;
}

node *node_copy(const node *o) {
    node *c = node_new();
    if (o == NULL) return c;
    memcpy(c->f, o->f, sizeof c->f);
    for (int s = 0; s < NFIELDS; s++) if (o->kid[s]) c->kid[s] = node_copy(o->kid[s]);
    for (int i = 0; i < o->n; i++) node_add(c, node_copy(o->items[i]));
    return c;
}

void node_clear(node *o) {
    for (int i = 0; i < o->n; i++) node_free(o->items[i]);
    o->n = 0;
}

void node_free(node *o) {
    if (o == NULL) return;
    node_clear(o);
    for (int s = 0; s < NFIELDS; s++) node_free(o->kid[s]);
    free(o->items);
    free(o);
}

void node_reserve(node *o, int cap) {
    if (cap > o->cap) {
        o->items = realloc(o->items, sizeof(node *) * cap);
        o->cap = cap;
    }
}

void node_add(node *o, node *item) {
    if (o->n == o->cap) node_reserve(o, o->cap ? o->cap * 2 : 8);
    o->items[o->n++] = item;
}

node *node_at(node *o, int i) {
    return i >= 0 && i < o->n ? o->items[i] : NULL;
}

void node_set(node *o, int i, node *item) {
    if (i < 0 || i >= o->n) { node_free(item); return; }
    node_free(o->items[i]);
    o->items[i] = item;
}

node *node_kid(node *o, int slot) {
    if (o->kid[slot] == NULL) o->kid[slot] = node_new();
    return o->kid[slot];
}

void node_setkid(node *o, int slot, node *kid) {
    node_free(o->kid[slot]);
    o->kid[slot] = kid;
}

#define F(o, name) ((o)->f[F_##name])

/* A session over minutes [from, to] of the activity list: its time, steps and points. */
static node *session_of(node *acts, int from, int to, int stype) {
    node *s = node_new();
    long steps = 0, points = 0;
    for (int i = from; i <= to; i++) {
        steps += (long) F(acts->items[i], bipedalCount);
        points += (long) F(acts->items[i], point);
    }
    F(s, startTime) = F(acts->items[from], startTime);
    F(s, duration) = F(acts->items[to], endTime) - F(acts->items[from], startTime);
    F(s, step) = steps;
    F(s, point) = points;
    F(s, rawPoint) = points;
    F(s, sType) = stype;
    F(s, type) = steps / (to - from + 1) >= RUNNING_STEPS ? RUNNING_TYPE : WALKING_TYPE;
    return s;
}

static int follows(node *acts, int i) {
    return i > 0 && F(acts->items[i], startTime) - F(acts->items[i - 1], endTime) <= 60;
}

/* Runs of at least MIN_SESSION_MINUTES brisk minutes are sessions; the other minutes with any
 * activity, run by run, are gaps. */
static void build_sessions(node *acts, node *sessions, node *gaps) {
    int i = 0;
    while (i < acts->n) {
        int active = F(acts->items[i], bipedalCount) >= ACTIVE_STEPS;
        int end = i;
        while (end + 1 < acts->n && follows(acts, end + 1)
               && (F(acts->items[end + 1], bipedalCount) >= ACTIVE_STEPS) == active) end++;
        if (active && end - i + 1 >= MIN_SESSION_MINUTES) {
            node_add(sessions, session_of(acts, i, end, SESSION_TYPE_AUTO));
        } else {
            node *gap = session_of(acts, i, end, SESSION_TYPE_AUTO);
            if (F(gap, point) > 0 || F(gap, step) > 0) node_add(gaps, gap); else node_free(gap);
        }
        i = end + 1;
    }
}

jint activitysessionsflashalgorithm_buildactivitysession(jlong self, jlong acts, jlong sessions, jlong gaps) {
    build_sessions(N(acts), N(sessions), N(gaps));
    return 0;
}

jint activitysessionsshinealgorithm_buildactivitysession(jlong self, jlong acts, jlong ace, jlong swl, jlong sessions, jlong gaps) {
    build_sessions(N(acts), N(sessions), N(gaps));
    node *swims = N(swl);
    for (int i = 0; swims && i < swims->n; i++) {
        node *e = swims->items[i], *s = node_new();
        F(s, startTime) = F(e, startTime);
        F(s, duration) = F(e, endTime) - F(e, startTime);
        F(s, laps) = F(e, nbOflaps);
        F(s, sType) = SESSION_TYPE_SWL;
        F(s, type) = SWIMMING_TYPE;
        node_add(N(sessions), s);
    }
    return 0;
}

/* The user's sessions: each session and gap with its distance (miles, the unit the app stores,
 * from steps and stride) and calories (kcal, from the distance in km and weight) for the profile. */
static void user_sessions(node *in, node *out, node *profile) {
    double height = profile && F(profile, height) > 0 ? F(profile, height) : 170;
    double weight = profile && F(profile, weight) > 0 ? F(profile, weight) : 70;
    if (profile && F(profile, displayUnit) == US) { height *= 2.54; weight *= 0.4536; }
    for (int i = 0; in && i < in->n; i++) {
        node *s = node_copy(in->items[i]);
        double stride = height / 100 * (F(s, type) == RUNNING_TYPE ? 0.65 : 0.415);
        double km = F(s, step) * stride / 1000;
        F(s, distance) = km / 1.609344;
        F(s, calorie) = km * weight * (F(s, type) == RUNNING_TYPE ? 1.036 : 0.57);
        node_add(out, s);
    }
}

jint activitysessionsshinealgorithm_buildusersessions(jlong self, jlong sessions, jlong gaps, jlong userSessions, jlong userGaps, jlong tags, jlong profile) {
    user_sessions(N(sessions), N(userSessions), N(profile));
    user_sessions(N(gaps), N(userGaps), N(profile));
    return 0;
}

jint activitysessionsflashalgorithm_buildusersessions(jlong self, jlong sessions, jlong gaps, jlong userSessions, jlong userGaps, jlong tags, jlong profile) {
    return activitysessionsshinealgorithm_buildusersessions(self, sessions, gaps, userSessions, userGaps, tags, profile);
}

/* Average points a minute over each GRAPH_MINUTES stretch of the day. */
jint graphitemshinealgorithm_buildgraphitems(jlong self, jlong acts, jlong dayItems, jlong dadItems) {
    node *a = N(acts);
    for (int i = 0; i < a->n; i += GRAPH_MINUTES) {
        int to = i + GRAPH_MINUTES < a->n ? i + GRAPH_MINUTES : a->n;
        double points = 0;
        for (int k = i; k < to; k++) points += F(a->items[k], point);
        node *g = node_new();
        F(g, startTime) = F(a->items[i], startTime);
        F(g, endTime) = F(a->items[to - 1], endTime);
        F(g, averagePoint) = points / (to - i);
        node_add(N(dayItems), g);
    }
    return 0;
}

/* Sleep: at least MIN_SLEEP_MINUTES following minutes without steps and with few points. A
 * minute with no points and no variance is deep sleep, any other light sleep. */
static void detect_sleep(node *acts, node *out, int autoDetected) {
    int i = 0;
    while (i < acts->n) {
        int end = i - 1;
        while (end + 1 < acts->n && (end + 1 == i || follows(acts, end + 1))
               && F(acts->items[end + 1], bipedalCount) == 0 && F(acts->items[end + 1], point) <= RESTLESS_POINTS) end++;
        if (end - i + 1 >= MIN_SLEEP_MINUTES) {
            node *s = node_new(), *changes = node_kid(s, F_stateChanges);
            int deep = 0, last = -1;
            for (int k = i; k <= end; k++) {
                int state = F(acts->items[k], point) == 0 && F(acts->items[k], variance) == 0 ? DEEP_STATE : SLEEP_STATE;
                deep += state == DEEP_STATE;
                if (state != last) {
                    node *c = node_new();
                    F(c, index) = k - i;
                    F(c, state) = state;
                    node_add(changes, c);
                    last = state;
                }
            }
            node *wake = node_new();
            F(wake, index) = end - i + 1;
            F(wake, state) = WAKE_STATE;
            node_add(changes, wake);
            F(s, startTime) = F(acts->items[i], startTime);
            F(s, duration) = F(acts->items[end], endTime) - F(acts->items[i], startTime);
            F(s, sleepMinute) = end - i + 1;
            F(s, deepSleepMinute) = deep;
            F(s, normalizedSleepQuality) = 50 + 50.0 * deep / (end - i + 1);
            F(s, isAutoDetected) = autoDetected;
            node_add(out, s);
            i = end + 1;
        } else {
            i = end >= i ? end + 1 : i + 1;
        }
    }
}

jint sleepsessionsshinealgorithm_buildsleepsession(jlong self, jlong acts, jlong sessions, jlong globalSessions) {
    detect_sleep(N(acts), N(sessions), AUTO_SLEEP);
    return 0;
}

/* Auto-detected sleep counts only while auto sleep is on: the last change at or before the
 * session's start decides. */
static int auto_sleep_on(node *stats, double time) {
    int on = 1;
    double latest = -1;
    for (int i = 0; stats && i < stats->n; i++) {
        node *c = stats->items[i];
        if (F(c, timestamp) <= time && F(c, timestamp) >= latest) {
            latest = F(c, timestamp);
            on = F(c, state) == AUTO_SLEEP;
        }
    }
    return on;
}

jint sleepsessionsshinealgorithm_buildusersleepsession(jlong self, jlong sessions, jlong globalSessions, jlong tags, jlong timezones, jlong autoStats, jlong userSessions) {
    node *autos = N(sessions), *manual = N(globalSessions);
    for (int i = 0; autos && i < autos->n; i++)
        if (auto_sleep_on(N(autoStats), F(autos->items[i], startTime))) node_add(N(userSessions), node_copy(autos->items[i]));
    for (int i = 0; manual && i < manual->n; i++) {
        node *s = node_copy(manual->items[i]);
        F(s, isAutoDetected) = MANUAL_SLEEP;
        node_add(N(userSessions), s);
    }
    return 0;
}

jint sleepsessionsshinealgorithm_buildsleepsessionv3(jlong self, jlong acts, jlong timezones, jlong userStamps, jlong heartBeatStamps, jlong autoStamps, jlong customStamps, jlong userSessions, jlong debug) {
    detect_sleep(N(acts), N(userSessions), AUTO_SLEEP);
    return 0;
}

/* Phone-only sleep tracking: accelerometer samples (seconds) become minutes whose variance is
 * the summed change of the acceleration, in thousandths. */
jint standalonesleepalgorithm_getminutedatafromsamples(jlong self, jlong samples, jlong minutes) {
    node *in = N(samples), *out = N(minutes), *minute = NULL;
    for (int i = 0; i < in->n; i++) {
        node *s = in->items[i];
        double t = (double) ((long) (F(s, timestamp) / 60) * 60);
        if (minute == NULL || F(minute, timestamp) != t) {
            minute = node_new();
            F(minute, timestamp) = t;
            node_add(out, minute);
        } else {
            node *p = in->items[i - 1];
            double dx = F(s, x) - F(p, x), dy = F(s, y) - F(p, y), dz = F(s, z) - F(p, z);
            F(minute, variance) += (dx < 0 ? -dx : dx) * 1000 + (dy < 0 ? -dy : dy) * 1000 + (dz < 0 ? -dz : dz) * 1000;
        }
    }
    for (int i = 0; i < out->n; i++) F(out->items[i], variance) = (double) (long) F(out->items[i], variance);
    return 0;
}

/* Minutes of phone data become activity minutes: a still minute has no points. */
jint standalonesleepalgorithm_buildsleepsession(jlong self, jlong minutes, jlong sessions) {
    node *in = N(minutes), *acts = node_new();
    for (int i = 0; i < in->n; i++) {
        node *a = node_new();
        F(a, startTime) = F(in->items[i], timestamp);
        F(a, endTime) = F(in->items[i], timestamp) + 60;
        F(a, bipedalCount) = F(in->items[i], step);
        F(a, variance) = F(in->items[i], variance);
        F(a, point) = F(in->items[i], variance) / 1000;
        node_add(acts, a);
    }
    detect_sleep(acts, N(sessions), AUTO_SLEEP);
    node_free(acts);
    return 0;
}

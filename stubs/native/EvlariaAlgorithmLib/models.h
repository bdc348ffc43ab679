/* Stand-in for the native EvlariaAlgorithmLib: the node that every SWIG data model object is
 * here. A struct keeps its numeric fields in f and its vector fields in kid; a vector keeps its
 * elements (owned copies) in items. */
#ifndef EVLARIA_MODELS_H
#define EVLARIA_MODELS_H
#include <jni.h>
#include <stdint.h>
#include "fields.h"

typedef struct node {
    double f[NFIELDS];
    struct node *kid[NFIELDS];
    struct node **items;
    int n, cap;
} node;

#define N(p) ((node *) (intptr_t) (p))
#define P(o) ((jlong) (intptr_t) (o))

node *node_new(void);
node *node_sized(long n);
node *node_copy(const node *o);
void node_free(node *o);
void node_clear(node *o);
void node_reserve(node *o, int cap);
void node_add(node *o, node *item);
node *node_at(node *o, int i);
void node_set(node *o, int i, node *item);
node *node_kid(node *o, int slot);
void node_setkid(node *o, int slot, node *kid);

jint activitysessionsshinealgorithm_buildactivitysession(jlong self, jlong acts, jlong ace, jlong swl, jlong sessions, jlong gaps);
jint activitysessionsshinealgorithm_buildusersessions(jlong self, jlong sessions, jlong gaps, jlong userSessions, jlong userGaps, jlong tags, jlong profile);
jint activitysessionsflashalgorithm_buildactivitysession(jlong self, jlong acts, jlong sessions, jlong gaps);
jint activitysessionsflashalgorithm_buildusersessions(jlong self, jlong sessions, jlong gaps, jlong userSessions, jlong userGaps, jlong tags, jlong profile);
jint graphitemshinealgorithm_buildgraphitems(jlong self, jlong acts, jlong dayItems, jlong dadItems);
jint sleepsessionsshinealgorithm_buildsleepsession(jlong self, jlong acts, jlong sessions, jlong globalSessions);
jint sleepsessionsshinealgorithm_buildsleepsessionv3(jlong self, jlong acts, jlong timezones, jlong userStamps, jlong heartBeatStamps, jlong autoStamps, jlong customStamps, jlong userSessions, jlong debug);
jint sleepsessionsshinealgorithm_buildusersleepsession(jlong self, jlong sessions, jlong globalSessions, jlong tags, jlong timezones, jlong autoStats, jlong userSessions);
jint standalonesleepalgorithm_buildsleepsession(jlong self, jlong minutes, jlong sessions);
jint standalonesleepalgorithm_getminutedatafromsamples(jlong self, jlong samples, jlong minutes);
#endif

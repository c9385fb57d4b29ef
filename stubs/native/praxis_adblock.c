/*
 * Stand-in for libpraxis_adblock, the JNI library that puts Brave's adblock-rust engine behind
 * io.flutter.plugins.webviewflutter.PraxisBraveEngine (nativeLoad, nativeMatches, nativeCosmetic).
 * The real library cannot be had here; this one does real matching of a plain Adblock Plus subset:
 *   network rules: ||host^ anchors, |start and end| anchors, plain substrings, * wildcards,
 *     ^ separators, @@ exceptions; options $third-party, $~third-party, resource types (script,
 *     image, stylesheet, font, media, subdocument, xmlhttprequest, document, other, also ~type)
 *     and $domain=a.com|~b.com. A rule without type options applies to every type.
 *   cosmetic rules: ##selector (generic: kept when the page has the selector's first #id or
 *     .class, or it names neither), host,host##selector, #@# exceptions.
 * Comments, [Adblock headers, regex rules and rules with other options are skipped. Matching is
 * case-insensitive; third-party compares the last two labels of the request and page hosts; the
 * request method is not used. Rules are guarded by a mutex: requests are matched off the UI thread.
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *TYPES[] = {"script", "image", "stylesheet", "font", "media", "subdocument",
                              "xmlhttprequest", "document", "other"};
#define N_TYPES 9
#define ALL_TYPES ((1 << N_TYPES) - 1)

typedef struct {
  char *pattern, *domains; /* domains: "a.com|~b.com" from $domain=, or NULL */
  int exception, host_anchor, start_anchor, end_anchor;
  int party; /* 0 any, 1 third-party only, 2 first-party only */
  int types;
} NetRule;

typedef struct {
  char *selector, *domains; /* domains: "a.com,~b.com" before ##, NULL for generic rules */
  int exception;
} CosRule;

typedef struct {
  NetRule *net;
  CosRule *cos;
  size_t n_net, n_cos;
} RuleSet;

static RuleSet rules;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void lower(char *s) { for (; *s; s++) *s = (char) tolower((unsigned char) *s); }

static char *trim(char *s) {
  while (isspace((unsigned char) *s)) s++;
  char *end = s + strlen(s);
  while (end > s && isspace((unsigned char) end[-1])) *--end = 0;
  return s;
}

static void free_rules(RuleSet *set) {
  for (size_t i = 0; i < set->n_net; i++) { free(set->net[i].pattern); free(set->net[i].domains); }
  for (size_t i = 0; i < set->n_cos; i++) { free(set->cos[i].selector); free(set->cos[i].domains); }
  free(set->net);
  free(set->cos);
  memset(set, 0, sizeof *set);
}

/* host is d or a subdomain of d. */
static int host_is(const char *host, const char *d, size_t len) {
  size_t n = strlen(host);
  return len > 0 && n >= len && strncmp(host + n - len, d, len) == 0
      && (n == len || host[n - len - 1] == '.');
}

/* A host passes a domain list when it is in one of its plain entries (if any) and in no ~entry. */
static int domains_allow(const char *list, char sep, const char *host) {
  int has_plain = 0, in_plain = 0;
  for (const char *p = list; *p;) {
    const char *end = strchr(p, sep);
    if (!end) end = p + strlen(p);
    int negated = *p == '~';
    const char *d = p + negated;
    if (negated && host_is(host, d, (size_t) (end - d))) return 0;
    if (!negated) { has_plain = 1; in_plain |= host_is(host, d, (size_t) (end - d)); }
    p = *end ? end + 1 : end;
  }
  return !has_plain || in_plain;
}

/* The lowercased host of a URL (no user info, no port), "" when it has none. */
static void host_of(const char *url, char *out, size_t size) {
  const char *p = strstr(url, "://");
  size_t n = 0;
  *out = 0;
  if (!p) return;
  p += 3;
  size_t len = strcspn(p, "/?#");
  const char *at = memchr(p, '@', len);
  if (at) { len -= (size_t) (at + 1 - p); p = at + 1; }
  while (n < len && n + 1 < size && p[n] != ':') { out[n] = (char) tolower((unsigned char) p[n]); n++; }
  out[n] = 0;
}

static const char *base_domain(const char *host) {
  const char *last = strrchr(host, '.');
  if (!last) return host;
  const char *p = last;
  while (p > host && p[-1] != '.') p--;
  return p > host ? p : host;
}

static int is_separator(char c) {
  return !(isalnum((unsigned char) c) || c == '_' || c == '-' || c == '.' || c == '%');
}

/* Pattern p (with * and ^) matches text s from its start; end_anchor: up to its end. */
static int glob(const char *p, const char *s, int end_anchor) {
  for (; *p; p++, s++) {
    if (*p == '*') {
      for (;; s++) {
        if (glob(p + 1, s, end_anchor)) return 1;
        if (!*s) return 0;
      }
    }
    if (*p == '^' && !*s) return glob(p + 1, s, end_anchor); /* ^ also matches the end */
    if (*p == '^' ? !is_separator(*s) : *p != *s) return 0;
  }
  return !end_anchor || !*s;
}

static int url_matches(const NetRule *r, const char *url) {
  if (r->start_anchor) return glob(r->pattern, url, r->end_anchor);
  if (r->host_anchor) {
    const char *hs = strstr(url, "://");
    if (!hs) return 0;
    hs += 3;
    size_t len = strcspn(hs, "/?#");
    const char *at = memchr(hs, '@', len);
    const char *he = hs + len;
    if (at) hs = at + 1;
    for (const char *q = hs; q < he; q++) {
      if ((q == hs || q[-1] == '.') && glob(r->pattern, q, r->end_anchor)) return 1;
    }
    return 0;
  }
  for (const char *q = url;; q++) {
    if (glob(r->pattern, q, r->end_anchor)) return 1;
    if (!*q) return 0;
  }
}

static int rule_applies(const NetRule *r, const char *url, const char *source_host, int type,
                        int third) {
  if (!(r->types & type)) return 0;
  if ((r->party == 1 && !third) || (r->party == 2 && third)) return 0;
  if (r->domains && !domains_allow(r->domains, '|', source_host)) return 0;
  return url_matches(r, url);
}

/* Parses $options into r; 0 on an option this subset does not know. */
static int parse_options(NetRule *r, char *opts) {
  int plain = 0, negated = 0;
  char *rest;
  for (char *opt = strtok_r(opts, ",", &rest); opt; opt = strtok_r(NULL, ",", &rest)) {
    int neg = *opt == '~', known = 0;
    char *name = opt + neg;
    if (strcmp(name, "third-party") == 0) { r->party = neg ? 2 : 1; continue; }
    if (!neg && strncmp(name, "domain=", 7) == 0 && name[7]) {
      r->domains = strdup(name + 7);
      continue;
    }
    for (int t = 0; t < N_TYPES; t++) {
      if (strcmp(name, TYPES[t]) == 0) { *(neg ? &negated : &plain) |= 1 << t; known = 1; }
    }
    if (!known) return 0;
  }
  r->types = plain ? plain : ALL_TYPES & ~negated;
  return 1;
}

static int add_network(RuleSet *set, char *line) {
  NetRule r = {0};
  r.types = ALL_TYPES;
  if (strncmp(line, "@@", 2) == 0) { r.exception = 1; line += 2; }
  size_t len = strlen(line);
  if (len > 1 && line[0] == '/' && line[len - 1] == '/') return 0; /* regex rules */
  lower(line);
  char *dollar = strrchr(line, '$');
  if (dollar) {
    *dollar = 0;
    if (!parse_options(&r, dollar + 1)) { free(r.domains); return 0; }
  }
  if (strncmp(line, "||", 2) == 0) { r.host_anchor = 1; line += 2; }
  else if (*line == '|') { r.start_anchor = 1; line++; }
  len = strlen(line);
  if (len > 0 && line[len - 1] == '|') { r.end_anchor = 1; line[len - 1] = 0; }
  r.pattern = strdup(line);
  NetRule *grown = realloc(set->net, (set->n_net + 1) * sizeof *grown);
  if (!grown) { free(r.pattern); free(r.domains); return 0; }
  set->net = grown;
  set->net[set->n_net++] = r;
  return 1;
}

static int add_cosmetic(RuleSet *set, char *line, char *sep, int exception) {
  *sep = 0;
  char *selector = trim(sep + (exception ? 3 : 2));
  if (!*selector) return 0;
  lower(line);
  CosRule *grown = realloc(set->cos, (set->n_cos + 1) * sizeof *grown);
  if (!grown) return 0;
  set->cos = grown;
  set->cos[set->n_cos++] = (CosRule) {strdup(selector), *line ? strdup(line) : NULL, exception};
  return 1;
}

static int add_line(RuleSet *set, char *line) {
  if (!*line || *line == '!' || *line == '[') return 0;
  char *hide = strstr(line, "##"), *keep = strstr(line, "#@#");
  if (keep && (!hide || keep < hide)) return add_cosmetic(set, line, keep, 1);
  if (hide) return add_cosmetic(set, line, hide, 0);
  if (strstr(line, "#?#") || strstr(line, "#$#") || strstr(line, "#%#")) return 0;
  return add_network(set, line);
}

/* The strings of a JSON array, unescaped, one after another with NUL ends. */
static char *json_strings(const char *json, size_t *count) {
  char *out = malloc(strlen(json) + 1), *o = out;
  *count = 0;
  if (!out) return NULL;
  for (const char *p = json; *p; p++) {
    if (*p != '"') continue;
    for (p++; *p && *p != '"'; p++) {
      if (*p != '\\') { *o++ = *p; continue; }
      char c = *++p;
      if (!c) break;
      if (c == 'u' && p[1] && p[2] && p[3] && p[4]) {
        unsigned v = (unsigned) strtoul((char[]) {p[1], p[2], p[3], p[4], 0}, NULL, 16);
        if (v < 0x80) *o++ = (char) v;
        else if (v < 0x800) { *o++ = (char) (0xC0 | v >> 6); *o++ = (char) (0x80 | (v & 63)); }
        else {
          *o++ = (char) (0xE0 | v >> 12);
          *o++ = (char) (0x80 | ((v >> 6) & 63));
          *o++ = (char) (0x80 | (v & 63));
        }
        p += 4;
      } else {
        *o++ = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b'
             : c == 'f' ? '\f' : c;
      }
    }
    *o++ = 0;
    (*count)++;
    if (!*p) break;
  }
  return out;
}

static int has_name(const char *names, size_t count, const char *name, size_t len) {
  for (size_t i = 0; i < count; names += strlen(names) + 1, i++) {
    if (strlen(names) == len && strncmp(names, name, len) == 0) return 1;
  }
  return 0;
}

/* A generic selector applies when the page has its first #id or .class, or it names neither. */
static int generic_applies(const char *sel, const char *classes, size_t n_classes,
                           const char *ids, size_t n_ids) {
  int depth = 0;
  for (const char *p = sel; *p; p++) {
    if (*p == '[' || *p == '(') depth++;
    else if ((*p == ']' || *p == ')') && depth > 0) depth--;
    else if (depth == 0 && (*p == '.' || *p == '#')) {
      size_t len = 0;
      while (p[1 + len] && (isalnum((unsigned char) p[1 + len]) || p[1 + len] == '-'
          || p[1 + len] == '_' || (unsigned char) p[1 + len] >= 0x80)) len++;
      return *p == '.' ? has_name(classes, n_classes, p + 1, len)
                       : has_name(ids, n_ids, p + 1, len);
    }
  }
  return 1;
}

JNIEXPORT jboolean JNICALL Java_io_flutter_plugins_webviewflutter_PraxisBraveEngine_nativeLoad(
    JNIEnv *env, jclass cls, jstring text) {
  if (!text) return JNI_FALSE;
  const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
  if (!chars) return JNI_FALSE;
  char *copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, text, chars);
  if (!copy) return JNI_FALSE;
  RuleSet set = {0};
  size_t added = 0;
  int headed = strncmp(copy, "[Adblock", 8) == 0;
  char *rest;
  for (char *line = strtok_r(copy, "\n", &rest); headed && line;
       line = strtok_r(NULL, "\n", &rest)) {
    added += (size_t) add_line(&set, trim(line));
  }
  free(copy);
  if (!added) { free_rules(&set); return JNI_FALSE; } /* the old rules stay */
  pthread_mutex_lock(&lock);
  RuleSet old = rules;
  rules = set;
  pthread_mutex_unlock(&lock);
  free_rules(&old);
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_io_flutter_plugins_webviewflutter_PraxisBraveEngine_nativeMatches(
    JNIEnv *env, jclass cls, jstring jurl, jstring jsource, jstring jtype, jstring jmethod) {
  if (!jurl || !jsource || !jtype) return JNI_FALSE;
  const char *u = (*env)->GetStringUTFChars(env, jurl, NULL);
  const char *s = (*env)->GetStringUTFChars(env, jsource, NULL);
  const char *t = (*env)->GetStringUTFChars(env, jtype, NULL);
  char *url = u ? strdup(u) : NULL, host[256], source_host[256];
  int type = 1 << (N_TYPES - 1); /* unknown types count as "other" */
  for (int i = 0; t && i < N_TYPES; i++) if (strcmp(t, TYPES[i]) == 0) type = 1 << i;
  host_of(u ? u : "", host, sizeof host);
  host_of(s ? s : "", source_host, sizeof source_host);
  if (u) (*env)->ReleaseStringUTFChars(env, jurl, u);
  if (s) (*env)->ReleaseStringUTFChars(env, jsource, s);
  if (t) (*env)->ReleaseStringUTFChars(env, jtype, t);
  if (!url) return JNI_FALSE;
  lower(url);
  int third = strcmp(base_domain(host), base_domain(source_host)) != 0, blocked = 0;
  pthread_mutex_lock(&lock);
  for (size_t i = 0; i < rules.n_net && !blocked; i++) {
    blocked = !rules.net[i].exception && rule_applies(&rules.net[i], url, source_host, type, third);
  }
  for (size_t i = 0; i < rules.n_net && blocked; i++) {
    blocked = !(rules.net[i].exception && rule_applies(&rules.net[i], url, source_host, type, third));
  }
  pthread_mutex_unlock(&lock);
  free(url);
  return blocked ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_io_flutter_plugins_webviewflutter_PraxisBraveEngine_nativeCosmetic(
    JNIEnv *env, jclass cls, jstring jurl, jstring jclasses, jstring jids) {
  if (!jurl || !jclasses || !jids) return (*env)->NewStringUTF(env, "");
  char host[256];
  const char *u = (*env)->GetStringUTFChars(env, jurl, NULL);
  host_of(u ? u : "", host, sizeof host);
  if (u) (*env)->ReleaseStringUTFChars(env, jurl, u);
  const char *c = (*env)->GetStringUTFChars(env, jclasses, NULL);
  const char *d = (*env)->GetStringUTFChars(env, jids, NULL);
  size_t n_classes = 0, n_ids = 0;
  char *classes = c ? json_strings(c, &n_classes) : NULL, *ids = d ? json_strings(d, &n_ids) : NULL;
  if (c) (*env)->ReleaseStringUTFChars(env, jclasses, c);
  if (d) (*env)->ReleaseStringUTFChars(env, jids, d);
  char *css = NULL;
  size_t len = 0;
  pthread_mutex_lock(&lock);
  const char **chosen = classes && ids ? calloc(rules.n_cos + 1, sizeof *chosen) : NULL;
  size_t n = 0;
  for (size_t i = 0; chosen && i < rules.n_cos; i++) {
    const CosRule *r = &rules.cos[i];
    if (r->exception) continue;
    if (r->domains ? !domains_allow(r->domains, ',', host)
                   : !generic_applies(r->selector, classes, n_classes, ids, n_ids)) continue;
    int skip = 0;
    for (size_t j = 0; j < rules.n_cos && !skip; j++) {
      const CosRule *e = &rules.cos[j];
      skip = e->exception && strcmp(e->selector, r->selector) == 0
          && (!e->domains || domains_allow(e->domains, ',', host));
    }
    for (size_t j = 0; j < n && !skip; j++) skip = strcmp(chosen[j], r->selector) == 0;
    if (skip) continue;
    chosen[n++] = r->selector;
    len += strlen(r->selector) + 1;
  }
  if (n && (css = malloc(len + 32))) {
    char *o = css;
    for (size_t j = 0; j < n; j++) o += sprintf(o, j ? ",%s" : "%s", chosen[j]);
    strcpy(o, "{display:none!important}");
  }
  pthread_mutex_unlock(&lock);
  free(chosen);
  free(classes);
  free(ids);
  jstring result = (*env)->NewStringUTF(env, css ? css : "");
  free(css);
  return result;
}

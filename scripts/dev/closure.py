#!/usr/bin/env python3
"""closure.py ROOT_CLASS_PATH [errors-file]
Approximate set of tree files that a file needs (imports + same-package simple names), transitive;
prints those that have errors in BUILD_DIR/all-errors.txt (from errors.py), grouped by part."""
import os, re, sys, collections
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = ROOT + "/src/main/java"; STUBS = ROOT + "/stubs/java"
files = {}
for base in (SRC, STUBS):
    for folder, _, names in os.walk(base):
        for n in names:
            if n.endswith(".java") and not n.endswith(".2.java"):
                p = os.path.join(folder, n); rel = os.path.relpath(p, base)
                files[rel[:-5].replace("/", ".")] = p
bypkg = collections.defaultdict(set)
for fq in files: bypkg[fq.rsplit(".", 1)[0]].add(fq.rsplit(".", 1)[1])
def deps(fq):
    s = open(files[fq], encoding="utf-8", errors="replace").read()
    pkg = fq.rsplit(".", 1)[0]; out = set()
    for imp in re.findall(r"^import\s+(?:static\s+)?([\w.]+);", s, re.M):
        parts = imp.split(".")
        for k in range(len(parts), 1, -1):
            c = ".".join(parts[:k])
            if c in files: out.add(c); break
    imported = {i.split(".")[-1] for i in re.findall(r"^import\s+([\w.]+);", s, re.M)}
    body = re.sub(r"//[^\n]*|/\*.*?\*/|\"(?:[^\"\\\\]|\\\\.)*\"", "", s, flags=re.S)
    toks = set(re.findall(r"\b([A-Z]\w*)\b", body)) - imported
    for t in toks & bypkg[pkg]: out.add(pkg + "." + t)
    out.discard(fq); return out
root = sys.argv[1].replace("/", ".").removesuffix(".java")
errf = sys.argv[2] if len(sys.argv) > 2 else None
seen = {root}; todo = [root]
while todo:
    f = todo.pop()
    for d in deps(f):
        if d not in seen: seen.add(d); todo.append(d)
print(len(seen), "files in the closure of", root)
if errf:
    bad = collections.Counter()
    for l in open(errf):
        m = re.match(r"^\[ERROR\] (\S+?\.java):\[\d+", l)
        if m: bad[m.group(1).split("/src-tree/", 1)[-1][:-5].replace("/", ".")] += 1
    inc = sorted((f for f in seen if bad[f]), key=lambda f: f)
    print(len(inc), "of them have errors:")
    for f in inc: print("  %4d %s" % (bad[f], f))
if len(sys.argv) > 3:
    import collections as C
    target = sys.argv[3]; par = {root: None}; q = C.deque([root])
    while q:
        f = q.popleft()
        if f == target: break
        for d in deps(f):
            if d not in par: par[d] = f; q.append(d)
    chain = []; f = target
    while f: chain.append(f); f = par.get(f)
    print(" <- ".join(chain))

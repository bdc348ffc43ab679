#!/usr/bin/env python3
"""errors.py BUILD_DIR PATH_PREFIX [PATH_PREFIX...]
Compiles EVERYTHING (no file left out) in BUILD_DIR and prints, for each file under the given
prefixes (paths under src/main/java, e.g. unnamed/A  or  com/obladex/prometheus/ui/home/),
its errors. Missing symbols that other files define but that are broken count as found, so this
shows the real gaps of each file, unlike the left-out lists' first-error reasons.
Full output is saved in BUILD_DIR/all-errors.txt; a summary of the most-missed symbols in the
whole tree is at the end."""
import re, subprocess, sys, os, collections, tempfile
BD = sys.argv[1]; prefixes = sys.argv[2:]
env = dict(os.environ, LEFT_OUT_DIR=tempfile.mkdtemp())
out = subprocess.run(["mvn", "-q", "-o", "compile", "-DbuildDir=" + BD], cwd=os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))), capture_output=True, text=True, env=env).stdout
out = re.sub(r"\x1b\[[0-9;]*m", "", out)
open(os.path.join(BD, "all-errors.txt"), "w").write(out)
rx = re.compile(r"^\[ERROR\] (\S+?\.java):\[(\d+),\d+\] (?:error: )?(.*)$")
lines = out.splitlines(); per = collections.OrderedDict(); missing = collections.Counter()
for i, l in enumerate(lines):
    m = rx.match(l)
    if not m: continue
    rel = m.group(1).split("/src-tree/", 1)[-1]; msg = m.group(3)
    if msg.startswith("cannot find symbol"):
        sym = loc = ""
        for j in range(i + 1, min(i + 5, len(lines))):
            if "symbol:" in lines[j]: sym = lines[j].split("symbol:", 1)[1].strip()
            if "location:" in lines[j]: loc = lines[j].split("location:", 1)[1].strip(); break
        msg = "missing %s (in %s)" % (sym, loc)
        missing[msg] += 1
    per.setdefault(rel, []).append("line %s: %s" % (m.group(2), msg))
n = 0
for rel, errs in per.items():
    if any(rel.startswith(p) for p in prefixes):
        n += 1
        print("== %s (%d errors)" % (rel, len(errs)))
        seen = set()
        for e in errs:
            k = e.split(": ", 1)[1]
            if k in seen: continue
            seen.add(k); print("   ", e)
print("\n%d files with errors under %s; %d files with errors in the whole tree" % (n, prefixes, len(per)))
print("Most-missed symbols in the whole tree:")
for msg, c in missing.most_common(25):
    print("  %5d  %s" % (c, msg[:150]))

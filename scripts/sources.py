#!/usr/bin/env python3
"""Links into DEST (beside R) the Java files that javac compiles: every .java file under src/main/java and
stubs/java, except the .2.java pieces and the files that build/left-out/*.txt name.
A left-out line is a path under src/main/java (a glob may stand for several), then its reason."""
import fnmatch, glob, os, sys

root, dest = sys.argv[1], sys.argv[2]
patterns = []
lists = os.environ.get("LEFT_OUT_DIR") or os.path.join(root, "build", "left-out")
for listing in sorted(glob.glob(os.path.join(lists, "*.txt"))):
    for line in open(listing, encoding="utf-8"):
        line = line.strip()
        if line and not line.startswith("#"):
            patterns.append(line.split()[0])
exact = {p for p in patterns if not any(c in p for c in "*?[")}
globs = [p for p in patterns if p not in exact]
for base in ("src/main/java", "stubs/java"):
    top = os.path.join(root, base)
    for folder, _, files in sorted(os.walk(top)):
        for name in sorted(files):
            if not name.endswith(".java") or name.endswith(".2.java"):
                continue
            rel = os.path.relpath(os.path.join(folder, name), top)
            if rel in exact or any(fnmatch.fnmatchcase(rel, g) for g in globs):
                continue
            link = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(link), exist_ok=True)
            if os.path.lexists(link):  # aapt's Manifest.java: the project's own takes its place
                os.remove(link)
            os.symlink(os.path.join(folder, name), link)

#!/usr/bin/env python3
"""refresh.py BUILD_DIR PART [PART...]   (PART 'all' = every part)
Rebuilds build/left-out/<PART>.txt: tries to compile every file of PART (lines whose reason has
'KEEP' stay left out), leaves out each file of PART that fails, and repeats until the build
compiles. Other builds are not disturbed: the trial lists live in a temp folder until the end.
If a file of ANOTHER part fails, it is left out for this run only and named in a warning: fix
it if you broke it; else another helper is mid-edit there."""
import re, subprocess, sys, os, collections, shutil, tempfile, time
ROOT = os.environ.get("PROM_ROOT", os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
BD = sys.argv[1]
want = sys.argv[2:]
PARTS = [
 ("build", ["com/obladex/prometheus/app/", "com/obladex/prometheus/Manifest.java"]),
 ("device-sdk", ["com/evlaria/"]),
 ("skin", ["com/elvishew/", "com/obladex/prometheus/skin/"]),
 ("data", ["com/obladex/prometheus/api/", "com/obladex/prometheus/model/", "com/obladex/prometheus/database/"]),
 ("common", ["com/obladex/prometheus/common/", "com/obladex/prometheus/view/"]),
 ("device-services", ["com/obladex/prometheus/" + d + "/" for d in "ble communite device link service receiver domain algorithm heartrate iab debug test presenter".split()]),
 ("screens-home", ["com/obladex/prometheus/ui/home/", "com/obladex/prometheus/ui/sleep/", "com/obladex/prometheus/ui/sleepsurvey/"]),
 ("screens-device", ["com/obladex/prometheus/ui/device/", "com/obladex/prometheus/ui/troubleshooting/"]),
 ("screens-other", ["com/obladex/prometheus/ui/social/", "com/obladex/prometheus/ui/debug/", "com/obladex/prometheus/ui/crop/", "com/obladex/prometheus/ui/ticket/"]),
 ("screens-account", ["com/obladex/prometheus/ui/"]),
 ("unnamed-a", ["unnamed/" + c for c in "ABCDEFGHIJKL"]),
 ("unnamed-m", ["unnamed/" + c for c in "MNOPQRSTUVWXYZ"]),
 ("stubs", [""]),
]
if want == ["all"]:
    want = [p for p, _ in PARTS]
def part_of(rel):
    for name, prefixes in PARTS:
        if any(rel.startswith(p) for p in prefixes):
            return name
LO = os.path.join(ROOT, "build", "left-out")
tmp = tempfile.mkdtemp()
lists = {}
for f in os.listdir(LO):
    shutil.copy(os.path.join(LO, f), os.path.join(tmp, f))
header = {}
for p in want:
    f = os.path.join(tmp, p + ".txt")
    keep = []
    if os.path.exists(f):
        keep = [l for l in open(f) if l.strip() and (l.startswith("#") or "KEEP" in l)]
    if not keep or not keep[0].startswith("#"):
        keep.insert(0, "# Files of part '%s' still left out of the build: path under src/main/java, then why.\n" % p)
    open(f, "w").writelines(keep)
rx = re.compile(r"^\[ERROR\] (\S+?\.java):\[\d+,\d+\] (?:error: )?(.*)$")
env = dict(os.environ, LEFT_OUT_DIR=tmp)
it = 0
while True:
    it += 1
    out = subprocess.run(["mvn", "-q", "-o", "compile", "-DbuildDir=" + BD], cwd=ROOT, capture_output=True, text=True, env=env).stdout
    out = re.sub(r"\x1b\[[0-9;]*m", "", out)
    lines = out.splitlines()
    errs = collections.OrderedDict()
    for i, l in enumerate(lines):
        m = rx.match(l)
        if m:
            rel = m.group(1).split("/src-tree/", 1)[-1]
            msg = m.group(2)
            if msg.startswith("cannot find symbol"):
                for j in range(i + 1, min(i + 5, len(lines))):
                    if "symbol:" in lines[j]:
                        msg = "missing " + lines[j].split("symbol:", 1)[1].strip()
                        for k in range(j + 1, min(j + 3, len(lines))):
                            if "location:" in lines[k]:
                                msg += " (in " + lines[k].split("location:", 1)[1].strip() + ")"
                                break
                        break
            errs.setdefault(rel, []).append(msg)
    if not errs:
        if "ERROR" in out:
            print(out[-4000:]); sys.exit(1)
        break
    other = {r: e for r, e in errs.items() if part_of(r) not in want}
    if other:
        print("WARNING: files of other parts fail; left out for this run only (their lists are not changed).")
        print("  If your change caused it, fix it now; else another helper is mid-edit there:")
        for r, e in other.items():
            print("   ", r, "|", "; ".join(e[:2])[:300])
    print("iteration", it, "leaves out", len(errs), flush=True)
    for rel, msgs in errs.items():
        with open(os.path.join(tmp, part_of(rel) + ".txt"), "a") as fh:
            fh.write("%s    # %s\n" % (rel, msgs[0][:200]))
for p in want:
    shutil.copy(os.path.join(tmp, p + ".txt"), os.path.join(LO, p + ".txt"))
    n = sum(1 for l in open(os.path.join(LO, p + ".txt")) if l.strip() and not l.startswith("#"))
    print("part", p, "left out:", n)
print("build compiles")
print("Tip: python3 scripts/dev/errors.py BUILD_DIR PATH_PREFIX shows every error of your files with nothing left out (the left-out reasons show only the first error, often a cascade).")

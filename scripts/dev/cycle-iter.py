#!/usr/bin/env python3
"""cycle-iter.py BUILD_DIR: runs refresh-like iterations (KEEP lines only left out at first) and
prints, per iteration, the files that fail and their first error, stopping when
PrometheusApplication/HomeStoryActivity/LauncherActivity fail (the cause is in the files that
failed in the iterations before) or when the build compiles."""
import re, subprocess, os, shutil, sys, glob
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
BD = sys.argv[1]; LO = "/tmp/cyc-lo-" + os.path.basename(BD)
shutil.rmtree(LO, ignore_errors=True); os.makedirs(LO)
for f in glob.glob(os.path.join(ROOT, "build", "left-out", "*.txt")):
    open(os.path.join(LO, os.path.basename(f)), "w").writelines(l for l in open(f) if l.startswith("#") or "KEEP" in l)
rx = re.compile(r"^\[ERROR\] (\S+?\.java):\[\d+,\d+\] (?:error: )?(.*)$")
key = {"com/obladex/prometheus/app/PrometheusApplication.java", "com/obladex/prometheus/ui/HomeStoryActivity.java", "com/obladex/prometheus/ui/LauncherActivity.java"}
for it in range(1, 15):
    out = subprocess.run(["mvn", "-q", "-o", "compile", "-DbuildDir=" + BD], cwd=ROOT, capture_output=True, text=True, env=dict(os.environ, LEFT_OUT_DIR=LO)).stdout
    out = re.sub(r"\x1b\[[0-9;]*m", "", out); lines = out.splitlines(); errs = {}
    for i, l in enumerate(lines):
        m = rx.match(l)
        if m:
            rel = m.group(1).split("/src-tree/", 1)[-1]; msg = m.group(2)
            if msg.startswith("cannot find symbol"):
                for j in range(i + 1, min(i + 5, len(lines))):
                    if "symbol:" in lines[j]: msg = "missing " + lines[j].split("symbol:")[1].strip(); break
            errs.setdefault(rel, []).append(msg)
    print("iteration", it, len(errs), "files fail", flush=True)
    if not errs: print("BUILD COMPILES with the start cycle in"); break
    if it > 1:
        for r in errs: print("   ", r, "|", errs[r][0][:140])
    if key & set(errs): print("START CYCLE FAILS at iteration", it); break
    with open(os.path.join(LO, "zz-iter.txt"), "a") as fh:
        for r in errs: fh.write(r + "    # iter\n")

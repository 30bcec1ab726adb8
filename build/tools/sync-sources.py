#!/usr/bin/env python3
"""Mirrors <src> into <dst> without the files listed in <excluded> (paths relative to <src>,
one per line; '#' starts a comment). Unchanged files keep their copies."""
import os, shutil, sys

src, dst, excluded = sys.argv[1:4]
skip = set()
for line in open(excluded, encoding="utf-8"):
    line = line.split("#", 1)[0].strip()
    if line:
        skip.add(line)
want = set()
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel not in skip:
            want.add(rel)
unknown = skip - {os.path.relpath(os.path.join(r, f), src) for r, _, fs in os.walk(src) for f in fs}
if unknown:
    sys.exit("excluded-sources.txt names files that don't exist: %s" % sorted(unknown)[:5])
for root, _, files in os.walk(dst, topdown=False):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), dst)
        if rel not in want:
            os.remove(os.path.join(root, f))
    if root != dst and not os.listdir(root):
        os.rmdir(root)
for rel in want:
    s, d = os.path.join(src, rel), os.path.join(dst, rel)
    if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s) or os.path.getsize(d) != os.path.getsize(s):
        os.makedirs(os.path.dirname(d), exist_ok=True)
        shutil.copy2(s, d)

#!/usr/bin/env python3
"""Shrinks the R.java files that aapt wrote: drops the comments, and in each library package
keeps only the fields that the library's R.txt lists.

usage: trim-r.py <r-dir> <packages.txt (package R.txt-path per line)>
"""
import os, re, sys

rdir, packages = sys.argv[1:3]
libs = {}
for line in open(packages):
    pkg, rtxt = line.split()
    keep = libs.setdefault(pkg, set())
    for l in open(rtxt):
        parts = l.split()
        if len(parts) >= 3:
            keep.add((parts[1], parts[2]))
for root, _, files in os.walk(rdir):
    for f in files:
        if f != "R.java":
            continue
        p = os.path.join(root, f)
        s = re.sub(r"/\*.*?\*/", "", open(p).read(), flags=re.S)
        pkg = re.search(r"^package ([\w.]+);", s, re.M).group(1)
        if pkg in libs:
            keep = libs[pkg]
            def cls(m):
                t = m.group(1)
                fields = re.findall(r"\s*public static final int(?:\[\])? (\w+)\s*=.*?;", m.group(2), re.S)
                body = "".join(x.group(0) for x in re.finditer(r"\s*public static final int(?:\[\])? (\w+)\s*=.*?;", m.group(2), re.S)
                               if (t, x.group(1)) in keep)
                return "    public static final class %s {%s\n    }" % (t, body)
            s = re.sub(r"    public static final class (\w+) \{(.*?)\n    \}", cls, s, flags=re.S)
        s = re.sub(r"\n\s*\n", "\n", s)
        open(p, "w").write(s)

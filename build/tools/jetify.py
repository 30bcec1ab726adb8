#!/usr/bin/env python3
"""Rewrites android.support references in class files to their androidx names, as Gradle's
Jetifier does for libraries built against the support library.

usage: jetify.py <dir-of-classes>...   (rewrites every .class below each dir in place)
"""
import os, struct, sys

MAP = [
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
    ("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
    ("android/support/annotation/", "androidx/annotation/"),
]
MAP += [(a.replace("/", "."), b.replace("/", ".")) for a, b in MAP]

def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, idx, changed = 10, 1, False
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while idx < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            t = s
            for a, b in MAP:
                t = t.replace(a.encode(), b.encode())
            changed |= t != s
            out += bytes([1]) + struct.pack(">H", len(t)) + t
            i += 3 + n
            idx += 1
        else:
            size = sizes[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            idx += 2 if tag in (5, 6) else 1
    out += data[i:]
    return bytes(out), changed

for root in sys.argv[1:]:
    for r, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(".class"):
                p = os.path.join(r, f)
                new, changed = rewrite(open(p, "rb").read())
                if changed:
                    open(p, "wb").write(new)

#!/usr/bin/env python3
"""Rewrites unpacked AAR res/ dirs so that Debian's aapt (v1, API 29 framework) accepts them.

usage: fix-aar-res.py <compat-res-dir> <res-dir>...
"""
import os, re, subprocess, sys, shutil

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))

ATTRS = framework_attrs()
MISSING = set()

def styleable(m):
    seen = set()
    def one(a):
        text = a.group(0)
        name = re.search(r'\bname="([^"]+)"', text).group(1)
        if name in seen:
            return ""
        seen.add(name)
        if name.startswith("android:"):
            text = re.sub(r'\s+format="[^"]*"', "", text)
            if name[8:] not in ATTRS:
                MISSING.add(name[8:])
                text = text.replace('name="%s"' % name, 'name="android_%s"' % name[8:])
        return text
    body = re.sub(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', one, m.group(2), flags=re.S)
    return m.group(1) + body + m.group(3)

def style_item(m):
    return "" if m.group(1) not in ATTRS else m.group(0)

def fix_values(s):
    s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    s = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, s, flags=re.S)
    s = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*?(?:/>|>[^<]*</item>)', style_item, s)
    return s

def main():
    compat, dirs = sys.argv[1], sys.argv[2:]
    macros = {}
    for d in dirs:
        for q in os.listdir(d):
            m = re.search(r"-v(\d+)$", q)
            if m and int(m.group(1)) > 29:
                shutil.rmtree(os.path.join(d, q))
    files = [os.path.join(r, f) for d in dirs for r, _, fs in os.walk(d) for f in fs if f.endswith(".xml")]
    for p in files:
        s = open(p, encoding="utf-8").read()
        for name, val in re.findall(r'<macro\s+name="([^"]+)">([^<]*)</macro>', s):
            macros[name] = val
    for p in files:
        s = open(p, encoding="utf-8").read()
        o = s
        s = re.sub(r'\s*<macro\s+name="[^"]+">[^<]*</macro>', "", s)
        s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
        folder = os.path.basename(os.path.dirname(p))
        if folder.startswith("values"):
            s = fix_values(s)
        elif folder.startswith("layout"):
            s = s.replace('"@id/', '"@+id/')
        if s != o:
            open(p, "w", encoding="utf-8").write(s)
    os.makedirs(os.path.join(compat, "values"), exist_ok=True)
    with open(os.path.join(compat, "values", "compat_attrs.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for a in sorted(MISSING):
            f.write('    <attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % a)
        f.write("</resources>\n")

main()

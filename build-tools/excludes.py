#!/usr/bin/env python3
"""Rewrites the compiler excludes in pom.xml to the smallest set of source files that lets the rest compile.

Compiles everything (-Pall), excludes each file with an error, then compiles with those excludes and adds
the files that fail only because of an excluded one, until the build is green.
Usage (from the project folder): python3 build-tools/excludes.py [build-dir]
"""
import re, subprocess, sys

POM = "pom.xml"
build = sys.argv[1] if len(sys.argv) > 1 else "/tmp/build-excludes"
ROOTS = ("src/main/java/", "stubs/", "src/main/resources/")


def failing(profile_all):
    cmd = ["mvn", "-B", "-o", "-q", "compile", "-Dbuild.dir=" + build] + (["-Pall"] if profile_all else [])
    out = subprocess.run(cmd, capture_output=True, text=True).stdout
    if "error:" in out and "[ERROR] /" not in out:
        sys.exit("resources do not compile:\n" + out[-3000:])
    files = set()
    for m in re.finditer(r"^\[ERROR\] (/\S+?\.java)", out, re.M):
        path = m.group(1)
        for root in ROOTS:
            i = path.find("/" + root)
            if i >= 0:
                files.add(path[i + 1 + len(root):])
    return files


def write(excl):
    s = open(POM).read()
    body = "\n".join("            <exclude>%s</exclude>" % f for f in sorted(excl))
    s = re.sub(r"(<excludes>\n).*?(\n\s*</excludes>)", lambda m: m.group(1) + body + m.group(2), s, count=1, flags=re.S)
    open(POM, "w").write(s)


excl = failing(True)
while True:
    write(excl)
    more = failing(False) - excl
    if not more:
        break
    excl |= more
print("%d files excluded" % len(excl))

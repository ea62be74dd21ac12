#!/usr/bin/env python3
"""Recomputes the compiler exclude list in pom.xml: the files of src/main/java that do not compile yet.

Run after `mvn -q -DskipTests -Dmaven.main.skip=true package` (it needs target/aar and target/generated-sources/aapt):
    python3 tools/excludes.py            # rewrite the list in pom.xml
    python3 tools/excludes.py --check F  # only print the errors of the given files (others as they compile now)
javac runs on every file not excluded, the files with errors are left out, and again, until all compile.
"""
import glob
import os
import re
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
DATA = {"com/bradera/R.java", "com/bradera/R.2.java", "com/bradera/R$drawable.java"}
M2 = os.path.expanduser("~/.m2/repository/")
PROCESSORS = [M2 + j for j in ("com/jakewharton/butterknife-compiler/8.8.1/butterknife-compiler-8.8.1.jar",
                               "com/google/auto/auto-common/0.8/auto-common-0.8.jar", "com/google/guava/guava/19.0/guava-19.0.jar",
                               "com/squareup/javapoet/1.9.0/javapoet-1.9.0.jar",
                               "com/jakewharton/butterknife-annotations/8.8.1/butterknife-annotations-8.8.1.jar",
                               "com/android/support/support-annotations/25.3.0/support-annotations-25.3.0.jar")]
BEGIN, END = "<!-- BEGIN EXCLUDES -->", "<!-- END EXCLUDES -->"


def classpath():
    cp = os.path.join(ROOT, "target/cp.txt")
    if not os.path.exists(cp):
        subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + cp], cwd=ROOT,
                       check=True, stdout=subprocess.DEVNULL)
    jars = [j for j in open(cp).read().strip().split(":") if j.endswith(".jar")]
    aars = [j for j in glob.glob(os.path.join(ROOT, "target/aar/*/classes.jar")) if "/androidx." not in j]
    return aars + jars


def twin(rel):
    """A piece of another generation (A.2.java) or an Outer$Inner.java whose Inner Outer.java nests too: left out."""
    name = os.path.basename(rel)[:-5]
    if re.search(r"\.\d+$", name):
        return True
    if "$" not in name or re.search(r"\$\d", name):
        return False
    outer = os.path.join(SRC, os.path.dirname(rel), name.split("$")[0] + ".java")
    inner = name.split("$")[-1]
    return os.path.exists(outer) and re.search(r"\b(class|interface|enum)\s+%s\b" % re.escape(inner), open(outer).read()) is not None


def sources(excluded):
    main = []
    for p in glob.glob(SRC + "/**/*.java", recursive=True):
        rel = os.path.relpath(p, SRC)
        if rel not in DATA and rel not in excluded and not twin(rel):
            main.append(p)
    extra = glob.glob(os.path.join(ROOT, "stubs/java/**/*.java"), recursive=True)
    extra += glob.glob(os.path.join(ROOT, "target/generated-sources/aapt/**/*.java"), recursive=True)
    return main, extra


def javac(files, cp):
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, "args")
        with open(args, "w") as f:
            f.write("\n".join('"%s"' % x for x in files))
        processors = [j for j in cp if "/lombok-" in j] + PROCESSORS
        gen = os.path.join(out, "gen")
        os.mkdir(gen)
        r = subprocess.run(["flock", "/tmp/bradera-javac.lock", "javac", "-J-Xmx3g"]
                           + ["-J" + o for o in open(os.path.join(ROOT, ".mvn/jvm.config")).read().split()]
                           + ["--release", "8", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8",
                              "-processorpath", ":".join(processors), "-cp", ":".join(cp), "-d", out, "-s", gen, "@" + args],
                           capture_output=True, text=True)
    # an error in a generated ButterKnife binder (pkg/A$Holder_ViewBinding.java) is the error of pkg/A.java
    return re.sub(r"^/tmp/[^\n]*?/gen/([^\n$:]*?)(\$[^\n:]*)?_ViewBinding\.java:", lambda m: SRC + "/" + m.group(1) + ".java:",
                  r.stdout + r.stderr, flags=re.M)


def errors(log):
    bad = {}
    for m in re.finditer(r"^(/[^\n:]+\.java):(\d+): error: (.*)$", log, re.M):
        bad.setdefault(m.group(1), []).append(m.group(2) + ": " + m.group(3))
    return bad


def read_excludes():
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    body = pom[pom.index(BEGIN) + len(BEGIN):pom.index(END)]
    return set(re.findall(r"<exclude>(.*?)</exclude>", body))


def write_excludes(excluded):
    path = os.path.join(ROOT, "pom.xml")
    pom = open(path).read()
    body = "".join("            <exclude>%s</exclude>\n" % e for e in sorted(excluded))
    pom = pom[:pom.index(BEGIN) + len(BEGIN)] + "\n" + body + pom[pom.index(END):]
    open(path, "w").write(pom)


def main():
    cp = classpath()
    if len(sys.argv) > 2 and sys.argv[1] == "--check":
        wanted = {os.path.relpath(os.path.abspath(f), SRC) for f in sys.argv[2:]}
        excluded = read_excludes() - wanted
        while True:
            main_files, extra = sources(excluded)
            bad = errors(javac(main_files + extra, cp))
            others = {os.path.relpath(b, SRC) for b in bad if b.startswith(SRC)} - wanted
            if not others:
                break
            excluded |= others
        for f, errs in sorted(bad.items()):
            for e in errs:
                print("%s:%s" % (os.path.relpath(f, ROOT), e))
        return 1 if bad else 0
    excluded = set()
    while True:
        main_files, extra = sources(excluded)
        bad = errors(javac(main_files + extra, cp))
        outside = [b for b in bad if not b.startswith(SRC)]
        if outside:
            for b in outside:
                print("error outside src/main/java:", b, bad[b][:3])
            return 1
        print("round: %d files, %d with errors" % (len(main_files), len(bad)), flush=True)
        if not bad:
            break
        excluded |= {os.path.relpath(b, SRC) for b in bad}
    twins = {os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*.java", recursive=True) if twin(os.path.relpath(p, SRC))}
    write_excludes(excluded | twins)
    print("excluded %d of %d" % (len(excluded | twins), len(main_files) + len(excluded | twins)))
    return 0


if __name__ == "__main__":
    sys.exit(main())

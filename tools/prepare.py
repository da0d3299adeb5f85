#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (see pom.xml).

1. Stages src/main/java into target/staged-src, leaving out the files that
   build-exclude.txt names (one glob a line, relative to src/main/java;
   `*` stays in one folder, `**` crosses folders, a folder stands for all
   below it, `#` starts a comment).
2. Unpacks the classes of the AARs that maven-dependency-plugin copied to
   target/aars/{main,test} into target/classes and target/test-classes.
3. Links the AARs' resources and src/main/res with aapt2 against Debian's
   framework-res.apk: writes R for mind.yushu.com, mind.yushu.com.mindmap and
   every AAR package, target/resources.ap_, and the test_config.properties
   that Robolectric reads.
4. Runs the kotlinx.android.synthetic replacement (stubs/synthetic).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
STAGED = os.path.join(TARGET, "staged-src")
RES = os.path.join(ROOT, "src", "main", "res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "mind.yushu.com"


def glob_regex(pattern):
    out = ""
    i = 0
    while i < len(pattern):
        c = pattern[i]
        if pattern.startswith("**", i):
            out += ".*"
            i += 2
            continue
        out += "[^/]*" if c == "*" else "[^/]" if c == "?" else re.escape(c)
        i += 1
    return re.compile(out.rstrip("/") + "(/.*)?$")


def excluded_patterns():
    path = os.path.join(ROOT, "build-exclude.txt")
    if not os.path.exists(path):
        return []
    lines = (l.split("#", 1)[0].strip() for l in open(path, encoding="utf-8"))
    return [glob_regex(l) for l in lines if l]


def stage_sources():
    patterns = excluded_patterns()
    wanted = set()
    for folder, _, files in os.walk(SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), SRC).replace(os.sep, "/")
            if not any(p.match(rel) for p in patterns):
                wanted.add(rel)
    for folder, _, files in os.walk(STAGED):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), STAGED).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(os.path.join(folder, name))
    for rel in wanted:
        src, dst = os.path.join(SRC, rel), os.path.join(STAGED, rel)
        st = os.stat(src)
        if os.path.exists(dst):
            dt = os.stat(dst)
            if dt.st_size == st.st_size and int(dt.st_mtime) == int(st.st_mtime):
                continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)
    print("staged %d source files" % len(wanted))


# The refresh layout's AARs (io.github.scwang90 2.0.5) still name the old support library:
# their class files are pointed at the AndroidX classes the build has (what Jetifier does).
SUPPORT_TO_ANDROIDX = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
    (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/", b"androidx/core/view/"),
    (b"android/support/v4/app/", b"androidx/fragment/app/"),
    (b"android/support/v4/content/", b"androidx/core/content/"),
    (b"android/support/v4/widget/", b"androidx/core/widget/"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
]


def jetify_class(data):
    """Rewrites the class names in a class file's constant pool (UTF-8 entries)."""
    import struct
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, index = 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2, 15: 3}.get(tag, 4)
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                index += 1
        index += 1
    return bytes(out + data[pos:])


def jetify_jar(data):
    import io
    buf = io.BytesIO()
    with zipfile.ZipFile(io.BytesIO(data)) as jar, zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as new:
        for entry in jar.infolist():
            content = jar.read(entry)
            if entry.filename.endswith(".class") and b"android/support/" in content:
                content = jetify_class(content)
            new.writestr(entry, content)
    return buf.getvalue()


def extract_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/"):
                continue
            jar.extract(entry, dest)


def unpack_aars(kind, classes_dir, skip=()):
    """Returns [(package, compiled resource zip or None)] for the AARs of one scope."""
    folder = os.path.join(TARGET, "aars", kind)
    libs = []
    if not os.path.isdir(folder):
        return libs
    for name in sorted(os.listdir(folder)):
        if not name.endswith(".aar") or name in skip:
            continue
        base = name[:-4]
        cache = os.path.join(TARGET, "aar-cache", base)
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            names = aar.namelist()
            stamp = os.path.join(cache, "unpacked-" + kind)
            if not os.path.exists(stamp):
                os.makedirs(cache, exist_ok=True)
                for entry in names:
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        data = aar.read(entry)
                        if name.startswith("refresh-"):
                            data = jetify_jar(data)
                        extract_jar(data, classes_dir)
                        with open(os.path.join(cache, entry.replace("/", "_")), "wb") as jar:
                            jar.write(data)
                for entry in names:
                    if entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, cache)
                open(stamp, "w").close()
            package = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode("utf-8")).group(1)
        flat = None
        if os.path.isdir(os.path.join(cache, "res")):
            flat = os.path.join(cache, "res.zip")
            if not os.path.exists(flat):
                subprocess.check_call(["aapt2", "compile", "--dir", os.path.join(cache, "res"), "-o", flat])
        libs.append((package, flat))
    return libs


def link_resources(libs):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_flat = os.path.join(TARGET, "aapt", "app.zip")
    os.makedirs(os.path.dirname(app_flat), exist_ok=True)
    if os.path.exists(app_flat):
        os.remove(app_flat)
    subprocess.check_call(["aapt2", "compile", "--dir", RES, "-o", app_flat])
    packages = sorted({p for p, _ in libs if p != APP_PACKAGE} | {"mind.yushu.com.mindmap"})
    cmd = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", MANIFEST, "--auto-add-overlay",
           "-o", os.path.join(TARGET, "resources.ap_"), "--java", gen,
           "--extra-packages", ":".join(packages)]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for _, flat in libs:
        if flat:
            cmd += ["-R", flat]
    cmd += ["-R", app_flat]
    subprocess.check_call(cmd)
    tools = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    stage_sources()
    main_aars = os.path.join(TARGET, "aars", "main")
    libs = unpack_aars("main", os.path.join(TARGET, "classes"))
    unpack_aars("test", os.path.join(TARGET, "test-classes"),
                os.listdir(main_aars) if os.path.isdir(main_aars) else ())
    shutil.rmtree(os.path.join(TARGET, "aars"), ignore_errors=True)
    link_resources(libs)
    sys.path.insert(0, os.path.join(ROOT, "stubs", "synthetic"))
    import synthetic
    shutil.rmtree(os.path.join(TARGET, "generated-sources", "synthetic"), ignore_errors=True)
    synthetic.generate(STAGED, RES, os.path.join(TARGET, "generated-sources", "synthetic"))


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""The Android part of the Maven build, run by the pom in generate-sources:
  1. expands each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into test-classes);
  2. copies each AAR's res/, rewritten so that Debian's aapt (v1) reads it;
  3. pins the app's resource ids to the given R.java (values/public.xml made from it);
  4. runs aapt over the app's res and the libraries' res, giving the resource package Robolectric loads
     and the R classes of the library packages (the given R.java stays the app's R);
  5. writes com/android/tools/test_config.properties for Robolectric.
Usage: android_build.py <project dir> <build dir>"""
import os, re, shutil, subprocess, sys, zipfile

base, build = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
AARS = os.path.join(build, "aars")
CLASSES = os.path.join(build, "classes")
TEST_CLASSES = os.path.join(build, "test-classes")
TEST_ONLY = ("androidx.test",)
LIB_RES = os.path.join(build, "lib-res")
APP_RES = os.path.join(build, "app-res")
GEN = os.path.join(build, "generated-sources", "r")
GIVEN_R = os.path.join(base, "src/main/java/hu/quatevel/app/R.java")
MANIFEST = os.path.join(base, "src/main/AndroidManifest.xml")
STAMP = os.path.join(build, "android-build.stamp")  # holds the AARs' names of the last run
EXPANDED = os.path.join(build, "aar-classes.txt")  # the files the last run expanded


def newest(paths):
    """Newest change among the files and folders (a deleted file changes its folder)."""
    t = 0
    for top in paths:
        t = max(t, os.path.getmtime(top))
        for root, _, files in os.walk(top):
            t = max([t, os.path.getmtime(root)] + [os.path.getmtime(os.path.join(root, f)) for f in files])
    return t


def expand_jar(data, dest, expanded):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not name.endswith(".kotlin_module"):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))
            expanded.append(out)


def fix_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    # android: attrs inside a styleable take no format
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)
    # android:lStar is newer than the framework aapt compiles against: a local attr keeps the R field
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r"\s*<item name=\"android:lStar\">[^<]*</item>", "", text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.match(r"\s*<attr name=\"([^\"]+)\"\s*/>\s*$", line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, text, flags=re.S)


def fix_layout(text):
    text = re.sub(r"android:lStar=\"[^\"]*\"", "", text)
    return re.sub(r"=\"@id/", '="@+id/', text)


def copy_res(zf, dest):
    for name in zf.namelist():
        if not name.startswith("res/") or name.endswith("/"):
            continue
        folder = name.split("/")[1]
        if re.search(r"-v3[0-9]\b", folder):
            continue
        data = zf.read(name)
        if name.endswith(".xml"):
            text = data.decode("utf-8")
            text = fix_values(text) if folder.startswith("values") else fix_layout(text)
            data = text.encode("utf-8")
        out = os.path.join(dest, name)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "wb") as f:
            f.write(data)


def libraries():
    shutil.rmtree(LIB_RES, ignore_errors=True)
    if os.path.exists(EXPANDED):  # no class of an AAR that is gone (a version change) stays behind
        for path in open(EXPANDED).read().split("\n"):
            if os.path.isfile(path):
                os.remove(path)
    packages, res_dirs, expanded = [], [], []
    for aar in sorted(os.listdir(AARS)):
        path = os.path.join(AARS, aar)
        with zipfile.ZipFile(path) as zf:
            names = zf.namelist()
            dest = TEST_CLASSES if aar.startswith(TEST_ONLY) else CLASSES
            if "classes.jar" in names:
                expand_jar(zf.read("classes.jar"), dest, expanded)
            for n in names:
                if n.startswith("libs/") and n.endswith(".jar"):
                    expand_jar(zf.read(n), dest, expanded)
            if aar.startswith(TEST_ONLY):
                continue
            manifest = zf.read("AndroidManifest.xml").decode("utf-8")
            pkg = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                d = os.path.join(LIB_RES, aar[:-4])
                copy_res(zf, d)
                res_dirs.append(os.path.join(d, "res"))
            if pkg not in packages and pkg != "hu.quatevel.app":
                packages.append(pkg)
    with open(EXPANDED, "w") as f:
        f.write("\n".join(expanded))
    return packages, res_dirs


def given_ids():
    ids, kind = [], None
    for line in open(GIVEN_R, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static (?:final )?int (\w+) = (-?\w+);", line)
        if m and kind:
            value = int(m.group(2), 0)
            ids.append((kind, m.group(1), value))
    return ids


def defined_names(res):
    """(type, name) of every resource that the app's res defines, ids aside."""
    names = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if kind != "values":
                names.add((kind, f.split(".")[0]))
                continue
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r"<(\w+(?:-array)?)\s+name=\"([^\"]+)\"", text):
                t = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(tag, tag)
                if tag == "item":
                    continue
                if t:
                    names.add((t, name))
            for t, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text):
                names.add((t, name))
            for name, t in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", text):
                names.add((t, name))
    return names


def app_resources():
    shutil.rmtree(APP_RES, ignore_errors=True)
    src = os.path.join(base, "src/main/res")
    if os.path.isdir(src):
        shutil.copytree(src, APP_RES)
    os.makedirs(os.path.join(APP_RES, "values"), exist_ok=True)
    defined = defined_names(APP_RES)
    public, ids = [], []
    for kind, name, value in given_ids():
        res_name = name.replace("_", ".") if kind == "style" else name
        if kind == "id":
            ids.append(f'    <item type="id" name="{name}"/>')
        elif (kind, res_name) not in defined and not (kind == "style" and (kind, name) in defined):
            continue
        elif kind == "style" and (kind, name) in defined:
            res_name = name
        public.append(f'    <public type="{kind}" name="{res_name}" id="0x{value & 0xffffffff:08x}"/>')
    with open(os.path.join(APP_RES, "values", "zz_given_ids.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(ids) + "\n</resources>\n")
    with open(os.path.join(APP_RES, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")


def aapt_manifest():
    """aapt v1 knows the attributes of API 29: a copy without newer ones."""
    text = open(MANIFEST, encoding="utf-8").read()
    text = re.sub(r"\s+android:(dataExtractionRules|foregroundServiceType|enableOnBackInvokedCallback|localeConfig)=\"[^\"]*\"", "", text)
    text = re.sub(r"\s*<uses-permission[^>]*(FOREGROUND_SERVICE_|POST_NOTIFICATIONS)[^>]*/>", "", text)
    out = os.path.join(build, "aapt-manifest", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write(text)
    return out


def check_ids():
    """aapt's ids for the app's names must be the given R.java's."""
    made = os.path.join(GEN, "hu/quatevel/app/R.java")
    given = {(k, n): v for k, n, v in given_ids()}
    kind, bad = None, []
    for line in open(made, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and (kind, m.group(1)) in given and given[(kind, m.group(1))] & 0xffffffff != int(m.group(2), 16):
            bad.append(f"{kind}.{m.group(1)}")
    os.remove(made)
    if bad:
        sys.exit("aapt gave other ids than R.java for: " + ", ".join(bad[:20]))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(TEST_CLASSES, exist_ok=True)
    inputs = [os.path.join(base, "src/main/res"), MANIFEST, GIVEN_R, __file__]
    aars = "\n".join(sorted(os.listdir(AARS)))  # a released AAR's name carries its version
    apk = os.path.join(build, "resources.ap_")
    if os.path.exists(STAMP) and os.path.exists(apk) and open(STAMP).read() == aars \
            and os.path.getmtime(STAMP) >= newest(inputs):
        return
    packages, res_dirs = libraries()
    app_resources()
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "-M", aapt_manifest(), "-I", FRAMEWORK, "-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(packages), "-J", GEN, "-F", apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    check_ids()
    config = os.path.join(TEST_CLASSES, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\n"
                "android_custom_package=hu.quatevel.app\n")
    with open(STAMP, "w") as f:
        f.write(aars)


main()

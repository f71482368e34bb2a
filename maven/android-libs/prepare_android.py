#!/usr/bin/env python3
"""Build step of the android-libs module: puts the classes of every AAR on the class path, makes
R for the app and each library with Debian's aapt 1, and writes the resource table and the
test_config.properties that Robolectric loads.

Usage: prepare_android.py <module target dir> <project root>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "co.andrea.gmffe"
# Other R names that the sources import; they get the same resources as the app's R.
EXTRA_R = ["co.valmera.app", "com.otpless", "us.zoom.videomeetings", "us.zoom.core"]
LSTAR = "0x01010647"

target, root = (os.path.abspath(a) for a in sys.argv[1:3])
classes = os.path.join(target, "classes")
work = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(root, "src", "main", "res")
assets = os.path.join(root, "src", "main", "assets")


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", out))


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    # Kotlin finds a library's top-level functions (core-ktx's View.isVisible,
                    # lifecycle's viewModelScope) through its META-INF/*.kotlin_module.
                    if (not name.startswith("META-INF/") or name.startswith("META-INF/services/")
                            or name.endswith(".kotlin_module")):
                        z.extract(name, classes)


def fix_values(text, attrs, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*(/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\s[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def attr(m):
        name = m.group(1)
        if name not in attrs:
            return ""
        return '<attr name="android:%s"/>' % name
    text = re.sub(r"<attr\s+(?:format=\"[^\"]*\"\s+)?name=\"android:(\w+)\"(?:\s+format=\"[^\"]*\")?\s*/>", attr, text)
    text = re.sub(r"<item\s+name=\"android:(\w+)\"[^>]*>.*?</item>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text, flags=re.S)
    text = re.sub(r"<item\s+name=\"android:(\w+)\"[^>]*/>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r"<overlayable\b.*?</overlayable>", "", text, flags=re.S)
    return text


def fix_xml(text, attrs):
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"", lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return text.replace('"@id/', '"@+id/')


def fix_library_res(src, dest, attrs, macros):
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            for key, value in macros.items():
                text = text.replace("@macro/" + key, value)
            text = fix_values(text, attrs, macros) if folder.startswith("values") else fix_xml(text, attrs)
            open(out, "w", encoding="utf-8").write(text)


def add_lstar(path):
    text = open(path, encoding="utf-8").read()
    m = re.search(r"(public static (?:final )?int\[\] ColorStateListItem\s*=\s*\{)([^}]*)\}", text)
    if not m or LSTAR in m.group(2):
        return
    ids = [v.strip() for v in m.group(2).split(",") if v.strip()]
    at = len([v for v in ids if int(v, 16) < int(LSTAR, 16)])
    ids.insert(at, LSTAR)
    text = text[:m.start(2)] + "\n      " + ", ".join(ids) + "\n    " + text[m.end(2):]

    def shift(f):
        return "%s%d;" % (f.group(1), int(f.group(2)) + (1 if int(f.group(2)) >= at else 0))
    text = re.sub(r"(public static (?:final )?int ColorStateListItem_\w+\s*=\s*)(\d+);", shift, text)
    decl = "public static int ColorStateListItem_android_lStar = %d;" % at
    text = re.sub(r"(public static (?:final )?int ColorStateListItem_\w+\s*=\s*\d+;)", decl + "\n    \\1", text, count=1)
    open(path, "w", encoding="utf-8").write(text)


def main():
    attrs = framework_attrs()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = [], []
    macros = {}
    aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
    for aar in aars:
        dest = os.path.join(work, os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            unpack_classes(aar, dest)
        for values in glob.glob(os.path.join(dest, "res", "values*", "*.xml")):
            for k, v in re.findall(r"<macro\s+name=\"([^\"]+)\">([^<]*)</macro>", open(values, encoding="utf-8").read()):
                macros[k] = v.strip()
    for aar in aars:
        dest = os.path.join(work, os.path.basename(aar)[:-4])
        package = re.search(r"package=\"([^\"]+)\"", open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read())
        if package and package.group(1) not in packages:
            packages.append(package.group(1))
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            if not os.path.isdir(os.path.join(dest, "fixed-res")):
                fix_library_res(os.path.join(dest, "res"), os.path.join(dest, "fixed-res"), attrs, macros)
            res_dirs.append(os.path.join(dest, "fixed-res"))
    packages += [p for p in EXTRA_R if p not in packages]
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", manifest, "-S", app_res]
    for r in res_dirs:
        cmd += ["-S", r]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "--auto-add-overlay", "--non-constant-id",
            "--extra-packages", ":".join(p for p in packages if p != APP_PACKAGE), "-F", apk]
    subprocess.run(cmd, check=True)
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        add_lstar(r)
    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()

#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven puts no aar on a classpath, so this script:
  1. unpacks each aar listed in target/aars.txt into target/aar/;
  2. packages the app's res/, assets and manifest with every aar's res/ through Debian's aapt,
     writing target/resources.ap_ (read by Robolectric) and R.java for the app and each library;
  3. compiles R with javac into target/classes and unpacks each aar's classes.jar there;
  4. writes Robolectric's com/android/tools/test_config.properties.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.gmail.lk.remie.beblogger"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
main = os.path.join(root, "src", "main")
classes = os.path.join(target, "classes")


def files_under(path):
    for dirpath, _, names in os.walk(path):
        for name in names:
            yield os.path.join(dirpath, name)


def stamp_of(aars):
    digest = hashlib.sha1()
    for path in sorted(aars):
        digest.update(path.encode())
    inputs = [os.path.join(main, "AndroidManifest.xml"), __file__]
    for folder in ("res", "assets"):
        inputs += sorted(files_under(os.path.join(main, folder)))
    for path in inputs:
        digest.update(("%s %d" % (path, os.stat(path).st_mtime_ns)).encode())
    return digest.hexdigest()


def rewrite_library_values(res, ids):
    """Three rewrites that let Debian's aapt read newer library XML."""
    for path in files_under(res):
        if not path.endswith(".xml"):
            continue
        with open(path, encoding="utf-8") as f:
            text = f.read()
        ids.update(re.findall(r'@\+id/([\w.]+)', text))
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unpack_aars(aars):
    libraries = []
    ids = set()
    for aar in aars:
        name = os.path.splitext(os.path.basename(aar))[0]
        out = os.path.join(target, "aar", name)
        if os.path.isdir(out):
            shutil.rmtree(out)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewrite_library_values(res, ids)
        else:
            res = None
        libraries.append((out, package, res))
    extra_ids = os.path.join(target, "aar", "_ids", "res", "values")
    os.makedirs(extra_ids, exist_ok=True)
    with open(os.path.join(extra_ids, "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('  <item type="id" name="%s"/>\n' % i)
        f.write("</resources>\n")
    return libraries, os.path.dirname(extra_ids)


def unpack_classes(libraries):
    services = {}
    for out, _, _ in libraries:
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith("/"):
                        continue
                    if entry.startswith("META-INF/services/"):
                        services.setdefault(entry, []).append(z.read(entry).decode())
                        continue
                    if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                        continue
                    z.extract(entry, classes)
    for entry, parts in services.items():
        path = os.path.join(classes, entry)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write("\n".join(p.strip() for p in parts) + "\n")


def package_resources(libraries, extra_ids):
    gen = os.path.join(target, "generated-sources", "r")
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(main, "AndroidManifest.xml")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-S", os.path.join(main, "res")]
    for _, _, res in libraries:
        if res:
            command += ["-S", res]
    command += ["-S", extra_ids]
    assets = os.path.join(main, "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    packages = sorted({p for _, p, res in libraries if res} - {APP_PACKAGE})
    command += ["--custom-package", APP_PACKAGE, "--extra-packages", ":".join(packages),
                "-J", gen, "-F", apk]
    subprocess.run(command, check=True)
    sources = [p for p in files_under(gen) if p.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-J-Xmx2g",
                    "-d", classes] + sources, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main_step():
    with open(os.path.join(target, "aars.txt"), encoding="utf-8") as f:
        aars = [a for a in f.read().strip().split(os.pathsep) if a]
    stamp = os.path.join(target, "resources.stamp")
    current = stamp_of(aars)
    if os.path.isfile(stamp) and open(stamp).read() == current:
        return
    os.makedirs(classes, exist_ok=True)
    libraries, extra_ids = unpack_aars(aars)
    unpack_classes(libraries)
    package_resources(libraries, extra_ids)
    with open(stamp, "w") as f:
        f.write(stamp_of(aars))


if __name__ == "__main__":
    main_step()

#!/usr/bin/env python3
"""Unpacks the AARs that copy-dependencies put in target/aar-files: their jars into target/classes (with the
.kotlin_module files that let kotlinc find top-level functions such as coil.load),
their resources into target/aars/<name>/res, rewritten where Debian's aapt (v1, API 29) rejects them.
Writes target/aars/aapt-args.txt: aapt's -S for each AAR with resources, and their Java packages for --extra-packages."""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
src = os.path.join(target, 'aar-files')
out = os.path.join(target, 'aars')
classes = os.path.join(target, 'classes')
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unjar(data):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for n in jar.namelist():
            if n.endswith('/') or n.startswith('META-INF/') and not (n.startswith('META-INF/services/') or n.endswith('.kotlin_module')):
                continue
            dest = os.path.join(classes, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(jar.read(n))


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    for name in re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', text):
        text = text.replace('@dimen/' + name + '<', '@fraction/' + name + '<')
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    return text


packages = []
for aar in sorted(os.listdir(src)):
    if not aar.endswith('.aar'):
        continue
    name = aar[:-4]
    home = os.path.join(out, name)
    with zipfile.ZipFile(os.path.join(src, aar)) as z:
        for n in z.namelist():
            if n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
                unjar(z.read(n))
            elif n.startswith('res/') and not n.endswith('/'):
                folder = n.split('/')[1]
                m = re.search(r'-v(\d+)(-|$)', folder)
                if m and int(m.group(1)) >= 30:
                    continue
                dest = os.path.join(home, n)
                if folder.startswith('values'):  # one file name per library, so aapt sees no duplicates
                    dest = os.path.join(home, 'res', folder, name + '_' + n.split('/')[-1])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(n)
                if n.endswith('.xml'):
                    text = data.decode('utf-8')
                    if folder.startswith('values'):
                        text = fix_values(text)
                    elif folder.startswith('layout'):
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode('utf-8')
                with open(dest, 'wb') as f:
                    f.write(data)
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if os.path.isdir(os.path.join(home, 'res')):
        packages.append((home, package))
with open(os.path.join(out, 'aapt-args.txt'), 'w') as f:
    f.write(' '.join('-S ' + os.path.join(home, 'res') for home, _ in packages))
    f.write(' --extra-packages ' + ':'.join(p for _, p in packages))

#!/usr/bin/env python3
"""The Android part of the build, run by Maven in generate-sources (pom.xml, execution android-build).

1. Mirrors src/main/java into target/app-src (symbolic links), less the patterns given as arguments.
2. Unzips each AAR's classes.jar and libs/*.jar into target/classes; when the set of AARs changes,
   target/classes is emptied first, so no stale library class stays behind.
3. Copies each AAR's res/ with the fixes Debian's aapt 1 needs, pins the ids of the committed
   nl/nl112/android/R.java with a public.xml, runs aapt (target/android/resources.ap_, R.txt) and
   writes one R.java per library package into target/generated-sources/r. The app's own R class
   is the committed one; aapt's is dropped.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
T = 'target/android'
RES_APP, LIB, GEN_R = T + '/res-app', T + '/lib', 'target/generated-sources/r'
AAPT_TYPES = ('anim animator array attr bool color dimen drawable font fraction id integer interpolator layout menu '
              'mipmap plurals raw string style styleable transition xml').split()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def pattern(glob):
    """A glob where * stays within a folder, ** crosses folders and [a-z] is a class."""
    return re.compile(''.join('.*' if t == '**' else '[^/]*' if t == '*' else t if t.startswith('[') else re.escape(t)
                              for t in re.split(r'(\*\*|\*|\[[^]]+\])', glob)) + '$')


def mirror_sources(excludes):
    src, dst = 'src/main/java', 'target/app-src'
    excludes = [pattern(p) for p in excludes]
    keep = set()
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            if not any(p.match(rel) for p in excludes):
                keep.add(rel)
    for d, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), dst)
            if rel not in keep:
                os.remove(os.path.join(d, name))
    for rel in keep:
        link = os.path.join(dst, rel)
        if not os.path.islink(link):
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(src, rel)), link)
    for d, dirs, files in sorted(os.walk(dst, topdown=False)):
        if not os.listdir(d):
            os.rmdir(d)


def aars_in_pom():
    """The AAR file names copy-dependencies makes from pom.xml's list, in its order."""
    deps = re.findall(r'<dependency><groupId>[^<]+</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>'
                      r'<type>aar</type>', read('pom.xml'))
    return ['%s-%s.aar' % d for d in deps]


def framework_attrs():
    """Attribute names that API 29's framework knows; newer ones must go (aapt links against it)."""
    cache = T + '/framework-attrs.txt'
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        write(cache, '\n'.join(sorted(set(re.findall(r' android:attr/(\w+):', out)))))
    return set(read(cache).split())


def attr_name(tag):
    return re.search(r'\sname="([^"]+)"', tag).group(1)


def fix_values(text, known, ids):
    text = re.sub(r'<id(\s[^>]*?)/>', r'<item type="id"\1/>', text)
    text = re.sub(r'<id(\s[^>]*?)>([^<]*)</id>', r'<item type="id"\1>\2</item>', text)
    text = re.sub(r'<dimen(\s[^>]*?)>([^<]*%)</dimen>', r'<item type="dimen"\1>\2</item>', text)
    text = re.sub(r'<attr\s[^>]*?name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    # framework attrs newer than API 29: a private stand-in keeps the styleable's field name
    def styleable(m):
        seen = set()

        def attr(a):
            name = attr_name(a.group(0))
            if name in seen:
                return ''
            seen.add(name)
            if name.startswith('android:') and name[8:] not in known:
                return '<attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float"/>' % name[8:]
            return a.group(0)
        body = re.sub(r'<attr\s[^>]*?/>|<attr\s[^>]*?>.*?</attr>', attr, m.group(2), flags=re.S)
        return m.group(1) + body + '</declare-styleable>'
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'<item\s[^>]*?name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text, flags=re.S)
    ids.update(re.findall(r'@id/([\w.]+)', text))
    return text


def fix_xml(text, known, ids):
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
    ids.update(re.findall(r'"@id/([\w.]+)"', text))
    return text


def fix_library_res(src, dst, known):
    """Copies one library's res/ with the changes aapt 1 needs."""
    macros, files, ids = {}, [], set()
    for folder in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)(-|$)', folder)
        if v and int(v.group(1)) >= 30:
            continue  # never chosen with resources linked against API 29
        for name in sorted(os.listdir(os.path.join(src, folder))):
            path, out = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copyfile(path, out)
                continue
            text = read(path)
            if folder.startswith('values'):
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
                text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
                text = fix_values(text, known, ids)
            else:
                text = fix_xml(text, known, ids)
            files.append((out, text))
    for out, text in files:
        write(out, re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text))
    write(os.path.join(dst, 'values', 'aapt-ids.xml'),
          '<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))


def unpack_aars():
    aars = aars_in_pom()
    folder = T + '/aars'
    for old in glob.glob(folder + '/*.aar'):
        if os.path.basename(old) not in aars:
            os.remove(old)
    stamp = T + '/aars.stamp'
    if os.path.exists(stamp) and read(stamp) == '\n'.join(aars):
        return aars
    shutil.rmtree('target/classes', ignore_errors=True)
    shutil.rmtree(LIB, ignore_errors=True)
    known = framework_attrs()
    for aar in aars:
        lib = os.path.join(LIB, aar[:-4])
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            for name in z.namelist():
                if name == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', name):
                    unzip_jar(z.read(name))
                elif name in ('AndroidManifest.xml', 'R.txt') or name.startswith('res/'):
                    if not name.endswith('/'):
                        os.makedirs(os.path.dirname(os.path.join(lib, 'aar', name)), exist_ok=True)
                        with open(os.path.join(lib, 'aar', name), 'wb') as f:
                            f.write(z.read(name))
        if os.path.isdir(os.path.join(lib, 'aar', 'res')):
            fix_library_res(os.path.join(lib, 'aar', 'res'), os.path.join(lib, 'res'), known)
    write(stamp, '\n'.join(aars))
    return aars


def unzip_jar(data):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as j:
        for name in j.namelist():
            if name.endswith('/') or name.endswith('module-info.class') or name.startswith('META-INF/versions/') \
                    or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', name):
                continue
            out = os.path.join('target/classes', name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(j.read(name))


def committed_r():
    """{(type, name): value} from the committed R.java."""
    out, kind = {}, None
    for line in read('src/main/java/nl/nl112/android/R.java').splitlines():
        m = re.search(r'class (\w+)\s*\{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(\d+)', line)
        if m and kind:
            out[(kind, m.group(1))] = '0x%08x' % int(m.group(2))
    return out


def app_resources(res):
    """{(type, name)} of the resources that src/main/res defines."""
    found = set()
    for folder in os.listdir(res) if os.path.isdir(res) else []:
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
            if name.endswith('.xml'):
                text = read(path)
                found |= {('id', i) for i in re.findall(r'@\+id/(\w+)', text)}
                if kind == 'values':
                    for tag, typ, n in re.findall(r'<(\w[\w-]*)\s+(?:type="(\w+)"\s+)?name="([^"]+)"', text):
                        typ = typ or {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                        found.add((typ, n.replace('.', '_')))
                    found |= {('id', i) for i in re.findall(r'<item\s+name="(\w+)"\s+type="id"', text)}
    return found


def app_res_with_public(res):
    """Copies src/main/res (aapt 1 knows no navigation/) and adds values/public.xml pinning R.java's ids."""
    shutil.rmtree(RES_APP, ignore_errors=True)
    if os.path.isdir(res):
        shutil.copytree(res, RES_APP, ignore=lambda d, names: ['navigation'] if os.path.samefile(d, res) else [])
    exists = app_resources(res)
    lines = []
    for (kind, name), value in sorted(committed_r().items()):
        if (kind, name) not in exists:
            continue
        real = name.replace('_', '.') if kind == 'style' else name
        if kind in ('id', 'navigation'):
            lines.append('<item type="%s" name="%s"/>' % (kind, real))
        lines.append('<public type="%s" name="%s" id="%s"/>' % (kind, real, value))
    write(RES_APP + '/values/public.xml', '<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def run_aapt(aars):
    libs = [os.path.join(LIB, a[:-4], 'res') for a in aars if os.path.isdir(os.path.join(LIB, a[:-4], 'res'))]
    assets = T + '/assets'  # test_config.properties names it for Robolectric
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree('src/main/assets', assets) if os.path.isdir('src/main/assets') else os.makedirs(assets)
    os.makedirs(T + '/gen', exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-S', RES_APP] + sum((['-S', l] for l in libs), []) + \
          ['-A', assets, '-F', T + '/resources.ap_', '-J', T + '/gen', '--output-text-symbols', T]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stderr[-6000:])


def library_r_classes(aars):
    final = {}
    for line in read(T + '/R.txt').splitlines():
        kind, typ, name, value = line.split(' ', 3)
        final[(typ, name)] = value
    packages = {}
    for aar in aars:
        lib = os.path.join(LIB, aar[:-4], 'aar')
        if not os.path.exists(lib + '/R.txt') or not os.path.exists(lib + '/AndroidManifest.xml'):
            continue
        package = re.search(r'package="([^"]+)"', read(lib + '/AndroidManifest.xml')).group(1)
        for line in read(lib + '/R.txt').splitlines():
            if line.strip():
                kind, typ, name, value = line.split(' ', 3)
                packages.setdefault(package, {})[(typ, name)] = (kind, final.get((typ, name), value))
    shutil.rmtree(GEN_R, ignore_errors=True)
    for package, symbols in packages.items():
        if package == 'nl.nl112.android':
            continue
        body = []
        for typ in sorted({t for t, _ in symbols}):
            body.append('  public static final class %s {' % typ)
            body += ['    public static final %s %s = %s;' % (kind, name, value)
                     for (t, name), (kind, value) in sorted(symbols.items()) if t == typ]
            body.append('  }')
        write(os.path.join(GEN_R, package.replace('.', '/'), 'R.java'),
              'package %s;\n\npublic final class R {\n%s\n}\n' % (package, '\n'.join(body)))


def main():
    mirror_sources(sys.argv[1].split() if len(sys.argv) > 1 else [])
    aars = unpack_aars()
    app_res_with_public('src/main/res')
    run_aapt(aars)
    library_r_classes(aars)


main()

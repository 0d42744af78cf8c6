#!/usr/bin/env python3
"""Writes the flat list of every Android dependency into pom.xml, between the android-deps markers.

Maven can't resolve the POMs that Gradle writes for AARs (strict pins, missing <type>aar</type>),
so this walks them itself: highest requested version wins, as in Gradle; where the registry lacks
that version, the next served one is taken. Each entry is written with a *:* exclusion.
Run it only when ROOTS change: `python3 scripts/android-deps.py` (it uses mvn to download POMs).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
from collections import defaultdict

KOTLIN = '2.2.21'  # kotlin-maven-plugin's version; org.jetbrains.kotlin is held at it
ROOTS = [(g_a, v, 'compile') for g_a, v in [
    ('androidx.appcompat:appcompat', '1.7.0'),
    ('com.google.android.material:material', '1.12.0'),
    ('androidx.core:core-ktx', '1.13.1'),
    ('androidx.constraintlayout:constraintlayout', '2.1.4'),
    ('androidx.coordinatorlayout:coordinatorlayout', '1.1.0'),
    ('androidx.cardview:cardview', '1.0.0'),
    ('androidx.recyclerview:recyclerview', '1.3.2'),
    ('androidx.viewpager2:viewpager2', '1.1.0'),
    ('androidx.fragment:fragment-ktx', '1.8.5'),
    ('androidx.activity:activity-ktx', '1.9.3'),
    ('androidx.lifecycle:lifecycle-viewmodel-ktx', '2.8.7'),
    ('androidx.lifecycle:lifecycle-livedata-ktx', '2.8.7'),
    ('androidx.lifecycle:lifecycle-runtime-ktx', '2.8.7'),
    ('androidx.lifecycle:lifecycle-process', '2.8.7'),
    ('androidx.preference:preference-ktx', '1.2.1'),
    ('androidx.work:work-runtime-ktx', '2.9.1'),
    ('androidx.room:room-runtime', '2.8.4'),
    ('androidx.room:room-ktx', '2.8.4'),
    ('androidx.databinding:viewbinding', '8.7.3'),
    ('org.jetbrains.kotlinx:kotlinx-coroutines-android', '1.9.0'),
    ('com.google.firebase:firebase-messaging', '24.0.1'),
    ('com.google.firebase:firebase-analytics', '22.1.0'),
    ('com.google.android.gms:play-services-base', '18.5.0'),
    ('com.google.android.gms:play-services-location', '21.3.0'),
    ('com.google.android.gms:play-services-maps', '19.0.0'),
    ('com.google.maps.android:android-maps-utils', '3.8.2'),
    ('com.github.bumptech.glide:glide', '4.16.0'),
    ('io.noties.markwon:core', '4.6.2'),
    ('com.leinardi.android:speed-dial', '3.3.0'),
    ('com.jakewharton.timber:timber', '5.0.1'),
    ('com.davemorrissey.labs:subsampling-scale-image-view-androidx', '3.10.0'),
    ('com.squareup.retrofit2:retrofit', '2.11.0'),
    ('com.squareup.retrofit2:converter-gson', '2.11.0'),
    ('com.squareup.okhttp3:okhttp', '4.12.0'),
    ('com.google.code.gson:gson', '2.10.1'),
]] + [(g_a, v, 'test') for g_a, v in [
    ('org.robolectric:robolectric', '4.18.1'),  # flat too, so that one version of guava etc. serves both
    ('androidx.work:work-testing', '2.9.1'),
    ('org.jetbrains.kotlinx:kotlinx-coroutines-test', '1.9.0'),  # Dispatchers.setMain
]]
PINS = {'org.robolectric:nativeruntime-dist-compat': '1.0.19'}  # Robolectric's native runtime for Arm and x86
ALIGNED = ('androidx.collection:', 'androidx.lifecycle:', 'androidx.room:', 'androidx.work:', 'org.jetbrains.kotlinx:kotlinx-coroutines-')

REPO = os.path.expanduser('~/.m2/repository')
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    """Maven-like order: numbers numerically, a qualifier (alpha, beta, rc) before its release."""
    key = []
    for part in re.split(r'[.\-]', v):
        if part.isdigit():
            key.append((2, int(part), ''))
        else:
            rank = {'alpha': 0, 'a': 0, 'beta': 1, 'b': 1, 'rc': 2, 'cr': 2}.get(re.sub(r'\d+$', '', part.lower()), 1)
            key.append((0, rank, part))
    return key + [(1, 0, '')]


def gadir(ga):
    g, a = ga.split(':')
    return os.path.join(REPO, g.replace('.', '/'), a)


def pom_path(ga, v):
    return os.path.join(gadir(ga), v, '%s-%s.pom' % (ga.split(':')[1], v))


def fetch(items):
    """Downloads the POMs (for version RELEASE: the version list) of items with one mvn run."""
    arts = ''.join('<artifactItem><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>pom</type>'
                   '</artifactItem>' % (ga.split(':')[0], ga.split(':')[1], v) for ga, v in items)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><build><plugins><plugin>'
                    '<artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration>'
                    '<outputDirectory>%s/out</outputDirectory><artifactItems>%s</artifactItems></configuration>'
                    '</plugin></plugins></build></project>' % (d, arts))
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:copy'],
                           capture_output=True, text=True)
        if r.returncode:
            sys.exit(r.stdout[-3000:] + r.stderr[-2000:])


def served(ga):
    vs = []
    for name in os.listdir(gadir(ga)) if os.path.isdir(gadir(ga)) else []:
        if name.startswith('maven-metadata') and name.endswith('.xml'):
            vs += [e.text for e in ET.parse(os.path.join(gadir(ga), name)).iter('version')]
    return sorted(set(vs), key=vkey)


def choose(ga, wanted, versions, group_top):
    if ga.startswith('org.jetbrains.kotlin:'):
        return KOTLIN
    if ga in PINS:
        return PINS[ga]
    top = max(list(wanted) + [group_top.get(p, '0') for p in ALIGNED if ga.startswith(p)], key=vkey)
    if top in versions:
        return top
    higher = [v for v in versions if vkey(v) > vkey(top)]
    return higher[0] if higher else versions[-1]


def read_pom(ga, v, missing):
    """Returns (packaging, [(ga, version, scope)]) from the POM and its parents, or None if absent."""
    path = pom_path(ga, v)
    if not os.path.exists(path):
        missing.add((ga, v))
        return None
    root = ET.parse(path).getroot()
    text = lambda e, tag, d=None: (e.findtext(NS + tag) or d)
    props, managed, parent = {}, {}, root.find(NS + 'parent')
    if parent is not None:
        pga = text(parent, 'groupId') + ':' + text(parent, 'artifactId')
        got = read_pom(pga, text(parent, 'version'), missing)
        if got is None:
            return None
        props, managed = dict(got[2]), dict(got[3])
    pe = root.find(NS + 'properties')
    for e in (pe if pe is not None else []):
        props[e.tag.replace(NS, '')] = (e.text or '').strip()
    props.update({'project.version': v, 'pom.version': v, 'version': v, 'project.groupId': ga.split(':')[0]})
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    for d in root.findall(NS + 'dependencyManagement/' + NS + 'dependencies/' + NS + 'dependency'):
        mga, mv = sub(text(d, 'groupId')) + ':' + sub(text(d, 'artifactId')), sub(text(d, 'version'))
        if text(d, 'scope') == 'import':
            got = read_pom(mga, mv, missing)
            if got is None:
                return None
            managed.update(got[3])
        else:
            managed[mga] = mv
    deps = []
    for d in root.findall(NS + 'dependencies/' + NS + 'dependency'):
        scope = text(d, 'scope', 'compile')
        if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        dga = sub(text(d, 'groupId')) + ':' + sub(text(d, 'artifactId'))
        dv = sub(text(d, 'version')) or managed.get(dga, '')
        dv = re.sub(r'^[\[(]([^,\])]*).*$', r'\1', dv)  # [1.7.0] and ranges: the lower bound
        if dv and '$' not in dv:
            deps.append((dga, dv))
    return text(root, 'packaging', 'jar'), deps, props, managed


def walk(chosen, missing):
    """The versions each library is asked for, its scope (compile wins) and its dependencies."""
    wanted, scope, edges = defaultdict(set), {}, defaultdict(list)
    for ga, v, s in ROOTS:
        wanted[ga].add(v)
    for group in ('compile', 'test'):
        queue = [ga for ga, v, s in ROOTS if s == group]
        while queue:
            ga = queue.pop(0)
            if ga in scope:
                continue
            scope[ga] = group
            got = read_pom(ga, chosen[ga], missing) if ga in chosen else None
            for dga, dv in (got[1] if got else []):
                wanted[dga].add(dv)
                edges[ga].append(dga)
                queue.append(dga)
    return wanted, scope, edges


def main():
    versions, chosen = {}, {}
    while True:
        missing = set()
        wanted, scope, edges = walk(chosen, missing)
        need_meta = [ga for ga in wanted if ga not in versions]
        if need_meta:
            fetch([(ga, 'RELEASE') for ga in need_meta])
            versions.update((ga, served(ga)) for ga in need_meta)
        group_top = {p: max([v for ga, vs in wanted.items() if ga.startswith(p) for v in vs] or ['0'], key=vkey)
                     for p in ALIGNED}
        new = {ga: choose(ga, vs, versions[ga], group_top) for ga, vs in wanted.items()}
        missing |= {(ga, v) for ga, v in new.items() if not os.path.exists(pom_path(ga, v))}
        if new == chosen and not missing and not need_meta:
            break
        chosen = new
        if missing:
            fetch(sorted(missing))
    order, done = [], set()

    def visit(ga):  # a library after all that depend on it, as aapt's -S order wants
        if ga not in done:
            done.add(ga)
            for d in edges[ga]:
                visit(d)
            order.insert(0, ga)
    for ga, v, s in reversed(ROOTS):
        visit(ga)
    lines = []
    for ga in order:
        packaging = read_pom(ga, chosen[ga], set())[0]
        if packaging == 'pom':
            continue
        g, a = ga.split(':')
        lines.append('    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s'
                     '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                     % (g, a, chosen[ga], '<type>aar</type>' if packaging == 'aar' else '',
                        '<scope>test</scope>' if scope[ga] == 'test' else ''))
    pom = os.path.join(ROOT, 'pom.xml')
    text = open(pom).read()
    begin, end = '<!-- android-deps:begin -->\n', '    <!-- android-deps:end -->'
    i, j = text.index(begin) + len(begin), text.index(end)
    open(pom, 'w').write(text[:i] + '\n'.join(lines) + '\n' + text[j:])
    print('%d dependencies written to pom.xml' % len(lines))


main()

#!/usr/bin/env python3
"""Keeps R.java and res/ agreeing.

  python3 tools/rgen.py          writes R.java's layout and id classes from the names the code and the
                                 layouts use, res/values/ids.xml, and res/values/public.xml, which pins
                                 every resource res/ defines to R.java's id.
  python3 tools/rgen.py AAPT_R   (the build) fails where aapt's R gives a name another value than R.java.
"""
import glob, os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/fensalor/R.java')
RES = os.path.join(ROOT, 'src/main/res')
CLASS = re.compile(r'\s*public static final class (\w+)')
FIELD = re.compile(r'\s*public static final int(\[\])?\s+(\w+)\s*=\s*([^;]+);')


def read_r(path):
    values, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = CLASS.match(line)
        if m:
            cls = m.group(1)
            continue
        m = FIELD.match(line)
        if m and cls:
            values[(cls, m.group(2))] = re.sub(r'\s', '', m.group(3)).lower()
    return values


def check(aapt_r):
    ours, theirs = read_r(R_JAVA), read_r(aapt_r)
    bad = [f'R.{c}.{n}: R.java {v}, aapt {theirs[(c, n)]}' for (c, n), v in ours.items()
           if (c, n) in theirs and theirs[(c, n)] != v]
    for line in bad:
        print('resource id differs:', line)
    sys.exit(1 if bad else 0)


def used(kind):
    names = set()
    for f in glob.glob(os.path.join(ROOT, 'src/main/java/**/*.java'), recursive=True) + \
             glob.glob(os.path.join(ROOT, 'stubs/**/*.java'), recursive=True):
        names |= set(re.findall(r'\bR\.%s\.(\w+)' % kind, open(f, encoding='utf-8').read()))
    return names


def write_class(text, cls, names, base):
    body = ''.join('        public static final int %s=0x%08x;\n' % (n, base + i) for i, n in enumerate(sorted(names)))
    block = '    public static final class %s {\n%s    }\n' % (cls, body)
    pattern = re.compile(r'    public static final class %s \{\n.*?\n    \}\n' % cls, re.S)
    if pattern.search(text):
        return pattern.sub(lambda m: block, text, 1)
    return text.replace('    public static final class menu {', block + '    public static final class menu {', 1)


def generate():
    layouts = used('layout') | {os.path.splitext(os.path.basename(f))[0] for f in glob.glob(RES + '/layout/*.xml')}
    ids = used('id')
    for f in glob.glob(RES + '/layout/*.xml') + glob.glob(RES + '/menu/*.xml'):
        ids |= set(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
    text = open(R_JAVA, encoding='utf-8').read()
    text = write_class(write_class(text, 'layout', layouts, 0x7f030000), 'id', ids, 0x7f060000)
    open(R_JAVA, 'w', encoding='utf-8').write(text)
    values = read_r(R_JAVA)
    defined = set()
    for d in glob.glob(RES + '/*/'):
        kind = os.path.basename(d.rstrip('/')).split('-')[0]
        for f in glob.glob(d + '*'):
            if kind != 'values':
                name = os.path.basename(f).split('.')[0]
                defined.add((kind, name, name))
            elif not f.endswith(('public.xml', 'ids.xml')):
                xml = open(f, encoding='utf-8').read()
                for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer)\s+name="([\w.]+)"', xml):
                    kind2 = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    defined.add((kind2, name.replace('.', '_'), name))
    defined |= {('id', n, n) for n in ids}
    missing = sorted(k[:2] for k in defined if k[:2] not in values)
    if missing:
        sys.exit('defined in res/ but not in R.java: ' + ', '.join('%s.%s' % k for k in missing))
    os.makedirs(RES + '/values', exist_ok=True)
    with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(ids))
        out.write('</resources>\n')
    with open(RES + '/values/public.xml', 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <public type="%s" name="%s" id="%s"/>\n' % (k, x, values[(k, n)]) for k, n, x in sorted(defined))
        out.write('</resources>\n')


if __name__ == '__main__':
    check(sys.argv[1]) if len(sys.argv) > 1 else generate()

#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource defined under res/ to R.java's id.
Run from the project root. Reports resources defined under res/ that R.java lacks."""
import os, re, glob
R = open('src/main/java/com/jaldaren/feibao/R.java', encoding='utf-8').read()
ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', R, re.S):
    for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
        ids[(m.group(1), n)] = v
defined = set()
for d in glob.glob('src/main/res/*/'):
    t = os.path.basename(d.rstrip('/')).split('-')[0]
    for f in os.listdir(d):
        if t == 'values':
            if f == 'public.xml': continue
            x = open(os.path.join(d, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer)\s[^>]*?name="([^"]+)"', x):
                tt = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if tag == 'attr' and ':' in name: continue
                defined.add((tt, name))
            for tt, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', x):
                defined.add((tt, name))
            for tt, name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', x):
                defined.add((name, tt))
        else:
            defined.add((t, f.split('.')[0]))
    if t == 'layout':
        for f in os.listdir(d):
            for n in re.findall(r'@\+id/(\w+)', open(os.path.join(d, f), encoding='utf-8').read()):
                defined.add(('id', n))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
missing = []
for k in sorted(defined):
    if k in ids:
        out.append('    <public type="%s" name="%s" id="%s"/>' % (k[0], k[1], ids[k]))
    else:
        missing.append(k)
out.append('</resources>')
open('src/main/res/values/public.xml', 'w', encoding='utf-8').write('\n'.join(out) + '\n')
if missing: print('not in R.java:', missing)

#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: every resource written under src/main/res keeps the id that
# the committed R.java gives it (GUIDE "Resource ids"). Run from the repository root after adding resources.
import os, re, sys
from xml.etree import ElementTree as ET

R = 'src/main/java/com/example/hemabrush/R.java'
RES = 'src/main/res'
OUT = os.path.join(RES, 'values', 'public.xml')

ids, kind = {}, None
for line in open(R, encoding='utf-8'):
	m = re.match(r'\tpublic static final class (\w+) \{', line)
	if m:
		kind = m.group(1)
	m = re.match(r'\s+public static final int (\w+) = (0x7f[0-9a-f]{6});', line)
	if m and kind != 'styleable':
		ids[(kind, m.group(1))] = m.group(2)

found, names = set(), {}
VALUE_TAGS = {'string', 'color', 'dimen', 'style', 'attr', 'bool', 'integer'}
for d in sorted(os.listdir(RES)):
	base = d.split('-')[0]
	for f in sorted(os.listdir(os.path.join(RES, d))):
		path = os.path.join(RES, d, f)
		if base == 'values':
			if f == 'public.xml':
				continue
			for el in ET.parse(path).getroot().iter():
				name = el.get('name')
				if name and el.tag in VALUE_TAGS:
					found.add((el.tag, name.replace('.', '_')))
					names[(el.tag, name.replace('.', '_'))] = name
				elif name and el.tag == 'item' and el.get('type'):
					found.add((el.get('type'), name))
		else:
			found.add((base, f.split('.')[0]))
		if f.endswith('.xml'):
			for name in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
				found.add(('id', name))

missing = sorted(k for k in found if k not in ids)
for k in missing:
	print('not in R.java (gets a new id): %s/%s' % k, file=sys.stderr)
keep = sorted((k for k in found if k in ids), key=lambda k: ids[k])
with open(OUT, 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_ids.py: the ids of R.java. -->\n<resources>\n')
	for t, n in keep:
		if t == 'id':
			out.write('\t<item type="id" name="%s"/>\n' % n)
	for t, n in keep:
		out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (t, names.get((t, n), n), ids[(t, n)]))
	out.write('</resources>\n')

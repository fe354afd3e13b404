#!/usr/bin/env python3
# genart.py - writes the game's placeholder art and sounds under src/main/assets (python3, stdlib only).
# It reads what the data names and makes one plain solid shape or tone for each:
#   ui/koacornspt.spt + ui/textures/koacornspt<N>.png: every sprite key of ui/koacornui.json (else .ui-parts/*.json),
#     of the texts/*.csv columns named iconkey*, and the keys the code names (CODE_KEYS below).
#   texts/resource.csv `filename`: *.json -> bone character (JSON + .spt + textures/<name>0.png); *.png -> plain image.
#   texts/attrib_skill_effect.csv cast_sound, move_sound, boom_sound + UI_SOUNDS -> short .wav tones.
#   images/tabtostart.png and particles/textures/fireball.png.
# Run from anywhere: python3 tools/genart.py [assets dir]. Re-run whenever those data files change.
import colorsys, csv, glob, io, json, math, os, struct, sys, wave, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
A = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'src', 'main', 'assets')
CODE_KEYS = ['QUESTION', 'SHADOW', 'BG_BAR', 'HP_BAR', 'MP_BAR', 'SHIELD_BAR', 'GREEN_BAR', 'GHOST_BAR',
             'AC_EXPBAR1', 'AC_EXPBAR2', 'AC_EXPBAR3', 'AC_EXPBAR4']
UI_SOUNDS = ['sounds/u_click001.wav', 'sounds/u_click002.wav', 'sounds/u_click003.wav', 'sounds/u_lvup.wav',
             'sounds/u_gold.wav']
PAGE = 1024


def out(path, data):
    path = os.path.join(A, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def table(name):
    """texts/<name>.csv as a list of dicts (StringDB: first line holds the field names)."""
    try:
        with open(os.path.join(A, 'texts', name + '.csv'), encoding='utf-8-sig') as f:
            return list(csv.DictReader(f))
    except FileNotFoundError:
        return []


def png(w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def rgb(hexs, a=255):
    return (int(hexs[0:2], 16), int(hexs[2:4], 16), int(hexs[4:6], 16), a)


def hsv(h, s, v):
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h % 1.0, s, v)) + (255,)


def draw(px, pw, x0, y0, w, h, shape, col):
    """One solid shape in a w*h cell of a page: rect (lighter 1px edge for panels), plain, disc, ring, capsule."""
    light = tuple(min(255, c + 70) for c in col[:3]) + (col[3],)
    for y in range(h):
        for x in range(w):
            dx, dy = (x + 0.5) / w * 2 - 1, (y + 0.5) / h * 2 - 1
            c = col
            if shape == 'panel':
                c = light if x in (0, w - 1) or y in (0, h - 1) else col
            elif shape == 'disc' and dx * dx + dy * dy > 1:
                continue
            elif shape == 'ring' and not 0.55 < dx * dx + dy * dy <= 1:
                continue
            elif shape == 'capsule':
                r = w / 2.0
                cy = min(max(y + 0.5, r), h - r)
                if (x + 0.5 - r) ** 2 + (y + 0.5 - cy) ** 2 > r * r:
                    continue
            i = ((y0 + y) * pw + x0 + x) * 4
            px[i:i + 4] = bytes(c)


def sheet(sprites, spt_path, tex_dir):
    """Packs sprites (dicts: key w h shape col np ox oy) into pages and writes the .spt (SPT.loadFile layout)."""
    short = os.path.splitext(os.path.basename(spt_path))[0]
    pages, x, y, rowh = [[]], 0, 0, 0
    for s in sorted(sprites, key=lambda s: -s['h']):
        if x + s['w'] > PAGE:
            x, y, rowh = 0, y + rowh + 2, 0
        if y + s['h'] > PAGE:
            pages.append([])
            x, y, rowh = 0, 0, 0
        s['page'], s['x'], s['y'] = len(pages) - 1, x, y
        pages[-1].append(s)
        x, rowh = x + s['w'] + 2, max(rowh, s['h'])
    for n, page in enumerate(pages):
        pw = 1 << (max(s['x'] + s['w'] for s in page) - 1).bit_length()
        ph = 1 << (max(s['y'] + s['h'] for s in page) - 1).bit_length()
        px = bytearray(pw * ph * 4)
        for s in page:
            draw(px, pw, s['x'], s['y'], s['w'], s['h'], s['shape'], s['col'])
        out(tex_dir + short + str(n) + '.png', png(pw, ph, px))
    b = struct.pack('>iihh', 0, 0, len(pages), len(sprites))
    for i, s in enumerate(sprites):
        k = s['key'].encode('utf-8')
        b += struct.pack('>ih', i + 1, len(k)) + k
        b += struct.pack('>9h', s['page'], s['x'], s['y'], s['w'], s['h'], 0, 0, s['ox'], s['oy'])
        b += struct.pack('>?', bool(s['np'])) + (struct.pack('>4h', *s['np']) if s['np'] else b'') + b'\0'
    out(spt_path, b + struct.pack('>h', 0))


def sprite(key, w, h, shape, col, np=None, ox=None, oy=None):
    return dict(key=key, w=w, h=h, shape=shape, col=col, np=np,
                ox=w // 2 if ox is None else ox, oy=h // 2 if oy is None else oy)


# ---- UI sheet -------------------------------------------------------------------------------------------
WORDS = [('HP', 'c02828'), ('RED', 'c02828'), ('MP', '2850c8'), ('BLUE', '2850c8'), ('SHIELD', '2098b0'),
         ('GREEN', '28a038'), ('GHOST', '8060a8'), ('PURPLE', '8040b0'), ('YELLOW', 'b09018'), ('GOLD', 'b09018'),
         ('ORANGE', 'c06818'), ('PINK', 'c04890'), ('BLACK', '181818'), ('WHITE', 'a8a8a8'), ('GRAY', '505050'),
         ('GREY', '505050'), ('EXP', 'b09018'), ('ALERT', 'd03020'), ('LOCK', '505050')]
EXPBARS = {'AC_EXPBAR1': 'b09018', 'AC_EXPBAR2': 'c06818', 'AC_EXPBAR3': 'c03070', 'AC_EXPBAR4': '7040c0'}


def ui_colour(key):
    """Dark or mid fills: named colour words win, else a hue from the name; state suffixes shift it."""
    if key in EXPBARS:
        return rgb(EXPBARS[key])
    if key == 'QUESTION':
        return rgb('c000c0')
    if 'BACKDROP' in key:
        return (0, 0, 0, 140)
    stem, state = key, ''
    for st in ('DISABLED', 'DISABLE', 'CHECKED', 'CHECK', 'DOWN', 'UP', 'ON', 'OFF'):
        if key.endswith('_' + st):
            stem, state = key[:-len(st) - 1], st
            break
    stem = stem[:-5] if stem.endswith('_MINI') else stem
    if state in ('DISABLED', 'DISABLE', 'OFF'):
        return rgb('484848')
    base = next((colorsys.rgb_to_hsv(*(c / 255.0 for c in rgb(hx)[:3])) for w, hx in WORDS
                     if w in stem.replace('-', '_').split('_') or stem.startswith(w + '_')), None)
    if base is None:
        dark = key.startswith('BG_') or key.endswith('_BG')
        base = ((zlib.crc32(stem.encode()) % 360) / 360.0, 0.35 if dark else 0.55, 0.2 if dark else 0.45)
    h, s, v = base
    if state in ('DOWN',):
        v *= 0.6
    elif state in ('CHECKED', 'CHECK', 'ON'):
        h, s, v = h + 0.5, max(s, 0.5), max(v, 0.5)
    return hsv(h, s, v)


def ui_keys():
    """key -> role, from the UI JSON fields that UILoad reads as drawables."""
    roles = {}
    path = os.path.join(A, 'ui', 'koacornui.json')
    files = [path] if os.path.exists(path) else sorted(glob.glob(os.path.join(ROOT, '.ui-parts', '*.json')))

    def walk(o, cls=''):
        if isinstance(o, list):
            for v in o:
                walk(v, cls)
        elif isinstance(o, dict):
            cls = str(o.get('class', '')).split('.')[-1]
            for field in ('bg', 'up', 'down', 'checked', 'disabled', 'bar', 'knob', 'cursor', 'selection'):
                k = str(o.get(field, '')).upper()
                if k:
                    role = field if field in ('bar', 'knob', 'cursor', 'selection') else 'panel'
                    if field == 'bg' and cls in ('ProgressBar', 'Slider'):
                        role = 'track'
                    if field == 'bg' and cls == 'Image' and 'ICON' in k:
                        role = 'icon'
                    if roles.get(k, 'panel') == 'panel':
                        roles[k] = role
            for v in o.values():
                walk(v, cls)
    for f in files:
        with open(f, encoding='utf-8') as fh:
            walk(json.load(fh))
    return roles


def ui_sheet():
    roles = ui_keys()
    for name in sorted(os.path.basename(p)[:-4] for p in glob.glob(os.path.join(A, 'texts', '*.csv'))):
        for row in table(name):
            for col, v in row.items():
                if col and col.lower().startswith('iconkey') and v:
                    roles[v.upper()] = 'buff' if name == 'attrib_buffnerf' else 'icon'
    for k in CODE_KEYS:
        roles[k] = 'bar' if k.endswith('BAR') or 'EXPBAR' in k else 'icon'
    roles['SHADOW'] = 'shadow'
    sprites = []
    for k, role in sorted(roles.items()):
        c = ui_colour(k)
        if role == 'panel':
            sprites.append(sprite(k, 24, 24, 'panel' if c[3] == 255 else 'plain', c, (4, 4, 4, 4)))
        elif role == 'icon':
            sprites.append(sprite(k, 48, 48, 'disc', c))
        elif role == 'buff':
            sprites.append(sprite(k, 28, 28, 'disc', c))
        elif role == 'bar':
            sprites.append(sprite(k, 16, 8, 'plain', c))
        elif role == 'track':
            sprites.append(sprite(k, 16, 12, 'plain', c))
        elif role == 'knob':
            sprites.append(sprite(k, 40, 40, 'disc', c))
        elif role == 'cursor':
            sprites.append(sprite(k, 4, 32, 'plain', rgb('e0e0e0')))
        elif role == 'selection':
            sprites.append(sprite(k, 16, 16, 'plain', rgb('3060c0', 160)))
        elif role == 'shadow':
            sprites.append(sprite(k, 64, 20, 'disc', (0, 0, 0, 90)))
    sheet(sprites, 'ui/koacornspt.spt', 'ui/textures/')
    return sorted(roles)


# ---- bone characters and field images -------------------------------------------------------------------
LIFE = ['Stand', 'Run', 'KnockBack', 'FallDown']
KINDS = {  # kind: texture w, h, shape, colour, origin at feet, additive
    'hero': (32, 64, 'capsule', '5088e0', True, False), 'monster': (48, 48, 'disc', 'e08080', True, False),
    'bullet': (16, 16, 'disc', 'f0c030', False, True), 'effect': (48, 48, 'ring', 'f09040', False, True),
    'buff': (48, 48, 'ring', '60d090', False, True), 'item': (20, 20, 'disc', 'e0c020', True, False),
    'touch': (48, 48, 'ring', 'ffffff', False, True)}


def frames(times, fx, **keys):
    """Keyframes of the body bone; every frame repeats key and effect, which setTime copies over."""
    arr = []
    for i, t in enumerate(times):
        b = {'class': 'BoneObject', 'name': 'body', 'x': 0, 'y': 0, 'key': 'BODY'}
        if fx:
            b['effect'] = 'true'
        for k, vals in keys.items():
            b[k] = vals[i]
        arr.append({'class': 'BoneTimeAxis', 'time': t, 'array': [b]})
    return arr


def animation(name, fx):
    if name == 'Stand':
        loop, arr = True, frames([0, 0.4, 0.8], fx, y=[0, 3, 0])
    elif name == 'Run':
        loop, arr = True, frames([0, 0.2, 0.4], fx, rotation=[-6, 6, -6])
    elif name == 'Stun':
        loop, arr = True, frames([0, 0.3, 0.6], fx, rotation=[-4, 4, -4])
    elif name == 'KnockBack':
        loop, arr = False, frames([0, 0.1, 0.3], fx, x=[0, -15, 0], rotation=[0, 10, 0])
    elif name == 'FallDown':
        loop, arr = False, frames([0, 0.3], fx, rotation=[0, 90])
    elif name == 'touch':
        loop, arr = False, frames([0, 0.4], fx, scale=[0.3, 1.2], alpha=[1, 0])
    elif name == '#hidden':
        loop, arr, name = True, frames([0], fx, alpha=[0]), 'Default'
    else:  # Default and the effect animation names: a pulse
        loop, arr = True, frames([0, 0.3, 0.6], fx, scale=[0.8, 1.1, 0.8], alpha=[1, 0.6, 1])
    return {'class': 'BoneAnimation', 'name': name, 'loop': 'true' if loop else 'false', 'array': arr}


def skill_animation(name, fx):
    return {'class': 'BoneAnimation', 'name': name, 'loop': 'false',
            'array': frames([0, 0.15, 0.3], fx, rotation=[0, -20, 0])}


def bones_and_images():
    res = {list(r.values())[0]: r for r in table('resource') if r}
    use = {}  # resource key -> [kind, animation names, height, scale]

    def add(key, kind, anims, height=0.0, scale=0.0):
        if not key:
            return
        u = use.setdefault(key, [kind, [], height, scale])
        u[1] += [a for a in anims if a not in u[1]]
        if not u[2] and height:
            u[2], u[3] = height, scale
    motions = sorted(set(r['motion'] for r in table('attrib_skill') if r.get('motion')) - set(LIFE))
    num = lambda s: float(s) if s else 0.0
    for r in table('attrib_char'):
        add(r.get('resource', ''), 'hero', LIFE + ['Stun'] + motions, num(r.get('height')), num(r.get('scale')))
    for r in table('attrib_monster'):
        add(r.get('resource', ''), 'monster', LIFE + motions, num(r.get('height')), num(r.get('scale')))
    for r in table('attrib_skill_effect'):
        add(r.get('move_effect', ''), 'bullet', [])
    for r in table('attrib_effect'):
        add(r.get('resource', ''), 'effect', [r.get('animationname', '')])
    for r in table('attrib_buffnerf'):
        add(r.get('resource', ''), 'buff', ['Default'])
    for r in table('attrib_item_base'):
        add(r.get('dropres', ''), 'item', ['Default'])
    add('TouchMark', 'touch', ['#hidden', 'touch'])
    ground = {}
    for p in glob.glob(os.path.join(A, 'texts', 'stage_*.csv')):
        for r in table(os.path.basename(p)[:-4]):
            ground[r.get('map_fd', '')], ground[r.get('map_ff', '')] = 'fd', 'ff'
    files = {}
    for key, row in res.items():
        fn = (row.get('filename') or '').replace('\\', '/')
        if fn.endswith('.json'):
            kind, anims, height, scale = use.get(key, [None, None, 0, 0])
            for k in KINDS:
                kind = kind or (k if '/' + k + '/' in fn else None)
            kind = kind or 'effect'
            if anims is None:
                anims = {'hero': LIFE + ['Stun'] + motions, 'monster': LIFE + motions, 'bullet': []}.get(kind, ['Default'])
            f = files.setdefault(fn, [kind, [], height, scale])
            f[1] += [a for a in anims if a not in f[1]]
        elif fn.endswith('.png'):
            role = ground.get(key) or ('ff' if 'ff' in key.lower() else 'fd')
            w, h, top, bottom = (1024, 300, '506030', '384020') if role == 'fd' else (1024, 600, '203050', '304870')
            px = bytearray()
            for y in range(h):
                for x in range(w):
                    c = rgb(top if y < h // 2 else bottom)
                    px += bytes(tuple(int(v * 0.85) for v in c[:3]) + (255,) if x % 128 < 8 else c)
            out(fn, png(w, h, px))
    for fn, (kind, anims, height, scale) in sorted(files.items()):
        w, h, shape, col, feet, fx = KINDS[kind]
        if height:  # drawn height (texture height times the CSV scale) = CSV height
            w, h = max(8, int(w * height / (scale or 1) / h)), max(8, int(height / (scale or 1)))
        short = os.path.splitext(os.path.basename(fn))[0]
        folder = fn[:len(fn) - len(os.path.basename(fn))]
        sheet([sprite('BODY', w, h, shape, rgb(col), None, w // 2, h if feet else h // 2)],
              folder + short + '.spt', folder + 'textures/')
        body = {'class': 'BoneObject', 'name': 'body', 'x': 0, 'y': 0, 'key': 'BODY'}
        if fx:
            body['effect'] = 'true'
        if kind == 'monster':
            body['array'] = [{'class': 'BoneObject', 'name': 'equipR', 'x': 0, 'y': h // 2}]
        anim = [animation(a, fx) if a in LIFE + ['Stun', 'touch', '#hidden'] or kind not in ('hero', 'monster')
                else skill_animation(a, fx) for a in anims]
        doc = {'class': 'BoneSpriteLoad', 'name': short, 'spt': folder + short + '.spt',
               'texturepath': folder + 'textures/', 'boneobjectarray': [body], 'boneanimationarray': anim}
        out(fn, json.dumps(doc, separators=(',', ':')).encode('ascii'))
    return files


# ---- sounds and single images ---------------------------------------------------------------------------
def tone(path):
    """8-bit mono 11025 Hz sine with a falling envelope; pitch and length from the name."""
    n = os.path.basename(path).lower()
    f0 = 200 + zlib.crc32(n.encode()) % 800
    secs, f1 = 0.2, f0
    if 'click' in n:
        f0 = f1 = 900 + 150 * (zlib.crc32(n.encode()) % 3)
        secs = 0.1
    elif 'lvup' in n:
        f0, f1, secs = 500, 1000, 0.3
    elif 'gold' in n:
        f0, f1, secs = 1400, 1800, 0.15
    rate, buf = 11025, io.BytesIO()
    count = int(rate * secs)
    samples = bytes(int(128 + 90 * (1 - i / count) * math.sin(2 * math.pi * (f0 + (f1 - f0) * i / count / 2) * i / rate))
                    for i in range(count))
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(samples)
    out(path, buf.getvalue())


def sounds():
    names = list(UI_SOUNDS)
    for r in table('attrib_skill_effect'):
        for col in ('cast_sound', 'move_sound', 'boom_sound'):
            v = (r.get(col) or '').replace('\\', '/')
            if v and v not in names:
                names.append(v)
    for p in names:
        if p.endswith('.wav'):
            tone(p)
        else:
            print('not a .wav, skipped:', p)
    return names


def images():
    w, h = 225, 400
    px = bytearray()
    for y in range(h):
        for x in range(w):
            inside = (x - w / 2) ** 2 + (y - h * 0.45) ** 2 < 50 ** 2
            px += bytes(rgb('a06830') if inside else hsv(0.4, 0.5, 0.15 + 0.2 * y / h))
    out('images/tabtostart.png', png(w, h, px))
    px = bytearray(32 * 32 * 4)
    for y in range(32):
        for x in range(32):
            d = math.hypot(x - 15.5, y - 15.5) / 16
            px[(y * 32 + x) * 4:(y * 32 + x + 1) * 4] = bytes((255, 255, 255, max(0, int(255 * (1 - d)))))
    out('particles/textures/fireball.png', png(32, 32, px))


if __name__ == '__main__':
    keys = ui_sheet()
    bones = bones_and_images()
    snd = sounds()
    images()
    print('%d UI sprites, %d bone characters, %d sounds -> %s' % (len(keys), len(bones), len(snd), A))

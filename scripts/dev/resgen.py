#!/usr/bin/env python3
"""resgen.py PART_NAME JAVA_PREFIX [JAVA_PREFIX...]  [--dry]
Writes the plainest working form of the resources that the Java files under the prefixes use
and that src/main/res does not define yet (names claimed in $CLAIMS_DIR, default /tmp/claims, by others are skipped):
 - layouts (res/layout/NAME.xml): a vertical LinearLayout holding each view the code looks up
   in it (findViewById / @Bind), of the type the code casts it to;
 - ids not in any layout -> values/ids_PART.xml; strings -> values/strings_PART.xml (text from the
   name; %1$s... when the code passes format arguments); colors, dimens -> values/*_PART.xml;
 - drawables -> res/drawable/NAME.png, a small solid square, one colour per name.
Each name it writes is claimed in $CLAIMS_DIR/res.<type>.<name>."""
import os, re, sys, zlib, struct, hashlib, glob
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); CLAIMS = os.environ.get("CLAIMS_DIR", "/tmp/claims"); os.makedirs(CLAIMS, exist_ok=True); SRC = ROOT + "/src/main/java"; RES = ROOT + "/src/main/res"
args = [a for a in sys.argv[1:] if not a.startswith("--")]; dry = "--dry" in sys.argv
part, prefixes = args[0], args[1:]
files = []
for folder, _, names in os.walk(SRC):
    for n in names:
        p = os.path.join(folder, n); rel = os.path.relpath(p, SRC)
        if n.endswith(".java") and not n.endswith(".2.java") and any(rel.startswith(x) for x in prefixes):
            files.append(p)
# what res defines already
defined = {}
for p in glob.glob(RES + "/values*/*.xml"):
    for t, n, _ in re.findall(r'<(string|color|dimen|item|bool|integer|array|string-array|integer-array|plurals|style|declare-styleable|attr|drawable)\b[^>]*?name="([^"]+)"(?:[^>]*?type="(\w+)")?', open(p).read()):
        defined.setdefault(t, set()).add(n)
itemtypes = re.findall(r'<item[^>]*type="(\w+)"[^>]*name="([^"]+)"|<item[^>]*name="([^"]+)"[^>]*type="(\w+)"', "".join(open(p).read() for p in glob.glob(RES + "/values*/*.xml")))
ids_defined = set()
for a, b, c, d in itemtypes:
    if (a or d) == "id": ids_defined.add(b or c)
for p in glob.glob(RES + "/*/*.xml"):
    ids_defined |= set(re.findall(r'@\+id/(\w+)', open(p).read()))
def res_files(kind):
    return {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(RES + "/%s*/*" % kind)}
have = {"layout": res_files("layout"), "drawable": res_files("drawable") | res_files("mipmap"),
        "string": defined.get("string", set()), "color": defined.get("color", set()) | res_files("color"),
        "dimen": defined.get("dimen", set()), "id": ids_defined}
def claimed(kind, name):
    return os.path.exists(os.path.join(CLAIMS, "res.%s.%s") % (kind, name))
def claim(kind, name):
    if dry: return True
    try:
        os.mkdir(os.path.join(CLAIMS, "res.%s.%s") % (kind, name)); return True
    except FileExistsError:
        return False
ABSTRACT = {"ViewGroup": "FrameLayout", "CompoundButton": "CheckBox", "AbsListView": "ListView", "AdapterView": "ListView",
            "AbsSpinner": "Spinner", "AbsSeekBar": "SeekBar", "TextureView": "TextureView", "Checkable": "CheckBox"}
WIDGETS = set("""View TextView Button ImageView ImageButton EditText CheckBox RadioButton RadioGroup Switch ToggleButton ListView
GridView ScrollView HorizontalScrollView LinearLayout RelativeLayout FrameLayout TableLayout Spinner SeekBar ProgressBar
RatingBar WebView VideoView SurfaceView TextureView ViewFlipper ViewSwitcher ViewAnimator NumberPicker TimePicker DatePicker
CheckedTextView ExpandableListView Space ViewStub TextSwitcher ImageSwitcher AutoCompleteTextView Chronometer
CalendarView TabHost TabWidget GridLayout SearchView Toolbar""".split())
def resolve(typ, imports, pkg):
    typ = re.sub(r"<.*>", "", typ).strip()
    if typ in ABSTRACT: return ABSTRACT[typ]
    if "." in typ: return typ
    if typ in imports:
        fq = imports[typ]
        if fq.startswith("android.widget.") or fq.startswith("android.view."):
            return ABSTRACT.get(typ, typ)
        return fq
    if os.path.exists(os.path.join(SRC, pkg.replace(".", "/"), typ + ".java")): return pkg + "." + typ
    if typ in WIDGETS: return typ
    return "View"
layouts = {}; orphan_ids = {}; strings = {}; colors = set(); dimens = set(); drawables = set(); ids_all = set()
file_orphans = {}
def scan(p):
    s = open(p, encoding="utf-8", errors="replace").read()
    pkg = (re.search(r"^package\s+([\w.]+);", s, re.M) or [None, ""])[1]
    imports = {m.split(".")[-1]: m for m in re.findall(r"^import\s+([\w.]+);", s, re.M)}
    lay_pos = [(m.start(), m.group(1)) for m in re.finditer(r"(?<![\w.])R\.layout\.(\w+)", s)]
    var_lay = {m.group(1): m.group(2) for m in re.finditer(r"(\w+)\s*=\s*[^;]*?inflate\(\s*(?<![\w.])R\.layout\.(\w+)", s)}
    content = [m.group(1) for m in re.finditer(r"setContentView\(\s*(?<![\w.])R\.layout\.(\w+)", s)]
    for _, l in lay_pos: layouts.setdefault(l, {})
    found = {}
    pats = [r"\(\s*([\w.<>]+)\s*\)\s*\(?\s*(?:(\w+)\s*\.\s*)?findViewById\(\s*R\.id\.(\w+)\s*\)",
            r"([\w.<>]+)\s+\w+\s*=\s*(?:(\w+)\s*\.\s*)?findViewById\(\s*R\.id\.(\w+)\s*\)",
            r"@Bind(?:View)?\(\s*R\.id\.(\w+)\s*\)\s*(?:\w+\s+)*?([\w.<>]+)\s+\w+\s*;",
            r"\(\s*([\w.<>]+)\s*\)\s*ButterKnife\.findById\(\s*(\w+)\s*,\s*R\.id\.(\w+)\s*\)",
            r"(?:(\w+)\s*\.\s*)?findViewById\(\s*R\.id\.(\w+)\s*\)"]
    for i, pat in enumerate(pats):
        for m in re.finditer(pat, s):
            if i == 2: idn, typ, recv = m.group(1), m.group(2), None
            elif i == 4: idn, typ, recv = m.group(2), "View", m.group(1)
            else: typ, recv, idn = m.group(1), m.group(2), m.group(3)
            if idn in found and found[idn][0] != "View": continue
            if idn in found and typ == "View": continue
            found[idn] = (resolve(typ, imports, pkg), recv, m.start())
    for idn, (typ, recv, pos) in found.items():
        lay = None
        if recv in var_lay: lay = var_lay[recv]
        elif recv in (None, "this", "getActivity()") and content: lay = content[0]
        if lay is None:
            prev = [l for q, l in lay_pos if q < pos]
            lay = prev[-1] if prev else (lay_pos[0][1] if lay_pos else None)
        if lay is None: file_orphans.setdefault(p, {})[idn] = typ
        else: layouts[lay].setdefault(idn, typ)
    for idn in re.findall(r"(?<![\w.])R\.id\.(\w+)", s): ids_all.add(idn)
    for m in re.finditer(r"(?<![\w.])R\.string\.(\w+)", s):
        n = m.group(1); after = s[m.end():m.end() + 200]
        nargs = 0
        if re.match(r"\s*,", after):
            depth = 0; cnt = 1
            for ch in after:
                if ch in "([{": depth += 1
                elif ch in ")]}":
                    if depth == 0: break
                    depth -= 1
                elif ch == "," and depth == 0: cnt += 1
            nargs = cnt - 1
            pre = s[max(0, m.start() - 40):m.start()]
            if not re.search(r"(getString|format|getQuantityString)\s*\(\s*$", pre): nargs = 0
        strings[n] = max(strings.get(n, 0), nargs)
    colors.update(re.findall(r"(?<![\w.])R\.color\.(\w+)", s)); dimens.update(re.findall(r"(?<![\w.])R\.dimen\.(\w+)", s))
    drawables.update(re.findall(r"(?<![\w.])R\.drawable\.(\w+)", s))
    ext = re.search(r"class\s+\w+(?:<[^{]*?>)?\s+extends\s+([\w.]+)", s)
    return pkg, imports, content, (ext.group(1) if ext else None)
info = {p: scan(p) for p in files}
# base classes that look up views in the subclass's layout
for p, (pkg, imports, content, ext) in info.items():
    if not content or not ext: continue
    sup = imports.get(ext, pkg + "." + ext)
    sp = os.path.join(SRC, sup.replace(".", "/") + ".java")
    if os.path.exists(sp) and sp not in info:
        file_orphans_before = dict(file_orphans); scan(sp)
    for idn, typ in file_orphans.get(sp, {}).items():
        layouts[content[0]].setdefault(idn, typ)
def words(n):
    w = re.sub(r"^(txt|tv|lbl|btn|str|text|title|label|msg|message)_", "", n).replace("_", " ").strip()
    return (w[:1].upper() + w[1:]) if w else n
out = {"layout": [], "string": [], "color": [], "dimen": [], "id": [], "drawable": []}
for lay, ids in sorted(layouts.items()):
    if lay in have["layout"] or claimed("layout", lay) and not dry: continue
    if not claim("layout", lay): continue
    body = []
    for idn, typ in sorted(ids.items(), key=lambda kv: not kv[1].endswith("Toolbar")):
        w = "match_parent" if typ.split(".")[-1] in ("ListView", "RecyclerView", "GridView", "ExpandableListView", "ViewPager", "Toolbar", "SwipeRefreshLayout", "ScrollView") else "wrap_content"
        extra = ""
        if typ.split(".")[-1] in ("Button", "AppCompatButton", "MaterialButton", "ToggleButton", "RadioButton", "CheckBox", "Switch", "SwitchCompat"):
            extra = '\n        android:text="%s"' % words(idn)
        body.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="%s"\n        android:layout_height="wrap_content"%s />' % (typ, idn, w, extra))
        have["id"].add(idn)
    xml = '<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n    android:orientation="vertical">\n\n%s\n</LinearLayout>\n' % "\n\n".join(body)
    out["layout"].append(lay)
    if not dry:
        os.makedirs(RES + "/layout", exist_ok=True); open(RES + "/layout/%s.xml" % lay, "w").write(xml)
def values(kind, names, fmt):
    rows = []
    for n in sorted(names):
        if n in have[kind] or claimed(kind, n): continue
        if not claim(kind, n): continue
        rows.append(fmt(n)); out[kind].append(n)
    return rows
def sfmt(n):
    text = words(n).replace("'", "\\'").replace("&", "and")
    k = strings[n]
    if k: text += " " + " ".join("%%%d$s" % (i + 1) for i in range(k))
    return '    <string name="%s">%s</string>' % (n, text)
def named(n):
    l = n.lower()
    m = re.search(r'opacity_(\d+)', l)
    alpha = '%02X' % round(int(m.group(1)) * 255 / 100) if m else 'FF'
    if l == 'coloraccent': return '#FFFF6F00'
    if l == 'coloraccentinverse': return '#FFFFFFFF'
    if 'transparent' in l: return '#00000000'
    if 'black' in l: return '#' + alpha + '000000'
    if 'white' in l: return '#' + alpha + 'FFFFFF'
    if 'light_grey' in l or 'light_gray' in l: return '#FFBDBDBD'
    if 'grey' in l or 'gray' in l: return '#FF9E9E9E'
    if 'red' in re.split(r'_', l): return '#FFE53935'
    if 'green' in re.split(r'_', l): return '#FF43A047'
    if 'blue' in re.split(r'_', l): return '#FF1E88E5'
    if 'yellow' in re.split(r'_', l): return '#FFFDD835'
    if 'orange' in re.split(r'_', l): return '#FFFF6F00'
    return None

def color_of(n):
    if named(n): return named(n)
    if re.search(r"text|font", n): return "#FF333333"
    if re.search(r"(^|_)(bg|background)", n): return "#FFF5F5F5"
    h = hashlib.md5(n.encode()).digest(); return "#FF%02X%02X%02X" % (64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160)
def dimen_of(n):
    if re.search(r"text|font", n): return "14sp"
    if re.search(r"height|width|size|icon|avatar", n): return "48dp"
    return "8dp"
idrows = values("id", ids_all - have["id"], lambda n: '    <item name="%s" type="id" />' % n)
srows = values("string", set(strings), sfmt)
crows = values("color", colors, lambda n: '    <color name="%s">%s</color>' % (n, color_of(n)))
drows = values("dimen", dimens, lambda n: '    <dimen name="%s">%s</dimen>' % (n, dimen_of(n)))
def png(path, rgb):
    w = h = 8
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    open(path, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
for n in sorted(drawables):
    if n in have["drawable"] or claimed("drawable", n): continue
    if not claim("drawable", n): continue
    out["drawable"].append(n)
    if not dry:
        os.makedirs(RES + "/drawable", exist_ok=True)
        c = color_of(n); png(RES + "/drawable/%s.png" % n, bytes.fromhex(c[3:]))
def write(kind, fname, rows):
    if not rows or dry: return
    p = RES + "/values/%s_%s.xml" % (fname, part)
    old = open(p).read().replace("</resources>\n", "") if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(p, "w").write(old + "\n".join(rows) + "\n</resources>\n")
write("id", "ids", idrows); write("string", "strings", srows); write("color", "colors", crows); write("dimen", "dimens", drows)
for k, v in out.items(): print(k, len(v), " ".join(v[:8]) + (" ..." if len(v) > 8 else ""))

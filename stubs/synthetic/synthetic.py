"""Stand-in for the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
which no served version runs with Kotlin 2.x.

For each `import kotlinx.android.synthetic.main.<layout>[.view].*` in the staged .kt files,
writes package kotlinx.android.synthetic.main.<layout>[.view] with one extension property
per `android:id="@+id/..."` of res/layout/<layout>.xml, typed by the view's tag and read
with findViewById: receivers Activity, Dialog and androidx Fragment for the plain import,
View for `.view`. Called by tools/prepare.py.
"""
import os
import re
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
IMPORT = re.compile(r"^import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*", re.M)
PLATFORM = {"View": "android.view.View", "ViewStub": "android.view.ViewStub",
            "SurfaceView": "android.view.SurfaceView", "TextureView": "android.view.TextureView",
            "WebView": "android.webkit.WebView"}


def view_type(element):
    tag = element.get("class") if element.tag == "view" else element.tag
    if tag in ("include", "merge", "fragment", "requestFocus"):
        return "android.view.View"
    if "." in tag:
        return tag
    return PLATFORM.get(tag, "android.widget." + tag)


def layout_ids(path):
    ids = {}
    for element in ET.parse(path).iter():
        value = element.get(ANDROID + "id") or ""
        if value.startswith("@+id/") or value.startswith("@id/"):
            ids.setdefault(value.split("/", 1)[1], view_type(element))
    return ids


def generate(sources, res, out):
    wanted = set()
    for folder, _, files in os.walk(sources):
        for name in files:
            if name.endswith(".kt"):
                text = open(os.path.join(folder, name), encoding="utf-8").read()
                wanted.update((m.group(1), bool(m.group(2))) for m in IMPORT.finditer(text))
    for layout, on_view in sorted(wanted):
        path = os.path.join(res, "layout", layout + ".xml")
        if not os.path.exists(path):
            continue
        package = "kotlinx.android.synthetic.main." + layout + (".view" if on_view else "")
        lines = ["package " + package, "", "import mind.yushu.com.R", ""]
        for name, kind in sorted(layout_ids(path).items()):
            if on_view:
                receivers = [("android.view.View", "findViewById")]
            else:
                receivers = [("android.app.Activity", "findViewById"), ("android.app.Dialog", "findViewById"),
                             ("androidx.fragment.app.Fragment", "requireView().findViewById")]
            for receiver, call in receivers:
                lines.append("val %s.`%s`: %s get() = %s<%s>(R.id.%s)" % (receiver, name, kind, call, kind, name))
        folder = os.path.join(out, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "Synthetic.kt"), "w", encoding="utf-8").write("\n".join(lines) + "\n")

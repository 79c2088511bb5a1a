#!/usr/bin/env python3
"""Makes the colour-tape resources once; the outputs are committed.

- src/main/res/raw/palette_<name>.raw: 256 colours, coldest first, each a 4-byte big-endian ARGB
  int (1024 bytes), the layout of the custom palette.raw files.
- src/main/res/drawable/color_tape_<i>.png: palette i as a 24x256 vertical strip, hottest at the
  top, as ColoredTapeView draws it. Index i is the palette's place in the palette list.
- the tape's plain icons: pure_<colour>.png (isotherm colours), color_tap_lock.png,
  color_tap_zoom.png (value bubble), color_tape_high_slide.png, color_tape_low_slide.png.

Run from the project root: python3 scripts/make_tape_resources.py
"""
import math
import os
import struct
import zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res")

# (name, colour stops (position 0..1, (r, g, b)), hard steps instead of blending)
PALETTES = [
    ("white_hot", [(0, (0, 0, 0)), (1, (255, 255, 255))], False),
    ("fulgurite", [(0, (0, 0, 0)), (0.3, (0, 40, 120)), (0.6, (200, 30, 30)),
                   (0.85, (255, 220, 60)), (1, (255, 255, 255))], False),
    ("iron_red", [(0, (0, 0, 0)), (0.2, (32, 0, 140)), (0.4, (180, 0, 150)),
                  (0.6, (240, 80, 30)), (0.8, (255, 190, 0)), (1, (255, 255, 255))], False),
    ("hot_iron", [(0, (0, 0, 0)), (0.35, (120, 0, 0)), (0.65, (255, 80, 0)),
                  (0.9, (255, 220, 0)), (1, (255, 255, 160))], False),
    ("medical", [(0, (0, 0, 80)), (0.125, (0, 0, 200)), (0.25, (0, 160, 200)),
                 (0.375, (0, 180, 0)), (0.5, (200, 200, 0)), (0.625, (255, 120, 0)),
                 (0.75, (220, 0, 0)), (0.875, (255, 255, 255))], True),
    ("arctic", [(0, (0, 0, 0)), (0.35, (0, 30, 120)), (0.55, (0, 140, 230)),
                (0.7, (160, 100, 0)), (0.85, (255, 180, 0)), (1, (255, 255, 180))], False),
    ("rainbow1", [(0, (0, 0, 128)), (0.15, (0, 0, 255)), (0.35, (0, 255, 255)),
                  (0.5, (0, 255, 0)), (0.7, (255, 255, 0)), (0.9, (255, 0, 0)),
                  (1, (255, 0, 128))], False),
    ("rainbow2", [(0, (0, 0, 0)), (0.14, (100, 0, 160)), (0.28, (0, 0, 255)),
                  (0.42, (0, 200, 255)), (0.57, (0, 220, 0)), (0.71, (255, 255, 0)),
                  (0.86, (255, 0, 0)), (1, (255, 255, 255))], False),
    ("tint", [(0, (0, 0, 0)), (0.8, (220, 220, 220)), (0.81, (255, 60, 0)),
              (1, (255, 220, 0))], False),
    ("black_hot", [(0, (255, 255, 255)), (1, (0, 0, 0))], False),
]

# Isotherm colours, as ColoredTapeView matches them.
PURE = [("red", 0xFF0000), ("orange", 0xFFAA00), ("yellow", 0xFFFF00), ("green", 0x00FF00),
        ("blueness", 0x00FFFF), ("blue", 0x00A2FF), ("purple", 0x6B79FF),
        ("magenta", 0xFF00FF), ("white", 0xFFFFFF), ("pink", 0xFF8080)]


def palette(stops, steps):
    out = []
    for i in range(256):
        t = i / 255.0
        if steps:
            colour = [c for p, c in stops if p <= t][-1]
        else:
            for (p0, c0), (p1, c1) in zip(stops, stops[1:]):
                if p0 <= t <= p1:
                    f = (t - p0) / (p1 - p0)
                    colour = tuple(int(round(a + (b - a) * f)) for a, b in zip(c0, c1))
                    break
        out.append(colour)
    return out


def png(path, width, height, pixel):
    """pixel(x, y) gives (r, g, b, a)."""
    rows = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(width))
                    for y in range(height))

    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0)))
        f.write(chunk(b"IDAT", zlib.compress(rows, 9)))
        f.write(chunk(b"IEND", b""))


CLEAR = (0, 0, 0, 0)


def lock(x, y):
    # Shackle: a ring of radius 5..7 around (10, 8), upper half; body: rows 10..23.
    white = (255, 255, 255, 255)
    if y >= 10:
        return white if 2 <= x <= 17 and not (9 <= x <= 10 and 14 <= y <= 19) else CLEAR
    d = ((x - 9.5) ** 2 + (y - 8) ** 2) ** 0.5
    return white if 4.5 <= d <= 7 else CLEAR


def bubble(x, y):
    # A 64x40 box with a tip pointing right, towards the slider.
    grey = (50, 50, 50, 230)
    if x < 64:
        corner = min(x, 63 - x) < 4 and min(y, 39 - y) < 4
        return CLEAR if corner and (min(x, 63 - x) - 4) ** 2 + (min(y, 39 - y) - 4) ** 2 > 16 else grey
    return grey if abs(y - 19.5) <= (71 - x) * 1.2 else CLEAR


def slide(rgb):
    # A 56x28 arrow pointing right, towards the tape.
    def pixel(x, y):
        if x < 44 or abs(y - 13.5) <= (55 - x) * 14 / 12.0:
            return rgb + (255,)
        return CLEAR
    return pixel


def sample(width=640, height=480):
    spots = [(200, 170, 60.0, 1.0), (470, 330, 90.0, 0.8)]  # (x, y, sigma, strength)
    out = bytearray()
    for y in range(height):
        for x in range(width):
            v = 0.45 * (x / (width - 1.0) + y / (height - 1.0)) / 2
            for sx, sy, sigma, k in spots:
                v += k * math.exp(-((x - sx) ** 2 + (y - sy) ** 2) / (2 * sigma * sigma))
            out.append(min(255, int(round(v * 255))))
    return bytes(out)


def main():
    raw = os.path.join(RES, "raw")
    drawable = os.path.join(RES, "drawable")
    os.makedirs(raw, exist_ok=True)
    os.makedirs(drawable, exist_ok=True)
    for index, (name, stops, steps) in enumerate(PALETTES):
        colours = palette(stops, steps)
        with open(os.path.join(raw, "palette_%s.raw" % name), "wb") as f:
            for r, g, b in colours:
                f.write(struct.pack(">I", 0xFF000000 | r << 16 | g << 8 | b))
        png(os.path.join(drawable, "color_tape_%d.png" % index), 24, 256,
            lambda x, y, c=colours: c[255 - y] + (255,))
    for name, rgb in PURE:
        colour = (rgb >> 16, rgb >> 8 & 0xFF, rgb & 0xFF, 255)
        png(os.path.join(drawable, "pure_%s.png" % name), 8, 8, lambda x, y, c=colour: c)
    png(os.path.join(drawable, "color_tap_lock.png"), 20, 24, lock)
    png(os.path.join(drawable, "color_tap_zoom.png"), 72, 40, bubble)
    png(os.path.join(drawable, "color_tape_high_slide.png"), 56, 28, slide((176, 0, 32)))
    png(os.path.join(drawable, "color_tape_low_slide.png"), 56, 28, slide((26, 62, 158)))
    with open(os.path.join(raw, "hh_palette.raw"), "wb") as f:
        f.write(sample())


if __name__ == "__main__":
    main()

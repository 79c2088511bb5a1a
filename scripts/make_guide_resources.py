#!/usr/bin/env python3
"""Makes the live camera screen's resources once; the outputs are committed.

- src/main/res/raw/b1.raw .. b5.raw: the B series' palettes after white hot, in the order of its
  colour tape (GuideActivity.reloadConfig): iron red, arctic, rainbow 2, hot iron, black hot;
  copies of the palette_<name>.raw files (256 big-endian ARGB ints, coldest first).
  (Their tapes, b5.png and color_tape_c400m.png, come from make_video_tapes.py.)
- src/main/res/drawable/default_img.png: the recent-file button before there is a file.
- src/main/res/mipmap/v1.png .. v6.png: the recording volume, one to six bars.
- src/main/res/raw/shutter_click.wav: the shutter sound, a short decaying click.

Run from the project root: python3 scripts/make_guide_resources.py
"""
import math
import os
import random
import struct
import sys
import wave

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from make_tape_resources import RES, png  # noqa: E402

B_PALETTES = ["iron_red", "arctic", "rainbow2", "hot_iron", "black_hot"]


def bars(count):
    def pixel(x, y):
        # six bars, 3 px wide, 1 px apart, rising from 8 to 23 px; the first count are white
        bar = x // 4
        height = 8 + bar * 3
        if x % 4 < 3 and bar < 6 and y >= 24 - height:
            return (255, 255, 255, 255) if bar < count else (255, 255, 255, 70)
        return (0, 0, 0, 0)
    return pixel


def main():
    raw = os.path.join(RES, "raw")
    drawable = os.path.join(RES, "drawable")
    mipmap = os.path.join(RES, "mipmap")
    os.makedirs(mipmap, exist_ok=True)
    for i, name in enumerate(B_PALETTES, 1):
        with open(os.path.join(raw, "palette_%s.raw" % name), "rb") as f:
            data = f.read()
        with open(os.path.join(raw, "b%d.raw" % i), "wb") as f:
            f.write(data)
    png(os.path.join(drawable, "default_img.png"), 96, 96, lambda x, y: (60, 60, 60, 255))
    for count in range(1, 7):
        png(os.path.join(mipmap, "v%d.png" % count), 24, 24, bars(count))
    rate = 8000
    rnd = random.Random(1)
    samples = [int(12000 * math.exp(-i / 120.0) * (rnd.random() * 2 - 1)) for i in range(rate * 60 // 1000)]
    with wave.open(os.path.join(raw, "shutter_click.wav"), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(struct.pack("<%dh" % len(samples), *samples))


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Makes the resources of the TP image screen once; the outputs are committed.

- src/main/res/drawable/color_tape_<name>.png: the six palettes of a TP image (white hot, black
  hot, iron red, hot iron, medical, arctic), read from res/raw/palette_<name>.raw, as 24x256
  vertical strips, hottest at the top (as make_tape_resources.py draws them).

Run from the project root: python3 scripts/make_tp_resources.py
"""
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from make_tape_resources import RES, png  # noqa: E402

TP_PALETTES = ["white_hot", "black_hot", "iron_red", "hot_iron", "medical", "arctic"]


def main():
    for name in TP_PALETTES:
        with open(os.path.join(RES, "raw", "palette_%s.raw" % name), "rb") as f:
            argb = struct.unpack(">256I", f.read(1024))
        colours = [((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF) for c in argb]
        png(os.path.join(RES, "drawable", "color_tape_%s.png" % name), 24, 256,
            lambda x, y, c=colours: c[255 - y] + (255,))


if __name__ == "__main__":
    main()

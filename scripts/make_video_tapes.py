#!/usr/bin/env python3
"""Makes the two tape images only the recorded-video screen uses; the outputs are committed.

- color_tape_c400m.png: the C400M's first tape (white hot), in place of color_tape_0.
- b5.png: the B series' sixth tape (black hot).
Same 24x256 strip as scripts/make_tape_resources.py, hottest at the top.

Run from the project root: python3 scripts/make_video_tapes.py
"""
import os

import make_tape_resources as tapes


def main():
    drawable = os.path.join(tapes.RES, "drawable")
    stops = dict((name, (s, steps)) for name, s, steps in tapes.PALETTES)
    for out, name in (("color_tape_c400m.png", "white_hot"), ("b5.png", "black_hot")):
        colours = tapes.palette(*stops[name])
        tapes.png(os.path.join(drawable, out), 24, 256, lambda x, y, c=colours: c[255 - y] + (255,))


if __name__ == "__main__":
    main()

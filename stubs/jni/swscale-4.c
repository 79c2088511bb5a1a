/* Stand-in for the FFmpeg library swscale-4 that the camera library is built on: empty, the stand-in camera needs none of it. */

/* Stand-in for the FFmpeg library avformat-57 that the camera library is built on: empty, the stand-in camera needs none of it. */

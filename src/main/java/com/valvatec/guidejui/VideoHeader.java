/*
 * A plain holder, with public fields, for a recorded video's header: the camera, palette,
 * temperature range, capture time, note, frame size, frame count and frame rate.
 */
package com.valvatec.guidejui;

public class VideoHeader {
    public String camera;
    public int palette_index;
    public int temp_max;
    public int temp_min;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public int important_level;
    public String file_note;

    public int video_width;
    public int video_height;
    public int video_frames;
    public int video_fps;
}

/*
 * A mutable holder, with public fields, for one thermal image's parameters. It keeps the maximum,
 * minimum and average temperatures with their positions, the capture date and time, isotherm
 * settings, the manual mapping range, and the infrared and visible fusion layout. Its only
 * behaviour is toString, and no field is checked or limited.
 */
package com.valvatec.guidejui;

public class ImageParam {
    public String camera;
    public int palette_index;
    /**
     * The maximum reading goes with its pixel coordinates in tmax_pos_x and tmax_pos_y, and tmin
     * goes with its own pair in the same way.
     */
    public int tmax;
    public int tmax_pos_x;
    public int tmax_pos_y;
    public int tmin;
    public int tmin_pos_x;
    public int tmin_pos_y;
    public int tavg;
    public int temp_max;
    public int temp_min;

    /**
     * The capture time is kept as six separate integers with no range check, so a month of 13 is
     * stored as given.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    /**
     * These isotherm settings hold a type, a high and low temperature bound, and two colour
     * values.
     */
    public int iso_type;
    public int iso_hightemperature;
    public int iso_lowtemperature;
    public int iso_color;
    public int iso_othercolor;
    public int important_level;
    public String file_note;

    /**
     * manual_mapping is a plain int next to the tmax_mapping and tmin_mapping range it goes with;
     * nothing here ties the three together.
     */
    public int manual_mapping;
    public int tmax_mapping;
    public int tmin_mapping;

    //融合参数
    public int fusion_type;
    public int fusion_width;
    public int fusion_height;
    /**
     * The infrared (ir) and visible (vl) layers each carry the same zoom, offset and opacity
     * fields, so a change to one layer's layout must be mirrored in its own set of five fields.
     */
    public int fusion_ir_zoomX;
    public int fusion_ir_zoomY;
    public int fusion_ir_offsetX;
    public int fusion_ir_offsetY;
    public int fusion_ir_opacity;
    public int fusion_vl_zoomX;
    public int fusion_vl_zoomY;
    public int fusion_vl_offsetX;
    public int fusion_vl_offsetY;
    public int fusion_vl_opacity;

    @Override
    public String toString() {
        // Every field is printed in declaration order, and a null camera or file_note is written
        // as the text "null" by string concatenation.
        return "ImageParam [camera=" + camera + ", palette_index=" + palette_index + ", tmax=" + tmax + ", tmax_pos_x="
                + tmax_pos_x + ", tmax_pos_y=" + tmax_pos_y + ", tmin=" + tmin + ", tmin_pos_x=" + tmin_pos_x
                + ", tmin_pos_y=" + tmin_pos_y + ", tavg=" + tavg + ", temp_max=" + temp_max + ", temp_min=" + temp_min
                + ", year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute
                + ", second=" + second + ", iso_type=" + iso_type + ", iso_hightemperature=" + iso_hightemperature
                + ", iso_lowtemperature=" + iso_lowtemperature + ", iso_color=" + iso_color + ", iso_othercolor="
                + iso_othercolor + ", important_level=" + important_level + ", file_note=" + file_note
                + ", manual_mapping=" + manual_mapping + ", tmax_mapping=" + tmax_mapping + ", tmin_mapping="
                + tmin_mapping + ", fusion_type=" + fusion_type + ", fusion_width=" + fusion_width + ", fusion_height="
                + fusion_height + ", fusion_ir_zoomX=" + fusion_ir_zoomX + ", fusion_ir_zoomY=" + fusion_ir_zoomY
                + ", fusion_ir_offsetX=" + fusion_ir_offsetX + ", fusion_ir_offsetY=" + fusion_ir_offsetY
                + ", fusion_ir_opacity=" + fusion_ir_opacity + ", fusion_vl_zoomX=" + fusion_vl_zoomX
                + ", fusion_vl_zoomY=" + fusion_vl_zoomY + ", fusion_vl_offsetX=" + fusion_vl_offsetX
                + ", fusion_vl_offsetY=" + fusion_vl_offsetY + ", fusion_vl_opacity=" + fusion_vl_opacity + "]";
    }
}

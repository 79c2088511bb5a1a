import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Makes the placeholder pictures once (the outputs are committed): the home screen's four series
 * pages and buttons, and the buttons of the other screens that have no text of their own, each
 * one solid shape in its own colour with a word on it; a selected state wears a yellow ring.
 * Run from the project root: java scripts/MakeHomePictures.java
 */
public class MakeHomePictures {

    private static final File DRAWABLE = new File("src/main/res/drawable");

    public static void main(String[] args) throws Exception {
        // series pages: the pager takes the tallest of them
        picture("cseries", 300, 150, "circle", 0x1E88E5, "C series");
        picture("dseries", 300, 160, "round", 0x43A047, "D series");
        picture("bseries", 300, 150, "diamond", 0xEF6C00, "B series");
        picture("tpseries", 300, 140, "round", 0x8E24AA, "TP series");
        // buttons and the splash logo
        picture("home_camera", 110, 110, "circle", 0xE53935, "Camera");
        picture("home_wifi", 56, 56, "circle", 0x00897B, "Wi-Fi");
        picture("home_setting", 56, 56, "circle", 0x546E7A, "Settings");
        picture("home_album", 56, 56, "circle", 0xF9A825, "Album");
        picture("home_help", 56, 56, "circle", 0x3949AB, "Help");
        picture("home_filter", 56, 56, "circle", 0xD81B60, "Filter");
        picture("home_logo", 200, 200, "circle", 0xFF7043, "Thermal");
        picture("home_back", 40, 40, "left", 0xFFFFFF, null);
        // the other screens' buttons: one back for all, the camera's title bar and shutter
        picture("back_img", 40, 24, "round", 0x1565C0, "Back");
        states("camera_focus_n", "camera_focus_s", 40, "circle", 0x00695C, 0xE65100, "Focus");
        states("voice_main_normal", "voice_main_pressed", 40, "circle", 0x6A1B9A, 0xC2185B, "Talk");
        states("color_normal", "color_pressed", 40, "round", 0x5D4037, 0xE65100, "Color");
        picture("custom_shutter", 56, 56, "circle", 0xFAFAFA, "Photo");
        picture("custom_video_main", 56, 56, "circle", 0xC62828, "Video");
        picture("custom_record_ing", 56, 56, "round", 0xB71C1C, "Stop");
        // the analyser kinds, the isotherm kinds and the temperature difference
        picture("tp_object_point", 36, 36, "circle", 0x00838F, "Point");
        picture("tp_object_line", 36, 36, "round", 0x4527A0, "Line");
        picture("tp_object_square", 36, 36, "round", 0xBF360C, "Rect");
        picture("tp_object_circle", 36, 36, "circle", 0x33691E, "Oval");
        states("none_isotherm_normal", "none_isotherm_selected", 36, "circle", 0x616161, 0x616161, "Off");
        states("high_isotherm_normal", "high_isotherm_selected", 36, "circle", 0xC62828, 0xC62828, "High");
        states("low_isotherm_normal", "low_isotherm_selected", 36, "circle", 0x1565C0, 0x1565C0, "Low");
        states("middle_isotherm_normal", "middle_isotherm_selected", 36, "circle", 0x2E7D32, 0x2E7D32, "Mid");
        states("highlow_isotherm_normal", "highlow_isotherm_selected", 36, "circle", 0x6A1B9A, 0x6A1B9A, "H/L");
        states("temp_diff_normal", "temp_diff_selected", 32, "round", 0x37474F, 0x00695C, "Diff");
        // the colour tape's line menu
        picture("open", 32, 32, "round", 0x0277BD, "Menu");
        picture("close", 32, 32, "round", 0x546E7A, "Close");
        picture("color_tape_menu", 32, 32, "round", 0xAD1457, "Color");
        picture("low_wheel_img", 32, 32, "round", 0x1A3E9E, "Min");
        picture("high_wheel_img", 32, 32, "round", 0xB00020, "Max");
        picture("lock_img", 32, 32, "round", 0xC62828, "Lock");
        picture("unlock_img", 32, 32, "round", 0x2E7D32, "Unlock");
        // the album's map (or none) and its swipe menu's delete
        picture("image_map", 24, 24, "circle", 0x1565C0, "Map");
        picture("no_gps_info", 24, 24, "circle", 0x757575, "None");
        picture("ic_delete", 56, 28, "round", 0x7F0000, "Delete");
    }

    /** A control's normal and selected pictures: the selected one in its own colour, ringed. */
    private static void states(String normal, String selected, int size, String kind, int rgb, int selectedRgb,
                               String word) throws Exception {
        picture(normal, size, size, kind, rgb, word);
        ring = true;
        picture(selected, size, size, kind, selectedRgb, word);
        ring = false;
    }

    private static boolean ring;

    private static void picture(String name, int w, int h, String kind, int rgb, String word) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        int m = 2;
        Shape shape;
        switch (kind) {
            case "circle":
                int d = Math.min(w, h) - 2 * m;
                shape = new Ellipse2D.Float((w - d) / 2f, (h - d) / 2f, d, d);
                break;
            case "diamond":
                shape = new Polygon(new int[]{w / 2, w - m, w / 2, m}, new int[]{m, h / 2, h - m, h / 2}, 4);
                break;
            case "left":
                shape = null;
                g.setStroke(new BasicStroke(w / 8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.drawPolyline(new int[]{w * 5 / 8, w * 3 / 8, w * 5 / 8}, new int[]{h / 4, h / 2, h * 3 / 4}, 3);
                break;
            default:
                shape = new RoundRectangle2D.Float(m, m, w - 2 * m, h - 2 * m, h / 3f, h / 3f);
                break;
        }
        if (shape != null) {
            g.fill(shape);
            if (ring) {
                g.setColor(new Color(0xFFD600));
                g.setStroke(new BasicStroke(3));
                g.draw(shape);
            }
        }
        if (word != null) {
            // black on a light shape, white on a dark one
            g.setColor(rgb > 0xC00000 && (rgb & 0xFF00) > 0xC000 ? Color.BLACK : Color.WHITE);
            int size = Math.max(w < 48 ? 9 : 10, Math.min(h / 4, 28));
            Font font = new Font("DejaVu Sans", Font.BOLD, size);
            FontMetrics fm = g.getFontMetrics(font);
            while (fm.stringWidth(word) > w * (w < 48 ? 0.92 : 0.8) && size > (w < 48 ? 7 : 8)) {
                font = font.deriveFont((float) --size);
                fm = g.getFontMetrics(font);
            }
            g.setFont(font);
            g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.dispose();
        ImageIO.write(image, "png", new File(DRAWABLE, name + ".png"));
    }
}

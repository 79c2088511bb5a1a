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
 * Makes the home screen's placeholder pictures once (the outputs are committed): the four series
 * pages and the buttons, each one solid shape in its own colour with a word on it.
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
    }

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
        }
        if (word != null) {
            g.setColor(Color.WHITE);
            int size = Math.max(10, Math.min(h / 4, 28));
            Font font = new Font("DejaVu Sans", Font.BOLD, size);
            FontMetrics fm = g.getFontMetrics(font);
            while (fm.stringWidth(word) > w * 0.8 && size > 8) {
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

package com.valvatec.modules.pdf.core;

import android.content.Context;
import android.util.Xml;

import com.valvatec.modules.pdf.entity.PdfElement;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page template: a {@code <pdfPage>} holding one {@code <element>} per box, with the
 * attributes type, x, y, width, height (points from the page's top left), textSize (points) and
 * align (left, center, right).
 */
public class PdfElementParser {

    private final Context mContext;

    public PdfElementParser(Context context) {
        mContext = context;
    }

    /**
     * @param path     the template, an asset path when fromAssets, else a file path
     * @return the elements in template order; empty when the template cannot be read
     */
    public List<PdfElement> parse(String path, boolean fromAssets) {
        List<PdfElement> elements = new ArrayList<>();
        InputStream in = null;
        try {
            in = fromAssets ? mContext.getAssets().open(path) : new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "element".equals(parser.getName())) {
                    PdfElement element = new PdfElement();
                    element.type = parser.getAttributeValue(null, "type");
                    element.x = floatAttr(parser, "x", 0);
                    element.y = floatAttr(parser, "y", 0);
                    element.width = floatAttr(parser, "width", 0);
                    element.height = floatAttr(parser, "height", 0);
                    element.textSize = floatAttr(parser, "textSize", element.textSize);
                    String align = parser.getAttributeValue(null, "align");
                    if (align != null) {
                        element.align = align;
                    }
                    elements.add(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return elements;
    }

    private static float floatAttr(XmlPullParser parser, String name, float def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : Float.parseFloat(value);
    }
}

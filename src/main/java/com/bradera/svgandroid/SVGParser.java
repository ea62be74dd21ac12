package com.bradera.svgandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Reads SVG documents into an {@link SVG}: the shapes (path, rect, circle, ellipse, line,
 * polyline, polygon) inside svg and g elements, with their fill, stroke, stroke width, opacity
 * and transforms, drawn into a Picture.
 */
public class SVGParser {

    /** A plain SVG document. */
    public static SVG getSVGFromInputStream(InputStream in) throws SVGParseException {
        return parse(in);
    }

    /** A gzip-compressed SVG document (svgz). */
    public static SVG getSVGFromCompressedStream(InputStream in) throws SVGParseException {
        try {
            return parse(new GZIPInputStream(in));
        } catch (IOException e) {
            throw new SVGParseException("Not a compressed SVG", e);
        }
    }

    /**
     * A sticker as the sticker storage hands it out: the first size bytes of the stream hold the
     * document, plain or gzip-compressed.
     */
    public static SVG getSVGFromStickerStream(InputStream in, long size) throws SVGParseException, IOException {
        byte[] data = new byte[(int) size];
        new DataInputStream(in).readFully(data);
        boolean gzip = size > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
        InputStream doc = new ByteArrayInputStream(data);
        return gzip ? getSVGFromCompressedStream(doc) : parse(doc);
    }

    private static SVG parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new BufferedInputStream(in), null);
            return new Handler().read(parser);
        } catch (XmlPullParserException e) {
            throw new SVGParseException("Bad SVG: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new SVGParseException("Cannot read SVG: " + e.getMessage(), e);
        }
    }

    /** The drawing state of an element, inherited by its children. */
    private static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke = null;
        float strokeWidth = 1;
        float opacity = 1;
        float fillOpacity = 1;
        float strokeOpacity = 1;

        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.opacity = opacity;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            return s;
        }
    }

    private static final class Handler {
        private final Picture mPicture = new Picture();
        private Canvas mCanvas;
        private RectF mBounds;
        private final Deque<Style> mStyles = new ArrayDeque<Style>();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mHidden = 0;

        SVG read(XmlPullParser parser) throws XmlPullParserException, IOException {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    start(parser);
                } else if (event == XmlPullParser.END_TAG) {
                    end(parser.getName());
                }
                event = parser.next();
            }
            if (mCanvas == null) {
                throw new SVGParseException("No svg element");
            }
            mPicture.endRecording();
            return new SVG(mPicture, mBounds);
        }

        private void start(XmlPullParser p) {
            String name = p.getName();
            Map<String, String> a = attributes(p);
            if ("svg".equals(name) && mCanvas == null) {
                float w = length(a.get("width"), 0);
                float h = length(a.get("height"), 0);
                float[] vb = numbers(a.get("viewBox"));
                if (vb.length == 4) {
                    mBounds = new RectF(vb[0], vb[1], vb[0] + vb[2], vb[1] + vb[3]);
                } else {
                    mBounds = new RectF(0, 0, w, h);
                }
                int pw = (int) Math.ceil(w > 0 ? w : mBounds.width());
                int ph = (int) Math.ceil(h > 0 ? h : mBounds.height());
                mCanvas = mPicture.beginRecording(Math.max(pw, 1), Math.max(ph, 1));
                if (mBounds.width() > 0 && mBounds.height() > 0) {
                    mCanvas.scale(pw / mBounds.width(), ph / mBounds.height());
                    mCanvas.translate(-mBounds.left, -mBounds.top);
                }
                mStyles.push(style(new Style(), a));
                mCanvas.save();
                return;
            }
            if (mCanvas == null) {
                return;
            }
            if (hidden(name)) {
                mHidden++;
            }
            Style style = style(mStyles.isEmpty() ? new Style() : mStyles.peek().copy(), a);
            mStyles.push(style);
            mCanvas.save();
            Matrix m = transform(a.get("transform"));
            if (m != null) {
                mCanvas.concat(m);
            }
            Path path = shape(name, a);
            if (path != null && mHidden == 0) {
                draw(path, style);
            }
        }

        private static boolean hidden(String name) {
            return "defs".equals(name) || "clipPath".equals(name) || "mask".equals(name);
        }

        private void end(String name) {
            if (mCanvas != null && !mStyles.isEmpty()) {
                if (hidden(name) && mHidden > 0) {
                    mHidden--;
                }
                mStyles.pop();
                mCanvas.restore();
            }
        }

        private void draw(Path path, Style s) {
            if (s.fill != null) {
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(s.fill);
                mPaint.setAlpha((int) (255 * s.opacity * s.fillOpacity));
                mCanvas.drawPath(path, mPaint);
            }
            if (s.stroke != null && s.strokeWidth > 0) {
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(s.strokeWidth);
                mPaint.setColor(s.stroke);
                mPaint.setAlpha((int) (255 * s.opacity * s.strokeOpacity));
                mCanvas.drawPath(path, mPaint);
            }
        }
    }

    private static Map<String, String> attributes(XmlPullParser p) {
        Map<String, String> a = new HashMap<String, String>();
        for (int i = 0; i < p.getAttributeCount(); i++) {
            a.put(p.getAttributeName(i), p.getAttributeValue(i));
        }
        String style = a.get("style");
        if (style != null) {
            for (String decl : style.split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    a.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                }
            }
        }
        return a;
    }

    private static Style style(Style s, Map<String, String> a) {
        if (a.containsKey("fill")) s.fill = color(a.get("fill"));
        if (a.containsKey("stroke")) s.stroke = color(a.get("stroke"));
        if (a.containsKey("stroke-width")) s.strokeWidth = length(a.get("stroke-width"), s.strokeWidth);
        if (a.containsKey("opacity")) s.opacity *= length(a.get("opacity"), 1);
        if (a.containsKey("fill-opacity")) s.fillOpacity = length(a.get("fill-opacity"), 1);
        if (a.containsKey("stroke-opacity")) s.strokeOpacity = length(a.get("stroke-opacity"), 1);
        return s;
    }

    /** A colour, or null for "none" and for colours this parser does not know. */
    private static Integer color(String v) {
        if (v == null) return null;
        v = v.trim();
        if (v.isEmpty() || v.equals("none") || v.startsWith("url(")) return null;
        if (v.startsWith("#") && v.length() == 4) {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        if (v.startsWith("rgb(") && v.endsWith(")")) {
            String[] c = v.substring(4, v.length() - 1).split(",");
            if (c.length == 3) {
                return Color.rgb(channel(c[0]), channel(c[1]), channel(c[2]));
            }
            return null;
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int channel(String c) {
        c = c.trim();
        if (c.endsWith("%")) {
            return Math.round(Float.parseFloat(c.substring(0, c.length() - 1)) * 2.55f);
        }
        return Math.round(Float.parseFloat(c));
    }

    private static float length(String v, float def) {
        if (v == null) return def;
        v = v.trim().replace("px", "").replace("pt", "");
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float[] numbers(String v) {
        if (v == null) return new float[0];
        NumberReader r = new NumberReader(v);
        float[] out = new float[v.length()];
        int n = 0;
        while (r.hasNumber()) {
            out[n++] = r.next();
        }
        float[] res = new float[n];
        System.arraycopy(out, 0, res, 0, n);
        return res;
    }

    private static Matrix transform(String v) {
        if (v == null) return null;
        Matrix m = new Matrix();
        int i = 0;
        while (i < v.length()) {
            int open = v.indexOf('(', i);
            int close = v.indexOf(')', open + 1);
            if (open < 0 || close < 0) break;
            String op = v.substring(i, open).replace(",", " ").trim();
            float[] n = numbers(v.substring(open + 1, close));
            Matrix t = new Matrix();
            if (op.equals("matrix") && n.length == 6) {
                t.setValues(new float[] { n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1 });
            } else if (op.equals("translate") && n.length >= 1) {
                t.setTranslate(n[0], n.length > 1 ? n[1] : 0);
            } else if (op.equals("scale") && n.length >= 1) {
                t.setScale(n[0], n.length > 1 ? n[1] : n[0]);
            } else if (op.equals("rotate") && n.length >= 1) {
                if (n.length == 3) t.setRotate(n[0], n[1], n[2]);
                else t.setRotate(n[0]);
            } else if (op.equals("skewX") && n.length == 1) {
                t.setSkew((float) Math.tan(Math.toRadians(n[0])), 0);
            } else if (op.equals("skewY") && n.length == 1) {
                t.setSkew(0, (float) Math.tan(Math.toRadians(n[0])));
            }
            m.preConcat(t);
            i = close + 1;
        }
        return m;
    }

    private static Path shape(String name, Map<String, String> a) {
        Path path = new Path();
        if ("path".equals(name)) {
            String d = a.get("d");
            if (d == null) return null;
            pathData(path, d);
        } else if ("rect".equals(name)) {
            float x = length(a.get("x"), 0), y = length(a.get("y"), 0);
            float w = length(a.get("width"), 0), h = length(a.get("height"), 0);
            float rx = length(a.get("rx"), length(a.get("ry"), 0));
            float ry = length(a.get("ry"), rx);
            if (rx > 0 || ry > 0) path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
            else path.addRect(x, y, x + w, y + h, Path.Direction.CW);
        } else if ("circle".equals(name)) {
            path.addCircle(length(a.get("cx"), 0), length(a.get("cy"), 0), length(a.get("r"), 0), Path.Direction.CW);
        } else if ("ellipse".equals(name)) {
            float cx = length(a.get("cx"), 0), cy = length(a.get("cy"), 0);
            float rx = length(a.get("rx"), 0), ry = length(a.get("ry"), 0);
            path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
        } else if ("line".equals(name)) {
            path.moveTo(length(a.get("x1"), 0), length(a.get("y1"), 0));
            path.lineTo(length(a.get("x2"), 0), length(a.get("y2"), 0));
        } else if ("polyline".equals(name) || "polygon".equals(name)) {
            float[] pts = numbers(a.get("points"));
            if (pts.length < 2) return null;
            path.moveTo(pts[0], pts[1]);
            for (int i = 2; i + 1 < pts.length; i += 2) {
                path.lineTo(pts[i], pts[i + 1]);
            }
            if ("polygon".equals(name)) path.close();
        } else {
            return null;
        }
        return path;
    }

    /** The path commands M L H V C S Q T A Z, absolute and relative. */
    private static void pathData(Path path, String d) {
        NumberReader r = new NumberReader(d);
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 'M', prev = ' ';
        while (true) {
            Character c = r.command();
            if (c != null) {
                cmd = c;
            } else if (!r.hasNumber()) {
                break;
            } else if (cmd == 'Z' || cmd == 'z') {
                throw new SVGParseException("Number after closepath in " + d);
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
            case 'M':
                x = ox + r.next();
                y = oy + r.next();
                path.moveTo(x, y);
                startX = x;
                startY = y;
                cmd = rel ? 'l' : 'L';
                break;
            case 'L':
                x = ox + r.next();
                y = oy + r.next();
                path.lineTo(x, y);
                break;
            case 'H':
                x = ox + r.next();
                path.lineTo(x, y);
                break;
            case 'V':
                y = oy + r.next();
                path.lineTo(x, y);
                break;
            case 'C': {
                float x1 = ox + r.next(), y1 = oy + r.next();
                ctrlX = ox + r.next();
                ctrlY = oy + r.next();
                x = ox + r.next();
                y = oy + r.next();
                path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                break;
            }
            case 'S': {
                boolean smooth = "CcSs".indexOf(prev) >= 0;
                float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                ctrlX = ox + r.next();
                ctrlY = oy + r.next();
                x = ox + r.next();
                y = oy + r.next();
                path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                break;
            }
            case 'Q':
                ctrlX = ox + r.next();
                ctrlY = oy + r.next();
                x = ox + r.next();
                y = oy + r.next();
                path.quadTo(ctrlX, ctrlY, x, y);
                break;
            case 'T': {
                boolean smooth = "QqTt".indexOf(prev) >= 0;
                ctrlX = smooth ? 2 * x - ctrlX : x;
                ctrlY = smooth ? 2 * y - ctrlY : y;
                x = ox + r.next();
                y = oy + r.next();
                path.quadTo(ctrlX, ctrlY, x, y);
                break;
            }
            case 'A': {
                float rx = Math.abs(r.next()), ry = Math.abs(r.next()), angle = r.next();
                boolean large = r.next() != 0, sweep = r.next() != 0;
                float ex = ox + r.next(), ey = oy + r.next();
                arc(path, x, y, ex, ey, rx, ry, angle, large, sweep);
                x = ex;
                y = ey;
                break;
            }
            case 'Z':
                path.close();
                x = startX;
                y = startY;
                break;
            default:
                throw new SVGParseException("Unknown path command " + cmd);
            }
            prev = cmd;
        }
    }

    /** An elliptical arc from (x0, y0) to (x, y), drawn as cubic pieces (SVG 1.1, F.6). */
    private static void arc(Path path, float x0, float y0, float x, float y, float rx, float ry, float angle,
            boolean large, boolean sweep) {
        if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
        double theta = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double delta = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - theta;
        if (sweep && delta < 0) delta += 2 * Math.PI;
        if (!sweep && delta > 0) delta -= 2 * Math.PI;
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2));
        double step = delta / segments, t = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double a1 = theta + i * step, a2 = a1 + step;
            double e1x = Math.cos(a1), e1y = Math.sin(a1), e2x = Math.cos(a2), e2y = Math.sin(a2);
            double[] p = {
                e1x - t * e1y, e1y + t * e1x,
                e2x + t * e2y, e2y - t * e2x,
                e2x, e2y };
            float[] q = new float[6];
            for (int k = 0; k < 6; k += 2) {
                double px = p[k] * rx, py = p[k + 1] * ry;
                q[k] = (float) (cos * px - sin * py + cx);
                q[k + 1] = (float) (sin * px + cos * py + cy);
            }
            path.cubicTo(q[0], q[1], q[2], q[3], q[4], q[5]);
        }
    }

    /** Reads numbers and path command letters from SVG attribute text. */
    private static final class NumberReader {
        private final String s;
        private int i = 0;

        NumberReader(String s) {
            this.s = s;
        }

        private void skip() {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',')) i++;
        }

        Character command() {
            skip();
            if (i < s.length() && Character.isLetter(s.charAt(i)) && s.charAt(i) != 'e' && s.charAt(i) != 'E') {
                return s.charAt(i++);
            }
            return null;
        }

        boolean hasNumber() {
            skip();
            if (i >= s.length()) return false;
            char c = s.charAt(i);
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        float next() {
            if (!hasNumber()) throw new SVGParseException("Number expected at " + i + " in " + s);
            int start = i;
            if (s.charAt(i) == '-' || s.charAt(i) == '+') i++;
            boolean dot = false;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isDigit(c)) {
                    i++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    i++;
                } else if ((c == 'e' || c == 'E') && i + 1 < s.length()
                        && (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '-' || s.charAt(i + 1) == '+')) {
                    i += 2;
                    while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
                    break;
                } else {
                    break;
                }
            }
            return Float.parseFloat(s.substring(start, i));
        }
    }
}

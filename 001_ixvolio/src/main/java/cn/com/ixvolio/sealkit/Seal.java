/*
 * Renders a seal with Java2D into a transparent square image and returns it as Base64 PNG text.
 * The Lombok builder fills the fields. draw picks the round layout when borderCircle is set, the
 * square layout when only borderSquare is set, and otherwise returns an empty image. The round
 * layout strokes both ellipses, then lays mainFont along the top arc, viceFont along the bottom
 * arc, centerFont at the centre and titleFont as a horizontal line, all measured from the centre
 * c. Arc positions come from arc-length sums taken in 0.001-radian steps.
 */
package cn.com.ixvolio.sealkit;

import lombok.Builder;
import lombok.Getter;
import org.apache.commons.codec.binary.Base64;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * @Classname Seal
 * @description: 印章，绘制圆形/椭圆/方形印章并输出 Base64 编码的 PNG
 */
@Getter
@Builder
public class Seal {
    /** 上弧文字最大跨度（度） */
    private static final double TOP_ARC = 250;
    /** 下弧文字最大跨度（度） */
    private static final double BOTTOM_ARC = 100;

    private Color color;
    private Integer size;
    private SealCircle borderCircle;
    private SealCircle borderInnerCircle;
    private Integer borderSquare;
    private SealFont mainFont;
    private SealFont viceFont;
    private SealFont centerFont;
    private SealFont titleFont;

    /**
     * 绘制印章，返回 PNG 图片的 Base64 字符串
     */
    public String draw() throws Exception {
        // Size is 200 by default, and the ARGB image leaves every pixel that is not drawn on fully
        // transparent.
        int s = size == null ? 200 : size;
        BufferedImage image = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setColor(color == null ? Color.RED : color);
        // With size 200, c is 100, so a ring of width 96 spans pixels 4 to 196.
        double c = s / 2.0;
        if (borderCircle != null) {
            drawEllipse(g, c, borderCircle);
            drawEllipse(g, c, borderInnerCircle);
            int line = val(borderCircle.getLine(), 0);
            double a = val(borderCircle.getWidth(), 0) - line;
            double b = val(borderCircle.getHeight(), 0) - line;
            drawArcText(g, c, a, b, mainFont, true);
            drawArcText(g, c, a, b, viceFont, false);
            drawCenterText(g, c, centerFont);
            drawTitleText(g, c, titleFont);
        } else if (borderSquare != null) {
            drawSquare(g, s, borderSquare, mainFont);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.encodeBase64String(out.toByteArray());
    }

    /** 绘制椭圆边框 */
    private static void drawEllipse(Graphics2D g, double c, SealCircle circle) {
        if (circle == null || circle.getWidth() == null || circle.getHeight() == null) {
            return;
        }
        double w = circle.getWidth(), h = circle.getHeight();
        g.setStroke(new BasicStroke(val(circle.getLine(), 1)));
        g.draw(new Ellipse2D.Double(c - w, c - h, w * 2, h * 2));
    }

    /** 沿上弧（top=true）或下弧排列文字，基线椭圆内缩 margin + 字号 */
    private static void drawArcText(Graphics2D g, double c, double ra, double rb, SealFont font, boolean top) {
        if (isEmpty(font)) {
            return;
        }
        Font f = toFont(font);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        // For example, margin 2 and size 16 give an inset of 18, so a half-axis of 93 becomes a
        // baseline of 75; a result of zero or less skips the text.
        double inset = val(font.getMargin(), 0) + f.getSize();
        double a = ra - inset, b = rb - inset;
        if (a <= 0 || b <= 0) {
            return;
        }
        String[] chars = split(font.getText());
        int n = chars.length;
        double[] w = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            w[i] = fm.stringWidth(chars[i]);
            sum += w[i];
        }
        // 允许的最大弧长：超出时压缩间距；space 为空时在该弧长内均匀分布
        double t0 = top ? -Math.PI / 2 : Math.PI / 2;
        double half = Math.toRadians(top ? TOP_ARC : BOTTOM_ARC) / 2;
        double avail = arcLength(a, b, t0 - half, t0 + half);
        // Spare length is spread over the n-1 gaps: a circle of radius 75 gives about 327 for the
        // top span, and eight glyphs 16 wide leave a gap of (327-128)/7 ≈ 28.
        double gap = n < 2 ? 0 : (avail - sum) / (n - 1);
        // A set space only caps the gap and may leave it negative, so glyphs overlap. Without a
        // space the gap is clamped between 0 and the font size: the example gets 16, and text too
        // long for the span runs past it.
        if (font.getSpace() != null) {
            gap = Math.min(gap, font.getSpace());
        } else {
            gap = Math.max(0, Math.min(gap, f.getSize()));
        }
        // Starting at minus half the total run centres the text on t0; sc is each glyph centre's
        // signed distance along the arc.
        double pos = -(sum + gap * (n - 1)) / 2;
        for (int i = 0; i < n; i++) {
            double sc = pos + w[i] / 2;
            pos += w[i] + gap;
            // 上弧顺时针从左到右，下弧逆时针从左到右
            double t = top ? paramAt(a, b, t0, sc) : paramAt(a, b, t0, -sc);
            // (tx, ty) is the tangent at t. On the bottom arc it is reversed and sc is negated, so
            // the text still runs left to right and the glyphs stand upright with their tops
            // toward the centre.
            double tx = -a * Math.sin(t), ty = b * Math.cos(t);
            if (!top) {
                tx = -tx;
                ty = -ty;
            }
            AffineTransform old = g.getTransform();
            g.translate(c + a * Math.cos(t), c + b * Math.sin(t));
            g.rotate(Math.atan2(ty, tx));
            g.drawString(chars[i], (float) (-w[i] / 2), 0f);
            g.setTransform(old);
        }
    }

    /** 中心文字（如 ★），按字形实际边界居中 */
    private static void drawCenterText(Graphics2D g, double c, SealFont font) {
        if (isEmpty(font)) {
            return;
        }
        GlyphVector gv = toFont(font).createGlyphVector(g.getFontRenderContext(), font.getText());
        Rectangle2D vb = gv.getVisualBounds();
        g.drawGlyphVector(gv, (float) (c - vb.getCenterX()), (float) (c - vb.getCenterY()));
    }

    /** 横排标题，水平居中，基线位于圆心下方 margin 像素 */
    private static void drawTitleText(Graphics2D g, double c, SealFont font) {
        if (isEmpty(font)) {
            return;
        }
        g.setFont(toFont(font));
        FontMetrics fm = g.getFontMetrics();
        String[] chars = split(font.getText());
        double gap = font.getSpace() == null ? 0 : font.getSpace();
        // The run width plus the gaps is halved to centre the line; the baseline sits margin
        // pixels below c.
        double x = c - (fm.stringWidth(font.getText()) + gap * (chars.length - 1)) / 2;
        float y = (float) (c + val(font.getMargin(), 0));
        for (String ch : chars) {
            g.drawString(ch, (float) x, y);
            x += fm.stringWidth(ch) + gap;
        }
    }

    /** 方形印章：边框 + 两列文字（从右到左、从上到下），每个字拉伸填满所在格 */
    private static void drawSquare(Graphics2D g, int s, int line, SealFont font) {
        g.setStroke(new BasicStroke(line));
        g.draw(new Rectangle2D.Double(line / 2.0, line / 2.0, s - line, s - line));
        if (isEmpty(font)) {
            return;
        }
        Font f = toFont(font);
        String[] chars = split(font.getText());
        int n = chars.length;
        double pad = font.getMargin() == null ? Math.max(2, line / 2.0) : font.getMargin();
        double inner = s - 2 * (line + pad), origin = line + pad;
        int cols = n == 1 ? 1 : 2;
        double cw = inner / cols, cellPad = Math.max(1, pad / 2);
        int idx = 0;
        for (int col = 0; col < cols; col++) {
            // 右列 n/2 个字，左列其余；奇数个字时右列字更高
            int rows = cols == 1 ? 1 : (col == 0 ? n / 2 : n - n / 2);
            double ch = inner / rows, x = origin + (cols - 1 - col) * cw;
            for (int r = 0; r < rows; r++, idx++) {
                GlyphVector gv = f.createGlyphVector(g.getFontRenderContext(), chars[idx]);
                Rectangle2D vb = gv.getVisualBounds();
                // A glyph with no ink, such as a space, is skipped, while idx still advances in
                // the loop header.
                if (vb.getWidth() <= 0 || vb.getHeight() <= 0) {
                    continue;
                }
                // The transforms apply last to first: move the glyph's bounds to the origin,
                // stretch them to the cell minus cellPad on each side, then shift into the cell,
                // ignoring the aspect ratio.
                AffineTransform at = new AffineTransform();
                at.translate(x + cellPad, origin + r * ch + cellPad);
                at.scale((cw - 2 * cellPad) / vb.getWidth(), (ch - 2 * cellPad) / vb.getHeight());
                at.translate(-vb.getX(), -vb.getY());
                g.fill(at.createTransformedShape(gv.getOutline()));
            }
        }
    }

    /** 从参数 t0 出发沿椭圆走过弧长 s（可为负）后的参数角 */
    private static double paramAt(double a, double b, double t0, double s) {
        // Steps t by ±0.001 and sums the arc speed until the distance reaches |s|, so the result
        // may overshoot by one step; an s of 0 returns t0.
        double dt = s >= 0 ? 0.001 : -0.001, t = t0, len = 0, target = Math.abs(s);
        while (len < target) {
            len += Math.hypot(a * Math.sin(t), b * Math.cos(t)) * 0.001;
            t += dt;
        }
        return t;
    }

    /** 椭圆参数区间 [t1, t2] 的弧长 */
    private static double arcLength(double a, double b, double t1, double t2) {
        double len = 0;
        // A left Riemann sum of the same speed; for a circle of radius r it comes to about
        // r·(t2−t1).
        for (double t = t1; t < t2; t += 0.001) {
            len += Math.hypot(a * Math.sin(t), b * Math.cos(t)) * 0.001;
        }
        return len;
    }

    private static Font toFont(SealFont font) {
        return new Font(font.getFamily(), font.getBold() ? Font.BOLD : Font.PLAIN, val(font.getSize(), 16));
    }

    /** 按码点拆分文字，兼容代理对 */
    private static String[] split(String text) {
        // Splits by code point, so a character outside the BMP stays one glyph instead of two
        // surrogate halves.
        return text.codePoints().mapToObj(cp -> new String(Character.toChars(cp))).toArray(String[]::new);
    }

    private static boolean isEmpty(SealFont font) {
        return font == null || font.getText() == null || font.getText().isEmpty();
    }

    private static int val(Integer v, int def) {
        return v == null ? def : v;
    }
}

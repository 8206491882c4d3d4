package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Small PNG pictures for the server stand-in, handed out as plain Base64 text (no "data:" prefix),
 * which is what the app decodes with Base64.decode before BitmapFactory. Digits are drawn from a
 * built-in 5x7 bitmap font, so no system font is needed.
 */
final class Pictures {
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private Pictures() {
    }

    /** The captcha picture: the digits of text, slightly shifted, crossed by a few noise lines. */
    static String captcha(String text) {
        int cell = 4;
        BufferedImage img = new BufferedImage((text.length() * 7 + 2) * cell, 11 * cell, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(text.hashCode());
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xF2F4F8);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            int y0 = (2 + random.nextInt(2)) * cell;
            int color = 0x1F3A93 + random.nextInt(0x40) * 0x10000;
            for (int p = 0; p < 35; p++) {
                if (glyph.charAt(p) == '1') {
                    fill(img, (1 + i * 7 + p % 5) * cell, y0 + (p / 5) * cell, cell, cell, color);
                }
            }
        }
        for (int line = 0; line < 4; line++) {
            int y = random.nextInt(img.getHeight());
            int slope = random.nextInt(5) - 2;
            for (int x = 0; x < img.getWidth(); x++) {
                fill(img, x, y + slope * x / 20, 1, 1, 0x8899AA);
            }
        }
        return png(img);
    }

    /**
     * A square code picture for a link: 25x25 modules taken from the SHA-256 of the link, with the
     * three corner squares of a QR code. It stands for the link's code; it is not scannable.
     */
    static String code(String link) {
        int n = 25;
        int cell = 6;
        byte[] hash = sha256(link);
        BufferedImage img = new BufferedImage((n + 2) * cell, (n + 2) * cell, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xFFFFFF);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int bit = y * n + x;
                // inside a corner square: dark except for its second ring
                int fx = x >= n - 7 ? x - (n - 7) : x;
                int fy = y >= n - 7 ? y - (n - 7) : y;
                boolean corner = (x < 7 || x >= n - 7) && (y < 7 || y >= n - 7) && !(x >= n - 7 && y >= n - 7);
                boolean on = corner ? Math.min(Math.min(fx, fy), Math.min(6 - fx, 6 - fy)) != 1
                        : ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
                if (on) {
                    fill(img, (x + 1) * cell, (y + 1) * cell, cell, cell, 0x000000);
                }
            }
        }
        return png(img);
    }

    /** The first length hex digits of the SHA-256 of text, for ids and signatures. */
    static String hex(String text, int length) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sha256(text)) {
            sb.append(String.format("%02x", b));
        }
        return sb.substring(0, length);
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, int rgb) {
        for (int y = Math.max(y0, 0); y < y0 + h && y < img.getHeight(); y++) {
            for (int x = Math.max(x0, 0); x < x0 + w && x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
    }

    /** A picture for a seed image's path: one solid colour, chosen by the path. */
    static byte[] placeholder(String path) {
        byte[] hash = sha256(path);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 64, 64, 0x404040 | ((hash[0] & 0xff) << 16) | ((hash[1] & 0xff) << 8) | (hash[2] & 0xff));
        return Base64.getDecoder().decode(png(img));
    }

    private static String png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

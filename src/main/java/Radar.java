/*
 * Draws a minimap of the space map into an offscreen image, using one cell of (1 << scale_log2)
 * pixels per tile. prepare creates the colours on first use, repaints the whole map and forgets
 * the last ship mark. traceMyShip then moves a marker cell as the ship changes tile, and erase
 * blanks one cell. The image and its Graphics are exposed for drawing elsewhere and released by
 * close.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

class Radar implements GlobalDefines, MapDefines
{
    int sx, sy, mx_old, my_old;
    Color pixel_f0, pixel_f1, pixel_f2, pixel_b;
    Image radar_bitmap;
    Graphics radar_gc;

    Radar()
    {
        int scale_log2 = JKobo.Context.scale_log2;

        sx = JKobo.Context.scale_parms.RadarWidth;
        sy = JKobo.Context.scale_parms.RadarHeight;

        radar_bitmap = JKobo.Context.play.canvas.createImage(sx, sy);

        // From here on, sx and sy count tiles, not pixels.
        sx = sx >>> scale_log2;
        sy = sy >>> scale_log2;

        radar_gc = radar_bitmap.getGraphics();
        pixel_b = null;
        pixel_f2 = null;
        pixel_f1 = null;
        pixel_f0 = null;
    }

    void prepare()
    {
        if (pixel_f0 == null) {
            pixel_f0 = new Color(128, 240, 240);
            pixel_f1 = new Color(200, 240, 240);
            pixel_f2 = new Color(64, 128, 128);
            pixel_b = new Color(32, 48, 64);
        }
        int scale_log2 = JKobo.Context.scale_log2;

        Graphics g = radar_gc;

        Rectangle r = g.getClipBounds();
        // With no clip set, the background covers the whole radar.
        if (r == null) r = new Rectangle(0, 0, sx << scale_log2, sy << scale_log2);
        g.setColor(pixel_b);
        g.fillRect(r.x, r.y, r.width, r.height);

        Space space = JKobo.Context.space;
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                Map map = space.map;
                byte mode = map.data[y * map.sx + x];
                // Core tiles draw as bright ovals and single-end pipe tiles as dim ovals. Other
                // tiles with any of the low five bits set draw as dim squares, and a tile with
                // only higher bits stays background.
                if (mode == Map.CORE) {
                    // core
                    g.setColor(pixel_f1);
                    g.fillOval(x << scale_log2, y << scale_log2, 1 << scale_log2, 1 << scale_log2);
                } else if (mode == Map.UP || mode == Map.RIGHT ||
                        mode == Map.DOWN || mode == Map.LEFT) {
                    // pipe end
                    g.setColor(pixel_f2);
                    g.fillOval(x << scale_log2, y << scale_log2, 1 << scale_log2, 1 << scale_log2);
                } else if ((mode & 0x1f) != 0) {
                    g.setColor(pixel_f2);
                    g.fillRect(x << scale_log2, y << scale_log2, 1 << scale_log2, 1 << scale_log2);
                }
            }
        }
        // -1 tells traceMyShip that there is no old marker to erase.
        mx_old = my_old = -1;
    }

    void erase(int vx, int vy)
    {
        int scale_log2 = JKobo.Context.scale_log2;

        Graphics g = radar_gc;
        g.setColor(pixel_b);
        g.fillRect(vx << scale_log2, vy << scale_log2, 1 << scale_log2, 1 << scale_log2);
    }

    void traceMyShip()
    {
        int scale_log2 = JKobo.Context.scale_log2;
        int vx, vy;
        Graphics g = radar_gc;
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        vx = (JKobo.Context.myship.x & (scale_parms.SpaceWidth - 1)) >>> scale_parms.SpriteWidthShift;
        vy = (JKobo.Context.myship.y & (scale_parms.SpaceHeight - 1)) >>> scale_parms.SpriteHeightShift;
        // The marker is redrawn only when the ship enters a new tile.
        if (vx == mx_old && vy == my_old) return;

        int mode = JKobo.Context.space.map.data[vy * JKobo.Context.space.map.sx + vx];
        // Over a nonzero tile, nothing is drawn and the old mark stays, since mx_old is not
        // updated.
        if (mode != 0) return;

        g.setColor(pixel_f0);
        g.fillOval(vx << scale_log2, vy << scale_log2, 1 << scale_log2, 1 << scale_log2);

        if (mx_old >= 0) {
            g.setColor(pixel_b);
            g.fillRect(mx_old << scale_log2, my_old << scale_log2, 1 << scale_log2, 1 << scale_log2);
        }
        mx_old = vx;
        my_old = vy;
    }

    final Image getRadarBitmap()
    {
        return radar_bitmap;
    }

    final Graphics getRadarGraphics()
    {
        return radar_gc;
    }

    void close()
    {
        // After close, getRadarGraphics returns the disposed context.
        radar_gc.dispose();
    }
}

/*
 * The game window. Its canvas shows the view of the space at the offsets MyShip sets, the
 * sprites put this frame, the radar beside the view and one status line under it. The arrow keys
 * set direction (0 none, 1 up, 2 up-right ... 8 up-left, clockwise) and space sets shot.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlayWin extends Frame {
  static final int STATUS_HEIGHT = 20;
  static final int GAP = 8;
  /** direction by (dy + 1) * 3 + (dx + 1) of the arrow keys held */
  static final int DIRECTIONS[] = { 8, 1, 2, 7, 0, 3, 6, 5, 4 };

  Canvas canvas;
  volatile int direction;
  volatile boolean shot;
  int xoffset, yoffset;
  boolean up, down, left, right;

  Image frame_bitmap;
  Graphics frame_gc;
  int view_width, view_height;

  PlayWin() {
    super("JKobo");
    ScaleParms sp = JKobo.Context.scale_parms;
    view_width = sp.WindowWidth;
    view_height = sp.WindowHeight;
    final int width = view_width + GAP + sp.RadarWidth + GAP;
    final int height = view_height + STATUS_HEIGHT;

    canvas = new Canvas() {
      public void paint(Graphics g) {
        if (frame_bitmap != null) g.drawImage(frame_bitmap, 0, 0, null);
      }
      public void update(Graphics g) {
        paint(g);
      }
      public Dimension getPreferredSize() {
        return new Dimension(width, height);
      }
    };
    KeyAdapter keys = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        key(e.getKeyCode(), true);
      }
      public void keyReleased(KeyEvent e) {
        key(e.getKeyCode(), false);
      }
    };
    // Images the canvas creates start in its background: the space is black before a stage.
    canvas.setBackground(Color.black);
    canvas.addKeyListener(keys);
    addKeyListener(keys);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        JKobo.close();
        System.exit(0);
      }
    });
    add(canvas, "Center");
    pack();
    setResizable(false);
    setVisible(true);
    canvas.requestFocus();

    frame_bitmap = canvas.createImage(width, height);
    frame_gc = frame_bitmap.getGraphics();
  }

  void key(int code, boolean held) {
    switch (code) {
      case KeyEvent.VK_UP: up = held; break;
      case KeyEvent.VK_DOWN: down = held; break;
      case KeyEvent.VK_LEFT: left = held; break;
      case KeyEvent.VK_RIGHT: right = held; break;
      case KeyEvent.VK_SPACE: shot = held; break;
      default: return;
    }
    int dx = (right ? 1 : 0) - (left ? 1 : 0);
    int dy = (down ? 1 : 0) - (up ? 1 : 0);
    direction = DIRECTIONS[(dy + 1) * 3 + dx + 1];
  }

  void setXOffset(int x) {
    xoffset = x;
  }

  void setYOffset(int y) {
    yoffset = y;
  }

  /** Starts a frame with the view of the space bitmap at the offsets. */
  void drawSpace() {
    frame_gc.setClip(0, 0, view_width, view_height);
    frame_gc.drawImage(JKobo.Context.space.getSpaceBitmap(),
        0, 0, view_width, view_height,
        xoffset, yoffset, xoffset + view_width, yoffset + view_height, null);
  }

  /**
   * Draws the sprite cell at (sx, sy), w by h, at space point (dx, dy) less the view corner,
   * wrapped by the space size.
   */
  void copySprite(int sx, int sy, int w, int h, int dx, int dy) {
    ScaleParms sp = JKobo.Context.scale_parms;
    int x = (dx - xoffset) & (sp.SpaceWidth - 1);
    int y = (dy - yoffset) & (sp.SpaceHeight - 1);
    if (x >= sp.SpaceWidth >>> 1) x -= sp.SpaceWidth;
    if (y >= sp.SpaceHeight >>> 1) y -= sp.SpaceHeight;
    frame_gc.drawImage(JKobo.Context.enemies.enemy_bitmap,
        x, y, x + w, y + h, sx, sy, sx + w, sy + h, null);
  }

  /** Ends a frame: the radar beside the view, the status line, and the frame onto the canvas. */
  void show(String status) {
    frame_gc.setClip(null);
    frame_gc.setColor(Color.black);
    frame_gc.fillRect(view_width, 0, frame_bitmap.getWidth(null) - view_width,
        frame_bitmap.getHeight(null));
    frame_gc.fillRect(0, view_height, view_width, STATUS_HEIGHT);
    frame_gc.drawImage(JKobo.Context.radar.getRadarBitmap(), view_width + GAP, 0, null);
    frame_gc.setColor(Color.white);
    frame_gc.drawString(status, 4, view_height + STATUS_HEIGHT - 6);
    Graphics g = canvas.getGraphics();
    if (g != null) {
      g.drawImage(frame_bitmap, 0, 0, null);
      g.dispose();
      Toolkit.getDefaultToolkit().sync();
    }
  }
}

/*
 * The pool of enemies and the table of their kinds. make takes a free slot, move runs every
 * enemy once a frame (moving, wrapping, meeting beams and the ship) and sends out the kinds the
 * scene asks for from standing cores, and put draws every enemy that has a sprite.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import javax.imageio.ImageIO;

class Enemies implements EnemyDefines {
  static final int EXPLOSION = 1, RING = 2, ROCK = 3, CANNON = 11, CORE = 12, PIPE1 = 13, PIPE2 = 14;
  /** Speed of the enemies sent out from cores, in pixels a frame. */
  static final int GENERATED_SPEED = 2;

  EnemyKind kinds[];
  Enemy enemy[];
  Image enemy_bitmap;
  int ek1, interval1, ek2, interval2, frame_count;

  Enemies() {
    kinds = new EnemyKind[PIPE2 + 1];
    kinds[EXPLOSION] = new Explosion();
    kinds[RING] = new Ring();
    kinds[ROCK] = new Rock();
    kinds[CANNON] = new Cannon();
    kinds[CORE] = new Core();
    kinds[PIPE1] = new Pipe1();
    kinds[PIPE2] = new Pipe2();
    enemy = new Enemy[Space.SPRITE_MAX];
    for (int i = 0; i < enemy.length; i++) enemy[i] = new Enemy();

    // The sheet is 16 by 8 cells; it is drawn at the scale's sprite size.
    ScaleParms sp = JKobo.Context.scale_parms;
    try {
      Image sheet = ImageIO.read(Enemies.class.getResource("/sprites.png"));
      BufferedImage scaled = new BufferedImage(16 * sp.SpriteWidth, 8 * sp.SpriteHeight,
          BufferedImage.TYPE_INT_ARGB);
      Graphics g = scaled.getGraphics();
      g.drawImage(sheet, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
      g.dispose();
      enemy_bitmap = scaled;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Frees every slot. */
  void clear() {
    for (Enemy e : enemy) e.state = 0;
    frame_count = 0;
  }

  /** x and y in pixels, vx and vy fixed point, n becomes di; nothing when the pool is full. */
  void make(int kind, int x, int y, int vx, int vy, int n) {
    int es = JKobo.Context.scale_parms.EnemyShift;
    for (Enemy e : enemy) {
      if (e.state == 0) {
        e.kind = kinds[kind];
        e.x = x << es;
        e.y = y << es;
        e.vx = vx;
        e.vy = vy;
        e.di = n;
        e.a = e.count = e.shield = 0;
        e.norm = Integer.MAX_VALUE;
        e.state = 1;
        e.kind.make(e);
        return;
      }
    }
  }

  void setEnemyKindToGenerate(int ek1, int interval1, int ek2, int interval2) {
    this.ek1 = ek1;
    this.interval1 = interval1;
    this.ek2 = ek2;
    this.interval2 = interval2;
    frame_count = 0;
  }

  /** The cannon standing on tile (sx, sy) goes, with an explosion and no score. */
  void eraseCannon(int sx, int sy) {
    ScaleParms sp = JKobo.Context.scale_parms;
    for (Enemy e : enemy) {
      if (e.state != 0 && e.kind == kinds[CANNON]
          && (e.x >> sp.EnemyShift) >>> sp.SpriteWidthShift == sx
          && (e.y >> sp.EnemyShift) >>> sp.SpriteHeightShift == sy) {
        e.state = 0;
        make(EXPLOSION, e.x >> sp.EnemyShift, e.y >> sp.EnemyShift, 0, 0, 0);
      }
    }
  }

  void move() {
    ScaleParms sp = JKobo.Context.scale_parms;
    MyShip myship = JKobo.Context.myship;
    int es = sp.EnemyShift;
    int wmask = (sp.SpaceWidth << es) - 1;
    int hmask = (sp.SpaceHeight << es) - 1;

    frame_count++;
    if (ek1 != 0 && frame_count % interval1 == 0) generate(ek1);
    if (ek2 != 0 && frame_count % interval2 == 0) generate(ek2);

    for (Enemy e : enemy) {
      if (e.state == 0) continue;
      e.x = (e.x + e.vx) & wmask;
      e.y = (e.y + e.vy) & hmask;
      // The enemy as seen from the ship, which keeps its own coordinates past the wrap.
      int dx = wrap((e.x >> es) - myship.x, sp.SpaceWidth), dy = wrap((e.y >> es) - myship.y, sp.SpaceHeight);
      e.norm = Math.max(Math.abs(dx), Math.abs(dy));
      e.kind.move(e);
      int hitsize = e.kind.hitsize;
      if (e.state == 0 || hitsize < 0) continue;
      if (myship.hitBeam(myship.x + dx, myship.y + dy, hitsize) != 0 && --e.shield <= 0) {
        // The kind acts while the slot still holds it; the explosion may then take the slot.
        JKobo.Context.manage.addScore(e.kind.score);
        e.kind.destroyed(e);
        e.state = 0;
        make(EXPLOSION, e.x >> es, e.y >> es, 0, 0, 0);
      } else if (e.norm < hitsize && myship.state == MyShip.NORMAL) {
        myship.destroyed();
      }
    }
  }

  /** One enemy of the kind from a standing core picked at random, aimed at the ship. */
  void generate(int kind) {
    int cores = 0;
    for (Enemy e : enemy) if (e.state != 0 && e.kind == kinds[CORE]) cores++;
    if (cores == 0) return;
    Random rand = JKobo.Context.rand_num;
    int pick = rand.nextInt(cores);
    ScaleParms sp = JKobo.Context.scale_parms;
    MyShip myship = JKobo.Context.myship;
    for (Enemy e : enemy) {
      if (e.state == 0 || e.kind != kinds[CORE] || pick-- > 0) continue;
      int x = e.x >> sp.EnemyShift, y = e.y >> sp.EnemyShift;
      int dx = wrap(myship.x - x, sp.SpaceWidth), dy = wrap(myship.y - y, sp.SpaceHeight);
      int d = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
      make(kind, x, y, (dx * GENERATED_SPEED << sp.EnemyShift) / d,
          (dy * GENERATED_SPEED << sp.EnemyShift) / d, 0);
      return;
    }
  }

  /** d taken into -size/2 .. size/2 - 1, size a power of two. */
  static int wrap(int d, int size) {
    return ((d + (size >> 1)) & (size - 1)) - (size >> 1);
  }

  void put() {
    ScaleParms sp = JKobo.Context.scale_parms;
    PlayWin play = JKobo.Context.play;
    int es = sp.EnemyShift;
    for (Enemy e : enemy) {
      int size = e.kind == null ? 0 : e.kind.chipsize;
      if (e.state == 0 || size == 0) continue;
      play.copySprite(e.kind.chipposx * sp.SpriteWidth, e.kind.chipposy * sp.SpriteHeight,
          size, size, (e.x >> es) - (size >> 1), (e.y >> es) - (size >> 1));
    }
  }
}

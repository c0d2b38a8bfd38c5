/*
 * The chip map of the space: a byte per tile, row-major with row stride sx, wrapping at its
 * edges. makeMaze grows one base as a tree of links from its core; convert then turns the trees
 * into chips: link bits 1 up, 2 right, 4 down, 8 left, 16 alone for a core, and 0x20 plus its one
 * bit for a hard end.
 */
import java.util.Random;

class Map {
  static final int UP = 1, RIGHT = 2, DOWN = 4, LEFT = 8, CORE = 16, HARD = 32;
  static final int LINKS = UP | RIGHT | DOWN | LEFT;
  static final int DX[] = { 0, 1, 0, -1 };
  static final int DY[] = { -1, 0, 1, 0 };

  byte data[];
  int sx, sy;

  Map(int w, int h) {
    sx = w;
    sy = h;
    data = new byte[w * h];
  }

  void init() {
    java.util.Arrays.fill(data, (byte)0);
  }

  int at(int x, int y) {
    return ((y + sy) % sy) * sx + (x + sx) % sx;
  }

  /**
   * Lays a core on (x, y) and grows a random tree of pipes from it within h tiles either side of
   * x and v tiles either side of y, onto empty tiles that touch no other laid tile. The line
   * from the core out of the rectangle on one side stays empty, so beams can reach the core.
   */
  void makeMaze(int x, int y, int h, int v) {
    Random rand = JKobo.Context.rand_num;
    data[at(x, y)] = CORE;
    int open = rand.nextInt(4);
    int reach = (DX[open] != 0 ? h : v) + 1;
    // The line is held with a mark while the tree grows, so that no pipe is laid on it or beside it.
    for (int k = 1; k <= reach; k++) data[at(x + DX[open] * k, y + DY[open] * k)] = HARD;
    int treex[] = new int[(2 * h + 1) * (2 * v + 1)];
    int treey[] = new int[treex.length];
    int size = 1;
    treex[0] = x;
    treey[0] = y;
    for (int tries = treex.length * 8; tries > 0; tries--) {
      int t = rand.nextInt(size);
      int tx = treex[t], ty = treey[t];
      int d = rand.nextInt(4);
      int nx = tx + DX[d], ny = ty + DY[d];
      int here = data[at(tx, ty)];
      // No pipe gets all four links.
      if (Integer.bitCount(here & LINKS) >= 3) continue;
      if (Math.abs(nx - x) > h || Math.abs(ny - y) > v) continue;
      if (!free(nx, ny, tx, ty)) continue;
      data[at(tx, ty)] |= 1 << d;
      data[at(nx, ny)] = (byte)(1 << ((d + 2) & 3));
      treex[size] = nx;
      treey[size++] = ny;
    }
    for (int k = 1; k <= reach; k++) data[at(x + DX[open] * k, y + DY[open] * k)] = 0;
  }

  /** True when (x, y) is empty and its neighbours are empty, but for (fx, fy). */
  boolean free(int x, int y, int fx, int fy) {
    if (data[at(x, y)] != 0) return false;
    for (int d = 0; d < 4; d++) {
      int nx = x + DX[d], ny = y + DY[d];
      if ((nx != fx || ny != fy) && data[at(nx, ny)] != 0) return false;
    }
    return true;
  }

  /** Cores become 16 alone; each end becomes a hard end by the chance of ratio per cent. */
  void convert(int ratio) {
    Random rand = JKobo.Context.rand_num;
    for (int i = 0; i < data.length; i++) {
      if ((data[i] & CORE) != 0) {
        data[i] = CORE;
      } else if (Integer.bitCount(data[i]) == 1 && rand.nextInt(100) < ratio) {
        data[i] |= HARD;
      }
    }
  }
}

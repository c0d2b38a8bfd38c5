/**
 * Kind 12: the heart of a base. When beams destroy it a Pipe2 walker starts toward each side
 * whose neighbouring tile points back at it, and Manage counts one core fewer.
 */
class Core extends EnemyKind implements EnemyDefines {
  /** The direction of each side, and the bit by which its neighbour points back at the core. */
  static final int SIDE_DI[] = { 1, 3, 5, 7 };
  static final int BACK_BIT[] = { Map.DOWN, Map.LEFT, Map.UP, Map.RIGHT };

  Core() {
    int scale_log2 = JKobo.Context.scale_log2;
    score = 50;
    hitsize = (8 << scale_log2) + 1;
    chipposx = 0;
    chipposy = 0;
    chipsize = 0;
  }

  void make(Enemy enemy) {
    enemy.shield = 1;
  }

  void move(Enemy enemy) {
  }

  void destroyed(Enemy enemy) {
    ScaleParms sp = JKobo.Context.scale_parms;
    Map map = JKobo.Context.space.map;
    int px = enemy.x >> sp.EnemyShift, py = enemy.y >> sp.EnemyShift;
    int tx = px >>> sp.SpriteWidthShift, ty = py >>> sp.SpriteHeightShift;
    for (int d = 0; d < 4; d++) {
      if ((map.data[map.at(tx + Map.DX[d], ty + Map.DY[d])] & BACK_BIT[d]) != 0) {
        JKobo.Context.enemies.make(Enemies.PIPE2, px, py, 0, 0, SIDE_DI[d]);
      }
    }
    JKobo.Context.space.setChipNumber(tx, ty, 0);
    JKobo.Context.manage.destroyedCore();
  }
}

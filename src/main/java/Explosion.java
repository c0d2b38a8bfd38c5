/**
 * Kind 1: a short-lived flash that nothing hits.
 */
class Explosion extends EnemyKind implements EnemyDefines {
  /**
   * An explosion has hit size -1, so Enemies.move skips it in both the beam test and the ship
   * test.
   */
  Explosion() {
    int scale_log2 = JKobo.Context.scale_log2;
    score = 0;
    hitsize = -1;
    chipposx = 0;
    chipposy = 5;
    chipsize = 16 << scale_log2;
  }

  void make(Enemy enemy) {
    enemy.count = 8;
    enemy.shield = -1;
  }

  void move(Enemy enemy) {
    // Starting from the 8 that make sets, the eighth call frees the slot.
    if (--enemy.count <= 0) enemy.state = 0;
  }
}

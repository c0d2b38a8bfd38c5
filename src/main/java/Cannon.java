/**
 * Kind 11: stands on a pipe end; when beams destroy it a Pipe1 walker starts on its tile and eats
 * the pipe back to the next junction.
 */
class Cannon extends EnemyKind implements EnemyDefines {
  Cannon() {
    int scale_log2 = JKobo.Context.scale_log2;
    score = 30;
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
    int es = JKobo.Context.scale_parms.EnemyShift;
    JKobo.Context.enemies.make(Enemies.PIPE1, enemy.x >> es, enemy.y >> es, 0, 0, 0);
  }
}

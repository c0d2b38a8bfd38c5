/*
 * What a kind of enemy is: its score, its hit size (-1: beams and the ship pass through), its
 * sprite cell and size (0: not drawn), how it starts and how it moves each frame.
 */
abstract class EnemyKind {
  int score;
  int hitsize;
  int chipposx, chipposy;
  int chipsize;

  abstract void make(Enemy enemy);

  abstract void move(Enemy enemy);

  /** Called when beams have taken its last shield. */
  void destroyed(Enemy enemy) {
  }
}

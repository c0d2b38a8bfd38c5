/*
 * One slot of the enemy pool. x and y are fixed point (pixels << EnemyShift), and so are vx and
 * vy; norm is the distance to the ship in pixels, the larger of the two axes, across the wrap.
 * state 0 frees the slot.
 */
class Enemy {
  int x, y, vx, vy;
  int di, a, count, shield, state, norm;
  EnemyKind kind;
}

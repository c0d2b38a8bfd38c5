/**
 * Defines an enemy kind worth 1 point whose make sets count 500, direction 1 and shield 1, and
 * whose move does nothing.
 */
class Ring extends EnemyKind implements EnemyDefines {
    Ring() {
        int scale_log2 = JKobo.Context.scale_log2;
        score = 1;
        hitsize = 4 << scale_log2;
        chipposx = 15;
        chipposy = 4;
        chipsize = 16 << scale_log2;
    }

    void make(Enemy enemy) {
        enemy.count = 500;
        enemy.di = 1;
        enemy.shield = 1;
    }

    void move(Enemy enemy) {

    }
}

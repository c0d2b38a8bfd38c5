/**
 * Defines a 10-point enemy kind with scaled sizes whose make picks a random direction from 1 to 3
 * and whose move does nothing.
 */
class Rock extends EnemyKind implements EnemyDefines {
    Rock() {

        int scale_log2 = JKobo.Context.scale_log2;
        score = 10;
        hitsize = 4 << scale_log2;
        chipposx = 11;
        chipposy = 4;
        chipsize = 16 << scale_log2;
    }

    void make(Enemy enemy) {
        enemy.count = 500;
        enemy.shield = 255;
        enemy.di = ((JKobo.Context.rand_num.nextInt() & 0x7fffffff) % 3) + 1;
    }

    void move(Enemy enemy) {
    }
}

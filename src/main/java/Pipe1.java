/**
 * Walks along a chain of pipe tiles one tile per step and clears each tile it leaves. enemy.a
 * holds the bit of the side it entered by, so XOR with the tile leaves the other ends. With
 * exactly one end left, it steps that way. Otherwise it strips the entered end from the tile,
 * except on core tiles, and stops by setting state 0.
 */
class Pipe1 extends EnemyKind implements EnemyDefines, GlobalDefines, MapDefines {
    Pipe1() {
        score = 0;
        hitsize = -1;
        chipposx = 0;
        chipposy = 0;
        chipsize = 0;
    }

    void make(Enemy enemy) {
        enemy.shield = -1;
        // A count of 4 makes the first move act at once; after that, it acts on every fourth call.
        enemy.count = 4;
        enemy.a = 0;
    }

    void move(Enemy enemy) {
        Enemies enemies = JKobo.Context.enemies;
        Space space = JKobo.Context.space;
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        int windowWidth = scale_parms.WindowWidth;
        int spaceWidth = scale_parms.SpaceWidth;
        int spaceHeight = scale_parms.SpaceHeight;
        int enemyShift = scale_parms.EnemyShift;
        int spriteWidth = scale_parms.SpriteWidth;
        int spriteWidthShift = scale_parms.SpriteWidthShift;

        int rs1 = JKobo.Context.rand_num.nextInt();
        int rs2 = JKobo.Context.rand_num.nextInt();

        // One call after each step, while enemy.norm is below half a window plus two sprite
        // widths, it spawns kind 1 offset by -8 to 7 pixels, taken from the top four random bits.
        if (enemy.norm < (windowWidth >>> 1) + (spriteWidth << 1) && enemy.count == 1)
            enemies.make(Enemies.EXPLOSION, (enemy.x >> enemyShift) + (rs1 >>> 28) - 8,
                    (enemy.y >> enemyShift) + (rs2 >>> 28) - 8, 0, 0, 0);


        if (++enemy.count < 4)
            return;
        else
            enemy.count = 0;

        int sx = (enemy.x >> enemyShift & (spaceWidth - 1)) >>> spriteWidthShift;
        int sy = (enemy.y >> enemyShift & (spaceHeight - 1)) >>> spriteWidthShift;
        int dir = 0, newx = 0, newy = 0;
        byte chip;

        Map map = space.map;
        chip = map.data[sy * map.sx + sx];

        if (chip == 0)
            enemy.state = 0;
        else {
            if (enemy.norm < (windowWidth >>> 1) + (spriteWidth << 1))
                enemies.make(Enemies.EXPLOSION, enemy.x >> enemyShift, enemy.y >> enemyShift, 0, 0, 0);

            // remaining pipe end: 1 = up, 2 = right, 4 = down, 8 = left
            if ((chip ^ enemy.a) == Map.UP) {
                // Example: tile 5 (up and down) entered from below, with a at 4, leaves 1. It
                // moves one tile up and enters the next tile from its down side.
                dir = Map.DOWN;
                newy = -(spriteWidth << enemyShift);
            }
            if ((chip ^ enemy.a) == Map.RIGHT) {
                dir = Map.LEFT;
                newx = spriteWidth << enemyShift;
            }
            if ((chip ^ enemy.a) == Map.DOWN) {
                dir = Map.UP;
                newy = spriteWidth << enemyShift;
            }
            if ((chip ^ enemy.a) == Map.LEFT) {
                dir = Map.RIGHT;
                newx = -(spriteWidth << enemyShift);
            }

            if (dir != 0) {
                space.setChipNumber(sx, sy, 0);
                enemy.x += newx;
                enemy.y += newy;
                enemy.a = dir;
            } else {
                if (chip != Map.CORE) {
                    space.setChipNumber(sx, sy, chip ^ enemy.a);
                }
                enemy.state = 0;
            }
        }
    }
}

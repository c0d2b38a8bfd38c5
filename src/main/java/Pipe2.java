/**
 * Walks along a pipe like the other walker, but it starts from a spawn direction and ends
 * differently. make clears the spawn tile, steps one tile in direction 1, 3, 5 or 7 and records
 * the entered side in a. Each step clears the tile it reads. A tile with only the entered end
 * scores 30 and calls eraseCannon there, and a hard tile with that end stops with no score. A
 * junction spawns kind 14 enemies toward each remaining end and scores 10.
 */
class Pipe2 extends EnemyKind implements EnemyDefines, GlobalDefines, MapDefines {
    Pipe2() {
        hitsize = -1;
        chipsize = 0;
        chipposy = 0;
        chipposx = 0;
        score = 0;
    }

    void make(Enemy enemy) {
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        int enemyShift = scale_parms.EnemyShift;
        int spaceWidth = scale_parms.SpaceWidth;
        int spaceHeight = scale_parms.SpaceHeight;
        int spriteWidthShift = scale_parms.SpriteWidthShift;
        int spriteWidth = scale_parms.SpriteWidth;

        int sx = (enemy.x >> enemyShift & (spaceWidth - 1)) >>> spriteWidthShift;
        int sy = (enemy.y >> enemyShift & (spaceHeight - 1)) >>> spriteWidthShift;

        JKobo.Context.space.setChipNumber(sx, sy, 0);
        enemy.shield = -1;
        enemy.count = 4;
        // Direction 1 moves up one tile and sets a to 4, so the next tile is entered from its down
        // side; other values leave the enemy unmoved.
        switch (enemy.di) {
            case 1:
                enemy.a = Map.DOWN;
                enemy.y -= (spriteWidth << enemyShift);
                break;
            case 3:
                enemy.a = Map.LEFT;
                enemy.x += (spriteWidth << enemyShift);
                break;
            case 5:
                enemy.a = Map.UP;
                enemy.y += (spriteWidth << enemyShift);
                break;
            case 7:
                enemy.a = Map.RIGHT;
                enemy.x -= (spriteWidth << enemyShift);
                break;
        }
    }

    void move(Enemy enemy) {
        Enemies enemies = JKobo.Context.enemies;
        Space space = JKobo.Context.space;
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        int windowWidth = scale_parms.WindowWidth;
        int spaceWidth = scale_parms.SpaceWidth;
        int spaceHeight = scale_parms.SpaceHeight;
        int enemyShift = scale_parms.EnemyShift;
        int spriteWidthShift = scale_parms.SpriteWidthShift;
        int spriteWidth = scale_parms.SpriteWidth;

        int rs1 = JKobo.Context.rand_num.nextInt();
        int rs2 = JKobo.Context.rand_num.nextInt();

        // The nearby threshold here is half a window plus 32 pixels, while the step below uses two
        // sprite widths.
        if (enemy.norm < (windowWidth >>> 1) + 32 && enemy.count == 1)
            enemies.make(Enemies.EXPLOSION, (enemy.x >> enemyShift) + (rs1 >>> 28) - 8,
                    (enemy.y >> enemyShift) + (rs2 >>> 28) - 8, 0, 0, 0);

        // count starts at 4, so the first move acts at once and later ones act on every fourth
        // call.
        if (++enemy.count < 4)
            return;
        else
            enemy.count = 0;

        // Positions are fixed-point: shifting by enemyShift gives pixels, and the mask and shift
        // then give the tile.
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
            // A result of 0 means the tile has no end but the entered one.
            if ((chip ^ enemy.a) == 0) {
                enemy.state = 0;
                enemies.eraseCannon(sx, sy);
                JKobo.Context.space.setChipNumber(sx, sy, 0);
                JKobo.Context.manage.addScore(30);
                return;
            }
            // A result of 32 means the hard bit plus the entered end.
            if ((chip ^ enemy.a) == Map.HARD) {
                enemy.state = 0;
                JKobo.Context.space.setChipNumber(sx, sy, 0);
                return;
            }

            // The tile is cleared before branching, so both stepping and a junction leave an empty
            // tile.
            space.setChipNumber(sx, sy, 0);

            if (dir != 0) {
                enemy.x += newx;
                enemy.y += newy;
                enemy.a = dir;
            } else {
                // junction: spawn a cannon for each remaining pipe end
                if (((chip ^ enemy.a) & Map.UP) != 0) {
                    // Example: tile 7 (up, right and down) entered from below leaves 3, which
                    // spawns kind 14 with directions 1 and 3.
                    enemies.make(Enemies.PIPE2, enemy.x >> enemyShift, enemy.y >> enemyShift,
                            0, 0, 1);
                }
                if (((chip ^ enemy.a) & Map.RIGHT) != 0) {
                    enemies.make(Enemies.PIPE2, enemy.x >> enemyShift, enemy.y >> enemyShift,
                            0, 0, 3);
                }
                if (((chip ^ enemy.a) & Map.DOWN) != 0) {
                    enemies.make(Enemies.PIPE2, enemy.x >> enemyShift, enemy.y >> enemyShift,
                            0, 0, 5);
                }
                if (((chip ^ enemy.a) & Map.LEFT) != 0) {
                    enemies.make(Enemies.PIPE2, enemy.x >> enemyShift, enemy.y >> enemyShift,
                            0, 0, 7);
                }
                // A junction scores 10 however many ends spawn.
                JKobo.Context.manage.addScore(10);
                enemy.state = 0;
            }
        }
    }
}

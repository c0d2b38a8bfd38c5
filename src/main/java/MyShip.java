/**
 * Moves the ship that follows the play window's direction input, in a space that wraps at
 * SpaceWidth by SpaceHeight, and manages ten beam slots. Each frame, move steps and wraps the
 * view, rebuilds the ship centre from it and advances the beams. put draws the ship and beams, and
 * hitStructure and hitBeam test them against map tiles and outside objects. After destroyed, the
 * state is DEAD and move only spawns kind 1 enemies around the wreck.
 */
class MyShip implements GlobalDefines, EnemyDefines
{
    static final int NORMAL = 0;
    static final int DEAD = 1;

    /**
     * Axial beams move 12 per frame and diagonal ones 8 on each axis, about 11.3 in all, so both
     * travel at nearly the same rate.
     */
    static final int BEAMV1 = 12;
    static final int BEAMV2 = 8;

    static final int SPACE = 0;
    static final int WALL = 1;
    /**
     * HIT_MASK keeps the low five bits, so a tile with only 0x20 set blocks neither beams nor the
     * ship.
     */
    static final int U_MASK = 0x01;
    static final int R_MASK = 0x02;
    static final int D_MASK = 0x04;
    static final int L_MASK = 0x08;
    static final int CORE = 0x10;
    static final int HARD = 0x20;
    static final int HIT_MASK = 0x1f;

    /**
     * x and y are the ship centre in space pixels, virtx and virty are the view corner, and lapx
     * and lapy hold the wrap shift of the current frame.
     */
    int state, di, virtx, virty, x, y, lapx, lapy;
    /**
     * Ten parallel slots; a nonzero beamst marks an active beam, and beamdi holds its direction
     * from 1 to 8.
     */
    int beamx[], beamy[], beamdi[], beamst[];
    int beamv1, beamv2;

    MyShip()
    {
        int scale_log2 = JKobo.Context.scale_log2;

        beamx = new int[10];
        beamy = new int[10];
        beamdi = new int[10];
        beamst = new int[10];

        // Speeds grow with the scale: with scale_log2 1, beams move 24 and 16.
        beamv1 = BEAMV1 << scale_log2;
        beamv2 = BEAMV2 << scale_log2;
    }

    final int getX() { return x; }
    final int getY() { return y; }
    final int getVirtX() { return virtx; }
    final int getVirtY() { return virty; }

    int init()
    {
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        int windowWidth = scale_parms.WindowWidth;
        int spaceWidth = scale_parms.SpaceWidth;
        int spaceHeight = scale_parms.SpaceHeight;

        // With a space height of 512, y starts at 384.
        x = spaceWidth >>> 1;
        y = (spaceHeight >>> 2) * 3;
        virtx = x - (windowWidth >>> 1);
        virty = y - (windowWidth >>> 1);
        lapx = lapy = 0;
        di = 1;

        state = NORMAL;
        for (int i = 0; i < 10; i++) {
            beamx[i] = beamy[i] = beamdi[i] = beamst[i] = 0;
        }

        return (0);
    }

    int move()
    {
        PlayWin play = JKobo.Context.play;
        // With no arrow key held the ship stands still and keeps facing its last direction.
        if (play.direction != 0) di = play.direction;
        int windowWidth = JKobo.Context.scale_parms.WindowWidth;
        int spriteWidth = JKobo.Context.scale_parms.SpriteWidth;

        // Steps are applied to the view corner, and x and y are rebuilt from it after wrapping.
        virtx = x - (windowWidth >>> 1);
        virty = y - (windowWidth >>> 1);

        if (state == NORMAL) {
            // Directions run clockwise from 1 up to 8 up-left. Odd ones move ShipAxisMove on one
            // axis and even ones move ShipDiagMove on both; any other value leaves the ship still.
            switch (play.direction) {
                case 1:
                    virty -= JKobo.Context.scale_parms.ShipAxisMove;
                    break;
                case 8:
                    virty -= JKobo.Context.scale_parms.ShipDiagMove;
                    virtx -= JKobo.Context.scale_parms.ShipDiagMove;
                    break;
                case 7:
                    virtx -= JKobo.Context.scale_parms.ShipAxisMove;
                    break;
                case 6:
                    virty += JKobo.Context.scale_parms.ShipDiagMove;
                    virtx -= JKobo.Context.scale_parms.ShipDiagMove;
                    break;
                case 5:
                    virty += JKobo.Context.scale_parms.ShipAxisMove;
                    break;
                case 4:
                    virty += JKobo.Context.scale_parms.ShipDiagMove;
                    virtx += JKobo.Context.scale_parms.ShipDiagMove;
                    break;
                case 3:
                    virtx += JKobo.Context.scale_parms.ShipAxisMove;
                    break;
                case 2:
                    virty -= JKobo.Context.scale_parms.ShipDiagMove;
                    virtx += JKobo.Context.scale_parms.ShipDiagMove;
                    break;
            }
        } else if (state == DEAD) {
            // scatter debris around the wreck
            lapx = JKobo.Context.rand_num.nextInt();
            // lapx and lapy serve as scratch values here: the top six bits give 0 to 63, so each
            // offset falls in -32 to 31.
            lapy = JKobo.Context.rand_num.nextInt();
            JKobo.Context.enemies.make(Enemies.EXPLOSION, x + (lapx >>> 26) - 32,
                    y + (lapy >>> 26) - 32, 0, 0, 0);
        }
        // They must be cleared before the wrap tests, because lapx and lapy are then added to
        // every beam.
        lapx = lapy = 0;

        int spaceWidth = JKobo.Context.scale_parms.SpaceWidth;
        int spaceHeight = JKobo.Context.scale_parms.SpaceHeight;
        // A corner of -4 becomes SpaceWidth - 4, and lapx becomes +SpaceWidth so the beams shift
        // by the same amount.
        if (virtx < 0) {
            virtx += spaceWidth;
            lapx = spaceWidth;
        }
        if (virtx >= spaceWidth) {
            virtx -= spaceWidth;
            lapx = -spaceWidth;
        }
        if (virty < 0) {
            virty += spaceHeight;
            lapy = spaceHeight;
        }
        if (virty >= spaceHeight) {
            virty -= spaceHeight;
            lapy = -spaceHeight;
        }
        x = virtx + (windowWidth >>> 1);
        y = virty + (windowWidth >>> 1);

        play.setXOffset(virtx);
        play.setYOffset(virty);

        // Firing happens before the beam loop, so new beams already advance one step this frame.
        if (state == NORMAL)
            if (play.shot)
                this.shot();

        for (int i = 0; i < 10; i++) {
            if (beamst[i] != 0) {
                // Adding the wrap shift keeps each beam in place relative to the ship when
                // coordinates jump by a full space size.
                beamx[i] += lapx;
                beamy[i] += lapy;
                switch (beamdi[i]) {
                    case 1:
                        beamy[i] -= beamv1;
                        break;
                    case 2:
                        beamy[i] -= beamv2;
                        beamx[i] += beamv2;
                        break;
                    case 3:
                        beamx[i] += beamv1;
                        break;
                    case 4:
                        beamx[i] += beamv2;
                        beamy[i] += beamv2;
                        break;
                    case 5:
                        beamy[i] += beamv1;
                        break;
                    case 6:
                        beamy[i] += beamv2;
                        beamx[i] -= beamv2;
                        break;
                    case 7:
                        beamx[i] -= beamv1;
                        break;
                    case 8:
                        beamx[i] -= beamv2;
                        beamy[i] -= beamv2;
                        break;
                }
                // A beam farther than half a window plus one sprite width on either axis frees its
                // slot for shot.
                if (Math.abs(beamx[i] - x) >= (windowWidth >> 1) + spriteWidth ||
                    Math.abs(beamy[i] - y) >= (windowWidth >> 1) + spriteWidth)
                    beamst[i] = 0;
            }
        }
        return (0);
    }

    /**
     * Ship frames come from sprite row 3 and beam frames from row 2, with the column set by
     * direction minus one; each is centred on its point.
     */
    int put()
    {

        if (state != NORMAL)
            return (0);

        ScaleParms scale_parms = JKobo.Context.scale_parms;
        PlayWin play = JKobo.Context.play;
        int spriteWidth = scale_parms.SpriteWidth;
        int spriteHeight = scale_parms.SpriteHeight;
        int spriteWidthShift = scale_parms.SpriteWidthShift;
        int spriteHeightShift = scale_parms.SpriteHeightShift;
        play.copySprite((di - 1) << spriteWidthShift, 3 << spriteHeightShift,
                spriteWidth, spriteHeight, x - (spriteWidth >>> 1), y - (spriteHeight >>> 1));

        for (int i = 0; i < 10; i++) {
            if (beamst[i] != 0) {
                play.copySprite((beamdi[i] - 1) << spriteWidthShift, 2 << spriteHeightShift,
                        spriteWidth, spriteHeight, beamx[i] - (spriteWidth >>> 1), beamy[i] - (spriteHeight >>> 1));
            }
        }
        return (0);
    }

    /**
     * Returns 1 and fires nothing unless two free slots exist; with none free, v1 ends at 10 and
     * v2 starts at 11, so that case is caught too.
     */
    int shot()
    {
        int v1, v2;

        // find two free beam slots: one forward, one backward
        for (v1 = 0; v1 < 10; v1++) if (beamst[v1] == 0) break;
        for (v2 = v1 + 1; v2 < 10; v2++) if (beamst[v2] == 0) break;
        if (v2 >= 10)
            return (1);

        beamdi[v1] = di;
        // move adds this frame's wrap shift to every beam after firing, so new ones start back by it.
        beamx[v2] = beamx[v1] = x - lapx;
        beamy[v2] = beamy[v1] = y - lapy;
        beamst[v1] = 1;

        // The second beam flies the opposite way: direction 3 gives 7, and 6 gives 2.
        beamdi[v2] = (di > 4) ? (di - 4) : di + 4;
        beamst[v2] = 1;
        return (0);
    }

    int hitStructure()
    {

        Space space = JKobo.Context.space;
        ScaleParms scale_parms = JKobo.Context.scale_parms;
        int spaceWidth = scale_parms.SpaceWidth;
        int spaceHeight = scale_parms.SpaceHeight;
        int spriteWidthShift = scale_parms.SpriteWidthShift;
        int sx, sy;
        for (int i = 0; i < 10; i++) {
            if (beamst[i] != 0) {
                // The mask wraps coordinates when the space sizes are powers of two. The shift
                // then yields a tile column and row in the row-major map, whose stride is map.sx.
                sx = (beamx[i] & (spaceWidth - 1)) >>> spriteWidthShift;
                sy = (beamy[i] & (spaceHeight - 1)) >>> spriteWidthShift;
                Map map = space.map;
                if ((map.data[sy * map.sx + sx] & HIT_MASK) != 0) beamst[i] = 0;
            }
        }

        sx = (x & (spaceWidth - 1)) >>> spriteWidthShift;
        sy = (y & (spaceHeight - 1)) >>> spriteWidthShift;

        Map map = space.map;
        // The ship's centre tile is tested the same way, and any HIT_MASK bit destroys it.
        if ((map.data[sy * map.sx + sx] & HIT_MASK) != 0) {
            destroyed();
        }
        return (0);
    }

    /**
     * Uses a square test on both axes; only the first matching beam counts, and cheat mode keeps
     * that beam active.
     */
    int hitBeam(int x, int y, int radius)
    {
        for (int i = 0; i < 10; i++) {
            if (beamst[i] != 0 &&
                    Math.abs(x - beamx[i]) < radius &&
                    Math.abs(y - beamy[i]) < radius) {
                if (!JKobo.Context.cheat_mode) beamst[i] = 0;
                return (1);
            }
        }
        return (0);
    }

    void destroyed()
    {
        // The guard makes repeated hits report the loss only once.
        if (state != NORMAL) return;
        JKobo.Context.manage.lostMyShip();
        state = DEAD;
    }

    /**
     * Moves the ship and view together; the beams, lapx and lapy are left unchanged.
     */
    void setPosition(int x, int y)
    {
        int windowWidth = JKobo.Context.scale_parms.WindowWidth;
        this.x = x;
        this.y = y;
        virtx = this.x - (windowWidth >>> 1);
        virty = this.y - (windowWidth >>> 1);
    }
}

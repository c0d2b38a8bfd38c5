/*
 * Tests of the enemy pool, run on a game that GameFixture starts in stage 1 with its enemies and
 * map cleared. Each test lays enemies or tiles, fires or runs frames through Manage.frame, and
 * then checks the live kinds by class, the score, the chips and the radar pixels.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EnemiesTest {
  Space space;
  Enemies enemies;
  MyShip myship;
  Manage manage;

  /** A game in stage 1 with the stage's own bases cleared away; the ship stands at (512, 768). */
  @Before
  public void start() throws Exception {
    GameFixture.start();
    GameFixture.play();
    space = JKobo.Context.space;
    enemies = JKobo.Context.enemies;
    myship = JKobo.Context.myship;
    manage = JKobo.Context.manage;
    enemies.clear();
    space.map.init();
  }

  @After
  public void close() {
    GameFixture.close();
  }

  /**
   * At the default scale 0, one radar pixel stands for one tile, so x and y are tile coordinates.
   */
  private int radar(int x, int y) {
    return ((BufferedImage)JKobo.Context.radar.radar_bitmap).getRGB(x, y);
  }

  private int count(Class<?> kind) {
    int n = 0;
    for (Enemy e : enemies.enemy) if (e.state != 0 && kind.isInstance(e.kind)) n++;
    return n;
  }

  @Test
  public void aBeamDestroysARingForOnePointAndARockTakesManyHits() {
    // The ring and the rock stand 36 pixels either side of the ship on its row. fire(3) aims the
    // first beam right, which is direction 3 in PlayWin's clockwise order.
    enemies.make(Enemies.RING, 512 + 36, 768, 0, 0, 0);
    enemies.make(Enemies.ROCK, 512 - 36, 768, 0, 0, 0);
    GameFixture.fire(3);
    GameFixture.frames(3);
    assertEquals(0, count(Ring.class));
    assertEquals(1, count(Rock.class));
    for (Enemy e : enemies.enemy) if (e.kind instanceof Rock) assertEquals(254, e.shield);
    // The score stays 1, so only the ring's destruction scored and the rock survived its hit.
    assertEquals(1, manage.score);
  }

  @Test
  public void aBeamHitsAnEnemyNearTheSpacesTopLeftCornerWithTheShipWrapped() {
    int size = JKobo.Context.scale_parms.SpaceWidth;
    // At scale 0 the size is 1024. Enemies.wrap gives wrap(76 - 1064, 1024) = ((-988 + 512) &
    // 1023) - 512 = 36, so the ring is seen 36 pixels right of the ship.
    myship.setPosition(size + 40, size + 40);
    enemies.make(Enemies.RING, 40 + 36, 40, 0, 0, 0);
    GameFixture.fire(3);
    GameFixture.frames(3);
    assertEquals(0, count(Ring.class));
    assertEquals(1, manage.score);
  }

  @Test
  public void aDestroyedCannonsPipeIsEatenBackToItsJunction() {
    int empty = radar(34, 48);
    // The chips lay a cannon (2, right) at 35, a pipe (10) at 36, a junction (13: up, down, left)
    // at 37, and hard ends above (0x24) and below (0x21) it.
    GameFixture.lay(35, 48, 2, 36, 48, 10, 37, 48, 13, 37, 47, 0x24, 37, 49, 0x21);
    GameFixture.fire(3);
    GameFixture.frames(20);
    assertEquals(0, count(Cannon.class));
    assertEquals(30, manage.score);
    assertEquals(0, space.getChipNumber(35, 48));
    assertEquals(0, space.getChipNumber(36, 48));
    // The junction keeps 13 less its left bit 8, which is 5.
    assertEquals(5, space.getChipNumber(37, 48));
    assertEquals(empty, radar(35, 48));
    assertEquals(empty, radar(36, 48));
    assertNotEquals(empty, radar(37, 48));
  }

  @Test
  public void aDestroyedCoresPipesAreEatenToTheirEndsScoringCannonsAndJunctions() {
    // The cannon at (35, 47) has chip 4, down, which points back at the core, and so does the pipe
    // at (36, 48) with its left bit.
    GameFixture.lay(35, 48, 16, 35, 47, 4, 36, 48, 10, 37, 48, 13, 37, 47, 4, 37, 49, 0x21);
    manage.cores = 1;
    GameFixture.fire(3);
    GameFixture.frames(30);
    assertEquals(0, count(Core.class));
    assertEquals(0, count(Cannon.class));
    // The score is the core's 50, two cannons at 30 each, and 10 more.
    assertEquals(50 + 30 + 10 + 30, manage.score);
    assertEquals(0, manage.cores);
    for (int x = 35; x <= 37; x++) {
      for (int y = 47; y <= 49; y++) assertEquals(0, space.getChipNumber(x, y));
    }
  }

  @Test
  public void anEnemyTouchingTheShipDestroysIt() {
    // The ring is two pixels off, so one frame is enough for its norm to fall under its hit size.
    enemies.make(Enemies.RING, 512 + 2, 768, 0, 0, 0);
    GameFixture.frames(1);
    assertEquals(MyShip.DEAD, myship.state);
    assertEquals(Manage.SHIPS - 1, manage.ships);
  }
}

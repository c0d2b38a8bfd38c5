/*
 * Checks the maze each stage builds, using the shared game context that GameFixture starts before
 * each test and closes after it. Link bits are checked against neighbours, dead ends against
 * cannons or the hard bit, and cores, the start tile and bases against the scene.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MapTest {
  @Before
  public void start() throws Exception {
    GameFixture.start();
  }

  @After
  public void close() {
    GameFixture.close();
  }

  @Test
  public void everyStageBuildsAMatchedMazeWithCannonsOrHardEnds() {
    Space space = JKobo.Context.space;
    Enemies enemies = JKobo.Context.enemies;
    // The last index is left out because initScene wraps it back to the first stage, as the final
    // test checks.
    for (int stage = 0; stage < JKobo.Context.scenes.length - 1; stage++) {
      // The space and the enemy list are both reset, so tiles and cannons left from the previous
      // stage don't count in this one.
      space.init();
      enemies.clear();
      space.initScene(stage);
      int cores = space.prepare();
      Map map = space.map;
      int laid = 0;
      for (int y = 0; y < map.sy; y++) {
        for (int x = 0; x < map.sx; x++) {
          int chip = map.data[map.at(x, y)];
          if (chip == Map.CORE) laid++;
          if (chip == 0 || chip == Map.CORE) continue;
          for (int d = 0; d < 4; d++) {
            int next = map.data[map.at(x + Map.DX[d], y + Map.DY[d])];
            boolean link = (chip & 1 << d) != 0;
            // (d + 2) & 3 is the opposite direction (d = 1 gives 3), so back is true when the
            // neighbour links back toward this tile.
            boolean back = next != Map.CORE && (next & 1 << ((d + 2) & 3)) != 0;
            // A link here must be answered by the neighbour or lead into a core, and an answered
            // link with no link here also fails.
            assertEquals("stage " + stage + " tile " + x + "," + y, link, back || link && next == Map.CORE);
          }
          // A dead end with only link bits must carry a cannon; one with any other bits must have
          // the HARD bit set.
          if (Integer.bitCount(chip & Map.LINKS) == 1) {
            assertTrue(chip == (chip & Map.LINKS) ? cannonOn(x, y) : (chip & Map.HARD) != 0);
          }
        }
      }
      assertTrue(laid > 0);
      assertEquals(laid, cores);
      Scene scene = JKobo.Context.scenes[stage];
      assertEquals(0, map.data[map.at(scene.startx, scene.starty)]);
      for (int b = 0; b < scene.base_max; b++) {
        assertTrue("stage " + stage + " base " + b + " has a clear line out", clearLineOut(map, scene.base[b]));
      }
    }
  }

  private static boolean clearLineOut(Map map, Scene.Base base) {
    for (int d = 0; d < 4; d++) {
      // Horizontal directions need base.h + 1 empty tiles and vertical ones base.v + 1; with h =
      // 2, the tiles 1 to 3 steps away must all be 0.
      int reach = (Map.DX[d] != 0 ? base.h : base.v) + 1, k = 1;
      while (k <= reach && map.data[map.at(base.x + Map.DX[d] * k, base.y + Map.DY[d] * k)] == 0) k++;
      if (k > reach) return true;
    }
    return false;
  }

  private static boolean cannonOn(int x, int y) {
    ScaleParms sp = JKobo.Context.scale_parms;
    // Enemies with state 0 are skipped, and each position is shifted down by EnemyShift and then
    // by the sprite size shift to get the tile it stands on.
    for (Enemy e : JKobo.Context.enemies.enemy) {
      if (e.state != 0 && e.kind instanceof Cannon
          && (e.x >> sp.EnemyShift) >> sp.SpriteWidthShift == x
          && (e.y >> sp.EnemyShift) >> sp.SpriteHeightShift == y) return true;
    }
    return false;
  }

  @Test
  public void aStagePastTheLastComesBackToTheFirstOneLevelUp() {
    Space space = JKobo.Context.space;
    space.init();
    space.initScene(JKobo.Context.scenes.length - 1);
    assertEquals(0, space.scene_num);
    assertEquals(1, space.level);
  }
}

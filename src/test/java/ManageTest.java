/*
 * Tests of Manage's flow on a game started through GameFixture. One test loses every ship until
 * title mode returns and checks the high-score file. The other destroys the only core and checks
 * that the next stage starts.
 */
import static org.junit.Assert.*;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ManageTest {
  Manage manage;

  @Before
  public void start() throws Exception {
    GameFixture.start();
    GameFixture.play();
    manage = JKobo.Context.manage;
  }

  @After
  public void close() {
    GameFixture.close();
  }

  @Test
  public void aGameRunsToGameOverAndRecordsItsScore() {
    assertFalse(manage.title);
    MyShip myship = JKobo.Context.myship;
    JKobo.Context.enemies.make(Enemies.RING, myship.x + 36, myship.y, 0, 0, 0);
    GameFixture.fire(3);
    GameFixture.frames(3);
    assertEquals(1, manage.score);
    // A rock on the start tile takes each ship as it comes back.
    JKobo.Context.enemies.make(Enemies.ROCK, myship.x + 2, myship.y, 0, 0, 0);
    // 400 frames bound the loop. Each of the three losses waits PAUSE frames before the ship comes
    // back or the title returns.
    for (int n = 0; n < 400 && !manage.title; n++) GameFixture.frames(1);
    assertTrue(manage.title);
    assertEquals(0, manage.ships);
    assertTrue(new File(JKobo.Context.app_path + "JKobo.hiscores").isFile());
    // The best entry is score 1 at stage 1, since the score file records stage + 1.
    assertArrayEquals(new int[] { 1, 1 }, manage.best);
    assertEquals("1", JKobo.Context.wscore.Scores[0]);
  }

  @Test
  public void clearingTheLastCoreStartsTheNextStage() {
    JKobo.Context.enemies.clear();
    JKobo.Context.space.map.init();
    GameFixture.lay(35, 48, 16);
    manage.cores = 1;
    GameFixture.fire(3);
    // destroyedCore sets pause to PAUSE when cores reach 0, and startStage(1) runs when that pause
    // runs out.
    GameFixture.frames(Manage.PAUSE + 5);
    assertFalse(manage.title);
    assertEquals(1, manage.stage);
    assertEquals(1, JKobo.Context.space.scene_num);
    assertEquals(JKobo.Context.scenes[1].base_max, manage.cores);
    assertEquals(Manage.SHIPS, manage.ships);
  }
}

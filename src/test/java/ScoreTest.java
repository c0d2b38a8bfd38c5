/*
 * Exercises the high-score table through Score.record and the score window that shows it, each
 * test starting a fresh game through GameFixture. Rows are read back from the window's Scores and
 * Stages text arrays.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScoreTest {
  Score score;

  @Before
  public void start() throws Exception {
    GameFixture.start();
    score = JKobo.Context.manage.score_file;
  }

  @After
  public void close() {
    GameFixture.close();
  }

  /**
   * Arguments alternate score then stage, so pair i is matched against row i, and rows past those
   * given are not checked.
   */
  private void shows(String... scoresAndStages) {
    ScoreWin w = JKobo.Context.wscore;
    for (int i = 0; i < scoresAndStages.length / 2; i++) {
      assertEquals(scoresAndStages[2 * i], w.Scores[i]);
      assertEquals(scoresAndStages[2 * i + 1], w.Stages[i]);
    }
  }

  @Test
  public void higherScoresComeFirstAndEqualScoresByStage() {
    score.record(300, 5);
    score.record(500, 1);
    score.record(300, 2);
    score.record(300, 7);
    score.record(100, 9);
    // The three 300 entries come out by stage from highest down: 7, 5, 2.
    shows("500", "1", "300", "7", "300", "5", "300", "2", "100", "9");
  }

  @Test
  public void aShortTableFitsItsWindowWithoutScrolling() throws Exception {
    score.record(300, 5);
    ScoreWin w = JKobo.Context.wscore;
    // invokeAndWait runs validate on the event dispatch thread and blocks until it ends, so the
    // sizes read next come from the laid-out window.
    java.awt.EventQueue.invokeAndWait(w::validate);
    java.awt.Dimension view = w.pane.getViewportSize(), table = w.canvas.getPreferredSize();
    assertTrue(view + " holds " + table, view.width >= table.width && view.height >= table.height);
  }

  @Test
  public void aRepaintedStripShowsTheRowsWhereTheWholeTableHasThem() {
    // Twenty entries give a table with many rows for the strip to cut through.
    for (int s = 1; s <= 20; s++) score.record(s, 1);
    ScoreWin.MyCanvas canvas = JKobo.Context.wscore.canvas;
    java.awt.Dimension d = canvas.getPreferredSize();
    BufferedImage whole = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    BufferedImage strip = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = whole.getGraphics();
    g.setClip(0, 0, d.width, d.height);
    canvas.paint(g);
    g = strip.getGraphics();
    // Only this 40-pixel band at half the height is compared, so a clipped paint must draw the
    // same pixels there as a paint of the whole table.
    g.setClip(0, d.height / 2, d.width, 40);
    canvas.paint(g);
    assertArrayEquals(whole.getRGB(0, d.height / 2, d.width, 40, null, 0, d.width),
        strip.getRGB(0, d.height / 2, d.width, 40, null, 0, d.width));
  }

  @Test
  public void aFullTableDropsItsLowestScore() {
    // Fills the table with scores 1 up to SCORE_SAVE_MAX, all at stage 1.
    for (int s = 1; s <= Score.SCORE_SAVE_MAX; s++) score.record(s, 1);
    score.record(1000, 3);
    String scores[] = JKobo.Context.wscore.Scores;
    assertEquals(Score.SCORE_SAVE_MAX, scores.length);
    assertEquals("1000", scores[0]);
    // The new 1000 pushes out score 1, so the lowest row left is 2.
    assertEquals("2", scores[Score.SCORE_SAVE_MAX - 1]);
  }

  @Test
  public void initFindsTheUsersOwnEntry() {
    String user = score.login_name;
    score.login_name = "someone-else";
    // This 900 entry belongs to another login name and outranks the user's 400, so init has to
    // pick the entry by name, not by rank.
    score.record(900, 6);
    score.login_name = user;
    score.record(400, 3);
    int best[] = new int[2];
    // A new Score fills best with the found entry's score and then its stage.
    new Score().init(best);
    assertArrayEquals(new int[] { 400, 3 }, best);
  }
}

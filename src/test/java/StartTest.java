/*
 * Starts the game through GameFixture, once normally and once with a score file that can't be
 * read, and checks that it comes up in title mode with its windows shown. The fixture is closed
 * after each test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class StartTest {
  @After
  public void close() {
    GameFixture.close();
  }

  @Test
  public void startsInTitleModeWithTheWindowsShown() throws Exception {
    GameFixture.start();
    assertTrue(JKobo.Context.play.isShowing());
    assertTrue(JKobo.Context.wscore.isShowing());
    assertTrue(JKobo.Context.manage.title);
    Radar radar = JKobo.Context.radar;
    // Right after start, the radar bitmap's top-left pixel is expected to be the pixel_b colour.
    assertEquals(radar.pixel_b.getRGB(), ((java.awt.image.BufferedImage)radar.getRadarBitmap()).getRGB(0, 0));
    GameFixture.frames(3);
    assertTrue(JKobo.Context.manage.title);
  }

  @Test
  public void anUnreadableScoreFileIsReportedAndTheGameStartsWithAnEmptyTable() throws Exception {
    File home = Files.createTempDirectory("jkobo").toFile();
    File scores = new File(home, "JKobo.hiscores");
    // A directory at the score file's path makes reading it fail.
    assertTrue(scores.mkdir());
    PrintStream err = System.err;
    ByteArrayOutputStream said = new ByteArrayOutputStream();
    // Standard error is captured to see the report, and it is restored in finally so later output
    // goes back to the console even if start throws.
    System.setErr(new PrintStream(said, true));
    try {
      GameFixture.start(home);
    } finally {
      System.setErr(err);
    }
    assertTrue(said.toString(), said.toString().contains(scores.getAbsolutePath()));
    assertTrue(JKobo.Context.manage.title);
    assertTrue(JKobo.Context.wscore.isShowing());
    // With no names loaded, the table starts empty.
    assertNull(JKobo.Context.wscore.Names);
  }
}

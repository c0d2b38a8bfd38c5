import static org.junit.Assert.*;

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
    GameFixture.frames(3);
    assertTrue(JKobo.Context.manage.title);
  }
}

/*
 * The game's flow, run once a frame by the game loop: title mode until the fire key, then the
 * stages, the ships, the score, and at game over the high-score file.
 */
class Manage {
  static final int SHIPS = 3;
  /** Frames of the pause after a lost ship or a cleared stage. */
  static final int PAUSE = 60;
  /** Frames between two waves of the scene. */
  static final int WAVE_INTERVAL = 150;

  boolean title;
  int score, ships, stage, cores;
  int pause, wave_count;
  Score score_file;
  int best[] = new int[2];

  Manage() {
    score_file = new Score();
    JKobo.Context.space.init();
    toTitle();
  }

  void toTitle() {
    title = true;
    JKobo.Context.enemies.clear();
    JKobo.Context.space.initScene(-1);
    score_file.init(best);
  }

  void startGame() {
    title = false;
    score = 0;
    ships = SHIPS;
    startStage(0);
  }

  void startStage(int n) {
    stage = n;
    pause = 0;
    wave_count = 0;
    JKobo.Context.enemies.clear();
    JKobo.Context.myship.init();
    JKobo.Context.space.initScene(stage);
    cores = JKobo.Context.space.prepare();
  }

  void frame() {
    PlayWin play = JKobo.Context.play;
    if (title) {
      if (play.shot) startGame();
    } else {
      move();
    }
    play.drawSpace();
    if (!title) {
      JKobo.Context.enemies.put();
      JKobo.Context.myship.put();
    }
    play.show(title ? "PRESS SPACE TO START" :
        "SCORE " + score + "   SHIPS " + ships + "   STAGE " + (stage + 1));
  }

  void move() {
    MyShip myship = JKobo.Context.myship;
    if (++wave_count % WAVE_INTERVAL == 0) JKobo.Context.space.generateFixedEnemies();
    myship.move();
    JKobo.Context.enemies.move();
    myship.hitStructure();
    JKobo.Context.radar.traceMyShip();

    if (pause > 0 && --pause == 0) {
      if (ships <= 0) {
        score_file.record(score, stage + 1);
        toTitle();
      } else if (cores <= 0) {
        startStage(stage + 1);
      } else {
        Scene scene = JKobo.Context.scenes[JKobo.Context.space.scene_num];
        ScaleParms sp = JKobo.Context.scale_parms;
        myship.init();
        myship.setPosition(scene.startx * sp.SpriteWidth, scene.starty * sp.SpriteHeight);
      }
    }
  }

  void addScore(int n) {
    score += n;
  }

  void destroyedCore() {
    if (--cores == 0 && pause == 0) pause = PAUSE;
  }

  void lostMyShip() {
    ships--;
    if (pause == 0) pause = PAUSE;
  }
}

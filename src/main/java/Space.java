/*
 * Builds and draws the playfield of one scene. initScene lays the scene's bases out as a maze in
 * the chip map. prepare paints that map and random stars into an offscreen bitmap, and it creates
 * an enemy on every chip valued 1, 2, 4, 8 or 16. generateFixedEnemies then releases the scene's
 * enemy waves around the ship, one wave per call. init must run before initScene, because
 * scene_max is a divisor there. After setup, setChipNumber keeps the map, the bitmap and the radar
 * in step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

class Space implements MapDefines,
		       GlobalDefines,
		       EnemyDefines,
		       ErrorDefines {

  // Constant Defines
  static final int SPRITE_MAX = 1024;

  static final int TRANSPARENT_RED = 255;
  static final int TRANSPARENT_GREEN = 0;
  static final int TRANSPARENT_BLUE = 0;

  // Globals
  static final int sin_table[] = 
  {  0, 12, 23, 30, 32, 30, 23, 12,  
     0,-12,-23,-30,-32,-30,-23,-12};

  static final int cos_table[] = 
  {  32, 30, 23, 12,  0,-12,-23,-30,
   -32,-30,-23,-12,  0, 12, 23, 30};

  // Objects
  int scene_num;
  /**
   * Count of full passes through the scene list; prepare shifts the enemy intervals right by this
   * amount.
   */
  int level;
  int generate_count; // Fixed enemies generate count

  Map map;

  int scene_max; // total avail scenes

  Color pixel_f0; // photon pixel
  Color pixel_f1; // photon pixel
  Color pixel_f2; // photon pixel
  Color pixel_s[];  // star pixel

  /**
   * The bitmap is larger than the space by a window width and height; prepare and copyAChip mirror
   * the left and top edges into this margin.
   */
  Image space_bitmap;  // WORK
  Graphics space_gc;

  // Constructor
  Space() {

    int dw,dh;
    int scale_log2 = JKobo.Context.scale_log2;
    ScaleParms sp = JKobo.Context.scale_parms;

    // The map has one cell per radar pixel after the scale shift, so prepare must use the same dw
    // and dh to stay inside map.data.
    dw = sp.RadarWidth >>> scale_log2;
    dh = sp.RadarHeight >>> scale_log2;

    map = new Map( dw, dh );

    pixel_s = new Color[8]; // star color

    //WORK
    space_bitmap = JKobo.Context.play.canvas.createImage (
      sp.SpaceWidth + sp.WindowWidth,
      sp.SpaceHeight + sp.WindowHeight);
		
    space_gc = space_bitmap.getGraphics();
  }

  //-------------------------------------------------------------
  // title()
  //-------------------------------------------------------------
  void title() {

    //===========
    // Clear Map
    //===========
    map.init();

    //=====================
    // Making Radar Picture
    //=====================

    JKobo.Context.radar.prepare();
  }

  //-------------------------------------------------------------
  // copyAChip()
  // To Copy Graphic Data to Bitmap.
  //-------------------------------------------------------------
  void copyAChip(int chip,int chip_x, int chip_y) {
    int sprite_width,sprite_height;
    int dx,dy,sx,sy;
    ScaleParms sp;

    // Plain chips take column chip in row 7 of the enemy bitmap. Chips with bit 0x20 use row 6 and
    // pick column 8 to 11 from their lowest set bit among 1, 2, 4 and 8, so 0x21 gives 8 and 0x24
    // gives 10. Bit 0x10 alone gives row 6, column 15.
    sx = chip;
    sy = 7;

    if ( ( chip & Map.HARD ) != 0 ) {

      sy = 6;
      if ( (chip & Map.UP) != 0 ) sx = 8;
      else if ( (chip & Map.RIGHT) != 0 ) {
	sx = 9;
      } else if ( (chip & Map.DOWN) != 0 ) {
	sx = 10;
      } else if ( (chip & Map.LEFT) != 0 ) {
	sx = 11;
      }

    } else if ( (chip & Map.CORE) != 0 ) {
      sy = 6;
      sx = 15;
    } 

    // Copy Here to up to 4 Places
    //=============================

    sp = JKobo.Context.scale_parms;
    sprite_width = sp.SpriteWidth;
    sprite_height = sp.SpriteHeight;

    dx = chip_x * sprite_width;
    dy = chip_y * sprite_height;

    copySprite( sx * sprite_width, sy * sprite_height,
		sprite_width, sprite_height,
		dx, dy );

    // A chip that lies within a window width of the left or top edge is drawn again at +SpaceWidth
    // or +SpaceHeight. A chip in the top-left corner is drawn four times, so the margin always
    // matches the wrapped edge.
    if ( dx < sp.WindowWidth ) {

      copySprite( sx * sprite_width, sy * sprite_height,
		  sprite_width, sprite_height,
		  dx+sp.SpaceWidth,
		  dy );

      if ( dy < sp.WindowWidth ) {

	copySprite( sx * sprite_width, sy * sprite_height,
		    sprite_width, sprite_height,
		    dx, dy+sp.SpaceHeight );

	copySprite( sx * sprite_width, sy * sprite_height,
		    sprite_width, sprite_height,
		    dx+sp.SpaceWidth, dy+sp.SpaceHeight );
      }
    } else if ( dy < sp.WindowWidth ) {

      copySprite( sx * sprite_width, sy * sprite_height,
		  sprite_width, sprite_height,
		  dx, dy+sp.SpaceHeight );
    }
  }

  //-------------------------------------------------------------
  // 	init()
  //-------------------------------------------------------------
  void init() {

    // 全ステージ数の取得
    scene_max = 0;
    // Scenes are counted up to the entry whose ratio is -1, which marks the end of the list; the
    // scenes array must contain that entry.
    while ( JKobo.Context.scenes[scene_max].ratio != -1 ) {
      scene_max++;
    }

    // The colours are built only on the first call, so calling init again only recounts the
    // scenes. Star colour i runs from (156,59,195) at i=0 to (156,171,55) at i=7.
    if (pixel_f0==null) {
      pixel_f0 = new Color( 200, 255, 255 ); // photon pixel
      pixel_f1 = new Color( 140, 200, 200 ); // photon pixel
      pixel_f2 = new Color( 100, 200, 100 ); // photon pixel
      for (int i = 0; i < 8 ; i++ ) {
	pixel_s[i]= new Color( 156, 59+i*16, 195 - i * 20 ); // star color
      } 
    }
  }

  //-------------------------------------------------------------
  // 	initScene()
  //-------------------------------------------------------------
  void initScene(int scene_pos) {
    Scene scene;

    // A negative position means title mode: scene_num becomes -1, which makes prepare return 0
    // without drawing anything.
    if ( scene_pos < 0 ) {
      scene_num = -1;
      title();
      return;
    }

    // 使用するシーンのインデックスを求める
    scene_num = scene_pos % scene_max;
	
    // 使用するシーンのレベルを求める
    level= scene_pos / scene_max;

    // シーンを取得する
    scene = JKobo.Context.scenes[scene_num];

    // マップを空に初期化
    map.init();

    // 経路の作成  
    for(int i=0; i < scene.base_max; i++) {

      // Each base carves its own paths into the emptied map. map.convert runs only after all bases
      // are placed, so the ratio applies to the finished maze.
      map.makeMaze (
	scene.base[i].x,
	scene.base[i].y,
	scene.base[i].h,
	scene.base[i].v
      );
    }
    // 経路を通路に展開する
    map.convert( scene.ratio );

    // 画面の作成はまだしない
    generate_count = 0;
  }

  //-------------------------------------------------------------
  // 	prepare()
  // FIXED_ENEMY もここで作る。
  //-------------------------------------------------------------
  int prepare() {
    int chip_x, chip_y, chip;
    int fixed_enemies = 0;

    if (scene_num < 0) return 0;

    int dw,dh;

    Scene scene;
    ScaleParms sp;
    Enemies enemies;

    int enemy_interval1,enemy_interval2;

    // their instances
    scene = JKobo.Context.scenes[scene_num];
    sp = JKobo.Context.scale_parms;
    enemies = JKobo.Context.enemies;

    /* 敵を出現させる間隔を取得 */

    enemy_interval1 = (scene.ek1_interval) >>> level;
    // Each level halves the interval, and the result never goes below 4. An interval of 32 becomes
    // 8 at level 2; at level 4 it would be 2, so it is raised to 4.
    enemy_interval2 = (scene.ek2_interval) >>> level;

    /* 最小間隔は4にする */
    if ( enemy_interval1 < 4 ) enemy_interval1 = 4;
    if ( enemy_interval2 < 4 ) enemy_interval2 = 4;

    // 敵の数を設定する
    enemies.setEnemyKindToGenerate(
      scene.ek1, enemy_interval1,
      scene.ek2, enemy_interval2
    );

    // Space(Bitmap)をクリアする
    Graphics g = space_gc;
    // The whole bitmap, margins included, is cleared to black, so tiles and stars left from the
    // previous scene do not remain.
    g.setColor( Color.black );
    g.fillRect( 0, 0, space_bitmap.getWidth(null),
		      space_bitmap.getHeight(null) );

    // Scan the chips

    Random rand = JKobo.Context.rand_num;
    int scale_log2 = JKobo.Context.scale_log2;
    int sprite_width,sprite_height;

    sprite_width = sp.SpriteWidth;
    sprite_height = sp.SpriteHeight;

    dw = sp.RadarWidth >>> scale_log2;
    dh = sp.RadarHeight >>> scale_log2;

    //=====================
    // Making SpaceBitmap
    //=====================

    for( chip_x = 0; chip_x < dw; chip_x++) {
      for( chip_y = 0; chip_y < dh; chip_y++) {
	// map.sx is the row stride of map.data; the same index form appears in getChipNumber and
	// setChipNumber.
	chip = map.data [ chip_y * map.sx + chip_x ];

	if (chip!=0) {
	  copyAChip( chip,chip_x,chip_y );
	}

	// Every cell valued 1, 2, 4 or 8 gets a kind-11 enemy, and every cell valued 16 gets a kind-12
	// enemy, each at the centre of its chip. Only the kind-12 enemies count towards the return
	// value.
	if (chip==Map.UP||
	    chip==Map.RIGHT||
	    chip==Map.DOWN||
	    chip==Map.LEFT) {

	  enemies.make(Enemies.CANNON,
	    chip_x*sprite_width +(sprite_width>>1),
	    chip_y*sprite_height+(sprite_height>>1),0,0,0);
			
	} else if (chip==Map.CORE) {

	  enemies.make(Enemies.CORE,
	    chip_x*sprite_width +(sprite_width>>1),
	    chip_y*sprite_height+(sprite_height>>1),0,0,0); 

	  fixed_enemies++;
	}
      }
    }

    // 背景の星を描く

    int random_x, random_y;
    int w,h,ww;
    int sws;

    ww = sp.WindowWidth;
    w = sp.SpaceWidth;
    h = sp.SpaceHeight;
    sws = sp.SpriteWidthShift;

	// 星を描く
	for (int istar=0;istar<8;istar++) {

	  g.setColor( pixel_s[istar] ); // star color
			
	  for (int k = 0; k < 2000; k++) {
				
		// Masking the sign bit keeps the remainder non-negative. For each of the 8 colours, 2000
		// points are tried, and a star is drawn only where the map cell under the point is 0.
		random_x = ((rand.nextInt()&0x7fffffff) % w);
		random_y = ((rand.nextInt()&0x7fffffff) % h);

	    if ( map.data [ (random_y>>sws) * map.sx + (random_x>>sws) ] == 0 ) {
	    	// Set the star pixel
	    	g.fillOval( random_x<<scale_log2,random_y<<scale_log2,
	    	(1<<scale_log2),(1<<scale_log2) );
	    }
	  }
	}

	// コピー
    g.copyArea (0,0,ww,h,w,0);
    g.copyArea (0,0,w,ww,0,h);
    g.copyArea (0,0,ww,ww,w,h);

    // 自機をセットして
    JKobo.Context.myship.setPosition(
      scene.startx*sprite_width,
      scene.starty*sprite_height);

    // レーダーの準備をする。
    JKobo.Context.radar.prepare();

    return fixed_enemies;
  }

  //-------------------------------------------------------------
  // 	generateFixedEnemies()
  //-------------------------------------------------------------
  void generateFixedEnemies() {
    Scene scene;
    Random rand;
    MyShip myship;

    int tx, ty, speed, angle;
    int vx, vy;
    int distance_x,distance_y;
    int w,h;
    int ww;
    int es;

    scene = JKobo.Context.scenes[scene_num];
    rand = JKobo.Context.rand_num;
    myship = JKobo.Context.myship;

    ScaleParms sp;
    Enemies enemy_obj;

    sp = JKobo.Context.scale_parms;
    enemy_obj = JKobo.Context.enemies;

    ww = sp.WindowWidth;
    w = sp.SpaceWidth;
    h = sp.SpaceHeight;
    es = sp.EnemyShift;

    // 固定敵の噴出し
    //Purpose: (敵) to (自機)方向に　マップ範囲内のランダムスピードで移動。
    //=====================================================================

    if (generate_count < scene.enemy_max) {
      // Each call releases the whole of wave generate_count. When generate_count reaches
      // enemy_max, it goes back to 0, so the waves repeat in order; if enemy_max is 0, nothing is
      // made.
      for (int j = 0; j < scene.enemy[generate_count].num; j++) {

	speed = scene.enemy[generate_count].speed;

	tx = ((rand.nextInt()&0x7fffffff) % (w-(ww<<1)));
	ty = ((rand.nextInt()&0x7fffffff) % (h-(ww<<1)));

	// Each offset is first centred and then pushed one window width away from the ship. With
	// w=2048 and ww=256, tx falls in 0..1535, the offset falls in -768..767, and the final value
	// lies in -1024..-257 or 256..1023.
	distance_x = tx - ((w>>>1) - ww);
	distance_y = ty - ((h>>>1) - ww);

	if ( distance_x < 0 ) distance_x -= ww;
	else distance_x += ww;

	if ( distance_y < 0 ) distance_y -= ww;
	else distance_y += ww;

	tx = myship.x + distance_x;
	ty = myship.y + distance_y;

	angle = ((rand.nextInt()&0x7fffffff) % (sin_table.length));

	// Multiplication happens before the shift. Speed 2 at angle 4 gives 2*32=64, which is then
	// shifted left by es-6.
	vx = speed * sin_table[angle] << ( es - 6 );
	vy = speed * cos_table[angle] << ( es - 6 );

	enemy_obj.make( scene.enemy[generate_count].kind ,
		      tx,ty, vx,vy, 0);
      }
      generate_count++;
    }

    if ( generate_count >= scene.enemy_max ) {
      generate_count = 0; // 繰り返し
    }
  }

  //-------------------------------------------------------------
  // 	copySprite()
  // Copies a block of the enemy bitmap into the space bitmap.
  //-------------------------------------------------------------
  boolean copySprite(int sx, int sy,
		int w, int h,
		int dx, int dy) {
    // The source block at (sx,sy) is drawn unscaled at (dx,dy) with the given width and
    // height. The result is what drawImage returns, and no observer is passed.
    return space_gc.drawImage( JKobo.Context.enemies.enemy_bitmap,
	     dx, dy,
	     dx + w, dy + h,
	     sx, sy,
	     sx + w, sy + h,
	     null );
  }

  //-------------------------------------------------------------
  // 	getChipNumber()
  //-------------------------------------------------------------
  final int getChipNumber(int chip_x, int chip_y) {
    return map.data[ (chip_y*map.sx + chip_x) ];
  }

  //-------------------------------------------------------------
  // 	setChipNumber()
  //-------------------------------------------------------------
  void setChipNumber(int chip_x, int chip_y, int n) {

    // The value is stored as a byte, and the tile is redrawn with its margin copies through
    // copyAChip. A value of 0 also clears the cell on the radar.
    map.data[ ( chip_y*map.sx + chip_x ) ] = (byte)n;
    copyAChip( n, chip_x, chip_y );

    // リレーダの分も削除
    if (n==0) {
      JKobo.Context.radar.erase(chip_x, chip_y); 
    }
  }

  //-------------------------------------------------------------
  // 	getPixels()
  //-------------------------------------------------------------
  Color[] getPixels() {
    Color pixels[];

    // The returned array always has 11 entries: the three photon colours followed by the eight
    // star colours. Its entries are null until init has run.
    pixels = new Color[3 + pixel_s.length];

    pixels[0] = pixel_f0;
    pixels[1] = pixel_f1;
    pixels[2] = pixel_f2;

    for(int i = 0; i < pixel_s.length; i++ ) {
      pixels[i + 3] = pixel_s[i];
    }
    return pixels;
  }

  final Image getSpaceBitmap() {
    return space_bitmap;
  }

  final Graphics getSpaceGraphics() {
    return space_gc;
  }

  //-------------------------------------------------------------
  // 	close()
  //-------------------------------------------------------------
  void close() {
    // After this call space_gc must not be used again, which includes calls to copyAChip, prepare
    // and setChipNumber.
    space_gc.dispose();
  }
}

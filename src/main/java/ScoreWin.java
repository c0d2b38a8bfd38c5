/*
 * Shows the high-score table in its own frame: a scroll pane holds a canvas that draws a bold
 * heading row and one row per entry in three columns, or a centred message when there are no
 * scores. displayScores copies the data as strings, getMaxLengths turns font metrics into column
 * positions in x_col, and the canvas reads those fields when sizing and painting. The pane and
 * canvas are built on the first display and discarded by close, so the next display rebuilds them.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ScoreWin extends Frame {

    /**
     * Indexes into Headings and x_col, one for each column.
     */
    static final int NAME_COL    = 0;
    static final int SCORE_COL    = 1;
    static final int STAGE_COL = 2;

    static String NameHeading;
    static String ScoreHeading;
    static String StageHeading;
    static String NoScoreMessage;

    static {
        // The headings and the empty-table message come from the resource bundle, with English
        // defaults for missing keys.
        ResourceBundle rb = JKobo.Context.getResourceBundle();
        
        try {
            NameHeading = rb.getString("ScoreWinNameHeading.message");
        } catch (MissingResourceException mre) {
            NameHeading = "Name";
        }
        
        try {
            ScoreHeading = rb.getString("ScoreWinScoreHeading.message");
        } catch (MissingResourceException mre) {
            ScoreHeading = "High Score";
        }
        
        try {
            StageHeading = rb.getString("ScoreWinStageHeading.message");
        } catch (MissingResourceException mre) {
            StageHeading = "Last Stage";
        }
        
        try {
            NoScoreMessage = rb.getString("ScoreWinNoScoreFile.message");
        } catch (MissingResourceException mre) {
            NoScoreMessage = "No High Scores";
        }
    }

    MyScrollPane pane;
    MyCanvas canvas;
    
    /**
     * Display copies of the last scores as strings; while they are null the canvas draws no_scores
     * instead of a table.
     */
    String[] Names;
    String[] Scores;
    String[] Stages;
    String[] Headings;
    String title;
    String no_scores;

    /**
     * Pixel anchors set by getMaxLengths: the left edge of the name column, then the right edges
     * of the score and stage columns.
     */
    int[] x_col;
    /**
     * While isIcon is true, displayScores and paint return early; isInit marks a frame that init
     * has just built, so displayScores packs and positions it.
     */
    boolean isIcon;
    boolean isInit;

    ScoreWin(String str) {
        Headings = new String[3];
        Headings[NAME_COL] = NameHeading;
        Headings[SCORE_COL] = ScoreHeading;
        Headings[STAGE_COL] = StageHeading;

        x_col = new int[3];
        no_scores = NoScoreMessage;
        title = str;
        
        clear_values();
    }

    /**
     * Puts the window back in its unbuilt state, so the next displayScores calls init again.
     */
    synchronized private void clear_values() {
        pane = null;
        canvas = null;
        Names = null;
        Scores = null;
        Stages = null;
        x_col[NAME_COL] = x_col[SCORE_COL] = x_col[STAGE_COL] = 0;
        isIcon = false;
        isInit = false;
        return;
    }

    /**
     * Builds the pane and canvas and packs the frame; displayScores calls it when pane is null,
     * and the isInit it sets makes that same call position the frame.
     */
    void init() {
        pane = new MyScrollPane(this);
        add(pane, "Center");
        canvas = new MyCanvas(this);
        pane.add(canvas, "Center");
        pack();
        isIcon = false;
        isInit = true;
        this.setTitle(title);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent eventObj) {
                if (pane == null) {
                    /* Window was never initialised */
                    return;
                }
                /* Make sure that the close comes from us */
                if (eventObj.getSource() == ScoreWin.this) {
                    // Disposes without clearing the fields, so the next displayScores reuses this
                    // pane and canvas and does not reposition the frame.
                    ScoreWin.this.dispose();
                }
            }
        });
    }

    /**
     * Score calls this with parallel arrays of names, scores and stages, or with three nulls when
     * there is no score file; with nulls any earlier table is kept.
     */
    synchronized void displayScores(String[] names, int[] scores, int[] stages) {
        isInit = false;
        if (pane == null) {
            init();
        }
        if (names != null && scores != null && stages != null) {
            // The frame's preferred size minus the pane's is the room taken by borders and insets;
            // adding the pane's new preferred size after the layout change gives a frame that fits
            // it.
            Dimension dsize = super.getPreferredSize();
            Dimension paneSize = pane.getPreferredSize();
            dsize.width -= paneSize.width;
            dsize.height -= paneSize.height;
            int len = names.length;
            int i;
            /* make copies of the strings and numbers */
            Names = new String[len];
            Scores = new String[len];
            Stages = new String[len];
            // scores and stages must be at least as long as names.
            for (i = 0; i < len; i++) {
                Names[i] = new String(names[i]);
                Scores[i] = String.valueOf(scores[i]);
                Stages[i] = String.valueOf(stages[i]);
            }
            // Column positions must be set before validate, because the canvas derives its
            // preferred size from x_col.
            getMaxLengths();
            validate();
            paneSize = pane.getPreferredSize();
            dsize.width += paneSize.width;
            dsize.height += paneSize.height;
            this.setSize(dsize);
        }
        if (isIcon) {
            return;
        }
        if (isInit) {
            pack();
            Toolkit tk = getToolkit();
            Dimension wSize = this.getSize();
            Dimension dSize = tk.getScreenSize();
            // Halving the screen width centres the frame in the right half: on a 1600-pixel screen
            // with a 400-pixel frame, x = 800 + (800 - 400) / 2 = 1000.
            dSize.width >>>= 1;
            Point p = new Point();
            p.x = dSize.width + (((dSize.width - wSize.width) >>> 1));
            p.y = (dSize.height - wSize.height) >>> 1;
            this.setLocation(p);
        }
        if (!this.isVisible()) {
            this.setVisible(true);
        }
        // Repaints even when already visible, so new rows show.
        canvas.repaint();
    }

    /**
     * Each column's width is the widest of its bold heading and its plain-font values.
     */
    synchronized private void getMaxLengths() {
        if (Names == null || Scores == null || Stages == null) {
            return;
        }
        int wlen[] = new int[3];
            
        Font f1 = canvas.getFont();
        // Adding 1 to the style turns a plain font (style 0) into bold (style 1) for the headings.
        Font f2 = new Font(f1.getName(), f1.getStyle() + 1, f1.getSize());
        FontMetrics fm1 = canvas.getFontMetrics(f1);
        FontMetrics fm2 = canvas.getFontMetrics(f2);        

        wlen[NAME_COL] = fm2.stringWidth(Headings[NAME_COL]);
        int i, slen;
        for (i = 0; i < Names.length; i++) {
            slen = fm1.stringWidth(Names[i]);
            if (slen > wlen[NAME_COL]) {
                wlen[NAME_COL] = slen;
            }
        }
        wlen[SCORE_COL] = fm2.stringWidth(Headings[SCORE_COL]);
        for (i = 0; i < Scores.length; i++) {
            slen = fm1.stringWidth(Scores[i]);
            if (slen > wlen[SCORE_COL]) {
                wlen[SCORE_COL] = slen;
            }
        }
        wlen[STAGE_COL] = fm2.stringWidth(Headings[STAGE_COL]);
        for (i = 0; i < Stages.length; i++) {
            slen = fm1.stringWidth(Stages[i]);
            if (slen > wlen[STAGE_COL]) {
                wlen[STAGE_COL] = slen;
            }
        }

        // The widest glyph advance is the unit gap. With maxAdv 10 and widths 80, 60 and 50, names
        // start at 10, scores end at 30 + 80 + 60 = 170 and stages end at 170 + 20 + 50 = 240.
        int maxAdv = Math.max(fm1.getMaxAdvance(), fm2.getMaxAdvance());
        x_col[NAME_COL] = maxAdv;
        x_col[SCORE_COL] = (x_col[NAME_COL] * 3) + wlen[NAME_COL] + wlen[SCORE_COL];
        x_col[STAGE_COL] = x_col[SCORE_COL] + (2 * maxAdv) + wlen[STAGE_COL];
        return;
    }

    /**
     * Needs init to have run, since it uses pane and canvas; the column positions are recomputed
     * for the new font.
     */
    public synchronized void setFont(Font fnt) {
        pane.setFont(fnt);
        canvas.setFont(fnt);
        getMaxLengths();
        repaint();
        return;
    }

    /**
     * Hides the frame first; if it was built, disposes it and clears all fields so the next
     * displayScores starts from init.
     */
    void close() {
        if (super.isShowing()) {
            super.setVisible(false);
        }
        if (pane == null) {
            /* Window was never initialised */
            return;
        }
        super.dispose();
        clear_values();
    }

    /**
     * Prefers the canvas size but never more than half the screen in either direction, so a 1600
     * by 1200 screen caps it at 800 by 600 and larger tables scroll.
     */
    static class MyScrollPane extends ScrollPane {
        
        private ScoreWin window;

        public Dimension getPreferredSize() {
            Dimension cdim = window.canvas.getPreferredSize();
            // The pane's insets hold its border and scroll bars, so a table that fits needs no scrolling.
            Insets in = getInsets();
            cdim.width += in.left + in.right;
            cdim.height += in.top + in.bottom;
            Dimension sdim = getToolkit().getScreenSize();
            sdim.width = sdim.width >>> 1;
            sdim.height = sdim.height >>> 1;

            return new Dimension(Math.min(cdim.width, sdim.width), Math.min(cdim.height, sdim.height));
        }

        MyScrollPane(ScoreWin parent) {
            super();
            window = parent;
        }

    }
    
    static class MyCanvas extends Canvas {
       
        private ScoreWin window;

        /**
         * Clears the clip area before drawing; rows and the message keep their places in the
         * canvas, whatever part of it the clip holds.
         */
        public void paint(Graphics g) {
            if (window.isIcon) {
                return;
            }
            Font f1 = getFont();
            Font f2 = new Font(f1.getName(), f1.getStyle() + 1, f1.getSize());
            FontMetrics sfm = getFontMetrics(f1);
            FontMetrics bfm = getFontMetrics(f2);

            Rectangle clip = g.getClipBounds();
            g.clearRect(clip.x, clip.y, clip.width, clip.height);

            if (window.Names == null || window.Scores == null || window.Stages == null) {
                String s = window.no_scores;
                // Centres the message in the canvas: half the width less half the text width, and
                // half the height less half the line height, plus the ascent to reach the
                // baseline.
                int strX = (getWidth() >>> 1) - (sfm.stringWidth(s) >>> 1);
                int strY = (getHeight() >>> 1) - (sfm.getHeight() >>> 1) + sfm.getMaxAscent();
                g.drawString(s, strX, strY);
            } else {
                // The heading baseline sits one leading plus the bold ascent below the top; each
                // row after it adds one plain-font line height.
                int yPos = sfm.getLeading() + bfm.getMaxAscent();
                g.setFont(f2);
                g.drawString(window.Headings[NAME_COL], window.x_col[NAME_COL], yPos);
                // Score and stage text is right-aligned by subtracting its width from the column's
                // right edge.
                g.drawString(window.Headings[SCORE_COL], window.x_col[SCORE_COL] - bfm.stringWidth(window.Headings[SCORE_COL]), yPos);
                g.drawString(window.Headings[STAGE_COL], window.x_col[STAGE_COL] - bfm.stringWidth(window.Headings[STAGE_COL]), yPos);
                g.setFont(f1);
                yPos += (bfm.getMaxDescent() + bfm.getLeading() + sfm.getMaxAscent());
                int i;
                for (i = 0; i < window.Names.length; i++) {
                    g.drawString(window.Names[i], window.x_col[NAME_COL], yPos);
                    g.drawString(window.Scores[i], window.x_col[SCORE_COL] - sfm.stringWidth(window.Scores[i]), yPos);
                    g.drawString(window.Stages[i], window.x_col[STAGE_COL] - sfm.stringWidth(window.Stages[i]), yPos);
                    yPos += sfm.getHeight();
                }
            }
        }

        /**
         * Uses the same x_col and font metrics as paint: the width is the stage column's right
         * edge plus one advance, and the height is the heading line plus one line per row.
         */
        public Dimension getPreferredSize() {
            // get the current font
            Font f1 = getFont();
            FontMetrics sfm = getFontMetrics(f1);
            
            int maxAdvance = sfm.getMaxAdvance();
            int defaultSize = 0;
            String noScoreString = window.no_scores;
            
            if (window.Names == null && 
                window.Scores == null && 
                window.Stages == null) {

                // Empty table: the message plus four advances of margin, three lines tall.
                int fontHeight = sfm.getHeight();
		        // string + buffer 
                defaultSize = (sfm.stringWidth(noScoreString) + (maxAdvance * 4));
                return new Dimension(defaultSize, fontHeight * 3);
            }

            // create a bold font 
            Font f2 = new Font(f1.getName(), f1.getStyle() + 1, f1.getSize());
            FontMetrics bfm = getFontMetrics(f2);
            
            int width = Math.max(maxAdvance, bfm.getMaxAdvance());
            int x = window.x_col[STAGE_COL] + width;
            int y = sfm.getLeading() + 
                bfm.getHeight() + 
                (window.Names.length * sfm.getHeight());
            
            return new Dimension(x, y);
        }

        MyCanvas(ScoreWin parent) {
            super();
            window = parent;
        }

    }


}

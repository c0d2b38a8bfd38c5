/*
 * Keeps a high-score table in a file under the application path as fixed-size entries. Each entry
 * holds a big-endian score, a big-endian stage and a zero-padded name, and every byte is XORed
 * with one Random stream, seeded with ENCRYPT_SEED, that runs on across entries. init finds the
 * current user's entry and sets min_highscore, record inserts a new entry so the table stays
 * ordered from highest down, and showHighScores decodes the whole file for the score window. All
 * three share the instance buffer, and each ends by refreshing the window.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;

class Score {
    /**
     * Once the file holds this many entries, record stops appending and a new entry pushes the
     * lowest one out; below this count init lets any positive score be recorded.
     */
    static final int SCORE_SAVE_MAX = 100;
    /**
     * Name length in characters; each entry reserves twice this many bytes for the encoded name.
     */
    static final int MAX_NAME_LEN = 64;
    /**
     * Every read or write starts a fresh Random from this seed, so byte k of the file is always
     * XORed with the k-th value of the stream.
     */
    static final int ENCRYPT_SEED = 123;

    /**
     * In these patterns {0} is the file kind (ScoreName) and {1} its absolute path, except in
     * EncodeError, where {0} is the login name.
     */
    static String FindError;
    static String ReadError;
    static String CloseError;
    static String EncodeError;
    static String ScoreName;

    static {
        // Each message comes from the application's bundle, with a built-in English pattern when
        // the key is missing.
        ResourceBundle rb = JKobo.Context.getResourceBundle();
        
        try {
            FindError = rb.getString("FindFile.message");
        } catch (MissingResourceException mre) {
            FindError = "Unable to find {0} file \"{1}\"";
        }
        
        try {
            ReadError = rb.getString("ReadFile.message");
        } catch (MissingResourceException mre) {
            ReadError = "Error reading {0} file \"{1}\"";
        }
        
        try {
            EncodeError = rb.getString("ScoreEncodeError.message");
        } catch (MissingResourceException mre) {
            EncodeError = "Error encoding \"{0}\"";
        }
        
        try {
            CloseError = rb.getString("CloseFile.message");
        } catch (MissingResourceException mre) {
            CloseError = "Unable to close {0} file \"{1}\"";
        }
        
        try {
            ScoreName = rb.getString("ScoreFileName.message");
        } catch (MissingResourceException mre) {
            ScoreName = "score";
        }
    }
    
    String save_path;
    String login_name;
    
    /**
     * Shared working entry: init and showHighScores decode into it, and record builds the new
     * entry in it and then XORs it in place, so its contents mean nothing between calls.
     */
    byte buffer[];
    /**
     * Starts at Integer.MAX_VALUE, so record rejects every lower score until init has run; init
     * then lowers it to the smallest stored score it read, or to 1 while the table has room.
     */
    int min_highscore;
    int bufsize;

    Score() {
        save_path = JKobo.Context.app_path + "JKobo.hiscores";
        login_name = System.getProperty("user.name");

        // Names over MAX_NAME_LEN characters are cut to MAX_NAME_LEN - 1, so a 70-character name
        // keeps 63.
        if (login_name.length() > MAX_NAME_LEN) {
            /* Truncate long login names */
            login_name = login_name.substring(0, (MAX_NAME_LEN - 1));
        }
        min_highscore = Integer.MAX_VALUE;
        /* 4 bytes score, 4 bytes stage, then the name */
        bufsize = 4 + 4 + (2 * MAX_NAME_LEN);
        // With MAX_NAME_LEN 64 each entry is 4 + 4 + 128 = 136 bytes, which is also the stride
        // between entries in the file.
        buffer = new byte[bufsize];
    }

    /**
     * Sets score[0] to the user's stored score and score[1] to its stage, both 0 when no entry
     * matches, so the array needs two slots. Entries are scanned in file order until the name
     * matches or the file ends.
     */
    void init(int score[]) {
        int i;
        byte b;
        int read_score;
        int stage;
        int count;

        score[1] = 0;
        score[0] = 0;
        count = 0;
        FileInputStream istream = null;
        File file = new File(save_path);
        
        if (!file.exists()) {
            /* No score file yet, so any score gets recorded */
            min_highscore = 1;
            showHighScores();
            return;
        }
        
        Object[] args = new Object[2];
        args[0] = ScoreName;
        args[1] = file.getAbsolutePath();

        try {
            istream = new FileInputStream(file);
            DataInputStream dstream = new DataInputStream(istream);
            // Entry n is decoded with stream values n*136 through n*136+135, so entries can only
            // be decoded in order from the start of the file.
            Random rand = new Random(ENCRYPT_SEED);
            while (true) {
                /* readFully throws EOFException at the end of the file */
                dstream.readFully(buffer);
                for (i = 0; i < bufsize; i++) {
                    b = (byte)(rand.nextInt() & 0xff);
                    buffer[i] ^= b;
                }
                // Bytes 0-3 are the score, most significant first: bytes 0, 0, 1, 44 give 256 + 44
                // = 300.
                read_score = (((buffer[0] & 0xff) << 24) +
                              ((buffer[1] & 0xff) << 16) +
                              ((buffer[2] & 0xff) << 8) +
                              (buffer[3] & 0xff));
                /* Keep the lowest score read so far */
                min_highscore = Math.min(read_score, min_highscore);

                stage = (((buffer[4] & 0xff) << 24) +
                         ((buffer[5] & 0xff) << 16) +
                         ((buffer[6] & 0xff) << 8) +
                         (buffer[7] & 0xff));
                        
                // The name ends at the first zero byte, or fills all 128 name bytes when there is
                // none; i is left at its end.
                for (i = 8; i < bufsize; i++) {
                    if (buffer[i] == '\0')
                        break;
                }

                // record encodes names with the same file.encoding property, which lets a stored
                // name decode back to the login name.
                String encoding = System.getProperty("file.encoding");
                String name = new String(buffer, 8, (i - 8),  encoding);
                count++;

                /* get score if it exists */
                if (name.equalsIgnoreCase(login_name)) {
                    // The comparison ignores case, so a login name that differs only in case uses
                    // the same entry; the scan stops at the first match.
                    score[0] = read_score;
                    score[1] = stage;
                    break;
                }
            }

        } catch (FileNotFoundException fnfe) {
            System.err.println(MessageFormat.format(FindError, args));
        } catch (EOFException eofe) {
        } catch (IOException ioe) {
            System.err.println(MessageFormat.format(ReadError, args));
        } finally {
            // This runs after a match, the end of the file or a read error: with fewer than
            // SCORE_SAVE_MAX entries counted any positive score may be recorded, otherwise
            // min_highscore keeps the lowest score seen.
            if (count < SCORE_SAVE_MAX) {
                min_highscore = 1;
            }

            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException ioe1) {
                    System.err.println(MessageFormat.format(CloseError, args));
                }
            }
            // The window is refreshed even when reading failed.
            showHighScores();
        }

        return;
    }

    /**
     * Inserts score and stage_value under the login name, keeping the file ordered by score and
     * then by stage, both descending. A score below min_highscore returns without touching the
     * file.
     */
    void record(int score, int stage_value) {
        byte b;
        int i;
        int top_score;
        int top_stage;
        int z;
        byte name[];
        int scorecount;
        RandomAccessFile rafile = null;

        if (score < min_highscore) {
            return;                     /* score not high enough, stop now */
        }

        /* Each entry has a fixed length, the name is padded with '\0' */
        /* Put Score in first 4 bytes */
        buffer[0] = (byte)(score >>> 24);
        buffer[1] = (byte)(score >>> 16);
        buffer[2] = (byte)(score >>> 8);
        buffer[3] = (byte)(score);

        /* Put Stage in second 4 bytes */
        buffer[4] = (byte)(stage_value >>> 24);
        buffer[5] = (byte)(stage_value >>> 16);
        buffer[6] = (byte)(stage_value >>> 8);
        buffer[7] = (byte)(stage_value);

        Object[] args = new Object[1];
        args[0] = login_name;

        try {
            // The name is encoded and copied after the eight number bytes; zeroing the rest gives
            // the terminator that init and showHighScores look for.
            name = login_name.getBytes(System.getProperty("file.encoding"));

            for (i = 0; i < name.length; i++) {
                buffer[i + 8] = name[i];
            }

            // i already equals name.length here, so adding 8 starts the padding right after the
            // last name byte.
            for (i += 8; i < bufsize; i++) {
                /* fill extra spaces at the end of name with '\0' */
                buffer[i] = '\0';
            }

        } catch (UnsupportedEncodingException uee) {
            System.err.println(MessageFormat.format(EncodeError, args));
            return;
        }

        /* Allocate our secondary buffer for storing */
        byte buf2[] = new byte[bufsize];

        /* Create a handle to our score file */
        File file = new File(save_path);

        if (!file.exists()) {
            scorecount = 0;
        } else {
            // Only whole entries count: a 280-byte file holds two, and its trailing 8 bytes are
            // never read.
            scorecount = (int)(file.length() / bufsize);
        }

        Object[] args2 = new Object[2];
        args2[0] = ScoreName;
        args2[1] = file.getAbsolutePath();

        try {
            /* Get Encryption Random Key for writing */
            Random wrand = new Random(ENCRYPT_SEED);
            /* Get Encryption Random Key for reading */
            Random rrand = new Random(ENCRYPT_SEED);
            byte sctemp[];

            /* bptr1 receives the entries read, bptr2 holds the entry to write */
            byte bptr1[] = buf2;
            byte bptr2[] = buffer;
            // wrand and rrand start from the same seed and each advances one 136-value block per
            // slot, so slot z is written with the same block it was read with.
            rafile = new RandomAccessFile(file, "rw");
            // Entries that rank above the new one are skipped. From the first one that does not,
            // each slot is overwritten with the entry carried in bptr2, and the entry it held
            // becomes the one carried to the next slot.
            for (z = 0; z < scorecount; z++) {

                /* Read one entry into bptr1 and decrypt it */
                rafile.read(bptr1);
                for (i = 0; i < bufsize; i++) {
                    b = (byte)(rrand.nextInt() & 0xff);
                    bptr1[i] ^= b;
                }

                top_score = (((bptr1[0] & 0xff) << 24) +
                             ((bptr1[1] & 0xff) << 16) +
                             ((bptr1[2] & 0xff) << 8) +
                             (bptr1[3] & 0xff));

                top_stage = (((bptr1[4] & 0xff) << 24) +
                             ((bptr1[5] & 0xff) << 16) +
                             ((bptr1[6] & 0xff) << 8) +
                             (bptr1[7] & 0xff));

                // Example: stored scores are 500, 300 (stage 5) and 100, and the new entry is 300
                // at stage 2. Slots 0 and 1 are kept, slot 2 gets the new entry, and 100 is
                // carried on and appended as slot 3.
                if (top_score > score) {
                    /*
                     * Saved score is higher: keep this entry, but
                     * advance the write encryption to the next block.
                     */
                    for (i = 0; i < bufsize; i++) {
                        wrand.nextInt();
                    }
                    continue;
                } else if (top_score == score &&
                           top_stage > stage_value) {
                    /*
                     * Same score with a higher stage: keep this entry,
                     * but advance the write encryption to the next block.
                     */
                    for (i = 0; i < bufsize; i++) {
                        wrand.nextInt();
                    }
                    continue;
                }

                /* Current saved score is lower, so record here */
                rafile.seek(z * bufsize);
                for (i = 0; i < bufsize; i++) {
                    b = (byte)(wrand.nextInt() & 0xff);
                    bptr2[i] ^= b;
                }
                // The seek above went back to the start of slot z, so this write leaves the file
                // pointer at slot z + 1 and the next read continues in order.
                rafile.write(bptr2);

                /* Swap the buffers: bptr2 now holds the displaced entry, */
                /* which moves down one slot, and bptr1 is reused for reading. */
                sctemp = bptr2;
                bptr2 = bptr1;
                bptr1 = sctemp;
            }
            // bptr2 now holds either the new entry or the last displaced one. It is appended only
            // while the table has room; at SCORE_SAVE_MAX entries it is dropped, so the lowest
            // entry falls off.
            if (scorecount < SCORE_SAVE_MAX) {
                // wrand has passed every existing slot, so this block matches slot scorecount.
                for (i = 0; i < bufsize; i++) {
                    b = (byte)(wrand.nextInt() & 0xff);
                    bptr2[i] ^= b;
                }
                rafile.write(bptr2);
            }
        } catch (EOFException eofe) {
        } catch (IOException ioe) {
            // Any I/O failure during the rewrite, whether reading or writing, is reported with the
            // read message.
            System.err.println(MessageFormat.format(ReadError, args2));
        } finally {
            if (rafile != null) {
                try {
                    rafile.close();
                } catch (IOException ioe1) {
                    System.err.println(MessageFormat.format(CloseError, args2));
                }
            }
            showHighScores();
        }

        return;  
    }

    /**
     * Decodes every whole entry from the start of the file into parallel arrays and hands them to
     * the score window; without a file the window gets nulls and shows its empty message.
     */
    void showHighScores() {
        FileInputStream istream = null;
        int scorecount;
        int i;
        int z;
        byte b;
        
        File file = new File(save_path);
        if (!file.exists()) {
            /* No score file: show the window without scores */
            JKobo.Context.wscore.displayScores(null, null, null);
            return;
        }

        scorecount = (int)(file.length() / bufsize);
        int scores[] = new int[scorecount];
        int stages[] = new int[scorecount];
        String names[] = new String[scorecount];

        Object[] args = new Object[2];
        args[0] = ScoreName;
        args[1] = file.getAbsolutePath();

        try {
            // A fresh stream from ENCRYPT_SEED matches the one used when the file was written from
            // offset 0.
            Random rand = new Random(ENCRYPT_SEED);
            istream = new FileInputStream(file);
            DataInputStream dstream = new DataInputStream(istream);
            for (i = 0; i < scorecount; i++) {
                dstream.read(buffer);
                for (int k = 0; k < bufsize; k++) {
                    b = (byte)(rand.nextInt() & 0xff);
                    buffer[k] ^= b;
                }
                scores[i] = (((buffer[0] & 0xff) << 24) +
                             ((buffer[1] & 0xff) << 16) +
                             ((buffer[2] & 0xff) << 8) +
                             (buffer[3] & 0xff));
		    
                stages[i] = (((buffer[4] & 0xff) << 24) +
                             ((buffer[5] & 0xff) << 16) +
                             ((buffer[6] & 0xff) << 8) +
                             (buffer[7] & 0xff));
		    
                // Same zero-terminator scan as in init; a name that fills all 128 bytes is taken
                // whole.
                for (z = 8; z < bufsize; z++) {
                    if (buffer[z] == '\0')
                        break;
                }

                names[i] = new String(buffer, 8, (z - 8), System.getProperty("file.encoding"));
            }

        } catch (FileNotFoundException fnfe) {
            System.err.println(MessageFormat.format(FindError, args));
            /* Nothing was read: the window shows the empty table */
            names = null;
        } catch (EOFException eofe) {
        } catch (IOException ioe) {
            System.err.println(MessageFormat.format(ReadError, args));
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException ioe1) {
                    System.err.println(MessageFormat.format(CloseError, args));
                }
            }
        }

        // Reached after the finally block whether or not the reads succeeded.
        JKobo.Context.wscore.displayScores(names, scores, stages);

        return;  
    }

}

/*
 * Holds fixed tables of resource ids. One has a drawable for each letter of the alphabet, and the
 * other is a drawable followed by raw video resources.
 */
package rallarex.videocallerringtone.util;

import rallarex.videoringtone.callerid.videocallerid.R;

public class LetterIcons {

    /**
     * Ordered a to z with 26 entries, so a letter's offset from 'a' is its index: 'c' - 'a' = 2
     * gives letter_c.
     */
    public static final int[] icons = {
            R.drawable.letter_a,
            R.drawable.letter_b,
            R.drawable.letter_c,
            R.drawable.letter_d,
            R.drawable.letter_e,
            R.drawable.letter_f,
            R.drawable.letter_g,
            R.drawable.letter_h,
            R.drawable.letter_i,
            R.drawable.letter_j,
            R.drawable.letter_k,
            R.drawable.letter_l,
            R.drawable.letter_m,
            R.drawable.letter_n,
            R.drawable.letter_o,
            R.drawable.letter_p,
            R.drawable.letter_q,
            R.drawable.letter_r,
            R.drawable.letter_s,
            R.drawable.letter_t,
            R.drawable.letter_u,
            R.drawable.letter_v,
            R.drawable.letter_w,
            R.drawable.letter_x,
            R.drawable.letter_y,
            R.drawable.letter_z
    };

    /**
     * Ten entries of mixed resource types: position 0 is a drawable and positions 1 to 9 are raw
     * videos. The array is not final, so it can be reassigned.
     */
    public static int[] extraIcons={
            R.drawable.pick_video,
            R.raw.video_1,
            R.raw.video_2,
            R.raw.video_3,
            R.raw.video_4,
            R.raw.video_5,
            R.raw.video_6,
            R.raw.video_7,
            R.raw.video_8,
            R.raw.video_9
    };
}

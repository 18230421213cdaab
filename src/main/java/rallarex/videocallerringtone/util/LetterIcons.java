package rallarex.videocallerringtone.util;

public class LetterIcons {

    /**
     * Holds exactly 26 entries, so valid indexes run from 0 to 25. Position is the key, so
     * inserting or removing an entry shifts every later one.
     */
    public static final int[] icons = {
            2131165190,
            2131165340,
            2131165361,
            2131165396,
            2131165417,
            2131165429,
            2131165439,
            2131165447,
            2131165450,
            2131165458,
            2131165459,
            2131165460,
            2131165466,
            2131165471,
            2131165488,
            2131165491,
            2131165500,
            2131165501,
            2131165510,
            2131165536,
            2131165543,
            2131165544,
            2131165546,
            2131165547,
            2131165548,
            2131165549
    };

    /**
     * Holds ten entries. Unlike icons, this field is not final, so the whole array can be replaced
     * at runtime.
     */
    public static int[] extraIcons={
            2131165444,
            2131558408,
            2131558407,
            2131558406,
            2131558405,
            2131558404,
            2131558403,
            2131558402,
            2131558410,
            2131558409
    };
}
